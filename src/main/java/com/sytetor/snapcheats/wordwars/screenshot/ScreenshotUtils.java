/*
 * Static helpers for images, screen size and a small store of letter samples used to recognise
 * tiles. saveTrainingTile reduces a tile bitmap to a feature vector with extractFeatures and
 * appends it as a text line to the app-private file user_training.txt. parseTiles turns such lines
 * back into LetterTemplate objects for loadTrainingTiles, countTrainingTiles and
 * loadTrainingTilesFromAssets. extractFeatures and darkPixelRatio expect an already binarised
 * pixel array in which a red channel of exactly 0 marks ink. The decode helpers read a picture by
 * Uri, either at full size or subsampled to about a requested size.
 */
package com.sytetor.snapcheats.wordwars.screenshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.screenshot.RgbColor;
import com.sytetor.snapcheats.wordwars.screenshot.grid.ColorScan;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenshotUtils {

    /**
     * Writes the bitmap as a PNG at quality 100 into the app's private files directory, replacing
     * any file of the same name; returns false for a name without ".png" or when writing throws an
     * IOException.
     */
    public static boolean saveBitmap (Context context, String filename, Bitmap bmp) {
        if (!filename.endsWith(".png")) {
            DebugLog.log("Filename must contain .png extention");
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Gets the screen size reported by the display metrics */
    public static Point getScreenSize(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        return new Point (metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Counts samples by parsing the whole training file. A missing file throws
     * FileNotFoundException, which is an IOException, so the count is then 0.
     */
    public static int countTrainingTiles (Context context) {
        List<LetterTemplate> trainingTiles = new ArrayList<LetterTemplate>();

        InputStreamReader customReader = null;
        BufferedReader customBufferedReader = null;
        try {
            customReader = new InputStreamReader(context.openFileInput("user_training.txt"));
            customBufferedReader = new BufferedReader(customReader);

            List<LetterTemplate> customTiles = parseTiles (customBufferedReader);
            if (customTiles != null)
                trainingTiles.addAll(customTiles);

            customBufferedReader.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (customBufferedReader != null) {
                try {customBufferedReader.close();} catch (IOException e1) {}
            }
            if (customReader != null) {
                try {customReader.close();} catch (IOException e1) {}
            }
        }

        return trainingTiles.size();
    }

    /**
     * Returns an empty list when no training file exists yet. openFileInput can only throw
     * FileNotFoundException here, because parseTiles catches its own read errors.
     */
    public static List<LetterTemplate> loadTrainingTiles (Context context) {
        List<LetterTemplate> trainingTiles = new ArrayList<LetterTemplate>();

        InputStreamReader customReader = null;
        BufferedReader customBufferedReader = null;
        try {
            customReader = new InputStreamReader(context.openFileInput("user_training.txt"));
            customBufferedReader = new BufferedReader(customReader);

            List<LetterTemplate> customTiles = parseTiles (customBufferedReader);
            if (customTiles != null)
                trainingTiles.addAll(customTiles);
        }
        catch (FileNotFoundException e) {
            if (customBufferedReader != null) {
                try {customBufferedReader.close();} catch (IOException e1) {}
            }
            if (customReader != null) {
                try {customReader.close();} catch (IOException e1) {}
            }

        }
        finally {
            if (customBufferedReader != null) {
                try {customBufferedReader.close();} catch (IOException e1) {}
            }
            if (customReader != null) {
                try {customReader.close();} catch (IOException e1) {}
            }
        }

        return trainingTiles;
    }

    /**
     * Appends one line for the tile to the training file, in the format parseTiles reads: the
     * letter, then the features TileClassifier makes of a tile, binarised by the board's separator
     * colour that the board reader used (boardSeparator), or by the tile's own ink when that is 0.
     * A tile with no ink to find is not kept.
     */
    public static void saveTrainingTile (Context context, char letter, Bitmap tile, int boardSeparator) {
        int width = tile.getWidth();
        int height = tile.getHeight();
        int[] pixels = new int[width * height];
        tile.getPixels(pixels, 0, width, 0, 0, width, height);
        RgbColor separator = boardSeparator != 0 ? new RgbColor(boardSeparator) : ColorScan.findSeparatorColor(pixels, width, height);
        if (separator == null)
            return;
        // With a grid size of 5 each vector has 5*5 cells plus one aspect value, 26 numbers, which
        // must match the vectors read back from this file and from assets.
        int[] features = extractFeatures(ColorScan.binarizeByColor(pixels, width, height, separator), width, height, 5);

        FileOutputStream fos = null;
        try {
            // MODE_APPEND adds one line per call, so the same letter can gain many samples;
            // deleteTrainingTiles is the only way shown to clear them.
            fos = context.openFileOutput("user_training.txt", Context.MODE_APPEND);
            // Arrays.toString gives "[12, 0, 40]", so a line reads like "E=[12, 0, 40]": the
            // letter, "=" and the bracket make up the 3 characters parseTiles skips.
            fos.write((letter + "=" + Arrays.toString(features) + "\n").getBytes());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (fos != null) {
                try {fos.close();} catch (IOException e1) {}
            }
        }
    }

    /**
     * Returns false when the file was not there to delete.
     */
    public static boolean deleteTrainingTiles (Context context) {
        return context.deleteFile("user_training.txt");
    }

    /**
     * True as soon as the training file can be opened, even if it is empty; no content is read.
     */
    public static boolean hasTrainingTiles (Context context) {

        InputStreamReader customReader = null;
        try {
            customReader = new InputStreamReader(context.openFileInput("user_training.txt"));
        }
        catch (FileNotFoundException e) {

        }
        if (customReader != null) {
            try {customReader.close();} catch (IOException e1) {}

            return true;
        }
        else
            return false;
    }

    public static Bitmap scaleBitmap (Bitmap bmp, int width, int height) {
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    public static Bitmap loadBitmapFromUri (Uri uri, Context context) {
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("NewApi")
    public static Point getRealScreenSize (Context context) {
        Point realDisplaySize = new Point (0,0);
        if (Build.VERSION.SDK_INT >= 17) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            display.getRealSize(realDisplaySize);
        }
        Point screenResolution = getScreenSize(context);

        // Get the greater of the two
        int width = Math.max(screenResolution.x, realDisplaySize.x);
        int height = Math.max(screenResolution.y, realDisplaySize.y);

        return new Point (width, height);
    }

    /**
     * Only one ratio is used, that of the shorter side: a landscape image is divided by its height
     * ratio, a portrait or square one by its width ratio. Example: a 1080x1920 image asked for at
     * 540x960 is portrait, so the result is round(1080/540) = 2. An image no larger than the
     * request in either dimension keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio;
            final int widthRatio;
            if (width > height) {
                heightRatio = Math.round((float) height / (float) reqHeight);
                inSampleSize = heightRatio;
            }
            else {
                widthRatio = Math.round((float) width / (float) reqWidth);

                inSampleSize = widthRatio;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first reads only the size into options so calculateInSampleSize
     * can choose the step, the second decodes the pixels with that step. The stream is opened
     * again between passes because the first decode has already consumed it. Returns null if the
     * resolver gives no stream or anything throws.
     */
    public static Bitmap decodeSampledBitmap (Context context, Uri resultUri, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream bitmapStream = null;
        try {
            bitmapStream = context.getContentResolver().openInputStream(resultUri);
            if (bitmapStream == null)
                return null;
            BitmapFactory.decodeStream (bitmapStream, null, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize (options, reqWidth, reqHeight);

            bitmapStream.close();
            bitmapStream = context.getContentResolver().openInputStream(resultUri);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream (bitmapStream, null, options);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            try {
                if (bitmapStream != null)
                    bitmapStream.close();
            } catch (IOException ignored) { }
        }
    }


    /**
     * Describes a binarised glyph as numbers that do not depend on its size or position. First it
     * finds the bounding box of ink pixels (red == 0), then splits that box into gridSize by
     * gridSize cells and stores each cell's ink share as a whole percent, row by row, and finally
     * the box's width as a percent of width plus height. Example: a 20x30 box with gridSize 5
     * gives cells 4x6 pixels, the first spanning columns left..left+3, and an aspect value of
     * 20/50*100 = 40.
     */
    public static int[] extractFeatures (int[] imagePixels, int width, int height, int gridSize) {

        // The box starts inverted (left at the last column, right at 0) so the first ink pixel
        // found sets all four edges.
        int left = width - 1;
        int right = 0;
        int top = height - 1;
        int bottom = 0;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int index = row * width + col;
                int pixel = imagePixels[index];

                int red = Color.red(pixel);

                if (red == 0) {
                    if (col < left)
                        left = col;
                    if (col > right)
                        right = col;
                    if (row < top)
                        top = row;
                    if (row > bottom)
                        bottom = row;
                }
            }
        }

        int imageWidth = (right - left) + 1;
        int imageHeight = (bottom - top) + 1;

        // Cell sizes are kept as floats so the cells cover the whole box even when it does not
        // divide evenly; each bound is truncated to a pixel index.
        float cellWidth = imageWidth / (float) gridSize;
        float cellHeight = imageHeight / (float) gridSize;

        // One value per grid cell, plus the aspect ratio at the end
        int[] features = new int[gridSize * gridSize + 1];

        for (int cellRow = 0; cellRow < gridSize; cellRow++) {
            for (int cellCol = 0; cellCol < gridSize; cellCol++) {
                // Cell bounds
                int cellLeft = (int) ((cellCol * cellWidth) + left);
                int cellRight = (int) (((cellCol + 1) * cellWidth) + left - 1);
                int cellTop = (int) ((cellRow * cellHeight) + top);
                int cellBottom = (int) (((cellRow + 1) * cellHeight) + top - 1);

                // A cell whose truncated bounds give one column or one row or less is not measured
                // and counts as fully inked, 100.
                float filledDots = 1;
                if (cellLeft < cellRight  &&  cellTop < cellBottom)
                    filledDots = darkPixelRatio (imagePixels, width, height, cellLeft, cellRight, cellTop, cellBottom);

                int cellIndex = cellRow * gridSize + cellCol;
                features[cellIndex] = (int) (filledDots * 100);
            }
        }

        features[features.length-1] = (int) (((float) imageWidth / (float) (imageWidth + imageHeight)) * 100);

        return features;
    }

    /**
     * Returns the share of pixels with red 0 in the rectangle, with both right and bottom
     * included, as a value from 0 to 1. Pixels are indexed row by row, so sourceWidth must be the
     * stride of the array.
     */
    public static float darkPixelRatio (int[] bitmapPixels, int sourceWidth, int sourceHeight, int left, int right, int top, int bottom) {
        int filledCount = 0;
        int totalCount = 0;

        for (int i = left; i < right + 1; i++) {
            for (int j = top; j < bottom + 1; j++) {
                int index = j*sourceWidth + i;

                int pixel = bitmapPixels[index];
                int red = Color.red(pixel);

                if (red == 0)
                    filledCount++;

                totalCount++;
            }
        }

        return filledCount / (float) totalCount;
    }

    /**
     * Reads bundled samples from the APK assets in the same line format as the user file; a
     * missing asset is printed and gives an empty list.
     */
    public static List<LetterTemplate> loadTrainingTilesFromAssets (Context context, String filename) {
        List<LetterTemplate> trainingTiles = new ArrayList<LetterTemplate>();

        InputStreamReader customReader = null;
        BufferedReader customBufferedReader = null;
        try {
            customReader = new InputStreamReader (context.getAssets().open(filename));
            customBufferedReader = new BufferedReader(customReader);

            List<LetterTemplate> customTiles = parseTiles (customBufferedReader);
            if (customTiles != null)
                trainingTiles.addAll(customTiles);

            customBufferedReader.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            if (customBufferedReader != null) {
                try {customBufferedReader.close();} catch (IOException e1) {}
            }
            if (customReader != null) {
                try {customReader.close();} catch (IOException e1) {}
            }
        }
        finally {
            if (customBufferedReader != null) {
                try {customBufferedReader.close();} catch (IOException e1) {}
            }
            if (customReader != null) {
                try {customReader.close();} catch (IOException e1) {}
            }
        }

        return trainingTiles;
    }

    /**
     * Each line must be a letter at index 0, then two more characters, then comma-and-space
     * separated integers, then one closing character that is dropped. A number that fails to parse
     * ends the loop, yet the templates read before it are still returned.
     */
    private static List<LetterTemplate> parseTiles (BufferedReader bufferedReader) {
        List<LetterTemplate> tileList = new ArrayList<LetterTemplate>();
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                char tileLetter = line.charAt(0);

                String valueString = line.substring(3, line.length() - 1);
                String[] valueStrings = valueString.split(", ");
                int[] featureValues = new int[valueStrings.length];
                for (int i = 0; i < valueStrings.length; i++)
                    featureValues[i] = Integer.parseInt(valueStrings[i]);

                LetterTemplate letterTemplate = new LetterTemplate (tileLetter, featureValues);
                tileList.add(letterTemplate);
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return tileList;
    }

    /**
     * A square bitmap counts as not landscape because the comparison is strict.
     */
    public static boolean isLandscape (Bitmap bmp) {
        return bmp.getWidth() > bmp.getHeight();
    }
}
