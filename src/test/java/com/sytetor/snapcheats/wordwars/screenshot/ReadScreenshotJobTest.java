package com.sytetor.snapcheats.wordwars.screenshot;

import android.content.Context;

import app.board.Tile;
import com.sytetor.snapcheats.wordwars.screenshot.grid.ColorBoardParser;
import com.sytetor.snapcheats.wordwars.screenshot.remote.RemoteBoardParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;

import standin.OcrServer;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadScreenshotJobTest {
    /**
     * Grid rows as drawn; the first four are empty, QUIR runs down column 7 and crosses WORDS in
     * row 7, and the '#' at row 8, column 5 is the cell both parsers must report as unknown.
     */
    static final String[] BOARD = {
            "", "", "", "",
            "       Q",
            "       U",
            "       I",
            "     WORDS",
            "     #  K",
            "        Y",
    };

    @Test
    public void theDeviceParserReadsTheBoardAndRackAndListsTheSmudgedCell() throws Exception {
        ColorBoardParser parser = new ColorBoardParser(RuntimeEnvironment.getApplication());
        // Both parsers receive the same image, null and 1f arguments, so one shared check can
        // compare their readings.
        parser.parse(Screenshots.draw(BOARD, "AEGHMNZ"), null, 1f);
        assertRead(parser);
    }

    @Test
    public void theServerParserGivesTheSameReadingAndFailsWithoutABoard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInServer server = new StandInServer(8443);
        OcrServer.register(server, context);
        server.start();
        try {
            RemoteBoardParser parser = new RemoteBoardParser(context);
            parser.parse(Screenshots.draw(BOARD, "AEGHMNZ"), null, 1f);
            assertRead(parser);

            // A white 540x960 bitmap has no board for the server to find, so the parse must throw.
            Bitmap blank = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
            blank.eraseColor(Color.WHITE);
            try {
                new RemoteBoardParser(context).parse(blank, null, 1f);
                fail("a screenshot without a board was read");
            } catch (ScreenParser.ParseException expected) {
            }
        } finally {
            server.stop();
        }
    }

    private static void assertRead(ScreenParser parser) {
        Context context = RuntimeEnvironment.getApplication();

        Tile[][] grid = parser.getGrid();
        for (int r = 0; r < 15; r++) {
            for (int c = 0; c < 15; c++) {
                // Cells beyond BOARD's rows, or past the end of a row's string, are expected to
                // read as a space, and '#' must read as '?'.
                char drawn = r < BOARD.length && c < BOARD[r].length() ? BOARD[r].charAt(c) : ' ';
                assertEquals("(" + r + ", " + c + ")", drawn == '#' ? '?' : drawn, grid[r][c].letter);
            }
        }
        StringBuilder rack = new StringBuilder();
        for (Tile tile : parser.getRow()) {
            rack.append(tile.letter);
        }
        assertEquals("AEGHMNZ", rack.toString());

        // Exactly one unknown tile is expected, at (8, 5), and its text must name an existing file
        // in the app's files directory.
        assertEquals(1, parser.getTiles().size());
        UnknownTile smudge = parser.getTiles().get(0);
        assertEquals(8, smudge.row);
        assertEquals(5, smudge.column);
        assertTrue(new File(context.getFilesDir(), smudge.text).isFile());
    }
}
