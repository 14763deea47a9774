/*
 * Draws one cell as a square view: a letter in the middle, its points in the top-right corner, and
 * a background drawable chosen from the tile's state and bonus. setTile shows a real Tile, keeping
 * that object by reference. placeTile lays a preview tile over an empty cell, and reset takes it
 * away again. setText fills the two strings that onDraw paints, and setSize, called from
 * onSizeChanged, scales both paints to the view's width. The debug and overlay flags are read when
 * setTile, reset or setOverlayMode runs.
 */
package com.sytetor.snapcheats.wordwars.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import app.board.Tile;

import com.sytetor.snapcheats.common.solver.Bonus;
import com.sytetor.snapcheats.wordwars.R;
import com.sytetor.snapcheats.wordwars.dictionary.WordScorer;

public class TileView extends View {
    private Paint letterPaint;
    private Paint pointsPaint;
    /**
     * The shown tile, shared with the caller of setTile, so setLetter changes the caller's Tile.
     */
    private Tile tile;
    /**
     * The last width used for the text sizes; 0 until the first size change.
     */
    private int size = 0;
    private Bonus bonus = Bonus.NO_BONUS;
    private boolean debugMode = false;
    private boolean overlayMode = false;
    private String letterText = "";
    private String pointsText = "";

    /**
     * The preview tile from placeTile, kept until reset; null when there is none.
     */
    private Tile placedTile = null;

    public enum WordDirection {
        WordDirectionHorizontal, WordDirectionVertical
    }

    public enum WordPosition {
        WordPositionStart, WordPositionMiddle, WordPositionEnd
    }

    /**
     * Builds the two paints with transparent shadows and shows the given tile; both flags start
     * false, so construction never uses the debug or overlay backgrounds.
     */
    public TileView(Context context, Tile tile, boolean styled, boolean update) {
        super(context);

        this.tile = tile;

        letterPaint = new Paint();
        letterPaint.setColor(Color.BLACK);
        letterPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setShadowLayer(2, 0, 2, Color.TRANSPARENT);

        pointsPaint = new Paint();
        pointsPaint.setColor(Color.BLACK);
        pointsPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pointsPaint.setTextAlign(Paint.Align.RIGHT);
        pointsPaint.setShadowLayer(2, 0, 2,Color.TRANSPARENT);

        setTile(this.tile, styled, update);
    }

    /**
     * The letter '!' hides the view and frees its space; an empty tile or '.' shows no text; a
     * blank tile shows its letter without points. Points come from WordScorer.letterScore.
     */
    private void setText(Tile displayTile) {
        if (displayTile.letter == '!') {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        if (!displayTile.isEmpty() && displayTile.letter != '.') {
            letterText = String.valueOf(displayTile.getUpperLetter());
            pointsText = String.valueOf(new WordScorer().letterScore(displayTile.letter));
            if (displayTile.blank) {
                pointsText = "";
            }
        } else {
            letterText = "";
            pointsText = "";
        }
        this.invalidate();
    }

    /**
     * Always records the preview tile but draws it only when this cell's own tile is empty:
     * raised, with a white shadow above the text, and a word-piece background picked by direction
     * and position, such as hori_01 for a horizontal start.
     */
    public void placeTile(Tile tile,
                          WordPosition position,
                          WordDirection direction) {
        this.placedTile = tile;

        int resId = R.drawable.board_empty;

        if (this.tile.isEmpty()) {
            this.setElevation(10f);

            letterPaint.setColor(Color.BLACK);
            pointsPaint.setColor(Color.BLACK);
            letterPaint.setShadowLayer(2, 0, -3, Color.WHITE);
            pointsPaint.setShadowLayer(2, 0, -3,Color.WHITE);

            setText(placedTile);

            if (direction == WordDirection.WordDirectionHorizontal) {
                if (position == WordPosition.WordPositionStart) {
                    resId = R.drawable.hori_01;
                } else if (position == WordPosition.WordPositionEnd) {
                    resId = R.drawable.hori_03;
                } else {
                    resId = R.drawable.hori_02;
                }
            } else {
                if (position == WordPosition.WordPositionStart) {
                    resId = R.drawable.vert_01;
                } else if (position == WordPosition.WordPositionEnd) {
                    resId = R.drawable.vert_03;
                } else {
                    resId = R.drawable.vert_02;
                }
            }

            setBackgroundResource(resId);
            this.invalidate();
        }
    }

    /**
     * True when a preview tile is stored and the cell's own tile is currently empty.
     */
    public boolean hasPlacedTile() {
        return (this.tile.isEmpty() && placedTile != null);
    }

    public Bonus getBonusValue() {return bonus;}
    public Tile getLetter() {
        return this.tile;
    }

    public void setBonusValue(Bonus value) {
        this.bonus = value;
    }

    public void setDebugMode(boolean enabled) {
        this.debugMode = enabled;
    }

    public void setEvaluateMode(boolean enabled) {
    }

    /**
     * Writes straight into the shared Tile and refreshes only the text, not the background.
     */
    public void setLetter(char newLetter) {
        this.tile.letter = newLetter;

        setText(this.tile);
    }

    /**
     * Either value clears the background unless a preview is shown; the drawable comes back on the
     * next setTile.
     */
    public void setOverlayMode(boolean enabled) {
        this.overlayMode = enabled;

        if (!hasPlacedTile()) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The letter text is 60% of the side and the points text a quarter, using integer division;
     * for example, 72 gives 43.2 and 18.
     */
    public void setSize(int newSize) {
        if (newSize != size) {
            letterPaint.setTextSize(newSize * 0.6f);
            pointsPaint.setTextSize(newSize/4);

            size = newSize;
        }
    }

    /**
     * Does nothing without a preview. Otherwise it drops the preview, shows the cell's own text
     * and rebuilds the background as setTile does, except that a filled tile always gets the
     * plain, unstyled drawable.
     */
    public void reset() {
        if (placedTile != null) {
            placedTile = null;

            setText(this.tile);

            int resId = R.drawable.board_empty;

            if (this.tile.isEmpty()) {
                this.setElevation(0f);
                if (debugMode || overlayMode) {
                    setBackgroundColor(Color.TRANSPARENT);
                } else {
                    switch (this.bonus) {
                        case START_DW_BONUS:
                        case START_NO_BONUS:
                            resId = R.drawable.board_star;
                            break;
                        case DL_BONUS:
                            resId = R.drawable.board_dl;
                            break;
                        case TL_BONUS:
                            resId = R.drawable.board_tl;
                            break;
                        case DW_BONUS:
                            resId = R.drawable.board_dw;
                            break;
                        case TW_BONUS:
                            resId = R.drawable.board_tw;
                            break;
                        default:
                            break;
                    }

                    setBackgroundResource(resId);
                }
            } else {
                this.setElevation(10f);
                if (debugMode) {
                    setBackgroundResource(R.drawable.tile_debug);
                } else {
                    if (!overlayMode) {
                        resId = R.drawable.button_tile;
                        setBackgroundResource(resId);
                    }
                }
            }

            this.invalidate();
        }
    }

    /**
     * The text comes from the new tile first; the bonus is copied only when update is true, so
     * false keeps the bonus from setBonusValue.
     */
    public void setTile(Tile newTile, boolean styled, boolean update) {
        setText(newTile);

        tile = newTile;

        if (update) {
            this.bonus = newTile.bonus;
        }

        // DST keeps the drawable's own colours, cancelling any tint left from an earlier styled
        // tile; only the styled branch switches to MULTIPLY.
        setBackgroundTintMode(PorterDuff.Mode.DST);

        int resId = R.drawable.board_empty;

        if (this.tile.isEmpty()) {
            this.setElevation(0f);
            if (debugMode || overlayMode) {
                setBackgroundColor(Color.TRANSPARENT);
            } else {
                // Both start bonuses share the star drawable; NO_BONUS and any other value keep
                // board_empty.
                switch (this.bonus) {
                    case START_DW_BONUS:
                    case START_NO_BONUS:
                        resId = R.drawable.board_star;
                        break;
                    case DL_BONUS:
                        resId = R.drawable.board_dl;
                        break;
                    case TL_BONUS:
                        resId = R.drawable.board_tl;
                        break;
                    case DW_BONUS:
                        resId = R.drawable.board_dw;
                        break;
                    case TW_BONUS:
                        resId = R.drawable.board_tw;
                        break;
                    default:
                        break;
                }

                setBackgroundResource(resId);
            }
        } else {
            // Undoes the white shadow that placeTile sets on an empty cell.
            letterPaint.setColor(Color.BLACK);
            pointsPaint.setColor(Color.BLACK);
            letterPaint.setShadowLayer(2, 0, 2, Color.TRANSPARENT);
            pointsPaint.setShadowLayer(2, 0, 2, Color.TRANSPARENT);

            this.setElevation(10f);
            // Debug mode marks blank tiles with red letters.
            if (debugMode) {
                setBackgroundResource(R.drawable.tile_debug);
                if (tile.blank) {
                    letterPaint.setColor(Color.RED);
                }
            } else {
                // In overlay mode a filled tile keeps whatever background it already had.
                if (!overlayMode) {
                    if (styled) {
                        resId = R.drawable.button_tile_styled;
                        setBackgroundResource(resId);
                        // The tile's row field is passed to ColorStateList.valueOf, so it is read
                        // as a colour int and multiplied into the styled drawable.
                        setBackgroundTintList(ColorStateList.valueOf(newTile.row));
                        setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                    } else {
                        resId = R.drawable.button_tile;
                        setBackgroundResource(resId);
                    }
                }
            }
        }

        this.invalidate();
    }

    public void clear() {
    }

    /**
     * Only the width is used, since BoardView and RackView measure tiles as squares.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != size) {
            setSize(w);
        }
    }

    /**
     * The letter is centred at half the side with its baseline at 75% of the height; the points
     * are right-aligned 3dp from the right edge with the baseline at 30%. For example, side 72 at
     * density 2 puts the letter at (36, 54) and ends the points at x 66 on baseline 21.6.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpi = metrics.density;

        canvas.drawText(letterText,
                        this.size / 2.0f,
                        this.size *0.75f,
                        letterPaint);
        canvas.drawText(pointsText,
                        this.size -3*dpi,
                        this.size * 0.3f,
                        pointsPaint);
    }
}
