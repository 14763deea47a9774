/*
 * Static helpers that read and write single app settings in the default SharedPreferences store,
 * with a getter, a setter or both for each key. Each call looks the store up again, so this class
 * caches nothing and every read sees the latest in-memory value, including writes still being
 * flushed. Setters commit with apply(), which updates memory at once and writes to disk in the
 * background. A getter and its setter pair up only by sharing the same string key, and a getter's
 * second argument is what it returns until a value has been stored. LetterCount widths are kept as
 * enum ordinals and mapped back to a gallery column count.
 */
package com.sytetor.snapcheats.wordwars;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sytetor.snapcheats.common.solver.LetterCount;

public class AppPreferences {
    // Analytics getting API
    public static boolean isAnalyticsEnabled(Context context) {
        // The default preferences file is named after the package, so the application context and
        // the given context reach the same store; analytics counts as enabled until this key is
        // stored as false.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("analytics_enabled", true);
    }

    // Pro counter
    public static void setProCounter(Context context, int newProCounter) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pro_counter", newProCounter);
        // apply() returns at once: the in-memory value is visible to getProCounter immediately,
        // while the disk write finishes later and any failure there is not reported back.
        editor.apply();
    }

    // Delete screenshots getting API
    public static void setDeleteScreenshots(Context context, boolean deleteScreenshots) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("delete_screenshots", deleteScreenshots);
        editor.apply();
    }

    public static boolean isDeleteScreenshots(Context context) {
        // Screenshot deletion stays off until setDeleteScreenshots(true) stores the key.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("delete_screenshots", false);
    }

    // Fade out overlay getting API
    public static boolean isFadeOutOverlay(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("fade_out_overlay", true);
    }

    // Force server OCR getting API
    public static boolean isForceServerOCR(Context context) {
        // Keys are case-sensitive, so "force_server_OCR" and "use_server_OCR" are separate entries
        // from "use_server_ocr_dialog_shown"; a getter and its setter must spell their key
        // identically.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("force_server_OCR", false);
    }

    // Activate screenshot by shake getting API
    public static void setShakeForScreenshot(Context context, boolean shakeForScreenshot) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("shake_for_screenshot", shakeForScreenshot);
        editor.apply();
    }

    public static boolean isShakeForScreenshot(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("shake_for_screenshot", false);
    }

    // First time start getting API
    public static boolean isFirstStart(Context context) {
        // Returns true on a fresh install or after the store is cleared, and keeps doing so until
        // setFirstStart(false) is called.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first_start", true);
    }

    // Show trace expired getting API
    public static void setShowTraceExpired(Context context, boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_trace_expired", show);
        editor.apply();
    }

    /**
     * Returns 10 until setProCounter has stored a value; the stored int comes back as is, with no
     * bounds applied.
     */
    public static int getProCounter(Context context) {
        //noinspection MagicNumber
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pro_counter", 10);
    }

    // WhatsNew getting API
    public static void setWhatsNewQ(Context context, boolean q) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("whats_new_q", q);
        editor.apply();
    }

    // Switch training complete getting API
    public static void setSwitchTrainingShown(Context context, boolean shown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("switch_training_shown", shown);
        editor.apply();
    }

    // Use server OCR getting API
    public static void setUseServerOCR(Context context, boolean useServer) {
        // Stored independently of force_server_OCR; nothing in this class links the two values.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("use_server_OCR", useServer);
        editor.apply();
    }

    /**
     * The JPEG-dialog, trace-expired, trace-intro and what's-new flags all default to true, so
     * each one reads as due until its setter stores false.
     */
    public static boolean isShowJpegDialog(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_jpeg_dialog", true);
    }

    public static boolean isShowTraceExpired(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_trace_expired", true);
    }

    public static boolean isShowTraceIntro(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_trace_intro", true);
    }

    public static boolean isWhatsNewQ(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("whats_new_q", true);
    }

    public static boolean isSwitchTrainingShown(Context context) {
        // Unlike the show flags above, this one defaults to false, meaning not yet shown.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("switch_training_shown", false);
    }

    public static boolean isUseColoredTiles(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("use_colored_tiles", true);
    }

    public static boolean isUseServerOCR(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("use_server_OCR", false);
    }

    // Gallery tiles getting API
    public static void setGalleryWidth(Context context, LetterCount letterCount) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Only the enum's ordinal is stored, so reordering or inserting LetterCount constants
        // changes which width a saved value maps back to in getGalleryWidth.
        editor.putInt("gallery_width_selected", letterCount.ordinal());
        editor.apply();
    }

    public static void setForceServerOCR(Context context, boolean forceServer) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("force_server_OCR", forceServer);
        editor.apply();
    }

    // Use server dialog shown
    public static void setUseServerOcrDialogShown(Context context, boolean shown) {
        // A flag of its own, separate from the use-server and force-server settings; setting it
        // changes neither of them.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("use_server_ocr_dialog_shown", shown);
        editor.apply();
    }

    /**
     * Writes through the given context rather than the application context; both reach the same
     * default store.
     */
    public static void setFirstStart(Context context, boolean isFirstStart) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putBoolean("first_start", isFirstStart);
        edit.apply();
    }

    public static void setShowJpegDialog(Context context, boolean showJpegDialog) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_jpeg_dialog", showJpegDialog);
        editor.apply();
    }

    public static void setShowTraceIntro(Context context, boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_trace_intro", show);
        editor.apply();
    }

    // Debug mode getting API
    public static void setDebugMode(Context context, boolean debug) {
        // Stored like the other flags; isDebugMode reads false until this has stored true.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("debug_mode", debug);
        editor.apply();
    }

    public static boolean isDebugMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("debug_mode", false);
    }

    public static boolean isUseServerOcrDialogShown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("use_server_ocr_dialog_shown", false);
    }

    public static int getLastVersion(Context context) {
        // Returns 0 until setLastVersion has stored a number.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("last_version", 0);
    }

    /**
     * Also starts at 10, like the pro counter, and is replaced by whatever setRateCounter last
     * stored.
     */
    public static int getRateCounter(Context context) {
        //noinspection MagicNumber
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("rate_counter", 10);
    }

    public static LetterCount getGalleryWidth(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // With nothing stored yet the THREE ordinal is used, so a fresh install gets 3 from
        // getGalleryColumns.
        int value = prefs.getInt("gallery_width_selected", LetterCount.THREE.ordinal());
        // The stored int is used directly as an index into values(), so it has to be an ordinal
        // written by setGalleryWidth against the current enum.
        return LetterCount.values()[value];
    }

    public static int getGalleryColumns(Context context) {
        // Two is the fallback for any width other than FOUR and THREE; for example a stored THREE
        // ordinal gives 3 and FOUR gives 4.
        int galleryColumns = 2;
        switch (getGalleryWidth(context)) {
            case FOUR:
                galleryColumns = 4;
                break;
            case THREE:
                galleryColumns = 3;
                break;
        }
        return galleryColumns;
    }

    public static void setLastVersion(Context context, int newVersion) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_version", newVersion);
        editor.apply();
    }

    public static void setRateCounter(Context context, int rateCounter) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rate_counter", rateCounter);
        editor.apply();
    }

    public static boolean isAppRated(Context context) {
        // False until setAppRated(true) is called.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_rated", false);
    }

    public static void setAppRated(Context context, boolean appRated) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("app_rated", appRated);
        editor.apply();
    }
}
