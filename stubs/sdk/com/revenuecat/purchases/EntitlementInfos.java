// Stand-in for RevenueCat's set of entitlements.
package com.revenuecat.purchases;

import java.util.Map;

/**
 * Active entitlements only; the real class also has getAll.
 */
public final class EntitlementInfos {
    private final Map<String, EntitlementInfo> active;

    public EntitlementInfos(Map<String, EntitlementInfo> active) {
        this.active = active;
    }

    public Map<String, EntitlementInfo> getActive() {
        return active;
    }
}
