/*
 * Purchasable items, each with its store product id and whether it is a subscription; VIP is the
 * only subscription.
 */
package com.sytetor.snapcheats.wordwars.billing;

public enum Sku {
    AD_FREE("com.sytetor.snapcheats.wordwars.ad_free", false, false),
    VIP("com.sytetor.snapcheats.wordwars.vip", false, true);

    private final String sku;
    private final boolean subscription;

    Sku(String sku, boolean consumable, boolean subscription) {
        this.sku = sku;
        this.subscription = subscription;
    }

    public String getSku() {
        return sku;
    }

    public boolean isSubscription() {
        return subscription;
    }

    /**
     * Returns null for an id that matches no constant, so callers receive null for unknown
     * products.
     */
    public static Sku fromSku(String sku) {
        for (Sku val : values()) {
            if (val.getSku().equals(sku)) {
                return val;
            }
        }
        return null;
    }
}
