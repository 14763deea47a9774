// Stand-in for the Amazon Publisher Services SDK's registration: initialized once an app key is
// registered through getInstance, as in the real SDK.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null && instance.appKey != null;
    }
}
