/*
 * Base for parsers that turn a screenshot bitmap into a board of Tiles, a separate row of Tiles
 * and a list of squares left unresolved. Subclasses supply parse, which takes the bitmap, window
 * bounds and display density. The protected fields start null, empty, zero or false, and nothing
 * here writes them after construction, so the getters and counters report whatever a subclass's
 * parse left behind.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

import android.content.Context;
import android.graphics.Bitmap;

import app.board.Tile;

import java.util.ArrayList;

public abstract class ScreenParser {
  protected Tile[][] grid = null;
  protected Tile[] row = null;
  protected ArrayList<UnknownTile> tiles = new ArrayList<>();
  protected Context context = null;
  protected int width = 0;
  protected int height = 0;
  protected int tileCount = 0;
  protected boolean complete = false;
  /** Set by RemoteBoardParser when the server's answer carries its own bonus board. */
  protected boolean customBoard = false;

  /**
   * A non-static inner class, so each instance is tied to an enclosing parser object.
   */
  public class ParseException extends Exception {}

  public abstract void parse(Bitmap image, WindowBounds bounds, float density) throws Exception;

  public ScreenParser(Context context) {
    this.context = context;
  }

  public Tile[][] getGrid() {
    return this.grid;
  }

  public int getTileCount() {
    return this.tileCount;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public Tile[] getRow() {
    return this.row;
  }

  public ArrayList<UnknownTile> getTiles() {
    return this.tiles;
  }

  public boolean isComplete() {
    return this.complete;
  }

  /**
   * Counts grid tiles flagged blank plus row tiles whose letter is '.'; a null grid or row adds
   * nothing, but every cell in a non-null grid must hold a Tile.
   */
  public int countHighlighted() {
    int highlighted = 0;
    if (grid != null) {
      for (Tile[] row : grid) {
        for (Tile letter : row) {
          if (letter.blank) {
            highlighted += 1;
          }
        }
      }
    }
    if (row != null) {
      for (Tile tile: row) {
        if (tile.letter == '.') {
          highlighted += 1;
        }
      }
    }
    return highlighted;
  }

  /**
   * Counts only the grid: a space character marks an empty square, and the row is counted
   * separately by countFilledRow.
   */
  public int countFilled() {
    int filled = 0;
    if (grid != null) {
      for (Tile[] row : grid) {
        for (Tile letter : row) {
          if (letter.letter != ' ') {
            filled += 1;
          }
        }
      }
    }
    return filled;
  }

  public int countFilledRow() {
    int filled = 0;
    if (row != null) {
      for (Tile tile: row) {
        if (tile.letter != ' ') {
          filled += 1;
        }
      }
    }
    return filled;
  }

  public boolean hasCustomBoard() { return customBoard; }
}
