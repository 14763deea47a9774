package com.sytetor.snapcheats.wordwars.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import app.board.Tile;
import com.sytetor.snapcheats.common.solver.BaseWordSolver;
import com.sytetor.snapcheats.common.solver.Bonus;
import com.sytetor.snapcheats.wordwars.SnapAssistWordWarsApplication;
import com.sytetor.snapcheats.wordwars.TestSupport;
import com.sytetor.snapcheats.wordwars.screenshot.grid.ColorScan;
import com.sytetor.snapcheats.wordwars.screenshot.remote.RemoteBoardParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadingRulesTest {

    @Test
    public void tileResolverPicksTheLetterThatMakesAnAllowedWord() throws Exception {
        SnapAssistWordWarsApplication app = (SnapAssistWordWarsApplication) RuntimeEnvironment.getApplication();
        BaseWordSolver solver = TestSupport.loaded(app.getSolver());
        // Places ON at (7, 0), C at (3, 5), A at (4, 5), F at (10, 1) and XQ at (12, 0), all
        // across, on an otherwise empty 15x15 board.
        Tile[][] grid = TestSupport.board(7, 0, "ON", 3, 5, "C", 4, 5, "A", 10, 1, "F", 12, 0, "XQ");

        // Across: ONE is a word, ONF is not.
        Tile tile = TileResolver.resolveLetter(solver, new UnknownTile("t", 2, 7, true, false, false), 'E', 'F', grid, false);
        // The tile created with 2 and 7 resolves at grid[7][2], the cell just after ON in row 7,
        // where E makes ONE.
        assertEquals('E', tile.letter);
        // Identity comparison: the resolver returns the grid's own cell with the letter written
        // in, not a copy.
        assertTrue(tile == grid[7][2]);
        // Down, with no letters across: CAR is a word, CAP is not.
        assertEquals('R', TileResolver.resolveLetter(solver, new UnknownTile("t", 5, 5, true, true, false), 'P', 'R', grid, false).letter);
        // The resolved cell must also come out marked blank.
        assertTrue(grid[5][5].blank);
        // Both IF and OF are words; neither XQE nor XQF is.
        assertNull(TileResolver.resolveLetter(solver, new UnknownTile("t", 0, 10, true, false, false), 'I', 'O', grid, false));
        assertNull(TileResolver.resolveLetter(solver, new UnknownTile("t", 2, 12, true, false, false), 'E', 'F', grid, false));
    }

    @Test
    public void theBorderScanStopsAtTheLastRowOfAPlainEdge() {
        // A 40x80 bitmap holding only the background color offers no edge row, so detectBorder
        // must report false.
        Bitmap plain = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Screenshots.BACKGROUND);
        assertFalse(ColorScan.detectBorder(plain, 1f));
    }

    @Test
    public void theServersAnswerMapsBonusesBlanksAndUnknownTiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A blank 8x8 PNG, base64 encoded without line breaks, serves as the image for every
        // unknown tile in the answer.
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        String encoded = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        JSONArray board = new JSONArray();
        JSONArray bonuses = new JSONArray();
        for (int r = 0; r < 15; r++) {
            JSONArray row = new JSONArray();
            JSONArray codes = new JSONArray();
            for (int c = 0; c < 15; c++) {
                // Only (7, 7) holds a letter in lowercase, q, and (7, 8) an uppercase I; the
                // lowercase one must come back as a blank tile.
                row.put(r == 7 && c == 7 ? "q" : r == 7 && c == 8 ? "I" : " ");
                // Each cell's bonus code is its column index below column 7 and 1 from there on,
                // so row 3 carries codes 0 to 6 and then 1 again at column 7.
                codes.put(c < 7 ? c : 1);
            }
            board.put(row);
            bonuses.put(codes);
        }
        // The dot at index 2 of the rack AB.CDEF must become a blank rack tile, while the letters
        // around it stay normal.
        final String answer = new JSONObject()
                .put("success", true).put("board", board).put("custom_board", bonuses).put("rack", "AB.CDEF")
                .put("has_unknown_tiles", true)
                .put("unknown_tiles", new JSONArray()
                        .put(new JSONObject().put("row", 2).put("column", 3).put("is_board_tile", true)
                                .put("is_score_tile", false).put("is_red_dot_tile", true).put("image", encoded))
                        .put(new JSONObject().put("row", 4).put("column", 0).put("is_board_tile", false)
                                .put("is_score_tile", true).put("is_red_dot_tile", false).put("image", encoded)))
                .toString();
        StandInServer server = new StandInServer(8443);
        // Both paths the parser calls are served: the nonce handler that StandInServer provides,
        // and a fixed answer for the parse request.
        server.handle("/WordBreaker/jaxrs/nonce/get", server.nonceHandler());
        server.handle("/WordBreaker/jaxrs/ocr/parse_screenshot_remote", exchange -> {
            // The answer ignores the request, but the body is read in full before the response is
            // sent.
            exchange.getRequestBody().readAllBytes();
            StandInServer.respond(exchange, 200, "application/json", answer);
        });
        server.start();
        RemoteBoardParser parser = new RemoteBoardParser(context);
        try {
            parser.parse(image, null, 2.5f);
        } finally {
            server.stop();
        }

        Tile[][] grid = parser.getGrid();
        assertEquals('q', grid[7][7].letter);
        assertTrue(grid[7][7].blank);
        assertFalse(grid[7][8].blank);
        assertArrayEquals(new Bonus[] {Bonus.START_DW_BONUS, Bonus.NO_BONUS, Bonus.DL_BONUS, Bonus.TL_BONUS,
                        Bonus.NO_BONUS, Bonus.DW_BONUS, Bonus.TW_BONUS, Bonus.NO_BONUS},
                new Bonus[] {grid[3][0].bonus, grid[3][1].bonus, grid[3][2].bonus, grid[3][3].bonus,
                        grid[3][4].bonus, grid[3][5].bonus, grid[3][6].bonus, grid[3][7].bonus});
        assertEquals(7, parser.getRow().length);
        assertTrue(parser.getRow()[2].blank);
        assertFalse(parser.getRow()[3].blank);
        assertEquals(2, parser.countHighlighted());

        List<UnknownTile> unknown = parser.getTiles();
        assertEquals(2, unknown.size());
        assertEquals(2, unknown.get(0).row);
        assertEquals(3, unknown.get(0).column);
        // The first tile, sent with is_board_tile and is_red_dot_tile both true, must come back
        // filled and highlighted.
        assertTrue(unknown.get(0).highlighted);
        assertTrue(unknown.get(0).filled);
        // A rack tile keeps its index as its row, in column 0, as the device's rack reader does.
        assertEquals(4, unknown.get(1).row);
        assertEquals(0, unknown.get(1).column);
        assertFalse(unknown.get(1).highlighted);
        // The rack tile's text must name an existing file in the app's files directory.
        assertTrue(new File(context.getFilesDir(), unknown.get(1).text).isFile());
    }

    @Test
    public void templateFilesParseLetterAndFeaturesUpToTheFirstBadLine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Before any user file is written, loading must return an empty list.
        assertTrue(ScreenshotUtils.loadTrainingTiles(context).isEmpty());
        try (OutputStream out = context.openFileOutput("user_training.txt", Context.MODE_PRIVATE)) {
            // C=[x, 1] is not a number, so parsing stops at that line and D is dropped even though
            // its own line is well formed.
            out.write("A=[3, 4]\nB=[10, 0]\nC=[x, 1]\nD=[1, 1]\n".getBytes());
        }
        List<LetterTemplate> templates = ScreenshotUtils.loadTrainingTiles(context);
        assertEquals(2, templates.size());
        assertEquals('B', templates.get(1).getLetter());
        // From A's features [3, 4] to [0, 0] the distance is 3*3 + 4*4 = 25, a squared distance
        // with no root taken.
        assertEquals(25, templates.get(0).distanceTo(new int[] {0, 0}));

        // The bundled asset holds 26 templates, and a missing asset gives an empty list rather
        // than an error.
        assertEquals(26, ScreenshotUtils.loadTrainingTilesFromAssets(context, "word_wars_ratios.txt").size());
        assertTrue(ScreenshotUtils.loadTrainingTilesFromAssets(context, "missing.txt").isEmpty());
        // Deleting must report true, and afterwards no training tiles are found.
        assertTrue(ScreenshotUtils.deleteTrainingTiles(context));
        assertFalse(ScreenshotUtils.hasTrainingTiles(context));
    }
}
