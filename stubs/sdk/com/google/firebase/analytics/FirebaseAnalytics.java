// Stand-in for the Firebase Analytics SDK: keeps the events it is given in memory while collection
// is enabled, so the app (and a test) can see what was logged. Nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<String> events = new ArrayList<>();
    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            events.add(params == null || params.isEmpty() ? name : name + " " + params);
        }
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** Clears the analytics data kept so far. */
    public synchronized void resetAnalyticsData() {
        events.clear();
    }

    /** The stand-in's own: the events kept so far, each its name and parameters. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
