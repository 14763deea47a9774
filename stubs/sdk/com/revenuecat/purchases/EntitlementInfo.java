// Stand-in for RevenueCat's entitlement.
package com.revenuecat.purchases;

/**
 * Real entitlements also carry their identifier, active flag and dates.
 */
public final class EntitlementInfo {
    private final String productIdentifier;
    private final boolean willRenew;
    private final PeriodType periodType;

    public EntitlementInfo(String productIdentifier, boolean willRenew, PeriodType periodType) {
        this.productIdentifier = productIdentifier;
        this.willRenew = willRenew;
        this.periodType = periodType;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public boolean getWillRenew() {
        return willRenew;
    }

    public PeriodType getPeriodType() {
        return periodType;
    }
}
