// Stand-in for RevenueCat's purchaser info, built from the products the user owns.
package com.revenuecat.purchases;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PurchaserInfo {
    private final Map<String, Date> purchaseDates = new HashMap<>();
    private final Map<String, Date> expirationDates = new HashMap<>();
    private final Map<String, EntitlementInfo> active = new HashMap<>();

    PurchaserInfo() {
    }

    void addPurchase(String sku, Date purchased, Date expires, PeriodType periodType) {
        purchaseDates.put(sku, purchased);
        if (expires != null) {
            expirationDates.put(sku, expires);
        }
        if (expires == null || expires.after(new Date())) {
            // Entitlements here are keyed by product id, and every subscription says it renews;
            // the real SDK keys them by dashboard entitlement id.
            active.put(sku, new EntitlementInfo(sku, expires != null, periodType));
        }
    }

    public Map<String, Date> getAllPurchaseDatesByProduct() {
        return purchaseDates;
    }

    public Date getExpirationDateForSku(String sku) {
        return expirationDates.get(sku);
    }

    public EntitlementInfos getEntitlements() {
        return new EntitlementInfos(active);
    }

    public Set<String> getAllPurchasedSkus() {
        return new HashSet<>(purchaseDates.keySet());
    }

    public Set<String> getActiveSubscriptions() {
        Set<String> subscriptions = new HashSet<>();
        for (String sku : active.keySet()) {
            if (expirationDates.containsKey(sku)) {
                subscriptions.add(sku);
            }
        }
        return subscriptions;
    }
}
