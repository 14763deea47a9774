// Stand-in for the Firebase Remote Config SDK: no remote values are ever fetched and the app sets
// no defaults, so every boolean answers false, as the real SDK does in that state.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
