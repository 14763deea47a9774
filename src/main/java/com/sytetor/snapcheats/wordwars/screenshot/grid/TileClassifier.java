/*
 * Decides what a cropped tile image shows. For a board tile, ' ' means ColorScan found no
 * separator match. Otherwise the pixels are binarized against the separator: '.' means no dark
 * pixel crosses the middle row, and anything else is reduced to features and matched to the
 * nearest LetterTemplate. Rack tiles first test for the sampled rack background and derive their
 * own separator color. isLightTile, also called by BoardReader, binarizes a corner patch and
 * applies looksLikeLetter's stroke-gap-stroke test.
 */
package com.sytetor.snapcheats.wordwars.screenshot.grid;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.board.Tile;
import app.screenshot.RgbColor;
import com.sytetor.snapcheats.wordwars.screenshot.LetterTemplate;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenshotUtils;

import java.util.List;

public class TileClassifier {
    /**
     * Starts as '?'. The blank flag is set for every result except ' ', including '?' and '.'.
     */
    public Tile classifyBoardTile(Bitmap tileImage, List<LetterTemplate> templates, RgbColor separator) {
        Tile tile = new Tile();
        tile.letter = '?';
        int sWidth = tileImage.getWidth();
        int sHeight = tileImage.getHeight();
        int[] sRgb = new int[sWidth * sHeight];
        tileImage.getPixels(sRgb, 0, sWidth, 0, 0, sWidth, sHeight);

        if (ColorScan.hasNoMatch(sRgb, sWidth, sHeight, separator, false))
            tile.letter = ' ';
        else {
            sRgb = ColorScan.binarizeByColor(sRgb, sWidth, sHeight, separator);
            if (hasNoStrokes(sRgb, sWidth, sHeight))
                tile.letter = '.';
            else {
                int[] sBinary = ScreenshotUtils.extractFeatures(sRgb, sWidth, sHeight, 5);
                tile.letter = matchLetter(sBinary, templates);
            }
        }
        if (tile.letter != ' ') {
            tile.blank = !isLightTile(tileImage, separator);
        }
        return tile;
    }

    public Tile classifyRackTile(Bitmap tileImage, List<LetterTemplate> templates, RgbColor background) {
        int width;
        int height;
        Tile tile = new Tile();
        tile.letter = '?';
        int[] sRgb;
        width = tileImage.getWidth();
        height = tileImage.getHeight();
        sRgb = new int[width * height];
        tileImage.getPixels(sRgb, 0, width, 0, 0, width, height);

        if (hasTileColor(sRgb, width, height, background))
            tile.letter = ' ';
        else {
            RgbColor separator = ColorScan.findSeparatorColor(sRgb, width, height);
            // No separator color inside the tile yields '.' rather than a template match.
            if (separator == null)
                tile.letter = '.';
            else {
                sRgb = ColorScan.binarizeByColor(sRgb, width, height, separator);
                int[] sBinary = ScreenshotUtils.extractFeatures(sRgb, width, height, 5);
                tile.letter = matchLetter(sBinary, templates);
            }
        }
        return tile;
    }

    /**
     * Builds the bounding box of pixels whose red channel is 0 after binarization. The minimums
     * start at 85% of the size, so with no dark pixels a 30-pixel-high patch gives a box height of
     * 0 - 25 + 1 = -24 and fails the half-height check.
     */
    private boolean looksLikeLetter(int[] sRgb, int width, int height) {
        int[] mins = new int[] {(int)(width * 0.85), (int)(height * 0.85)};
        int[] maxes = new int[] {0, 0};
        for (int h = 0; h < height; h++)
            for (int w = 0; w < width; w++) {
                int rgb = sRgb[h * width + w];
                if (Color.red(rgb) == 0) {
                    if (w < mins[0])
                        mins[0] = w;
                    if (w > maxes[0])
                        maxes[0] = w;
                    if (h < mins[1])
                        mins[1] = h;
                    if (h > maxes[1])
                        maxes[1] = h;
                }
            }
        int letterWidth = maxes[0] - mins[0] + 1;
        int letterHeight = maxes[1] - mins[1] + 1;
        if (letterHeight < height / 2)
            return false;
        // Expect stroke, gap, stroke along the vertical center line
        boolean inStroke = false;
        boolean topOfStroke = false;
        boolean bottomOfStroke = false;
        int vertGap = 0;
        int w = letterWidth / 2 + mins[0];
        for (int h = mins[1]; h <= maxes[1]; h++) {
            boolean blackPixel = ColorScan.isBlackPixel(sRgb, width, height, w, h);
            if (bottomOfStroke) {
                if (!blackPixel && h != maxes[1])
                    return false;
            }
            else if (topOfStroke) {
                if (blackPixel)
                    bottomOfStroke = true;
                else
                    vertGap++;
            }
            else if (inStroke) {
                if (!blackPixel) {
                    vertGap++;
                    topOfStroke = true;
                }
            }
            else if (blackPixel)
                inStroke = true;
            else if (h != mins[1])
                return false;
        }
        if (!topOfStroke || !bottomOfStroke)
            return false;
        // Require a vertical gap of at least half the letter height
        if (vertGap < letterHeight * 0.5)
            return false;
        // Expect stroke, gap, stroke along the horizontal center line
        inStroke = false;
        topOfStroke = false;
        bottomOfStroke = false;
        // For mins[1] = 4 and a height of 20, this scans row 13.
        int h = mins[1] + letterHeight / 2 - 1;
        // Same stroke-gap-stroke pattern across the row, without a gap-length limit.
        for (w = mins[0]; w <= maxes[0]; w++) {
            boolean blackPixel = ColorScan.isBlackPixel(sRgb, width, height, w, h);
            if (bottomOfStroke) {
                if (!blackPixel && w != maxes[0])
                    return false;
            }
            else if (topOfStroke) {
                if (blackPixel)
                    bottomOfStroke = true;
            }
            else if (inStroke) {
                if (!blackPixel)
                    topOfStroke = true;
            }
            else if (blackPixel)
                inStroke = true;
            else if (w != mins[0])
                return false;
        }
        if (!topOfStroke || !bottomOfStroke)
            return false;
        return true;
    }

    /**
     * True when the background color matches at any of three points: top centre (50%, 20%), lower
     * left (15%, 80%) or lower right (85%, 80%).
     */
    private boolean hasTileColor(int[] sRgb, int sWidth, int sHeight, RgbColor background) {
        if (ColorScan.matchesColor(sRgb, sWidth, sHeight, background,  (int)(sWidth * 0.5), (int)(sHeight * 0.2)) ||
                ColorScan.matchesColor(sRgb, sWidth, sHeight, background, (int)(sWidth * 0.15), (int)(sHeight * 0.8)) ||
                ColorScan.matchesColor(sRgb, sWidth, sHeight, background,  (int)(sWidth * 0.85), (int)(sHeight * 0.8)))
            return true;
        return false;
    }
    /**
     * Scans the middle row from column 3 to 75% of the width; a width of 40 covers columns 3 to
     * 30.
     */
    private boolean hasNoStrokes(int[] sRgb, int sWidth, int sHeight) {
        int maxCol = (int) (sWidth * 0.75);
        int row = sHeight / 2;
        for (int col = 3; col <= maxCol; col++) {
            if (ColorScan.isBlackPixel(sRgb, sWidth, sHeight, col, row))
                return false;
        }
        return true;
    }

    /**
     * Takes a top-right patch one third of the tile's width and height, inset by a twentieth of
     * the width: a 60-pixel tile reads 20×20 starting at x = 37. The reference color comes from
     * the centre column at 15% down. Returns true when the binarized patch fails looksLikeLetter.
     */
    public boolean isLightTile(Bitmap tileImage, RgbColor separator) {
        int sWidth = tileImage.getWidth() / 3;
        int sHeight = tileImage.getHeight() / 3;
        int[] sRgb = new int[sWidth * sHeight];
        tileImage.getPixels(sRgb, 0, sWidth, tileImage.getWidth() - sWidth - tileImage.getWidth() / 20, 0, sWidth, sHeight);
        int x = tileImage.getWidth() / 2;
        int y = (int) (tileImage.getHeight() * 0.15);
        int color = tileImage.getPixel(x, y);
        RgbColor tileColor = new RgbColor(color);
        // choose the channel depending on whether the separator color is dark
        RgbColor.DominantColor grayTestChannel = separator.isDark() ? tileColor.getDominantChannel() : tileColor.getWeakestChannel();
        sRgb = ColorScan.binarizeByChannel(sRgb, sWidth, sHeight, separator, grayTestChannel);
        return !looksLikeLetter(sRgb, sWidth, sHeight);
    }

    /**
     * Keeps the template with the smallest distance below 20000. Only a strict improvement
     * replaces the current best, so ties keep the earlier template. An empty list, or no distance
     * under 20000, returns '?'.
     */
    private char matchLetter(int[] sLetter, List<LetterTemplate> templates) {
        char letter = '?';
        int minDistance = 20000;
        for (LetterTemplate template : templates) {
            int distance = template.distanceTo(sLetter);
            if (distance < minDistance) {
                minDistance = distance;
                letter = template.getLetter();
            }
        }
    return letter;
    }
}
