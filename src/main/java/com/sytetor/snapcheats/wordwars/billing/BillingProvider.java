/*
 * Common billing contract the app calls: start it with an activity, register readiness and
 * purchase listeners, buy or query SKUs, and forward activity lifecycle events.
 */
package com.sytetor.snapcheats.wordwars.billing;

import android.app.Activity;
import android.content.Intent;

public interface BillingProvider {
    void start(Activity activity);

    void purchase(Sku sku);

    void setPurchaseListener(PurchaseListener purchaseListener);

    void setStatusListener(StatusListener statusListener);

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    boolean isPurchased(Sku sku);

    void onDestroy();

    void onPause();

    void onResume();

}
