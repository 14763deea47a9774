/*
 * Callback that receives a selected LetterCount gallery width.
 */
package com.sytetor.snapcheats.wordwars;

import com.sytetor.snapcheats.common.solver.LetterCount;

public interface GalleryWidthListener {
    void onGalleryWidthSelected(LetterCount letterCount);
}
