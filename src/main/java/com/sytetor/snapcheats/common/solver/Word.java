/*
 * Holds one generated play: its letters, where it lies, its score, how many tiles came from the
 * rack, which letter positions are blanks and the bonus under each newly placed letter. It can be
 * passed between Android components as a Parcel. compareTo sorts higher scores first, with ties
 * ordered alphabetically.
 */
package com.sytetor.snapcheats.common.solver;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Represents a word that has been generated.
 */
public class Word implements Parcelable, Comparable<Word> {
    public String text;
    public int tilesFromRack = 0;
    public int blankCount = 0;
    public int score = 0;
    public boolean vertical;
    /**
     * BoardSolver stores the first letter's board row here and its board column in endIndex,
     * whatever the direction.
     */
    public int startIndex;
    public int endIndex;
    public boolean reversed = false;
    /**
     * Bonus per letter index; indexes that were never set read as NO_BONUS.
     */
    private SparseArray<Bonus> bonuses;
    private ArrayList<Integer> blankPositions;

    public Word(String text) {
        this.text = text;
        blankPositions = new ArrayList<Integer>(15);
        bonuses = new SparseArray<Bonus>();
    }

    /**
     * At most 15 positions are kept; further calls are ignored.
     */
    public void addBlank(int position) {
        if (blankCount < 15) {
            blankPositions.add(position);
            blankCount++;
        }
    }

    public void removeBlank(int position) {
        // indexOf looks the position up by value and remove drops it by index, so one matching
        // entry goes.
        blankPositions.remove(blankPositions.indexOf(position));
        blankCount--;
    }

    public ArrayList<Integer> getBlankPositions() {
        return blankPositions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order createFromParcel reads them. blankCount is not written;
        // it is rebuilt by addBlank on reading.
        int[] integerPositions = new int[blankPositions.size()];
        for (int n = 0; n < blankPositions.size(); n++) {
            integerPositions[n] = blankPositions.get(n);
        }

        dest.writeString(text);
        dest.writeInt(tilesFromRack);
        dest.writeIntArray(integerPositions);
        dest.writeInt(score);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        dest.writeByte((byte) (vertical ? 1 : 0));
        dest.writeByte((byte) (reversed ? 1 : 0));
    }

    public Bonus getBonus(int index) {
        Bonus bonus = Bonus.NO_BONUS;

        if (bonuses.get(index) != null) {
            bonus = bonuses.get(index);
        }

        return bonus;
    }

    public void setBonus(Bonus bonus, int index) {
        bonuses.put(index, bonus);
    }

    public static final Creator<Word> CREATOR = new Creator<Word>() {
        public Word createFromParcel(Parcel in) {
            String text = in.readString();
            int tilesFromRack = in.readInt();
            int[] blankPositions = in.createIntArray();
            int score = in.readInt();
            int startIndex = in.readInt();
            int endIndex = in.readInt();
            boolean vertical = (in.readByte() == 1);
            boolean reversed = (in.readByte() == 1);

            Word word = new Word(text);
            word.tilesFromRack = tilesFromRack;
            for (int n = 0; n < blankPositions.length; n++) {
                word.addBlank(blankPositions[n]);
            }
            word.score = score;
            word.startIndex = startIndex;
            word.endIndex = endIndex;
            word.vertical = vertical;
            word.reversed = reversed;

            return word;
        }

        public Word[] newArray(int size) {
            return new Word[size];
        }
    };

    @Override
    public int compareTo(Word word) {
        // Higher scores come first: for scores 30 and 20, 20 - 30 is negative, so the 30-point
        // word sorts earlier.
        if (word.score == score) {
            return text.compareTo(word.text);
        } else {
            return word.score - score;
        }
    }

    /**
     * Makes fresh collections, so later changes to the source word, such as BoardSolver's
     * backtracking, leave the copy intact. A bonus is copied for each index in text.
     */
    public Word(Word word) {
        bonuses = new SparseArray<Bonus>();
        blankPositions = new ArrayList<Integer>(15);
        this.text = word.text;
        this.tilesFromRack = word.tilesFromRack;
        this.score = word.score;
        this.startIndex = word.startIndex;
        this.endIndex = word.endIndex;
        this.vertical = word.vertical;
        this.reversed = word.reversed;
        for (int position : word.blankPositions) {
            addBlank(position);
        }
        for (int i = 0; i < word.text.length(); i++) {
            setBonus(word.getBonus(i), i);
        }
    }
}
