/*
 * Callback receiving the outcome of a purchase attempt for a Sku.
 */
package com.sytetor.snapcheats.wordwars.billing;

public interface PurchaseListener {
    void onPurchaseResult(Sku sku, PurchaseResult result);
}
