/*
 * Reads the seven rack tiles out of a screenshot strip. readRack copies the pixels and finds the
 * rack's bottom row by scanning upward for color changes; findRackTop then continues upward from
 * that row. It samples a background color just under the top, then places seven square tiles using
 * fixed proportions that differ between compact and normal layouts. Each tile goes to
 * TileClassifier. Tiles that come back '?' are saved as PNG files and added to unknownTiles.
 */
package com.sytetor.snapcheats.wordwars.screenshot.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.board.Tile;
import app.screenshot.RgbColor;
import com.sytetor.snapcheats.wordwars.screenshot.LetterTemplate;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenshotUtils;
import com.sytetor.snapcheats.wordwars.screenshot.UnknownTile;

import java.util.ArrayList;
import java.util.List;

public class RackReader {
    private final Context context;
    private final TileClassifier classifier;
    /**
     * Only readRack reads this, to offset the background sample below the rack top.
     */
    private float scale;
    private boolean compact;
    /**
     * readRack appends to this list without clearing it, so entries from earlier calls remain
     * alongside new ones.
     */
    protected ArrayList<UnknownTile> unknownTiles = new ArrayList<>();

    public RackReader(Context context, TileClassifier classifier) {
        this.context = context;
        this.classifier = classifier;
    }

    /**
     * Always returns seven entries. A tile whose classification throws becomes '?'.
     */
    public Tile[] readRack(Bitmap rackImage, List<LetterTemplate> templates, float scale, boolean compact) {
        this.scale = scale;
        this.compact = compact;
        Tile[] rack = new Tile[7];

        int imageWidth = rackImage.getWidth();
        int imageHeight = rackImage.getHeight();
        int[] rackRgb = new int[imageWidth * imageHeight];
        rackImage.getPixels(rackRgb, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        // find the top and bottom of the rack
        int rackBottom = findRackBottom(rackRgb, imageWidth, imageHeight);
        int rackTop = findRackTop(rackRgb, imageWidth, imageHeight, rackBottom);
        // The background is sampled in the centre column, scale rows below the top: rackTop 100
        // with scale 2.5 reads row 102.
        int color = rackRgb[(int) (rackTop + scale) * imageWidth + imageWidth / 2];
        RgbColor background = new RgbColor(Color.red(color), Color.green(color), Color.blue(color));

        double rackHeight = rackBottom - rackTop;
        // For example, a rack height of 300 puts the tiles' top edge 100 rows below rackTop.
        int tileTop = (int) (rackTop + 0.336 * rackHeight);
        // Tiles are square
        double tileSize;
        int xMargin;
        double spacing;

        if (compact) {
            // Tile size and row width are proportional to the image height
            double height = imageHeight;
            // For example, with height 1000 and width 1080, tileSize is 74.07 and the row is 554.4
            // wide. The cast applies before the halving, giving a margin of 525/2 = 262. Spacing
            // is (554.4 - 518.5)/6 ≈ 5.98.
            tileSize = 0.074074 * height;
            double rowWidth = height * 0.5544;
            xMargin = (int) (imageWidth - rowWidth) / 2;
            spacing = (rowWidth - 7.0 * tileSize) / 6.0;
        } else {
            // Tile size and margin are proportional to the rack height
            tileSize = 0.633 * rackHeight;
            // For example, with rackHeight 300 and width 1440, tileSize is 189.9 and xMargin is
            // 10, so spacing is (1440 - 1349.3)/6 ≈ 15.1.
            xMargin = (int) Math.round(rackHeight * 0.0337);
            // remaining width evenly distributed between the 6 tile gaps
            spacing = (imageWidth - (7.0 * tileSize + xMargin * 2)) / 6.0;
        }

        int unknownTileNum = 0;
        for (int i = 0; i < 7; i++) {
            int size = (int) tileSize;
            // Each left edge is truncated from the float position before the margin is added, so
            // errors do not accumulate across tiles.
            Bitmap tile = Bitmap.createBitmap(rackImage, (int) (i * (tileSize + spacing)) + xMargin, tileTop, size, size);
            try {
                rack[i] = classifier.classifyRackTile(tile, templates, background);
            } catch (Exception e) {
                rack[i] = new Tile('?', false);
            }
            // Only '?' counts as unknown here; a '.' result is kept as is, unlike on the board.
            if (rack[i].letter == '?') {
                String fileName = unknownTileNum++ + "URackTile.png";
                ScreenshotUtils.saveBitmap(context, fileName, tile);
                Bitmap scaledBitmap = ScreenshotUtils.scaleBitmap(tile, 32, 32);
                // The rack index goes in the slot where BoardReader puts the row, with 0 in the
                // column slot.
                UnknownTile unknownTile = new UnknownTile(fileName, 0, i, false, true, false);
                unknownTiles.add(unknownTile);
                scaledBitmap.recycle();
            }
            tile.recycle();
        }
        return rack;
    }

    /**
     * Three upward scans give the result. The first runs up column 0 from the bottom row until any
     * channel differs by 10 or more. If the pixel 2% across that row differs from the bottom color
     * by more than 10 in all three channels, a second scan runs up column 0 from there to the next
     * change. Finally the centre column is walked up until it leaves its own starting color, and
     * that row is returned.
     */
    private int findRackBottom(int[] rackRgb, int imageWidth, int imageHeight) {
        int rackBottom = imageHeight - 1;
        int color = rackRgb[rackBottom * imageWidth + 0];
        int redColor = Color.red(color);
        int greenColor = Color.green(color);
        int blueColor = Color.blue(color);
        // Move up along the left edge until the color changes
        while (true) {
            rackBottom--;
            color = rackRgb[rackBottom * imageWidth + 0];
            int redTest = Color.red(color);
            int greenTest = Color.green(color);
            int blueTest = Color.blue(color);
            if (Math.abs(redColor - redTest) >= 10 || Math.abs(greenColor - greenTest) >= 10 || Math.abs(blueColor - blueTest) >= 10)
                break;
        }
        // Sample slightly to the right of the left edge
        int x = (int) (imageWidth * 0.02);
        color = rackRgb[rackBottom * imageWidth + x];
        int redColor2 = Color.red(color);
        int greenColor2 = Color.green(color);
        int blueColor2 = Color.blue(color);
        // If that pixel also differs from the starting color in every channel,
        // keep scanning up along the left edge until the color changes again
        if (Math.abs(redColor - redColor2) > 10 && Math.abs(greenColor - greenColor2) > 10 && Math.abs(blueColor - blueColor2) > 10) {
            color = rackRgb[rackBottom * imageWidth + 0];
            redColor = Color.red(color);
            greenColor = Color.green(color);
            blueColor = Color.blue(color);

            while (true) {
                rackBottom--;
                color = rackRgb[rackBottom * imageWidth + 0];
                redColor2 = Color.red(color);
                greenColor2 = Color.green(color);
                blueColor2 = Color.blue(color);
                if (Math.abs(redColor - redColor2) >= 10 || Math.abs(greenColor - greenColor2) >= 10 || Math.abs(blueColor - blueColor2) >= 10)
                    break;
            }
        }

        // Then scan up in the middle of the image until the color changes
        x = imageWidth / 2;
        color = rackRgb[rackBottom * imageWidth + x];
        redColor = Color.red(color);
        greenColor = Color.green(color);
        blueColor = Color.blue(color);
        while (true) {
            rackBottom--;
            color = rackRgb[rackBottom * imageWidth + x];
            int redColor3 = Color.red(color);
            int greenColor3 = Color.green(color);
            int blueColor3 = Color.blue(color);
            if (Math.abs(redColor - redColor3) < 10 && Math.abs(greenColor - greenColor3) < 10 && Math.abs(blueColor - blueColor3) < 10)
                continue;
            break;
        }
        return rackBottom;
    }

    /**
     * Starts at rackBottom and walks up column 1 until any channel differs by 15 or more. It then
     * walks up the centre column until a pixel differs by 10 or more from the color found there.
     * The first differing row is returned.
     */
    private int findRackTop(int[] rackRgb, int imageWidth, int imageHeight, int rackBottom) {
        int rackTop = rackBottom;
        // Scan one pixel in from the left side of the image
        int scanTop = 1;
        int color = rackRgb[rackTop * imageWidth + scanTop];
        int redColor = Color.red(color);
        int greenColor = Color.green(color);
        int blueColor = Color.blue(color);
        int redColor2;
        int greenColor2;
        int blueColor2;
        while (true) {
            --rackTop;
            color = rackRgb[rackTop * imageWidth + scanTop];
            redColor2 = Color.red(color);
            greenColor2 = Color.green(color);
            blueColor2 = Color.blue(color);
            if (Math.abs(redColor - redColor2) >= 15 || Math.abs(greenColor - greenColor2) >= 15 || Math.abs(blueColor - blueColor2) >= 15)
                break;
        }
        // Then continue upward in the middle of the image until the color changes again
        int scanTop2 = imageWidth / 2;
        color = rackRgb[rackTop * imageWidth + scanTop2];
        redColor = Color.red(color);
        greenColor = Color.green(color);
        blueColor = Color.blue(color);
        while (true) {
            rackTop--;
            color = rackRgb[rackTop * imageWidth + scanTop2];
            redColor2 = Color.red(color);
            greenColor2 = Color.green(color);
            blueColor2 = Color.blue(color);
            if (Math.abs(redColor - redColor2) < 10 && Math.abs(greenColor - greenColor2) < 10 && Math.abs(blueColor - blueColor2) < 10)
                continue;
            break;
        }
        return rackTop;
    }

    public List<UnknownTile> getUnknownTiles() {
        return unknownTiles;
    }
}
