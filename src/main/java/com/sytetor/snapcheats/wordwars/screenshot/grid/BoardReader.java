/*
 * Reads a 15×15 letter grid out of a board screenshot. readBoard copies the bitmap's pixels once
 * and finds the grid by walking color runs from mid-height: findLeftEdge gives the margin, which
 * findTopEdge and findBottomEdge then reuse. findBoardBackground then checks that a separator
 * color shows up around the center. Each cell is then cropped and passed to TileClassifier. Cells
 * that come back unreadable are saved as PNG files and recorded as UnknownTile entries, which stay
 * available until the next readBoard call. The scale and compact fields are set by each readBoard
 * call and steer every edge search, so the finder methods rely on readBoard setting them first.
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

public class BoardReader {
    private final Context context;
    private final TileClassifier classifier;
    /**
     * Set per readBoard call. The edge finders step this many pixels (twice as many in compact
     * mode) back from the color change they detect.
     */
    private float scale;
    private boolean compact;
    /**
     * Cleared at the start of each readBoard call and mutated in place. The list handed out by
     * getUnknownTiles therefore reflects the latest read and changes with later ones.
     */
    protected ArrayList<UnknownTile> unknownTiles = new ArrayList<>();

    public BoardReader(Context context, TileClassifier classifier) {
        this.context = context;
        this.classifier = classifier;
    }

    /**
     * The result always holds 15×15 cells, each filled. Only classification failures are caught
     * per cell; anything thrown while locating the grid or cropping reaches the caller.
     */
    public Tile[][] readBoard(Bitmap boardImage, List<LetterTemplate> templates, float scale, boolean compact) throws Exception {
        this.scale = scale;
        this.compact = compact;
        int imageWidth = boardImage.getWidth();
        int imageHeight = boardImage.getHeight();
        int[] boardRgb = new int[imageWidth * imageHeight];
        boardImage.getPixels(boardRgb, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        // The left margin is also used as the right margin, so the grid is assumed horizontally
        // centred. For example, a 1080-pixel-wide image with a 30-pixel margin gives a 1020-pixel
        // grid and 68-pixel tiles.
        int boardMargin = findLeftEdge(boardRgb, imageWidth, imageHeight);
        int boardLeft = boardMargin;
        // findTopEdge walks upward from mid-height and gives the upper grid row, and
        // findBottomEdge walks downward and gives the lower one.
        int boardTop = findTopEdge(boardRgb, imageWidth, imageHeight, boardMargin, imageWidth - (2 * boardMargin));
        int boardWidth = imageWidth - (2 * boardMargin);
        // Height comes from the two detected edges independently of the width, so cells need not
        // be square.
        int boardHeight = findBottomEdge(boardRgb, imageWidth, imageHeight, boardMargin) - boardTop;
        // Tile sizes stay as floats so rounding does not accumulate. Each cell origin is truncated
        // separately: with a tileWidth of 68.4, column 10 starts 684 pixels in, not 680.
        float tileWidth = boardWidth / 15f;
        float tileHeight = boardHeight / 15f;
        RgbColor separator = findBoardBackground(boardImage, boardLeft, boardTop, boardWidth, boardHeight, (int) tileWidth, (int) tileHeight);
        Tile[][] letters = new Tile[15][15];
        // Cleared before the null check, so a board where no separator is found reports no unknown
        // tiles.
        unknownTiles.clear();
        if (separator == null) {
            // No board background found: fill the board with empty tiles
            for (int r = 0; r < 15; r++) {
                for (int c = 0; c < 15; c++) {
                    letters[r][c] = new Tile();
                }
            }
        }
        else {
            int unknownTileNum = 0;
            for (int r = 0; r < 15; r++) {
                for (int c = 0; c < 15; c++) {
                    // Each cell is a new cropped bitmap. It is recycled at the end of the
                    // iteration, after any saving.
                    Bitmap tile = Bitmap.createBitmap(boardImage, (int) (c * tileWidth + boardLeft), (int) (r * tileHeight + boardTop), (int) tileWidth, (int) tileHeight);
                    try {
                        letters[r][c] = classifier.classifyBoardTile(tile, templates, separator);
                    }
                    catch (Exception e) {
                        // A failed classification is stored as '?', so it follows the same
                        // unknown-tile path as any other unreadable cell.
                        letters[r][c] = new Tile();
                        letters[r][c].letter = '?';
                    }
                    // A '.' from the classifier (content present but no dark pixels across the
                    // middle row) is also treated as unreadable.
                    if (letters[r][c].letter == '.')
                        letters[r][c].letter = '?';
                    if (letters[r][c].letter == '?') {
                        // Numbering restarts at 0 on every call, so the file of an earlier read
                        // with the same index is overwritten.
                        String fileName = unknownTileNum++ + "UBoardTile.png";
                        ScreenshotUtils.saveBitmap(context, fileName, tile);
                        Bitmap scaledBitmap = ScreenshotUtils.scaleBitmap(tile, 32, 32);
                        // The light test runs on a 32×32 copy. A cell not judged light is flagged
                        // blank.
                        boolean blank = !classifier.isLightTile(scaledBitmap, separator);
                        // The column is passed before the row.
                        UnknownTile unknownTile = new UnknownTile(fileName, c, r, true, blank, false);
                        // Stored as a packed color int built by Color.rgb, so alpha is fully
                        // opaque.
                        unknownTile.separator = Color.rgb(separator.getRed(), separator.getGreen(), separator.getBlue());
                        unknownTiles.add(unknownTile);
                        scaledBitmap.recycle();
                    }
                    tile.recycle();
                }
            }
        }
        return letters;
    }

    /**
     * Walks right along the mid-height row. In compact mode it first skips the outer frame,
     * advancing while pixels stay within 10 per channel of the leftmost pixel, and then moves
     * scale pixels further. It then advances until either the mid-height pixel or the pixel half a
     * tile above it differs from the new starting color by 10 or more. The result is backed off by
     * scale (2*scale in compact mode); for example, a change at x=33 with scale 3 in normal mode
     * returns 30.
     */
    private int findLeftEdge(int[] boardRgb, int imageWidth, int imageHeight) {
        int edge = 0;
        int y = imageHeight / 2;
        if (compact) {
            int color0 = boardRgb[y * imageWidth + edge];
            int red0 = Color.red(color0);
            int green0 = Color.green(color0);
            int blue0 = Color.blue(color0);
            while (true) {
                edge++;
                int color1 = boardRgb[y * imageWidth + edge];
                int red1 = Color.red(color1);
                int green1 = Color.green(color1);
                int blue1 = Color.blue(color1);
                if (Math.abs(red0 - red1) < 10 && Math.abs(green0 - green1) < 10 && Math.abs(blue0 - blue1) < 10) {
                    continue;
                }
                break;
            }
            // Adding a float to an int truncates: edge 20 with scale 2.5 becomes 22.
            edge += scale;
        }
        int color0 = boardRgb[y * imageWidth + edge];
        int red0 = Color.red(color0);
        int green0 = Color.green(color0);
        int blue0 = Color.blue(color0);
        // Roughly half a tile height. With an image 1080 wide and edge 0 this is 1080/15/2 = 36
        // rows above the middle.
        int offset = (imageWidth - 2 * edge) / 15 / 2;
        while (true) {
            edge++;
            int color1 = boardRgb[y * imageWidth + edge];
            int red1 = Color.red(color1);
            int green1 = Color.green(color1);
            int blue1 = Color.blue(color1);
            int color2 = boardRgb[(y - offset) * imageWidth + edge];
            int red2 = Color.red(color2);
            int green2 = Color.green(color2);
            int blue2 = Color.blue(color2);
            if (Math.abs(red0 - red1) < 10 && Math.abs(green0 - green1) < 10 && Math.abs(blue0 - blue1) < 10
                    &&
                    Math.abs(red0 - red2) < 10 && Math.abs(green0 - green2) < 10 && Math.abs(blue0 - blue2) < 10
            ) {
                continue;
            }
            break;
        }
        return edge - (int) (compact ? 2 * scale : scale);
    }

    /**
     * Probes two columns at mid-height. The left probe is column 0, or in compact mode just left
     * of the margin. The right probe is the last column, or in compact mode the first column from
     * the right whose color differs from the border. It walks up while either probe still matches
     * its starting color, stopping at the first row where both have changed. It then walks back
     * down near the grid's right side until a pixel leaves the right probe's color, and returns
     * that row minus the scale offset.
     */
    private int findTopEdge(int[] boardRgb, int imageWidth, int imageHeight, int boardMargin, int boardWidth) {
        int right = imageWidth - 1;
        int bottom = imageHeight / 2;
        int left;
        if (compact) {
            left = (int) (boardMargin - 2 * scale);
            // Move the right probe inward until the color changes
            int tileColor0 = boardRgb[bottom * imageWidth + right];
            int tileRed0 = Color.red(tileColor0);
            int tileGreen0 = Color.green(tileColor0);
            int tileBlue0 = Color.blue(tileColor0);
            while (true) {
                right--;
                int tileColor1 = boardRgb[bottom * imageWidth + right];
                int tileRed1 = Color.red(tileColor1);
                int tileGreen1 = Color.green(tileColor1);
                int tileBlue1 = Color.blue(tileColor1);
                if (Math.abs(tileRed0 - tileRed1) < 10 && Math.abs(tileGreen0 - tileGreen1) < 10 && Math.abs(tileBlue0 - tileBlue1) < 10) {
                    continue;
                }
                break;
            }
        }
        else {
            left = 0;
        }
        int leftColor = boardRgb[bottom * imageWidth + left];
        int leftRed = Color.red(leftColor);
        int leftGreen = Color.green(leftColor);
        int leftBlue = Color.blue(leftColor);
        int rightColor = boardRgb[bottom * imageWidth + right];
        int rightRed = Color.red(rightColor);
        int rightGreen = Color.green(rightColor);
        int rightBlue = Color.blue(rightColor);
        while (true) {
            bottom--;
            leftColor = boardRgb[bottom * imageWidth + left];
            rightColor = boardRgb[bottom * imageWidth + right];
            int leftRed2 = Color.red(leftColor);
            int leftGreen2 = Color.green(leftColor);
            int leftBlue2 = Color.blue(leftColor);
            int rightRed2 = Color.red(rightColor);
            int rightGreen2 = Color.green(rightColor);
            int rightBlue2 = Color.blue(rightColor);
            if ((Math.abs(leftRed - leftRed2) < 10 && Math.abs(leftGreen - leftGreen2) < 10 && Math.abs(leftBlue - leftBlue2) < 10)
                    ||
                (Math.abs(rightRed - rightRed2) < 10 && Math.abs(rightGreen - rightGreen2) < 10 && Math.abs(rightBlue - rightBlue2) < 10)
            ) {
                continue;
            }
            else
                break;
        }
        // Move back down near the right side of the board until the pixel differs from the right-edge color
        int x = boardMargin + boardWidth - boardWidth / 30;
        while (true) {
            bottom++;
            int color = boardRgb[bottom * imageWidth + x];
            int red1 = Color.red(color);
            int green1 = Color.green(color);
            int blue1 = Color.blue(color);
            // A looser tolerance of 30 per channel applies on this downward pass, compared with 10
            // on the upward one.
            if (Math.abs(rightRed - red1) < 30 && Math.abs(rightGreen - green1) < 30 && Math.abs(rightBlue - blue1) < 30) {
                continue;
            }
            break;
        }
        return bottom - (int) (compact ? 2 * scale : scale);
    }

    /**
     * Walks down the column just left of the grid from mid-height until the color differs by 10 or
     * more in a channel. From scale rows above that point, it then walks up the image's centre
     * column while pixels still match that same left-column color. The first differing row plus
     * the scale offset is returned.
     */
    private int findBottomEdge(int[] boardRgb, int imageWidth, int imageHeight, int boardMargin) {
        int left = (int) (boardMargin - (compact ? 2 * scale : scale));
        int top = imageHeight / 2;
        int color0 = boardRgb[top * imageWidth + left];
        int red0 = Color.red(color0);
        int green0 = Color.green(color0);
        int blue0 = Color.blue(color0);
        int color1;
        int red1;
        int green1;
        int blue1;
        while (true) {
            top++;
            color1 = boardRgb[top * imageWidth + left];
            red1 = Color.red(color1);
            green1 = Color.green(color1);
            blue1 = Color.blue(color1);
            if (Math.abs(red0 - red1) < 10 && Math.abs(green0 - green1) < 10 && Math.abs(blue0 - blue1) < 10)
                continue;
            break;
        }
        int x = imageWidth / 2;
        // Subtracting a float and casting truncates: top 900 with scale 2.5 becomes 897.
        top = (int) (top - scale);
        while (true) {
            top--;
            color1 = boardRgb[top * imageWidth + x];
            red1 = Color.red(color1);
            green1 = Color.green(color1);
            blue1 = Color.blue(color1);
            if (Math.abs(red0 - red1) < 10 && Math.abs(green0 - green1) < 10 && Math.abs(blue0 - blue1) < 10)
                continue;
            break;
        }
        return top + (int) (compact ? 2 * scale : scale);
    }

    /**
     * Samples the centre tile and asks ColorScan for a separator color there, returning null if
     * none is found. A comparison color is taken 20% into that tile. The left, upper, right and
     * lower neighbours are then tried in that order, and the first neighbour passing
     * matchesBoardRegion returns the separator. Null makes readBoard produce an all-empty board.
     */
    private RgbColor findBoardBackground(Bitmap boardImage, int boardLeft, int boardTop, int boardWidth, int boardHeight, int tileWidth, int tileHeight) {
        // First, find color of the separator by sampling near middle of board
        int tileLeft = boardLeft + boardWidth / 2 - tileWidth / 2;
        int tileTop = boardTop + boardHeight / 2 - tileHeight / 2;
        int[] tileRgb = new int[tileWidth * tileHeight];
        boardImage.getPixels(tileRgb, 0, tileWidth, tileLeft, tileTop, tileWidth, tileHeight);
        RgbColor separator = ColorScan.findSeparatorColor(tileRgb, tileWidth, tileHeight);
        if (separator == null)
            return null;
        // For a 68×68 tile this reads row 13, column 13, which is index 13*68 + 13 = 897.
        int color = tileRgb[(int) (tileHeight * 0.2) * tileWidth + (int) (tileWidth * 0.2)];
        RgbColor comparison = new RgbColor(Color.red(color), Color.green(color), Color.blue(color));

        // Check the tiles adjacent to the sampled one in all 4 directions
        if (matchesBoardRegion(boardImage, tileLeft - tileWidth, tileTop, tileWidth, tileHeight, separator, comparison))
            return separator;
        if (matchesBoardRegion(boardImage, tileLeft, tileTop - tileHeight, tileWidth, tileHeight, separator, comparison))
            return separator;
        if (matchesBoardRegion(boardImage, tileLeft + tileWidth, tileTop, tileWidth, tileHeight, separator, comparison))
            return separator;
        if (matchesBoardRegion(boardImage, tileLeft, tileTop + tileHeight, tileWidth, tileHeight, separator, comparison))
            return separator;

        // no matching adjacent tile found near middle of board
        return null;
    }

    /**
     * Both tests must pass: the comparison color must match at the 20%/20% point, and some column
     * along the middle row must match the separator. With a width of 68 the row scan covers x from
     * 6 to 61, since 61 < 61.2.
     */
    private boolean matchesBoardRegion(Bitmap bitmap, int left, int top, int tileWidth, int tileHeight, RgbColor separator, RgbColor comparison) {
        int[] tileRgb = new int[tileWidth * tileHeight];
        bitmap.getPixels(tileRgb, 0, tileWidth, left, top, tileWidth, tileHeight);
        int y = tileHeight / 2;
        if (!ColorScan.matchesColor(tileRgb, tileWidth, tileHeight, comparison, (int) (tileWidth * 0.2), (int) (tileHeight * 0.2)))
            return false;
        for (int x = (int) (tileWidth * 0.1); x < tileWidth * 0.9; x++) {
            if (ColorScan.matchesTileColor(tileRgb, tileWidth, tileHeight, separator, x, y, true))
                return true;
        }
        return false;
    }

    /**
     * Returns the live list, which the next readBoard call clears and refills.
     */
    public List<UnknownTile> getUnknownTiles() {
        return unknownTiles;
    }
}
