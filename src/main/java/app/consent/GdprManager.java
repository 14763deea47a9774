/*
 * Stores consent choices and the user's country in SharedPreferences and decides whether the
 * consent dialog is needed. The constructor must run first: it installs the shared static prefs
 * and reconciles stored permissions against the given policy version. It then detects the country
 * from the SIM, then the network, then a web request, and calls the listener when done. Static
 * methods share those prefs and permissionMap. Actions registered with runWhenPermitted wait until
 * flushPending runs the permitted ones; after that, new actions run at once when permitted.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class GdprManager {

    private static SharedPreferences prefs;
    /**
     * Non-null until flushPending runs; null afterward, which makes runWhenPermitted act
     * immediately instead of queueing.
     */
    private static Queue<PendingAction> pendingQueue = new LinkedList<>();
    public static Date lastModified;
    private static boolean initialized;
    private InitializationListener listener;
    /**
     * In-memory copy of each known permission; its key set is what gets stored as
     * ApplicablePermissions.
     */
    private static HashMap<String, Boolean> permissionMap = new HashMap<>();

    /**
     * Includes "Unknown", so a user whose country was never detected counts as inside the EEA.
     */
    private static final List<String> EEA_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "CH", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR",
            "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE",
            "SI", "SK", "Unknown");

    public GdprManager(SharedPreferences prefs, Context context, InitializationListener listener, String privacyVersion) {
        GdprManager.prefs = prefs;
        this.listener = listener;
        // A missing timestamp reads as 0, the start of the epoch.
        lastModified = new Date(GdprManager.prefs.getLong("LastModified", 0));
        initialized = false;
        Set<String> storedPermissions = GdprManager.prefs.getStringSet("ApplicablePermissions", new HashSet<>());
        // When the stored policy version matches, each stored permission is reloaded from prefs
        // into permissionMap unchanged.
        if(privacyVersion.equals(GdprManager.prefs.getString("currentGDPRVersion", ""))){
            for(String perm : storedPermissions){
               permissionMap.put(perm, isPermitted(perm));
            }
        } else {
            for (String s : storedPermissions) {
                // On first run the stored country is still "Unknown", which is in the list, so
                // every stored permission is reset to false here.
                if(isInEea()){ // first run, or privacy policy updated. Stock of permissions reset
                    setPermitted(s, false);
                }else{
                    permissionMap.put(s, isPermitted(s));
                }
            }
            // Recording the new version plus the updated and not-seen flags makes shouldShowDialog
            // true again for EEA users.
            GdprManager.prefs.edit().putString("currentGDPRVersion", privacyVersion).apply();
            GdprManager.prefs.edit().putBoolean("privacyPolicyUpdated", true).apply();
            setHasNotSeenDialog(true);
        }


        // Only a stored "Unknown" triggers detection; otherwise initialization finishes
        // synchronously inside the constructor.
        if (getUserCountry().equals("Unknown")) {
            detectCountry(context);
        } else {
            initialized = true;
            if(listener != null)
                listener.onInitializationComplete();
        }
    }

    public static void setHasNotSeenDialog(boolean hasNotSeen) {
        if (prefs != null)
            prefs.edit().putBoolean("HasNotSeenDialog", hasNotSeen).apply();
        else {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        }
    }

    private void fetchCountryCode() {
        FetchCountryTask fetchCountryTask = new FetchCountryTask(listener);
        fetchCountryTask.execute();
    }


    public static boolean isPrivacyPolicyUpdated(){
        return prefs.getBoolean("privacyPolicyUpdated", false);
    }

    /**
     * The stored code is trimmed before matching, so surrounding whitespace still matches its list
     * entry.
     */
    public static boolean isInEea() {
        String country = getUserCountry().trim();
        for (String s : EEA_COUNTRIES) {
                if (country.equals(s)) {
                    return true;
                }
            }
        return false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * With no stored flag the dialog counts as not yet seen, so a user in the EEA sees it.
     */
    public static boolean shouldShowDialog() {
        if (prefs != null) {
            boolean hasNotSeen = prefs.getBoolean("HasNotSeenDialog", true);
            return hasNotSeen && isInEea();
        } else
            throw new IllegalStateException("GdprManager must be initialized before being used");
    }

    /**
     * Runs each queued action whose permission is granted; actions without permission are dropped,
     * not kept for later.
     */
    public static void flushPending() {
        if (pendingQueue != null) {
            for (PendingAction action : pendingQueue) {
                if (isPermitted(action.permission))
                    action.action.run();
            }
        }
        pendingQueue = null;
    }

    public static void resetPrivacyPolicyUpdated(){
        prefs.edit().putBoolean("privacyPolicyUpdated", false).apply();
    }


    /**
     * Before the flush the action waits regardless of permission; after it, the action runs now
     * only if permitted, otherwise it is discarded.
     */
    public static void runWhenPermitted(String permission, Runnable action) {
        if (pendingQueue == null) {
            if (isPermitted(permission)) {
                action.run();
            }
        } else {
            pendingQueue.add(new PendingAction(action, permission));
        }
    }

    public static String getUserCountry() {
        if (prefs != null)
            return prefs.getString("UserCountry", "Unknown");
        else {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        }
    }

    public static boolean isPermitted(String permissionString) {
        // A permission never set reads as false.
        if (prefs != null)
            return prefs.getBoolean(permissionString, false);
        else {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        }
    }

    public static void setUserCountry(String countryCode) {
        if (prefs != null)
            prefs.edit().putString("UserCountry", countryCode).apply();
        else {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        }
    }

    /**
     * Updates the map, the value, the stored key set and the modification time in one call, each
     * through its own apply().
     */
    public static void setPermitted(String permissionString, boolean permitted) {
        if (prefs != null) {
            permissionMap.put(permissionString, permitted);
            lastModified = Calendar.getInstance().getTime();
            prefs.edit().putBoolean(permissionString, permitted).apply();
            prefs.edit().putStringSet("ApplicablePermissions", permissionMap.keySet()).apply();
            prefs.edit().putLong("LastModified", lastModified.getTime()).apply();
        } else {
            throw new IllegalStateException("GdprManager must be initialized before being used");
        }
    }

    /**
     * Prefers the SIM's two-letter code and falls back to the network code unless the phone type
     * is CDMA. Both are upper-cased, and the result is "Unknown" when neither gives two letters or
     * a call throws.
     */
    private String detectSimCountry(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryIso = telephonyManager.getSimCountryIso();
            if (countryIso != null && countryIso.length() == 2) {
                return countryIso.toUpperCase(Locale.US);
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountryIso = telephonyManager.getNetworkCountryIso();
                if (networkCountryIso != null && networkCountryIso.length() == 2) {
                    return networkCountryIso.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
            Log.w("GdprManager", String.valueOf(e.getMessage()));
        }
        return "Unknown";
    }

    public static HashMap<String, Boolean> getPermissionMap(){
        return permissionMap;
    }

    /**
     * A found code is saved and ends initialization at once; "Unknown" hands off to the
     * asynchronous web lookup.
     */
    private void detectCountry(Context context) {
        String userCountry = detectSimCountry(context).trim();
        Log.v("GdprManager", "Detected country code from sim as " + userCountry);
        if (userCountry.equals("Unknown")) {
            fetchCountryCode();
        } else {
            setUserCountry(userCountry);
            initialized = true;
            if (listener != null)
                listener.onInitializationComplete();
        }
    }

    /**
     * doInBackground runs the request off the main thread, and onPostExecute stores the result and
     * notifies the listener on the main thread.
     */
    static class FetchCountryTask extends AsyncTask<Void, Void, String> {

        private InitializationListener listener;

        FetchCountryTask(InitializationListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Connect and read each time out after 2000 ms; any failure leaves the result as
         * "Unknown".
         */
        @Override
        protected String doInBackground(Void... voids) {
            HttpsURLConnection urlConnection = null;
            String result = "Unknown";
            try {
                URL url = new URL("https://ws.example:8443/mgmt/api/geo/get-country-code");
                urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(2000);
                urlConnection.setReadTimeout(2000);
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                result = readStream(in);
                in.close();
            } catch (Exception e) {
                Log.w("GdprManager", String.valueOf(e.getMessage()));

            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }


            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.v("GdprManager", "Detected country code from webservice as " + s);
            // The body ends in a newline from readStream, so it is trimmed before saving;
            // "Unknown" is saved too, and initialization still completes.
            setUserCountry(s.trim());
            initialized = true;
            if (this.listener != null)
                this.listener.onInitializationComplete();
        }

        /**
         * Reads the whole body line by line, adding a newline after each, and closes the stream; a
         * read error returns what was read so far.
         */
        private static String readStream(InputStream is) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
    }
}
