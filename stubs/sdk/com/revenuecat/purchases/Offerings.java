// Stand-in for RevenueCat's offerings.
package com.revenuecat.purchases;

public final class Offerings {
    private final Offering current;

    public Offerings(Offering current) {
        this.current = current;
    }

    public Offering getCurrent() {
        return current;
    }
}
