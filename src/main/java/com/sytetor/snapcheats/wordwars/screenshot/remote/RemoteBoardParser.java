/*
 * Sends a game screenshot to a remote OCR service and fills the inherited board state from its
 * JSON reply. parse fetches a server nonce, pairs it with a random client nonce to form a key, and
 * passes all three to uploadScreenshot. uploadScreenshot posts them as a multipart form along with
 * the device density and a PNG of the screenshot, then hands a 200 reply body to parseResponse.
 * parseResponse builds grid, an optional bonus layout, the rack row and the list of unrecognised
 * tiles. One remote config flag picks the host for both the nonce and the upload request, and
 * failures surface as ParseException.
 */
package com.sytetor.snapcheats.wordwars.screenshot.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.sytetor.snapcheats.common.solver.Bonus;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenParser;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenshotUtils;
import com.sytetor.snapcheats.wordwars.screenshot.UnknownTile;
import com.sytetor.snapcheats.wordwars.screenshot.WindowBounds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import lib.game.common.core.NonceHelper;
import app.board.Tile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteBoardParser extends ScreenParser {

    public RemoteBoardParser(Context context) {
        super(context);
    }

    /**
     * Returns nothing, so results reach callers only through the inherited fields that
     * parseResponse sets; bounds is not used here.
     */
    @Override
    public void parse(Bitmap screenshot, WindowBounds bounds, float deviceDensity) throws Exception {
        // Get the nonce information
        String nonceUrl = FirebaseRemoteConfig.getInstance().getBoolean("use_lambda_android") ? "https://api.service.example/nonce/get" : "https://data.service.example:8443/WordBreaker/jaxrs/nonce/get";
        // The server nonce must be fetched before the key is made, because createKey takes both
        // nonces; the two nonces and the key are then sent together in the upload.
        int sNonce = NonceHelper.getNonce(nonceUrl);
        int cNonce = new SecureRandom().nextInt();
        String key = NonceHelper.createKey(sNonce, cNonce);

        uploadScreenshot(sNonce, cNonce, key, screenshot, deviceDensity);
    }

    /**
     * Writes every form part by hand on a single connection and reads the reply only after the
     * whole body has been flushed.
     */
    private void uploadScreenshot(int sNonce, int cNonce, String key, Bitmap screenshot, float deviceDensity) throws Exception {
        String server = FirebaseRemoteConfig.getInstance().getBoolean("use_lambda_android") ? "https://api.service.example/wordbreakerocr/parse" : "https://data.service.example:8443/WordBreaker/jaxrs/ocr/parse_screenshot_remote";

        HttpURLConnection conn = null;
        DataOutputStream os = null;
        InputStream is = null;
        BufferedReader jsonreader = null;

        try {
            URL url = new URL(server);
            conn = (HttpURLConnection) url.openConnection();

            // Allow Inputs
            conn.setUseCaches(false);
            conn.setDoInput(true);

            // Allow Outputs
            conn.setDoOutput(true);

            // Send a POST request
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Cache-Control", "no-cache");
            // Each part below opens with "--" plus this boundary, and the body closes with the
            // boundary followed by "--", as multipart/form-data requires.
            String boundary = "unique-consistent-string";
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            os = new DataOutputStream(conn.getOutputStream());

            os.writeBytes(String.format(Locale.US, "--%s\r\n", boundary));
            os.writeBytes(String.format(Locale.US, "Content-Disposition: form-data; name=%s\r\n\r\n", "density"));
            // With Locale.US, %f always uses a dot and six decimals, so a density of 2.625 is sent
            // as 2.625000 whatever the device locale is.
            os.writeBytes(String.format(Locale.US, "%f\r\n", deviceDensity));

            os.writeBytes(String.format(Locale.US, "--%s\r\n", boundary));
            os.writeBytes(String.format(Locale.US, "Content-Disposition: form-data; name=%s\r\n\r\n", "game_type"));
            // These two numeric fields are constants, sent unchanged on every request.
            os.writeBytes(String.format(Locale.US, "%d\r\n", 0));

            os.writeBytes(String.format(Locale.US, "--%s\r\n", boundary));
            os.writeBytes(String.format(Locale.US, "Content-Disposition: form-data; name=%s\r\n\r\n", "main_game_type"));
            os.writeBytes(String.format(Locale.US, "%d\r\n", 5));

            os.writeBytes(String.format(Locale.US, "--%s\r\n", boundary));
            os.writeBytes(String.format(Locale.US, "Content-Disposition: form-data; name=%s\r\n\r\n", "sNonce"));
            os.writeBytes(String.format(Locale.US, "%d\r\n", sNonce));

            os.writeBytes(String.format(Locale.US, "--%s\r\n", boundary));
            os.writeBytes(String.format(Locale.US, "Content-Disposition: form-data; name=%s\r\n\r\n", "cNonce"));
            os.writeBytes(String.format(Locale.US, "%d\r\n", cNonce));

            os.writeBytes(String.format(Locale.US, "--%s\r\n", boundary));
            os.writeBytes(String.format(Locale.US, "Content-Disposition: form-data; name=%s\r\n\r\n", "key"));
            os.writeBytes(String.format(Locale.US, "%s\r\n", key));

            // The whole image is compressed into memory before it is written; PNG is lossless, so
            // the quality value 100 has no effect.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, baos);

            os.writeBytes(String.format(Locale.US, "--%s\r\n", boundary));
            os.writeBytes(String.format(Locale.US, "Content-Disposition: form-data; name=%s; filename=screenshot.png\r\n", "inputfile"));
            os.writeBytes("Content-Type: image/png\r\n\r\n");
            // Raw image bytes follow the part headers directly, and the CRLF after them ends the
            // part before the closing boundary.
            os.write(baos.toByteArray());
            os.writeBytes("\r\n");

            os.writeBytes(String.format(Locale.US, "--%s--\r\n", boundary));
            os.flush();

            // getResponseCode completes the request and waits for the reply; only exactly 200
            // counts as success, so any other status, other 2xx codes included, fails.
            final int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                is = conn.getInputStream();
                jsonreader = new BufferedReader(new InputStreamReader(is));
                StringBuilder responseText = new StringBuilder();

                String line;
                // readLine drops line breaks, so the lines are joined with nothing between them;
                // JSON does not need breaks between tokens.
                while ((line = jsonreader.readLine()) != null) {
                    responseText.append(line);
                }

                parseResponse(responseText.toString());
            } else {
                Log.w("Remote Word Wars", "Error fetching nonce");
                throw new ParseException();
            }

        } catch (Exception e) {
            // Every exception from sending, reading or parseResponse, including the ParseException
            // thrown above, is replaced by a new ParseException, so callers see a single type and
            // the cause is dropped.
            throw new ParseException();
        } finally {
            // Closing happens inside its own try so that an IOException on close cannot replace
            // the result; disconnect still runs afterwards.
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
                if (jsonreader != null)
                    jsonreader.close();
            } catch (IOException e) {
                // Ignore IOExceptions
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Maps the server's bonus code to a Bonus: 2, 3, 5 and 6 give the letter and word bonuses, 0
     * gives the start double word, and 1, 4 or any unknown code give no bonus.
     */
    private Bonus bonusForCode(int code) {
        switch (code) {
            case 2:
                return Bonus.DL_BONUS;
            case 3:
                return Bonus.TL_BONUS;
            case 5:
                return Bonus.DW_BONUS;
            case 6:
                return Bonus.TW_BONUS;
            case 0:
                return Bonus.START_DW_BONUS;
            case 1:
            case 4:
            default:
                return Bonus.NO_BONUS;
        }
    }

    /**
     * Only a reply with success true fills the board and rack; either kind of reply may add
     * unknown tile images to tiles.
     */
    private void parseResponse(String jsonString) throws Exception {
        final JSONObject result = new JSONObject(jsonString);

        if (result.getBoolean("success")) {
            JSONArray jboard = result.getJSONArray("board");

            int size = jboard.length();
            // The board is treated as square: its size is the row count, and each row is read for
            // that many columns, so a shorter row throws a JSONException.
            grid = new Tile[size][size];
            // complete is set only when the board has 11 rows.
            complete = (size == 11);
            for (int i = 0; i < size; i++) {
                JSONArray jrow = jboard.getJSONArray(i);
                for (int j = 0; j < size; j++) {
                    // Only the first character of each cell is used, and an empty cell string
                    // throws; a lowercase letter marks the tile as blank, so "e" is blank and "E"
                    // is not.
                    char ul = jrow.getString(j).charAt(0);
                    boolean blank = Character.isLowerCase(ul);
                    grid[i][j] = new Tile(ul, blank);
                }
            }

            // The bonus layout is applied only when it is present, not null and has as many rows
            // as the board; otherwise no bonuses are set here and customBoard keeps its earlier
            // value.
            if (result.has("custom_board") && !result.isNull("custom_board")) {
                JSONArray jcustomBoard = result.getJSONArray("custom_board");
                if (jcustomBoard.length() == size) {
                    customBoard = true;
                    for (int row = 0; row < jcustomBoard.length(); row++) {
                        JSONArray inputRow = jcustomBoard.getJSONArray(row);
                        // The column bound is also the row count, which equals size after the
                        // check above, so each custom row must have at least size entries.
                        for (int col = 0; col < jcustomBoard.length(); col++) {
                            int bonusInt = inputRow.getInt(col);
                            grid[row][col].bonus = bonusForCode(bonusInt);
                        }
                    }
                }
            }

            String rackString = result.getString("rack");
            // row holds the rack, where '.' marks a blank, so "AB.D" gives four tiles with the
            // third one blank.
            row = new Tile[rackString.length()];
            for (int i = 0; i < rackString.length(); i++) {
                char ci = rackString.charAt(i);
                boolean blankTile = ci == '.';
                row[i] = new Tile(ci, blankTile);
            }

            // Parse unknowns; rack tiles are stored with column 0 and their index as row
            if (result.getBoolean("has_unknown_tiles")) {
                JSONArray uTiles = result.getJSONArray("unknown_tiles");
                int unknownTileNum = 0;
                for (int i = 0; i < uTiles.length(); i++) {
                    JSONObject ib = uTiles.getJSONObject(i);
                    int uRow = ib.getInt("row");
                    int uCol = ib.getInt("column");
                    boolean isBoard = ib.getBoolean("is_board_tile");
                    boolean isScore = ib.getBoolean("is_score_tile");
                    boolean isRedDot = ib.getBoolean("is_red_dot_tile");
                    String image = ib.getString("image");

                    byte[] imageBytes = Base64.decode(image, Base64.DEFAULT);
                    Bitmap b = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    // Names follow the order of the reply, 0UBoardTile.png, 1UBoardTile.png and so
                    // on, and every parse starts again from 0.
                    String imageName = unknownTileNum + "UBoardTile.png";
                    ScreenshotUtils.saveBitmap(context, imageName, b);
                    unknownTileNum++;

                    if (isBoard)
                        tiles.add(new UnknownTile(imageName, uCol, uRow, isBoard, isScore, isRedDot));
                    else
                        tiles.add(new UnknownTile(imageName, 0, uRow, isBoard, isScore, isRedDot));
                }
            }

        } else {
            // Parse the unknowns first
            if (result.getBoolean("has_unknown_tiles")) {
                // An unsuccessful reply can still report tiles the server could not read, and they
                // are collected before the failure is raised.
                JSONArray uTiles = result.getJSONArray("unknown_tiles");
                int unknownTileNum = 0;
                for (int i = 0; i < uTiles.length(); i++) {
                    JSONObject ib = uTiles.getJSONObject(i);
                    int uRow = ib.getInt("row");
                    int uCol = ib.getInt("column");
                    boolean isBoard = ib.getBoolean("is_board_tile");
                    boolean isScore = ib.getBoolean("is_score_tile");
                    boolean isRedDot = ib.getBoolean("is_red_dot_tile");
                    String image = ib.getString("image");

                    byte[] imageBytes = Base64.decode(image, Base64.DEFAULT);
                    Bitmap b = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    String imageName = unknownTileNum + "UBoardTile.png";
                    ScreenshotUtils.saveBitmap(context, imageName, b);
                    unknownTileNum++;

                    // Unlike the success branch, the server column is kept for every tile here,
                    // rack tiles included.
                    tiles.add(new UnknownTile(imageName, uCol, uRow, isBoard, isScore, isRedDot));
                }
            }

            // Entries already added to tiles remain after this exception, even though
            // uploadScreenshot replaces it with a new ParseException.
            throw new ParseException();
        }
    }
}
