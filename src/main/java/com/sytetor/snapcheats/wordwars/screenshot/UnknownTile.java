/*
 * Parcelable record of one board square the reader could not resolve: its text, row and column,
 * three flags and a separator colour, so it can travel inside a Bundle or Intent. writeToParcel
 * and the CREATOR must handle the same fields in the same order, with booleans written as 1 or 0.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

import android.os.Parcel;
import android.os.Parcelable;

public class UnknownTile implements Parcelable {
    public String text;
    public int row;
    public int column;
    public boolean blank;
    public boolean highlighted;
    public boolean filled;
    /** The board's separator colour that the board reader read this square by; 0 for others. */
    public int separator;

    /**
     * Takes column before row, which is easy to swap at call sites.
     */
    public UnknownTile(String text, int column, int row, boolean highlighted, boolean blank, boolean filled) {
        this.text = text;
        this.column = column;
        this.row = row;
        this.highlighted = highlighted;
        this.blank = blank;
        this.filled = filled;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; separator is not a constructor
     * parameter, so it is set after construction.
     */
    public static final Parcelable.Creator<UnknownTile> CREATOR = new Parcelable.Creator<UnknownTile>() {
        public UnknownTile createFromParcel(Parcel in) {
          String text = in.readString();
          int column = in.readInt();
          int row = in.readInt();
          boolean highlighted = in.readInt() == 1;
          boolean blank = in.readInt() == 1;
          boolean filled = in.readInt() == 1;
          UnknownTile tile = new UnknownTile(text, column, row, highlighted, blank, filled);
          tile.separator = in.readInt();
          return tile;
        }

        public UnknownTile[] newArray(int size) {
          return new UnknownTile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field has to be written here and read at the same position in createFromParcel, or
     * every later read is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(column);
        dest.writeInt(row);
        dest.writeInt(highlighted ? 1 : 0);
        dest.writeInt(blank ? 1 : 0);
        dest.writeInt(filled ? 1 : 0);
        dest.writeInt(separator);
    }
}
