/*
 * Shows a square grid of TileView children, 15 per side by default or 11 in easy mode, and lets
 * the user edit a cell through an EditTileDialog. setLetters binds the view to a caller-owned Tile
 * grid and rebuilds the children when that grid's side length differs. setPreviewWord overlays a
 * candidate word on empty cells, and refreshTiles removes that overlay. When edit mode is on, a
 * tap opens the dialog and reports the chosen letter to the TileUpdateListener as the flat index
 * row*boardSize+col. awaitingEdit and the selected cell are saved with the view state, so a dialog
 * still open after recreation is reconnected in onRestoreInstanceState.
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
import com.sytetor.snapcheats.common.solver.Word;
import com.sytetor.snapcheats.wordwars.TileUpdateListener;
import com.sytetor.snapcheats.wordwars.dictionary.WordScorer;

public class BoardView extends ViewGroup {
    /**
     * Side length of the grid and the stride of the flat index sent to the listener, so it must
     * match the array passed to setLetters.
     */
    private int boardSize = 15;
    private boolean debugMode = false;
    private boolean overlayMode = false;
    private boolean editMode = false;
    /**
     * True from a tap that opens the dialog until the dialog reports a letter or finishes; while
     * it is true, further taps are ignored.
     */
    private boolean awaitingEdit = false;
    private TileView[][] tiles;
    private Tile letters[][];
    private Context context;
    /**
     * The cell of the open edit, kept so the flat index can be rebuilt after a state restore.
     */
    private int selectedRow = 0;
    private int selectedCol = 0;

    private TileUpdateListener tileChangeListener;

    /**
     * Adds the pending-edit flag and the selected cell to the framework's saved view state; the
     * Parcel constructor must read the three ints in the same order writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {
        boolean pendingEdit = false;

        int selectedRow = 0;
        int selectedCol = 0;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The boolean goes through the parcel as 1 or 0.
            out.writeInt(this.pendingEdit ? 1 : 0);
            out.writeInt(this.selectedRow);
            out.writeInt(this.selectedCol);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.pendingEdit = in.readInt() != 0;
            this.selectedRow = in.readInt();
            this.selectedCol = in.readInt();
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
     * Returns the normal-mode side length, not the current boardSize, which is 11 in easy mode.
     */
    public int getMaxBoardSize() {
        return 15;
    }

    /**
     * Returns the caller's array from setLetters, or null before the first call.
     */
    public Tile[][] getLetters() {
        return letters;
    }

    /**
     * Places the tiles in a square of side min(width, height), centred horizontally and starting
     * at the top; each cell is side/boardSize as a float, and its edges are truncated to int. For
     * example, 1200 by 1080 with 15 per side gives side 1080, left 60 and 72-pixel cells, so
     * column 2 spans x 204 to 276.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = boardSize;
        int width = right - left;
        int height = bottom - top;

        int tileSize = Math.min(width, height);
        left = (width - tileSize)/2;

        float tileHeight = (float)tileSize/boardSize;
        float tileWidth = tileHeight;

        for (int c = 0; c < count; c++) {
            for (int r = 0; r < count; r++) {
                final int i = r;
                // Children come from tiles rather than getChildCount, so tiles must be boardSize
                // square, which createTiles ensures.
                final View child = tiles[i][c];

                int childLeft = (int) (left + c * tileWidth);
                int childTop = (int) (r * tileHeight);
                int childRight = (int) (childLeft + tileWidth);
                int childBottom = (int) (childTop + tileHeight);

                child.layout(childLeft, childTop, childRight, childBottom);
            }
        }
    }

    /**
     * Reports a square of the smaller spec size and measures every child exactly width/boardSize
     * on both sides, rounded down; for example, 1080 wide at 15 per side gives 72.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        width = Math.min(width, height);
        height = width;

        int count = getChildCount();
        int cellWidth = width/boardSize;
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth,
                MeasureSpec.EXACTLY);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            child.measure(cellWidthSpec, cellWidthSpec);
        }

        setMeasuredDimension(width, height);
    }

    public BoardView(Context context, boolean easyMode) {
        super(context);

        this.context = context;
        // Easy mode fixes the side at 11 before the tiles are built; the layout constructor keeps
        // 15.
        boardSize = easyMode ? 11 : 15;
        createTiles();
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        createTiles();
    }

    /**
     * Restores the edit state, and if an edit was pending, finds the dialog by the tag it was
     * shown with and attaches a listener that sends selectedRow*boardSize+selectedCol. For
     * example, row 3 and column 7 on a 15 board give 52, the same index the tap reported.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        awaitingEdit = ss.pendingEdit;
        selectedRow = ss.selectedRow;
        selectedCol = ss.selectedCol;

        if (awaitingEdit) {
            // The view's Context must be an Activity for this cast.
            EditTileDialog editDialog =
                    (EditTileDialog)((Activity)context).getFragmentManager().findFragmentByTag("edit_tile_dialog_key");

            editDialog.setListener(new LetterSelectionListener() {
                @Override
                public void onLetterSelected(char letter, boolean isBlank, Bonus bonus) {
                    // Pass the chosen letter on to the listener.
                    if (tileChangeListener != null) {
                        tileChangeListener.onTileUpdate(selectedRow*boardSize + selectedCol, letter, isBlank, bonus);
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
        SavedState ss = new SavedState(superState);

        ss.pendingEdit = awaitingEdit;
        ss.selectedRow = selectedRow;
        ss.selectedCol = selectedCol;
        return ss;
    }

    /**
     * Stores the flag for tiles built later and forwards it to every current tile; a tile reads it
     * only on its next setTile or reset.
     */
    public void setDebugMode(boolean enabled) {
        debugMode = enabled;
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                tiles[i][j].setDebugMode(enabled);
            }
        }
    }

    public void setEditMode(boolean enabled) {
        editMode = enabled;
    }

    /**
     * Each tile clears its background at once unless a preview tile is drawn on it.
     */
    public void setOverlayMode(boolean enabled) {
        overlayMode = enabled;
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                tiles[i][j].setOverlayMode(enabled);
            }
        }
    }

    /**
     * Draws a preview word over empty cells without changing letters, using startIndex and
     * endIndex as the row and column of the first letter; reversed words are not shown. For
     * example, a horizontal "CAT" with startIndex 7 and endIndex 5 fills row 7, columns 5 to 7, as
     * start, middle and end pieces. A cell past the edge throws ArrayIndexOutOfBoundsException.
     */
    public void setPreviewWord(Word word) {
        final String newWord = word.text;
        final boolean reversed = word.reversed;

        if (reversed) {
            return;
        }

        TileView.WordPosition position;

        if (word.vertical) {
            for (int j = 0; j < newWord.length(); j++) {
                // A letter is drawn as blank when its offset is in the word's blank-position list.
                boolean isBlank = word.getBlankPositions().indexOf(j) != -1;

                Tile tile = new Tile(newWord.charAt(j), isBlank);

                // The first letter always gets the start piece, even in a one-letter word, because
                // j == 0 is checked before the end case.
                position = TileView.WordPosition.WordPositionMiddle;
                if (j == 0) {
                    position = TileView.WordPosition.WordPositionStart;
                } else if (j == newWord.length() - 1) {
                    position = TileView.WordPosition.WordPositionEnd;
                }

                tiles[word.startIndex + j][word.endIndex].placeTile(tile,
                        position,
                        TileView.WordDirection.WordDirectionVertical);
            }
        } else {
            for (int j = 0; j < newWord.length(); j++) {
                boolean isBlank = word.getBlankPositions().indexOf(j) != -1;

                Tile tile = new Tile(newWord.charAt(j), isBlank);

                position = TileView.WordPosition.WordPositionMiddle;
                if (j == 0) {
                    position = TileView.WordPosition.WordPositionStart;
                } else if (j == newWord.length() - 1) {
                    position = TileView.WordPosition.WordPositionEnd;
                }

                tiles[word.startIndex][word.endIndex + j].placeTile(tile,
                        position,
                        TileView.WordDirection.WordDirectionHorizontal);
            }
        }
    }

    /**
     * clear sets the listener back to null.
     */
    public void setTileChangedCallback(TileUpdateListener listener) {
        tileChangeListener = listener;
    }

    /**
     * Builds a fresh grid of empty tiles, each taking its bonus from WordScorer.bonusGrid, which
     * must cover boardSize rows and columns, along with the current debug and overlay flags. Runs
     * from the constructors and whenever setLetters changes the size; it also restores the grey
     * background that clear removes.
     */
    private void createTiles() {
        removeAllViews();

        tiles = new TileView[boardSize][boardSize];

        this.setBackgroundColor(Color.rgb(204, 214, 221));

        for (int row = 0; row < boardSize; row++) {
            for (int col = 0; col < boardSize; col++) {
                tiles[row][col] = new TileView(context, new Tile(), false, false);
                tiles[row][col].setBonusValue(WordScorer.bonusGrid[row][col]);
                tiles[row][col].setDebugMode(debugMode);
                tiles[row][col].setOverlayMode(overlayMode);

                // The flat index is captured per tile, so the click handler needs no lookup; it is
                // split back into row and column for the dialog and for state saving.
                final int index = row * boardSize + col;

                tiles[row][col].setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Bring up the edit dialog unless we are already processing an edit.
                                if (editMode && !awaitingEdit) {
                                    awaitingEdit = true;

                                    // For example, index 52 on a 15 board gives row 3, column 7.
                                    selectedRow = index/ boardSize;
                                    selectedCol = index% boardSize;

                                    // The dialog gets the cell's current bonus, which setLetters
                                    // may have replaced with the tile's own bonus.
                                    EditTileDialog editDialog =
                                            EditTileDialog.newInstance(true,
                                                    tiles[selectedRow][selectedCol].getBonusValue());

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
                                    // Shown under the tag that onRestoreInstanceState looks up.
                                    editDialog.show(((Activity)context).getFragmentManager(), "edit_tile_dialog_key");
                                }
                            }
                        }
                );

                addView(tiles[row][col]);
            }
        }

        // Clears the ViewGroup default flag that skips this view's own drawing.
        setWillNotDraw(false);
    }

    /**
     * Clears each tile, detaches the listener, makes the background transparent and drops any
     * pending edit; the grey background returns only when createTiles runs again.
     */
    public void clear() {
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                tiles[i][j].clear();
            }
        }

        tileChangeListener = null;
        this.setBackgroundColor(Color.TRANSPARENT);

        awaitingEdit = false;
        selectedRow = 0;
        selectedCol = 0;
    }

    /**
     * Calls reset on each tile, which removes any preview from setPreviewWord and redraws the tile
     * from its own letter.
     */
    public void refreshTiles() {
        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                tiles[i][j].reset();
            }
        }
    }

    /**
     * Keeps the caller's array by reference, so getLetters and resetLetters work on it. Its length
     * sets the board size, and the array must be square. showMove becomes TileView's styled flag.
     * update copies each tile's bonus.
     */
    public void setLetters(Tile[][] letters, boolean showMove, boolean update) {
        this.letters = letters;

        // A new side length rebuilds every child, so any preview is lost and bonuses return to
        // bonusGrid before the loop below applies the tiles.
        if (boardSize != letters.length) {
            boardSize = letters.length;

            createTiles();
        }

        for (int i = 0; i < boardSize; i++) {
            for (int j = 0; j < boardSize; j++) {
                // Each row must be at least boardSize long.
                tiles[i][j].setTile(letters[i][j], showMove, update);
            }
        }
    }

    /**
     * Writes a new empty Tile into every cell of the caller's array, so the caller sees the
     * emptied board too, and redraws the cells unstyled with their bonuses kept; does nothing
     * before setLetters.
     */
    public void resetLetters() {
        if (letters != null) {
            // replace every letter with an empty tile
            for (int i = 0; i < boardSize; i++) {
                for (int j = 0; j < boardSize; j++) {
                    letters[i][j] = new Tile();

                    tiles[i][j].setTile(letters[i][j], false, false);
                }
            }
        }
    }
}
