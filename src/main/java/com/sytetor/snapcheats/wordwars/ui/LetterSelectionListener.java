package com.sytetor.snapcheats.wordwars.ui;

import com.sytetor.snapcheats.common.solver.Bonus;

/**
 * Callback for letters chosen on the board.
 */
public interface LetterSelectionListener {

    /**
     * Receives each chosen letter with its highlight flag and the bonus for that square.
     */
    void onLetterSelected(char letter, boolean highlight, Bonus bonus);

    void onFinished();

}
