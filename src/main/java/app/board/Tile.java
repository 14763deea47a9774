/*
 * A mutable board cell or rack piece: a letter, where a space means empty, plus blank, bonus and
 * position fields that the board code reads and writes directly.
 */
package app.board;

import com.sytetor.snapcheats.common.solver.Bonus;

public class Tile {
    public char letter;
    public boolean blank = false;
    public char symbol = '?';
    public Bonus bonus = Bonus.NO_BONUS;
    public int row = -1;
    public int column = -1;

    public Tile() {
        letter = ' ';
    }

    public boolean isEmpty() {
        return letter == ' ';
    }

    public char getLowerLetter() {
        return Character.toLowerCase(this.letter);
    }

    public char getUpperLetter() {
        return Character.toUpperCase(this.letter);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Tile)) {
            return false;
        }
        Tile tile = (Tile) obj;
        // Two tiles are equal when their letter and blank flag match; bonus, symbol and position
        // are ignored.
        return this.letter == tile.letter && this.blank == tile.blank;
    }

    @Override
    public String toString() {
        return String.valueOf(letter);
    }


    /**
     * Copies letter, blank, bonus, row and column; symbol stays at its default '?'.
     */
    public Tile(Tile oldTile) {
        letter = oldTile.letter;
        blank = oldTile.blank;
        bonus = oldTile.bonus;
        row = oldTile.row;
        column = oldTile.column;
    }

    public Tile(char letter, boolean isBlank) {
        this.letter = letter;
        this.blank = isBlank;
    }
}
