package com.sytetor.snapcheats.wordwars;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import app.board.SavedBoard;
import app.board.Tile;
import com.sytetor.snapcheats.common.solver.BaseWordSolver;
import com.sytetor.snapcheats.common.solver.Word;
import com.sytetor.snapcheats.wordwars.dictionary.WordScorer;
import com.sytetor.snapcheats.wordwars.screenshot.Screenshots;
import com.sytetor.snapcheats.wordwars.ui.BoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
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
        File png = new File(app.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Screenshots.draw(new String[] {"", "", "", "", "", "", "", "     WORDS"}, "AEHMNRT")
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent(app, AssistActivity.class).putExtra("screenshot_key", Uri.fromFile(png).toString());
        AssistActivity activity = Robolectric.buildActivity(AssistActivity.class, intent).setup().get();
        ListView plays = activity.findViewById(R.id.plays_listview);
        waitFor(plays);

        Tile[][] grid = TestSupport.board(7, 5, "WORDS");
        assertEquals(best(solver, grid), plays.getAdapter().getItem(0));

        // Put an S on the square below the D, through the board's own edit dialog.
        BoardView board = activity.findViewById(R.id.board_view);
        ((ViewGroup) board).getChildAt(8 * 15 + 8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment edit = (DialogFragment) activity.getFragmentManager().findFragmentByTag("edit_tile_dialog_key");
        ViewGroup keys = edit.getView().findViewById(R.id.letter_grid);
        keys.getChildAt('S' - 'A').performClick();
        String before = (String) plays.getAdapter().getItem(0);
        grid[8][8] = new Tile('S', false);
        String after = best(solver, grid);
        assertTrue(!after.equals(before));
        waitFor(plays, after);
    }

    private static String best(BaseWordSolver solver, Tile[][] grid) {
        solver.findWords(new SavedBoard("test", TestSupport.rack("AEHMNRT"), grid, false, false, false), new WordScorer());
        Word best = solver.getResults().get(0);
        return best.text + " - " + best.score;
    }

    private static void waitFor(ListView plays, String... first) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (plays.getAdapter().getCount() > 0 && (first.length == 0 || first[0].equals(plays.getAdapter().getItem(0)))) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no plays listed" + (first.length == 0 ? "" : ", or not " + first[0]));
    }
}
