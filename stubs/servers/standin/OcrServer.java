// Stand-in for the OCR server that RemoteBoardParser calls (data.service.example:8443): it issues
// nonces, checks each upload's nonce and key, and reads the uploaded screenshot with the project's
// own board reader, answering the JSON that RemoteBoardParser.parseResponse reads.
package standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.board.Tile;
import com.sun.net.httpserver.HttpExchange;
import com.sytetor.snapcheats.wordwars.screenshot.UnknownTile;
import com.sytetor.snapcheats.wordwars.screenshot.grid.ColorBoardParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class OcrServer {
    private final StandInServer server;
    private final Context context;

    private OcrServer(StandInServer server, Context context) {
        this.server = server;
        this.context = context;
    }

    /** Adds the OCR server's paths; context is the app whose board reader reads the uploads. */
    public static void register(StandInServer server, Context context) {
        OcrServer ocr = new OcrServer(server, context);
        server.handle("/WordBreaker/jaxrs/nonce/get", server.nonceHandler());
        server.handle("/WordBreaker/jaxrs/ocr/parse_screenshot_remote", ocr::parse);
    }

    private void parse(HttpExchange exchange) throws Exception {
        Map<String, byte[]> parts = StandInServer.multipart(exchange);
        if (!server.checkKey(text(parts, "sNonce"), text(parts, "cNonce"), text(parts, "key")) || !parts.containsKey("inputfile")) {
            StandInServer.respond(exchange, 403, "text/plain", "bad nonce or key");
            return;
        }
        byte[] png = parts.get("inputfile");
        Bitmap screenshot = BitmapFactory.decodeByteArray(png, 0, png.length);
        ColorBoardParser reader = new ColorBoardParser(context);
        JSONObject answer = new JSONObject();
        try {
            reader.parse(screenshot, null, Float.parseFloat(text(parts, "density")));
            answer.put("success", true);
            JSONArray board = new JSONArray();
            for (Tile[] row : reader.getGrid()) {
                JSONArray cells = new JSONArray();
                for (Tile tile : row) {
                    cells.put(String.valueOf(tile.blank ? Character.toLowerCase(tile.letter) : tile.letter));
                }
                board.put(cells);
            }
            answer.put("board", board);
            answer.put("custom_board", JSONObject.NULL);
            StringBuilder rack = new StringBuilder();
            for (Tile tile : reader.getRow()) {
                rack.append(tile.blank ? '.' : tile.letter);
            }
            answer.put("rack", rack.toString());
        } catch (Exception e) {
            answer.put("success", false);
        }
        JSONArray unknown = new JSONArray();
        for (UnknownTile tile : reader.getTiles()) {
            unknown.put(new JSONObject()
                    .put("row", tile.row)
                    .put("column", tile.column)
                    .put("is_board_tile", tile.highlighted)
                    .put("is_score_tile", tile.blank)
                    .put("is_red_dot_tile", tile.filled)
                    .put("image", Base64.encodeToString(read(tile.text), Base64.NO_WRAP)));
        }
        answer.put("has_unknown_tiles", unknown.length() > 0);
        answer.put("unknown_tiles", unknown);
        StandInServer.respond(exchange, 200, "application/json", answer.toString());
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private byte[] read(String fileName) throws Exception {
        try (InputStream in = context.openFileInput(fileName)) {
            return StandInServer.readAll(in);
        }
    }
}
