package com.sytetor.snapcheats.wordwars.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws game screenshots for the tests, 540 x 960: a header, a 15 x 15 board with separator lines
 * at (15, 120), and a rack of seven tiles below it, in the machine's DejaVu Sans Bold. Tests that
 * use it run with native graphics.
 */
public final class Screenshots {
    public static final int BACKGROUND = Color.rgb(226, 226, 236);
    public static final int TILE = Color.rgb(250, 215, 130);
    public static final int INK = Color.rgb(70, 40, 20);
    public static final int CELL = 34;

    private static Typeface font;

    public static Typeface font() {
        if (font == null) {
            font = Typeface.createFromFile("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf");
        }
        return font;
    }

    /**
     * rows: up to 15 strings of 15 characters, ' ' for an empty square and '#' for a smudged tile.
     * rack: seven letters, ' ' for an empty slot.
     */
    public static Bitmap draw(String[] rows, String rack) {
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawColor(BACKGROUND);
        fill(canvas, paint, Color.rgb(40, 40, 90), 0, 0, 540, 80);
        // Side bars beside the rack and the bar at the bottom.
        fill(canvas, paint, Color.rgb(150, 150, 236), 0, 645, 14, 800);
        fill(canvas, paint, Color.rgb(150, 150, 236), 526, 645, 540, 800);
        fill(canvas, paint, Color.rgb(40, 40, 236), 0, 800, 540, 960);

        // The board: separator lines, bonus squares and tiles.
        fill(canvas, paint, Color.rgb(120, 120, 130), 15, 120, 525, 630);
        for (int r = 0; r < 15; r++) {
            for (int c = 0; c < 15; c++) {
                int left = 15 + c * CELL;
                int top = 120 + r * CELL;
                char letter = r < rows.length && c < rows[r].length() ? rows[r].charAt(c) : ' ';
                if (letter == ' ') {
                    int square = (r + c) % 7 == 0 ? Color.rgb(150, 200, 240) : Color.rgb(170, 190, 210);
                    fill(canvas, paint, square, left + 1, top + 1, left + CELL - 1, top + CELL - 1);
                } else {
                    tile(canvas, left + 1, top + 1, CELL - 2, letter);
                }
            }
        }

        // The rack: seven 66 px tiles where the rack reader looks for them.
        for (int i = 0; i < rack.length(); i++) {
            if (rack.charAt(i) != ' ') {
                tile(canvas, (int) (i * 78.45) + 1, 660, 66, rack.charAt(i));
            }
        }
        return bitmap;
    }

    /** One tile with its letter centred; '#' leaves a stray blot on its right instead. */
    public static void tile(Canvas canvas, int left, int top, int size, char letter) {
        tile(canvas, left, top, size, letter, font());
    }

    /** One tile with its letter centred in the given lettering. */
    public static void tile(Canvas canvas, int left, int top, int size, char letter, Typeface lettering) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill(canvas, paint, TILE, left, top, left + size, top + size);
        paint.setColor(INK);
        if (letter == '#') {
            canvas.drawCircle(left + size * 0.83f, top + size * 0.47f, size * 0.07f, paint);
            return;
        }
        paint.setTypeface(lettering);
        paint.setTextSize(size * 0.62f);
        String text = String.valueOf(letter);
        float capHeight = paint.getTextSize() * 0.73f;
        canvas.drawText(text, left + (size - paint.measureText(text)) / 2f, top + (size + capHeight) / 2f, paint);
    }

    private static void fill(Canvas canvas, Paint paint, int color, int left, int top, int right, int bottom) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
