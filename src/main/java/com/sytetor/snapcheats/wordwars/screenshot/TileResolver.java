/*
 * Chooses between two candidate letters for one unresolved square by checking which one forms a
 * word the solver allows with the unbroken run of letters around that square. The across run is
 * tried first and the down run only if across does not settle it. When a direction separates the
 * two, the chosen letter is written into the grid's own Tile, which is then returned; otherwise
 * the result is null.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

import app.board.Tile;
import com.sytetor.snapcheats.common.solver.BaseWordSolver;

public class TileResolver {
  /**
   * The grid is treated as 11 by 11 when isClassic is true and 15 by 15 otherwise, so the array
   * must be at least that large; a space character marks an empty square.
   */
  static public Tile resolveLetter(BaseWordSolver solver, UnknownTile unknown, char a, char b, Tile[][] grid, boolean isClassic) {
    String prefix = "";
    String postfix = "";
    String verticalPrefix = "";
    String verticalPostfix = "";
    boolean up = false;
    boolean down = false;
    boolean left = false;
    boolean right = false;
    int row = unknown.row;
    int column = unknown.column;

    int gridSize;
    if (isClassic) {
      gridSize = 11;
    } else {
      gridSize = 15;
    }

    // Get all tiles on the left;
    if (column > 0) {
      // Walks outward until a space or the board edge, building the run in reading order; with
      // "CA?T" on a row and the unknown at column 2, prefix is "CA" and postfix is "T".
      if (grid[row][column - 1].letter != ' ') {
        left = true;
        int i = column - 1;
        while (i >= 0) {
          if (grid[row][i].letter != ' ') {
            prefix = String.valueOf(grid[row][i].letter) + prefix;
          } else {
            break;
          }
          --i;
        }
      }
    }

    // Get all tiles on the right;
    if (column < gridSize - 1) {
      if (grid[row][column + 1].letter != ' ') {
        right = true;
        int i = column + 1;
        while (i < gridSize) {
          if (grid[row][i].letter != ' ') {
            postfix += String.valueOf(grid[row][i].letter);
          } else {
            break;
          }
          ++i;
        }
      }
    }

    // Get all tiles on the top;
    if (row > 0) {
      // The same walk done vertically, giving the word read top to bottom through the square.
      if (grid[row - 1][column].letter != ' ') {
        up = true;
        int i = row - 1;
        while (i >= 0) {
          if (grid[i][column].letter != ' ') {
            verticalPrefix = String.valueOf(grid[i][column].letter) + verticalPrefix;
          } else {
            break;
          }
          --i;
        }
      }
    }

    // Get all tiles on the bottom;
    if (row < gridSize - 1) {
      if (grid[row + 1][column].letter != ' ') {
        down = true;
        int i = row + 1;
        while (i < gridSize) {
          if (grid[i][column].letter != ' ') {
            verticalPostfix += String.valueOf(grid[i][column].letter);
          } else {
            break;
          }
          ++i;
        }
      }
    }

    Tile tile = grid[unknown.row][unknown.column];
    // The blank flag is copied into the grid tile before any decision, so it is set even when null
    // is returned.
    tile.blank = unknown.blank;

    // A letter is chosen only when exactly one candidate is allowed: if only "CART" passes for R
    // against B, the tile becomes R; if both or neither pass, the vertical word is tried next.
    if (left || right) {
      boolean aPossible = solver.isAllowed(prefix + String.valueOf(a) + postfix);
      boolean bPossible = solver.isAllowed(prefix + String.valueOf(b) + postfix);
      if (aPossible && !bPossible) {
        tile.letter = a;
        return tile;
      } else if (bPossible && !aPossible) {
        tile.letter = b;
        return tile;
      }
    }

    if (up || down) {
      boolean aPossible = solver.isAllowed(verticalPrefix + String.valueOf(a) + verticalPostfix);
      boolean bPossible = solver.isAllowed(verticalPrefix + String.valueOf(b) + verticalPostfix);
      if (aPossible && !bPossible) {
        tile.letter = a;
        return tile;
      } else if (bPossible && !aPossible) {
        tile.letter = b;
        return tile;
      }
    }
    // Neither direction separated the candidates, and the tile's letter is left as it was.
    return null;
  }
}
