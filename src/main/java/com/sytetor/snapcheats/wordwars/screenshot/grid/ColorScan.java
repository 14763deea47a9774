/*
 * Pixel helpers for finding tile colours in screenshots and turning tile images into
 * black-on-white masks. Pixel arrays are row-major ARGB, with each pixel at index y * width + x.
 * detectBorder and findSeparatorColor sample a screenshot or tile to get a flag or a reference
 * colour. matchesTileColor and hasNoMatch test pixels against a reference colour. The two binarize
 * methods threshold an image and then use floodFill to keep only the black regions that reach a
 * horizontal band between 56.25% and 62.5% of the height.
 */
package com.sytetor.snapcheats.wordwars.screenshot.grid;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.screenshot.RgbColor;

import java.util.Stack;

public class ColorScan {

    /**
     * Starts at the left edge at mid-height and walks down while pixels stay close to that first
     * colour. It then compares the pixel in the middle column of the row where the walk stopped
     * with the first colour, and returns true if any channel differs by 10 or more. For example, a
     * start of (40,40,40) and a middle pixel of (40,52,40) gives true.
     */
    public static boolean detectBorder(Bitmap bitmap, float scaleCorrection) {
        int x = 0;
        int y = bitmap.getHeight() / 2;

        boolean wordFeud = false;

        int px = bitmap.getPixel(x, y);
        int red = Color.red(px);
        int green = Color.green(px);
        int blue = Color.blue(px);

        // get past first level of background
        do {
            // y is advanced before the read, so the first row compared is the one below the start.
            y++;
            px = bitmap.getPixel(x, y);
            int currRed = Color.red(px);
            int currGreen = Color.green(px);
            int currBlue = Color.blue(px);
            int diff = Math.abs(red - currRed) +
                    Math.abs(green - currGreen) +
                    Math.abs(blue - currBlue);

            boolean similarForAwhile = Math.abs(red - currRed) < 20 && Math.abs(green - currGreen) < 20 && Math.abs(blue - currBlue) < 20;
            boolean lowTotalDiff = diff < 40;

            // The walk stops when any channel differs by 20 or more, or the total reaches 40. For
            // example, differences of 15, 15 and 15 pass per channel but total 45, so the walk
            // stops. It also stops at the last row.
            wordFeud = similarForAwhile && lowTotalDiff;
        } while (wordFeud && y < bitmap.getHeight() - 1);

        // This row is the first one whose left-edge pixel broke the similarity test, or the last
        // row if none did.
        px = bitmap.getPixel(bitmap.getWidth() / 2, y);

        // check for difference in the middle of the current row
        int currRed = Color.red(px);
        int currGreen = Color.green(px);
        int currBlue = Color.blue(px);

        return Math.abs(red-currRed) >= 10 || Math.abs(green-currGreen) >= 10 || Math.abs(blue-currBlue) >= 10;
    }

    /**
     * Tests only the middle row, from 10% to under 90% of the width. For a width of 100 that is x
     * = 10 to 89. The method returns true when none of those pixels matches.
     */
    public static boolean hasNoMatch(int[] pixels, int width, int height, RgbColor threshold, boolean wordFeud) {
        int y = height / 2;
        boolean found = false;
        for (int x = (int) (0.10 * width); x < (0.90 * width); x++) {
            if (matchesTileColor(pixels, width, height, threshold,
                    x, y, wordFeud)) {
                found = true;
                break;
            }
        }
        return !found;
    }

    /**
     * With the flag set, the limits are 15 per channel, 25 for the weakest channel and 30 in
     * total; otherwise they are 30, 50 and 60. The total is summed before the switch, so
     * reordering the differences does not change it.
     */
    public static boolean matchesTileColor(int[] pixels, int width, int height,
                                           RgbColor color, int x, int y, boolean wordFeud) {

        int colorBuffer = wordFeud ? 15 : 30;
        int weakestBuffer = wordFeud ? 25 : 50;
        int totalBuffer = wordFeud ? 30 : 60;

        RgbColor.DominantColor dominantColor = color.getWeakestChannel();

        int px = pixels[y * width + x];
        int red = Color.red(px);
        int blue = Color.blue(px);
        int green = Color.green(px);

        int rDiff = Math.abs(color.getRed() - red);
        int bDiff = Math.abs(color.getBlue() - blue);
        int gDiff = Math.abs(color.getGreen() - green);
        int diff = rDiff + bDiff + gDiff;

        // The swaps move the difference of the reference colour's weakest channel into bDiff,
        // which gets the looser limit. For example, a reference whose weakest channel is red ends
        // with the red difference in bDiff. With the flag clear and differences of r=10, g=10,
        // b=35 for a blue-weakest reference, the total is 55, below 60, so the pixel matches.
        switch (dominantColor) {
            case BLUE:
                break;
            case RED:
                int tmp = gDiff;
                gDiff = bDiff;
                bDiff = rDiff;
                rDiff = tmp;
                break;
            case GREEN:
                tmp = gDiff;
                gDiff = bDiff;
                bDiff = tmp;
                break;
        }

        return diff < totalBuffer && rDiff < colorBuffer && gDiff < colorBuffer && bDiff < weakestBuffer;
    }

    /**
     * Walks right along the middle row from 10% of the width until a pixel differs by more than 20
     * in any channel from the starting pixel. From there it returns the first pixel whose channels
     * are all within 10 of the previous pixel. It returns null if no such pixel appears before 90%
     * of the width.
     */
    public static RgbColor findSeparatorColor(int[] pixels, int width, int height) {
        int x = (int) (0.1 * width);
        int y = (int) (height * 0.50);
        int coord = (y * width + x);
        int px = pixels[coord];
        int startRed = Color.red(px);
        int startGreen = Color.green(px);
        int startBlue = Color.blue(px);

        RgbColor threshold = null;
        int currRed = 0, currGreen = 0, currBlue = 0;
        boolean start = false;
        for (int i = x; i < 0.9 * width; i++) {
            if (!start) {
                px = pixels[y * width + i];
                currRed = Color.red(px);
                currGreen = Color.green(px);
                currBlue = Color.blue(px);

                if (Math.abs(startRed - currRed) > 20 ||
                        Math.abs(startGreen - currGreen) > 20 ||
                        Math.abs(startBlue - currBlue) > 20) {
                    // skip one pixel past the edge
                    i++;
                    start = true;
                }
            } else {
                px = pixels[y * width + i];
                int nextRed = Color.red(px);
                int nextGreen = Color.green(px);
                int nextBlue = Color.blue(px);

                if (Math.abs(currRed - nextRed) < 10 && Math.abs(currGreen - nextGreen) < 10 && Math.abs(currBlue - nextBlue) < 10) {
                    return new RgbColor(nextRed, nextGreen, nextBlue);
                }

                currRed = nextRed;
                currGreen = nextGreen;
                currBlue = nextBlue;
            }
        }

        return null;
    }

    /**
     * First marks as black each pixel whose summed channel distance to dominantRgb is below 70,
     * and marks every other pixel white. For example, a reference of (200,100,50) and a pixel of
     * (180,110,60) give 20+10+10=40, so the pixel becomes black. Black regions that no flood fill
     * from the band reaches are then turned white.
     */
    public static int[] binarizeByColor(int[] pixels, int width, int height, RgbColor dominantRgb) {
        // this is the tracking color - set to black when written to the pixel buffer.
        int tracking = 0xFF000000;
        int tile = 0xFFFFFFFF;

        int pixelCount = width * height;
        int[] backBuffer = new int[pixelCount];

        int red = dominantRgb.getRed();
        int green = dominantRgb.getGreen();
        int blue = dominantRgb.getBlue();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int idx = (y * width) + x;
                int px = pixels[idx];

                int pxBlue = Color.blue(px);
                int pxRed = Color.red(px);
                int pxGreen = Color.green(px);

                int color2 = Math.abs(red - pxRed) + Math.abs(green - pxGreen) + Math.abs(blue - pxBlue);

                if (color2 < 70) {
                    backBuffer[idx] = tracking;
                } else {
                    backBuffer[idx] = tile;
                }
            }
        }

        boolean working[] = new boolean[pixelCount];

        // do a tracking check - 8 bit black
        int start = (int) (0.5625 * height);
        int end = (int) (0.625 * height);
        for (int y = start; y <= end; y++) {
            // The side margin is 10% of the height, not of the width; for a height of 80 it is 8
            // pixels on each side.
            for (int x = (int) (0.1 * height); x < width - (0.1 * height); x++) {
                int idx = (y * width + x);
                int px = backBuffer[idx];
                int pxBlue = Color.blue(px);
                // The back buffer holds only pure black or pure white, so a zero blue channel is
                // enough to identify black.
                if (pxBlue == 0) {
                    floodFill(backBuffer, width, height, working, x, y);
                }
            }
        }

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int idx = (y * width + x);
                // Only pixels reached by a fill stay black; every other pixel, including black
                // ones outside any filled region, becomes white.
                if (!working[idx]) {
                    backBuffer[idx] = tile;
                }
            }
        }

        return backBuffer;
    }

    /**
     * Works like binarizeByColor but compares a single channel, taken from threshold, with the
     * same channel of each pixel, and uses a limit of 135. For example, a threshold blue of 200
     * makes a pixel with blue 80 black (difference 120) and one with blue 60 white (difference
     * 140).
     */
    public static int[] binarizeByChannel(int []pixels, int width, int height,
                                          RgbColor threshold, RgbColor.DominantColor filterColor) {
        // this is the tracking color - set to black when written to the pixel buffer.
        int tracking = 0xFF000000;
        int tile = 0xFFFFFFFF;

        int pixelCount = width * height;
        int[] backBuffer = new int[pixelCount];

        int color = 0;

        switch (filterColor) {
            case RED:
                color = threshold.getRed();
                break;
            case GREEN:
                color = threshold.getGreen();
                break;
            case BLUE:
                color = threshold.getBlue();
                break;
        }

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int idx = (y * width) + x;
                int px = pixels[idx];

                // Blue is the default; the switch replaces it only for RED and GREEN.
                int currColor = Color.blue(px);

                switch (filterColor) {
                    case RED: currColor = Color.red(px); break;
                    case GREEN: currColor = Color.green(px); break;
                }

                int diff = Math.abs(currColor - color);

                if (diff < 135) {
                    backBuffer[idx] = tracking;
                } else {
                    backBuffer[idx] = tile;
                }
            }
        }

        boolean working[] = new boolean[pixelCount];

        // do a tracking check - 8 bit black
        int start = (int) (0.5625 * height);
        int end = (int) (0.625 * height);
        for (int y = start; y <= end; y++) {
            for (int x = (int) (0.1 * height); x < width - (0.1 * height); x++) {
                int idx = (y * width + x);
                int px = backBuffer[idx];
                int pxBlue = Color.blue(px);
                if (pxBlue == 0) {
                    floodFill(backBuffer, width, height, working, x, y);
                }
            }
        }

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int idx = (y * width + x);
                if (!working[idx]) {
                    backBuffer[idx] = tile;
                }
            }
        }

        return backBuffer;
    }

    /**
     * Iterative four-way fill using an explicit stack; it marks in working every black pixel
     * connected to the start. A pixel is marked when it is popped, not when it is pushed, so it
     * can be pushed twice; the second pop only marks it again. The down and right steps require
     * the neighbour to be below height - 1 and width - 1, so the fill never enters the last row or
     * the last column.
     */
    private static boolean[] floodFill(int[] backBuffer, int width, int height, boolean[] working, int x, int y) {
        Stack<Integer> stack = new Stack<>();
        stack.push(y * width + x);

        while (!stack.isEmpty()) {
            int xy = stack.pop();
            int currentX = xy % width;
            int currentY = xy / width;
            int tmp = currentY * width;
            int idx = tmp + currentX;
            working[idx] = true;

            // consider it viewed and accounted for

            if (currentY > 0) {
                int up = (currentY - 1) * width + currentX;
                if (!working[up] && Color.blue(backBuffer[up]) == 0) {
                    stack.push(up);
                }
            }

            if (currentY + 1 < height - 1) {
                int down = (currentY + 1) * width + currentX;
                if (!working[down] && Color.blue(backBuffer[down]) == 0) {
                    stack.push(down);
                }
            }

            if (currentX > 0) {
                int left = idx - 1;
                if (!working[left] && Color.blue(backBuffer[left]) == 0) {
                    stack.push(tmp + (currentX - 1));
                }
            }

            if (currentX + 1 < width - 1) {
                int right = idx + 1;
                if (!working[right] && Color.blue(backBuffer[right]) == 0) {
                    stack.push(tmp + (currentX + 1));
                }
            }
        }

        return working;
    }

    /**
     * Alpha is ignored; only zero red, green and blue count, which is how the binarized tracking
     * pixels appear.
     */
    public static boolean isBlackPixel(int[] pixels, int width, int height, int x, int y) {
        int idx = (y * width + x);
        int px = pixels[idx];

        int red = Color.red(px);
        int green = Color.green(px);
        int blue = Color.blue(px);

        return (red == 0 && green == 0 && blue == 0);
    }

    /**
     * Whether the colours are close enough is decided by RgbColor.isSimilarTo, not by fixed limits
     * in this class.
     */
    public static boolean matchesColor(int[] pixels, int width, int height, RgbColor threshold, int x, int y) {
        int px = pixels[(y * width + x)];

        int red = Color.red(px);
        int green = Color.green(px);
        int blue = Color.blue(px);

        return threshold.isSimilarTo(red, green, blue);
    }
}
