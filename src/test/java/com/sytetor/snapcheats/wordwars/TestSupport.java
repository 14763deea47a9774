package com.sytetor.snapcheats.wordwars;

import app.board.Tile;

import com.sytetor.snapcheats.common.solver.BaseWordSolver;

import static org.junit.Assert.fail;

/** Helpers shared by the tests. */
public final class TestSupport {
    /** Waits for the solver's background load, which ends when a known word is allowed. */
    public static BaseWordSolver loaded(BaseWordSolver solver) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (solver.isAllowed("word")) {
                Thread.sleep(100);
                return solver;
            }
            Thread.sleep(100);
        }
        fail("dictionary did not load");
        return solver;
    }

    /** A 15x15 board of empty tiles with the given words placed across: row, column, word. */
    public static Tile[][] board(Object... across) {
        Tile[][] board = new Tile[15][15];
        for (int r = 0; r < 15; r++)
            for (int c = 0; c < 15; c++)
                board[r][c] = new Tile();
        for (int i = 0; i < across.length; i += 3) {
            String word = (String) across[i + 2];
            for (int k = 0; k < word.length(); k++)
                board[(Integer) across[i]][(Integer) across[i + 1] + k] = new Tile(word.charAt(k), false);
        }
        return board;
    }

    public static Tile[] rack(String letters) {
        Tile[] rack = new Tile[letters.length()];
        for (int i = 0; i < rack.length; i++)
            rack[i] = new Tile(letters.charAt(i), letters.charAt(i) == '.');
        return rack;
    }
}
