package com.sytetor.snapcheats.wordwars.screenshot;

/**
 * Callbacks for each letter resolved from a screenshot and for the end of parsing.
 */
public interface ScreenListener {
    void onTileResolved(UnknownTile unknown_tile, char letter, boolean isBlank);
    void onScreenDone();
}
