// Stand-in for RevenueCat's offering: its packages, found by their standard identifiers.
package com.revenuecat.purchases;

import java.util.List;

public final class Offering {
    private final List<Package> availablePackages;

    public Offering(List<Package> availablePackages) {
        this.availablePackages = availablePackages;
    }

    public List<Package> getAvailablePackages() {
        return availablePackages;
    }

    public Package getMonthly() {
        return find("$rc_monthly");
    }

    public Package getLifetime() {
        return find("$rc_lifetime");
    }

    private Package find(String identifier) {
        for (Package pkg : availablePackages) {
            if (pkg.getIdentifier().equals(identifier)) {
                return pkg;
            }
        }
        return null;
    }
}
