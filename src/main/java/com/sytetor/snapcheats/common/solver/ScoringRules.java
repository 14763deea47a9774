package com.sytetor.snapcheats.common.solver;

import app.board.SavedBoard;

public interface ScoringRules
{
    // Get the score for the given word
    int wordScore(Word word);

    // Get the score for the given letter on the game board
    int letterScore(char tile);

    Bonus createRange(int start, int end, boolean horizontal);

    boolean isValidBoard(SavedBoard board);
}
