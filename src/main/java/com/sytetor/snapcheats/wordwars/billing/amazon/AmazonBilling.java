/*
 * Amazon in-app purchasing backend. start registers an AmazonObserver and requests product data
 * and past receipts; the observer writes prices and entitlements into PurchaseStore and calls the
 * listeners held here, so isPurchased only reads the cached flag.
 */
package com.sytetor.snapcheats.wordwars.billing.amazon;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingService;
import com.sytetor.snapcheats.wordwars.billing.BillingProvider;
import com.sytetor.snapcheats.wordwars.billing.PurchaseListener;
import com.sytetor.snapcheats.wordwars.billing.PurchaseStore;
import com.sytetor.snapcheats.wordwars.billing.Sku;
import com.sytetor.snapcheats.wordwars.billing.StatusListener;

import java.util.TreeSet;

public class AmazonBilling implements BillingProvider {

    StatusListener statusListener;
    PurchaseListener purchaseListener;

    public AmazonBilling() {
    }

    @Override
    public void start(Activity activity) {
        // Registering first lets the observer receive the responses to the requests that follow.
        PurchasingService.registerListener(activity, new AmazonObserver(activity, this));
        TreeSet<String> skus = new TreeSet<>();
        for (Sku sku : Sku.values()) {
            skus.add(sku.getSku());
        }
        PurchasingService.getProductData(skus);
        // Passing true asks for all receipts from the beginning rather than only those since the
        // last call.
        PurchasingService.getPurchaseUpdates(true);
    }

    @Override
    public void purchase(Sku sku) {
        PurchasingService.purchase(sku.getSku());
    }

    @Override
    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // The observer checks these for null, so after destroy its callbacks still update
        // PurchaseStore but notify no one.
        statusListener = null;
        purchaseListener = null;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean isPurchased(Sku sku) {
        return PurchaseStore.isEntitled(sku);
    }
}
