/*
 * Shows a row of seven TileView children for the player's rack and opens an EditTileDialog when
 * any tile is tapped. setLetters binds the views to the first seven entries of a caller-owned
 * array. The chosen letter goes to the TileUpdateListener with the tile's position, 0 to 6. The
 * pending edit and selected index are saved with the view state, so a dialog still open after
 * recreation is reconnected in onRestoreInstanceState.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.board.Tile;

import com.sytetor.snapcheats.common.solver.Bonus;
import com.sytetor.snapcheats.wordwars.TileUpdateListener;

public class RackView extends ViewGroup {
    private TileView[] tiles;
    private Context context;
    private Tile letters[];

    /**
     * True between a tap that opens the dialog and the dialog's reply; taps in between are
     * ignored.
     */
    private boolean awaitingEdit = false;
    private int selectedIndex = 0;

    private TileUpdateListener tileChangeListener;

    /**
     * writeToParcel and the Parcel constructor must handle the two ints in the same order.
     */
    private static class SavedState extends BaseSavedState {
        boolean pendingEdit = false;
        int selectedIndex = 0;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.pendingEdit ? 1 : 0);
            out.writeInt(this.selectedIndex);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.pendingEdit = in.readInt() != 0;
            this.selectedIndex = in.readInt();
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Always 7, the number of tiles createTiles builds.
     */
    public int getMaxRackSize() {
        return 7;
    }

    public Tile[] getLetters() {
        return letters;
    }

    /**
     * Lays out seven square tiles in one row with side min(width/8, height), centred vertically.
     * The start x is (width-side)/2 + side - 3.5*side, with the integer division done first. For
     * example, 800 by 200 gives side 100, left 100 and top 50, so the tiles span x 100 to 800.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = 7;
        int width = right - left;
        int height = bottom - top;

        int tileHeight = Math.min((int)(width/(count+1)), height);
        int tileWidth = tileHeight;

        left = (int)((width - tileHeight)/2 + tileHeight - tileWidth*3.5);

        for (int i = 0; i < count; i++) {
            final View child = tiles[i];

            int childLeft = (int)(left + i * tileWidth);
            int childTop = (int)(height - tileHeight)/2;
            int childRight = childLeft + tileWidth;
            int childBottom = childTop + tileHeight;

            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    /**
     * Keeps the spec sizes and measures each child as a square of min(width/8, height), the same
     * side onLayout uses, so seven tiles take at most seven eighths of the width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();
        int cellWidth = Math.min(width/8, height);
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth,
                MeasureSpec.EXACTLY);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            child.measure(cellWidthSpec, cellWidthSpec);
        }

        setMeasuredDimension(width, height);
    }

    public RackView(Context context) {
        super(context);

        this.context = context;
        createTiles();
    }

    public RackView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        createTiles();
    }

    /**
     * Restores the edit state, and if a dialog was open, finds it by its tag and attaches a
     * listener that reports selectedIndex; the Context must be an Activity for the cast.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final RackView.SavedState ss = (RackView.SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        awaitingEdit = ss.pendingEdit;
        selectedIndex = ss.selectedIndex;

        if (awaitingEdit) {
            EditTileDialog editDialog =
                    (EditTileDialog)((Activity)context).getFragmentManager().findFragmentByTag("edit_tile_dialog_key");

            editDialog.setListener(new LetterSelectionListener() {
                @Override
                public void onLetterSelected(char letter, boolean isBlank, Bonus bonus) {
                    // Pass the chosen letter on to the listener.
                    if (tileChangeListener != null) {
                        tileChangeListener.onTileUpdate(selectedIndex, letter, isBlank, bonus);
                    }

                    awaitingEdit = false;
                    editDialog.dismiss();
                }

                @Override
                public void onFinished() {
                    awaitingEdit = false;
                    editDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped, so the framework's own fields are saved along with the
        // edit state.
        Parcelable superState = super.onSaveInstanceState();
        RackView.SavedState ss = new RackView.SavedState(superState);

        ss.pendingEdit = awaitingEdit;
        ss.selectedIndex = selectedIndex;
        return ss;
    }

    public void setTileChangedCallback(TileUpdateListener listener) {
        tileChangeListener = listener;
    }

    /**
     * Creates the seven empty tiles, each with a click handler that captures its own index. There
     * is no edit-mode check here, so any tap opens the dialog unless one is already pending.
     */
    private void createTiles() {
        removeAllViews();

        tiles = new TileView[7];

        for (int i = 0; i < 7; i++) {
            tiles[i] = new TileView(context, new Tile(), false, false);

            final int index = i;

            tiles[i].setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!awaitingEdit) {
                                awaitingEdit = true;
                                selectedIndex = index;

                                EditTileDialog editDialog =
                                        EditTileDialog.newInstance(false, Bonus.NO_BONUS);

                                editDialog.setListener(new LetterSelectionListener() {
                                    @Override
                                    public void onLetterSelected(char letter, boolean isBlank, Bonus bonus) {
                                        // Pass the chosen letter on to the listener.
                                        if (tileChangeListener != null) {
                                            // Both callbacks clear awaitingEdit, so the next tap
                                            // can open a dialog.
                                            tileChangeListener.onTileUpdate(index, letter, isBlank, bonus);
                                        }

                                        awaitingEdit = false;
                                        editDialog.dismiss();
                                    }

                                    @Override
                                    public void onFinished() {
                                        awaitingEdit = false;
                                        editDialog.dismiss();
                                    }
                                });
                                // Uses the same tag the board's dialog uses, and
                                // onRestoreInstanceState looks the dialog up by this tag.
                                editDialog.show(((Activity)context).getFragmentManager(), "edit_tile_dialog_key");
                            }
                        }
                    }
            );

            addView(tiles[i]);
        }

        setWillNotDraw(false);
    }

    /**
     * Clears the tiles, detaches the listener, makes the background transparent and drops any
     * pending edit.
     */
    public void clear() {
        for (int i = 0; i < 7; i++) {
            tiles[i].clear();
        }

        tileChangeListener = null;
        this.setBackgroundColor(Color.TRANSPARENT);

        awaitingEdit = false;
        selectedIndex = 0;
    }

    /**
     * The array must hold at least seven entries and is kept by reference. update is false, so
     * bonuses stay unchanged.
     */
    public void setLetters(Tile[] letters, boolean styled) {
        this.letters = letters;

        // Only the first seven entries are read.
        for (int i = 0; i < 7; i++) {
            tiles[i].setTile(letters[i], styled, false);
        }
    }
}
