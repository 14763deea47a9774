package com.sytetor.snapcheats.common.solver;

import app.board.SavedBoard;

public interface ScoringRules
{
    // Get the score for the given word
    int wordScore(Word word);

    // Get the score for the given letter on the game board
    int letterScore(char tile);

    // Get the bonus of the square at the given row and column
    Bonus bonusAt(int row, int column, boolean fastPlay);

    boolean isValidBoard(SavedBoard board);
}
