/*
 * Callbacks reporting each resolved tile's letter and blank flag, then that the screen is
 * finished.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

public interface ScreenListener {
    void onTileResolved(UnknownTile unknownTile, char letter, boolean isBlank);
    void onScreenDone();
}
