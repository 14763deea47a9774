// Stand-in for the Amazon Publisher Services SDK's bid error.
package com.amazon.device.ads;

public final class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }
}
