/*
 * Single-method callback interface: implementers receive a no-argument, no-result notification.
 */
package com.sytetor.snapcheats.wordwars;

public interface ResetCallback {
    void onReset();
}
