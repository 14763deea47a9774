// Stand-in for the Amazon In-App Purchasing SDK, with no Appstore on the machine. It answers
// unpaid: the catalog has prices, the user owns nothing, and a purchase attempt fails (no payment
// can be made here). Only a test's own call to grantForTest makes a product owned. Responses reach
// the registered listener on the main looper, as the real SDK's do.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
    /** The products on sale, with the types the app's Amazon code handles (VIP is no consumable). */
    private static final Map<String, Product> catalog = new LinkedHashMap<>();
    private static final Map<String, Receipt> receipts = new HashMap<>();
    private static PurchasingListener listener;

    static {
        catalog.put("com.sytetor.snapcheats.wordwars.ad_free",
                new Product("com.sytetor.snapcheats.wordwars.ad_free", ProductType.ENTITLED, "$1.99"));
        catalog.put("com.sytetor.snapcheats.wordwars.vip",
                new Product("com.sytetor.snapcheats.wordwars.vip", ProductType.ENTITLED, "$2.99"));
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getProductData(Set<String> skus) {
        final Map<String, Product> found = new HashMap<>();
        for (String sku : skus) {
            if (catalog.containsKey(sku)) {
                found.put(sku, catalog.get(sku));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, found));
            }
        });
    }

    public static void getPurchaseUpdates(boolean reset) {
        final List<Receipt> owned = new ArrayList<>(receipts.values());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, owned, false));
            }
        });
    }

    public static void purchase(String sku) {
        final PurchaseResponse.RequestStatus status;
        if (!catalog.containsKey(sku)) {
            status = PurchaseResponse.RequestStatus.INVALID_SKU;
        } else if (receipts.containsKey(sku) && catalog.get(sku).getProductType() != ProductType.CONSUMABLE) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        } else {
            status = PurchaseResponse.RequestStatus.FAILED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(status, null));
            }
        });
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        // There is no Appstore to confirm the fulfillment to.
    }

    /** The stand-in's own, for tests only: the user now owns this product of the catalog. */
    public static void grantForTest(String sku) {
        Product product = catalog.get(sku);
        receipts.put(sku, new Receipt("receipt-" + sku, sku, product.getProductType(), false));
    }

    /** The stand-in's own, for tests only: back to a user who owns nothing. */
    public static void resetForTest() {
        receipts.clear();
        listener = null;
    }

    private static void post(Runnable response) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(response);
        }
    }
}
