// Stand-in for the Amazon Publisher Services SDK's registration: the app never registers an app
// key, so the SDK is not initialized.
package com.amazon.device.ads;

public final class AdRegistration {
    public static boolean isInitialized() {
        return false;
    }
}
