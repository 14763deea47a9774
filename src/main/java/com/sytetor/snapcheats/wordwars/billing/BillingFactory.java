/*
 * Chooses the billing backend from the configured store: Amazon in-app purchasing on the Amazon
 * store, and RevenueCat for every other store.
 */
package com.sytetor.snapcheats.wordwars.billing;

import app.resources2.Store;

import com.sytetor.snapcheats.wordwars.StoreConfig;
import com.sytetor.snapcheats.wordwars.billing.amazon.AmazonBilling;
import com.sytetor.snapcheats.wordwars.billing.revenuecat.RevenueCatBilling;

public class BillingFactory {
    public static BillingProvider createProvider() {
        if (StoreConfig.store == Store.AMAZON) {
            return new AmazonBilling();
        }
        return new RevenueCatBilling();
    }
}
