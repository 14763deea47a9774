/*
 * Single-method listener receiving a tile's index, character, enabled flag and bonus.
 */
package com.sytetor.snapcheats.wordwars;

import com.sytetor.snapcheats.common.solver.Bonus;

public interface TileUpdateListener {
    void onTileUpdate(int index, char character, boolean enabled, Bonus bonus);
}
