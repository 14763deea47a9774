/*
 * Callback told whether billing finished starting successfully (true) or failed (false).
 */
package com.sytetor.snapcheats.wordwars.billing;

public interface StatusListener {
    void onStatusChanged(boolean started);
}
