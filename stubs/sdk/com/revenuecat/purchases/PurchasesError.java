// Stand-in for RevenueCat's error.
package com.revenuecat.purchases;

/**
 * Message only; the real error also carries a code.
 */
public final class PurchasesError {
    private final String message;

    public PurchasesError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
