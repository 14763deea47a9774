package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the app's events and screens to Firebase Analytics, which keeps them only while its
 * collection is enabled.
 */
public class Analytics {
    public static void logEvent(Context context, String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        FirebaseAnalytics.getInstance(context).logEvent(category, params);
    }

    public static void logScreen(Context context, String screen) {
        Bundle params = new Bundle();
        params.putString("screen_name", screen);
        FirebaseAnalytics.getInstance(context).logEvent("screen_view", params);
    }
}
