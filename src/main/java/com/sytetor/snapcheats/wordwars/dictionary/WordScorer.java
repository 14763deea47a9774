/*
 * Scores plays on a 15x15 bonus board. letterScore maps a letter to its point value through fixed
 * tables. wordScore adds those values, applying per-letter multipliers from each position's bonus,
 * then applies the word multipliers collected along the way and adds a bonus for using seven or
 * more rack tiles. bonusAt reads the static grid directly, and isValidBoard accepts a saved board
 * only when every cell's bonus matches that grid.
 */
package com.sytetor.snapcheats.wordwars.dictionary;

import app.board.SavedBoard;

import com.sytetor.snapcheats.common.solver.Bonus;
import com.sytetor.snapcheats.common.solver.ScoringRules;
import com.sytetor.snapcheats.common.solver.Word;

public class WordScorer implements ScoringRules {

    /**
     * Together the tables list each of the 26 letters exactly once, so the first match in
     * letterScore is the only one; any other character, such as a digit, scores 0.
     */
    private static char[] onePointLetters = {'a', 'e', 'i', 'l', 'o', 'r', 's', 't'};
    private static char[] twoPointLetters = {'d', 'n'};
    private static char[] threePointLetters = {'b', 'c', 'g', 'm', 'p', 'u'};
    private static char[] fourPointLetters = {'f', 'h', 'v', 'w', 'y'};
    private static char[] fivePointLetters = {'k'};
    private static char[] eightPointLetters = {'x'};
    private static char[] tenPointLetters = {'j'};
    private static char[] elevenPointLetters = {'q', 'z'};
    /**
     * Added after the word multiplier, so it is never doubled or tripled.
     */
    private static int bingoBonus = 35;

    /**
     * Indexed [row][column] from 0 to 14; START_NO_BONUS appears only at the centre square (7,7).
     */
    public static Bonus[][] bonusGrid = new Bonus[][]{
            { Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS},
            { Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS},
            { Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS},
            { Bonus.TW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TW_BONUS},
            { Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS},
            { Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS},
            { Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS},
            { Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.START_NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS},
            { Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS},
            { Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS},
            { Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS},
            { Bonus.TW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TW_BONUS},
            { Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS},
            { Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS},
            { Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.TL_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.TW_BONUS, Bonus.NO_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS},
    };

    @Override
    public int letterScore(char letter) {
        // Lowercasing lets uppercase input match the lowercase tables, e.g. 'Q' becomes 'q' and
        // scores 11.
        letter = Character.toLowerCase(letter);
        if (containsLetter(letter, onePointLetters)) {
            return 1;
        } else if (containsLetter(letter, twoPointLetters)) {
            return 2;
        } else if (containsLetter(letter, threePointLetters)) {
            return 3;
        } else if (containsLetter(letter, fourPointLetters)) {
            return 4;
        } else if (containsLetter(letter, fivePointLetters)) {
            return 5;
        } else if (containsLetter(letter, eightPointLetters)) {
            return 8;
        } else if (containsLetter(letter, tenPointLetters)) {
            return 10;
        } else if (containsLetter(letter, elevenPointLetters)) {
            return 11;
        }
        // Reached only for characters outside a to z.
        return 0;
    }

    @Override
    public int wordScore(Word word) {
        // Position x in this text is the same index passed to getBonus and checked against the
        // blank positions.
        String lowerCaseWord = word.text.toLowerCase();
        int score;
        int multiplier = 1;
        int wordScore = 0;
        int thisLetterScore;

        for (int x = 0; x < lowerCaseWord.length(); x++) {
            // score restarts at 1 for each letter and only letter bonuses change it, while word
            // bonuses build up in multiplier across the whole word, so two DW squares give times
            // 4.
            score = 1;
            Bonus bonus = word.getBonus(x);
            if (bonus == Bonus.DL_BONUS) {
                score *= 2;
            } else if (bonus == Bonus.TL_BONUS) {
                score *= 3;
            } else if (bonus == Bonus.DW_BONUS) {
                multiplier *= 2;
            } else if (bonus == Bonus.TW_BONUS) {
                multiplier *= 3;
            }
            // Blank tiles add no letter points.
            if (!word.getBlankPositions().contains(x)) {
                // A blank on a DW or TW square still raises the word multiplier, because the bonus
                // is read before this check.
                thisLetterScore = letterScore(lowerCaseWord.charAt(x));
                thisLetterScore *= score;
                wordScore += thisLetterScore;
            }
        }
        // Example: "cat" with c on DL and t on DW gives 3*2 + 1 + 1 = 8, then 8*2 = 16.
        wordScore *= multiplier;
        // The bingo is added after multiplying, so the 16 above would become 51 if the play used
        // seven rack tiles.
        if (word.tilesFromRack >= 7) {
            wordScore += bingoBonus;
        }

        return wordScore;
    }

    @Override
    public Bonus bonusAt(int row, int column, boolean fastPlay) {
        // The fast play flag is not used. Both indexes must be in 0..14, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        return bonusGrid[row][column];
    }

    /**
     * Scans every entry without stopping early and reports whether any entry equals letter.
     */
    private boolean containsLetter(char letter, char[] letters) {
        boolean result = false;
        for (int x = 0; x < letters.length; x++) {
            if (letter == letters[x]) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isValidBoard(SavedBoard imageBoard) {
        // Both bounds use bonusGrid.length, which works because the grid is square. The saved
        // board must be at least 15x15 with non-null cells, or indexing or the field access
        // throws.
        for (int x = 0; x < bonusGrid.length; x++) {
            for (int y = 0; y < bonusGrid.length; y++) {
                // Any single mismatch rejects the board, including the centre cell, which must
                // hold START_NO_BONUS rather than NO_BONUS.
                if (imageBoard.getBoard()[x][y].bonus != bonusGrid[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }
}
