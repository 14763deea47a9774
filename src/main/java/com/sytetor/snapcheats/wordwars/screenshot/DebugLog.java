/*
 * Writes messages to the Android error log under one fixed tag, but only while ENABLE_LOG is true.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

import android.util.Log;

public class DebugLog {
    public static final void log (String message) {
        if (ENABLE_LOG)
            Log.e("Snap Assist Word Wars", message);

    }


    //
    // Change this variable to disable/enable debugging
    //
    private static boolean ENABLE_LOG = false;
}
