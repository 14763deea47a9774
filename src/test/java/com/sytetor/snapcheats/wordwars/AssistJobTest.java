/*
 * Runs AssistActivity on drawn screenshots at a fixed 540 by 960 dp screen. A screenshot saved to
 * the cache as PNG is passed by file URI, read into board and rack and solved, and the best play
 * must come first in the plays list. Edits through the board's own tile dialog must solve again, a
 * picture with no rack tiles must open the server OCR dialog with no plays, and answered unknown
 * tiles must be kept as training and recognized at the next read until Settings resets the
 * training. Native graphics mode lets the reader work on real drawn pixels.
 */
package com.sytetor.snapcheats.wordwars;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import app.board.Tile;
import com.sytetor.snapcheats.common.solver.BaseWordSolver;
import com.sytetor.snapcheats.common.solver.Bonus;
import com.sytetor.snapcheats.wordwars.dictionary.WordScorer;
import com.sytetor.snapcheats.wordwars.screenshot.Screenshots;
import com.sytetor.snapcheats.wordwars.ui.BoardView;
import com.sytetor.snapcheats.wordwars.ui.RackView;
import com.sytetor.snapcheats.wordwars.ui.TileView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class AssistJobTest {

    @Test
    public void aScreenshotBecomesAListOfPlaysBestFirstAndAnEditSolvesAgain() throws Exception {
        SnapAssistWordWarsApplication app = (SnapAssistWordWarsApplication) RuntimeEnvironment.getApplication();
        BaseWordSolver solver = TestSupport.loaded(app.getSolver());
        // With deletion on, the screenshot file must be gone once the plays are shown.
        AppPreferences.setDeleteScreenshots(app, true);
        // Eight board rows, the last placing WORDS from column 5 of row 7, and a rack of seven
        // letters.
        File png = save(app, Screenshots.draw(new String[] {"", "", "", "", "", "", "", "     WORDS"}, "AEHMNRT"));

        AssistActivity activity = start(app, png);
        ListView plays = activity.findViewById(R.id.plays_listview);
        TestSupport.waitForPlays(plays);
        assertFalse(png.exists());

        Tile[][] grid = TestSupport.board(7, 5, "WORDS");
        // The expected best play is computed by solving the same board and rack directly.
        assertEquals(TestSupport.bestPlay(solver, "AEHMNRT", grid, false), plays.getAdapter().getItem(0));

        // Put an S on the square below the D, through the board's own edit dialog.
        BoardView board = activity.findViewById(R.id.board_view);
        DialogFragment edit = edit(activity, board, 8, 8);
        ViewGroup keys = edit.getView().findViewById(R.id.letter_grid);
        // The letter grid's children run A to Z, so index 'S' - 'A' is the S key.
        keys.getChildAt('S' - 'A').performClick();
        // Captured before waiting for the new solve, to show the edit changes the best play.
        String before = (String) plays.getAdapter().getItem(0);
        grid[8][8] = new Tile('S', false);
        String after = TestSupport.bestPlay(solver, "AEHMNRT", grid, false);
        assertTrue(!after.equals(before));
        TestSupport.waitForPlays(plays, after);

        // Make the empty square left of that S a triple word: the board shows it and the plays count it.
        edit = edit(activity, board, 8, 7);
        ViewGroup bonuses = edit.getView().findViewById(R.id.bonus_group);
        // Bonus buttons carry their Bonus as tag; clicking TW only checks it, and the clear button
        // then reports that bonus with a space as the letter.
        for (int i = 0; i < bonuses.getChildCount(); i++) {
            if (bonuses.getChildAt(i).getTag() == Bonus.TW_BONUS) {
                bonuses.getChildAt(i).performClick();
            }
        }
        edit.getView().findViewById(R.id.clear_button).performClick();
        // The expected board takes the default bonus grid with only the edited square changed,
        // matching what the edited board holds.
        for (int r = 0; r < 15; r++)
            for (int c = 0; c < 15; c++)
                grid[r][c].bonus = WordScorer.bonusGrid[r][c];
        grid[8][7].bonus = Bonus.TW_BONUS;
        TestSupport.waitForPlays(plays, TestSupport.bestPlay(solver, "AEHMNRT", grid, true));
        // Board children are laid out row by row, 15 per row, so index 8 * 15 + 7 is row 8, column
        // 7.
        assertEquals(Bonus.TW_BONUS, ((TileView) ((ViewGroup) board).getChildAt(8 * 15 + 7)).getBonusValue());
    }

    @Test
    public void aPictureWithNoRackTileIsAFailedRead() throws Exception {
        SnapAssistWordWarsApplication app = (SnapAssistWordWarsApplication) RuntimeEnvironment.getApplication();
        // A beach where the board would be, and a ball where the rack would be.
        Bitmap beach = Screenshots.draw(new String[0], "       ");
        // Colored rectangles and a circle cover the board and rack areas of a screenshot whose
        // rack is all spaces, so no tile can be read.
        Canvas canvas = new Canvas(beach);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(90, 160, 230));
        canvas.drawRect(15, 120, 525, 400, paint);
        paint.setColor(Color.rgb(20, 90, 160));
        canvas.drawRect(15, 400, 525, 630, paint);
        paint.setColor(Color.rgb(240, 80, 40));
        canvas.drawCircle(270, 700, 20, paint);

        AssistActivity activity = start(app, save(app, beach));
        // A failed read offers server OCR and leaves the plays list empty.
        assertNotNull(TestSupport.waitForFragment(activity, "server_ocr_dialog"));
        assertEquals(0, ((ListView) activity.findViewById(R.id.plays_listview)).getAdapter().getCount());
    }

    @Test
    public void answeredUnknownTilesAreKnownAtTheNextReadUntilTheTrainingIsReset() throws Exception {
        SnapAssistWordWarsApplication app = (SnapAssistWordWarsApplication) RuntimeEnvironment.getApplication();
        TestSupport.loaded(app.getSolver());
        // PLANT in the game's lettering; a W and a G on the board and an I on the rack in a thin
        // lettering that the reader's templates do not know.
        Bitmap screenshot = Screenshots.draw(new String[] {"", "", "", "", "", "", "", "   PLANT"}, "AEHM RT");
        Canvas canvas = new Canvas(screenshot);
        // A serif font draws these letters unlike the lettering the reader knows.
        Typeface serif = Typeface.createFromFile("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf");
        int cell = Screenshots.CELL;
        // Board tiles go one pixel inside the cells at row 9, columns 2 and 4, counted from the
        // board origin at x 15, y 120; the rack tile fills the gap left at index 4 of the rack
        // string.
        Screenshots.tile(canvas, 15 + 2 * cell + 1, 120 + 9 * cell + 1, cell - 2, 'W', serif);
        Screenshots.tile(canvas, 15 + 4 * cell + 1, 120 + 9 * cell + 1, cell - 2, 'G', serif);
        Screenshots.tile(canvas, (int) (4 * 78.45) + 1, 660, 66, 'I', serif);
        File png = save(app, screenshot);

        // Each tile shows its own picture, two board squares and then a rack tile, and is kept.
        Fragment dialog = TestSupport.waitForFragment(start(app, png), "unknown_tile_dialog");
        for (char letter : "WGI".toCharArray()) {
            ImageView picture = dialog.getView().findViewById(R.id.imageview_unknown_tile);
            assertEquals(letter == 'I', ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > cell);
            dialog.getView().findViewWithTag(String.valueOf(letter)).performClick();
            // Idling a second of main-looper time lets the dialog move on to the next unknown
            // tile.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Each answer adds one line to user_training.txt, three here.
        assertEquals(3, Files.readAllLines(new File(app.getFilesDir(), "user_training.txt").toPath()).size());

        AssistActivity again = start(app, png);
        TestSupport.waitForPlays((ListView) again.findViewById(R.id.plays_listview));
        // The trained tiles are now recognized, so no unknown-tile dialog appears and the letters
        // land where they were drawn.
        assertNull(again.getFragmentManager().findFragmentByTag("unknown_tile_dialog"));
        Tile[][] board = ((BoardView) again.findViewById(R.id.board_view)).getLetters();
        assertEquals("WG", "" + board[9][2].letter + board[9][4].letter);
        assertEquals('I', ((RackView) again.findViewById(R.id.rack_view)).getLetters()[4].letter);

        // Settings' reset, answered yes.
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        title.findViewById(R.id.imagebutton_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Settings is opened first, then the reset button and its positive button; afterwards the
        // same picture asks about unknown tiles again.
        title.findViewById(R.id.button_reset_tile_training).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reset = (DialogFragment) title.getFragmentManager().findFragmentByTag("reset_training_dialog");
        reset.getDialog().findViewById(R.id.btn_positive).performClick();
        assertNotNull(TestSupport.waitForFragment(start(app, png), "unknown_tile_dialog"));
    }

    private static File save(SnapAssistWordWarsApplication app, Bitmap screenshot) throws Exception {
        // Always the same cache path, so each save overwrites the previous screenshot.
        File png = new File(app.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    private static AssistActivity start(SnapAssistWordWarsApplication app, File png) {
        // The screenshot reaches the activity as a file URI string under screenshot_key.
        Intent intent = new Intent(app, AssistActivity.class).putExtra("screenshot_key", Uri.fromFile(png).toString());
        return Robolectric.buildActivity(AssistActivity.class, intent).setup().get();
    }

    /** Opens the board's own edit dialog for a square. */
    private static DialogFragment edit(AssistActivity activity, BoardView board, int row, int column) {
        ((ViewGroup) board).getChildAt(row * 15 + column).performClick();
        // Clicking a square shows the dialog through a fragment transaction; idling commits it so
        // the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("edit_tile_dialog_key");
    }
}
