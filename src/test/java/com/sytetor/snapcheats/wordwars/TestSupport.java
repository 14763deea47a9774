package com.sytetor.snapcheats.wordwars;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import android.os.Looper;
import android.widget.ListView;

import app.board.SavedBoard;
import app.board.Tile;

import com.sytetor.snapcheats.common.solver.BaseWordSolver;
import com.sytetor.snapcheats.common.solver.Word;
import com.sytetor.snapcheats.wordwars.dictionary.WordScorer;
import com.sytetor.snapcheats.wordwars.util.AppSwitcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests. */
public final class TestSupport {
    /** Waits for the solver's background load, which ends when a known word is allowed. */
    public static BaseWordSolver loaded(BaseWordSolver solver) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (solver.isAllowed("word")) {
                Thread.sleep(100);
                return solver;
            }
            Thread.sleep(100);
        }
        fail("dictionary did not load");
        return solver;
    }

    /** A 15x15 board of empty tiles with the given words placed across: row, column, word. */
    public static Tile[][] board(Object... across) {
        Tile[][] board = new Tile[15][15];
        for (int r = 0; r < 15; r++)
            for (int c = 0; c < 15; c++)
                board[r][c] = new Tile();
        for (int i = 0; i < across.length; i += 3) {
            String word = (String) across[i + 2];
            for (int k = 0; k < word.length(); k++)
                board[(Integer) across[i]][(Integer) across[i + 1] + k] = new Tile(word.charAt(k), false);
        }
        return board;
    }

    /** Installs the game with its launcher activity, which the app switches to. */
    public static ComponentName installGame(Context context) {
        String game = AppSwitcher.getTargetPackage(context);
        PackageManager packages = context.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = game;
        shadowOf(packages).installPackage(info);
        ComponentName main = new ComponentName(game, game + ".MainActivity");
        shadowOf(packages).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packages).addIntentFilterForActivity(main, launcher);
        return main;
    }

    /** The solver's best play for the rack on the board, as the assist screen lists it. */
    public static String bestPlay(BaseWordSolver solver, String rack, Tile[][] board, boolean customBonuses) {
        solver.findWords(new SavedBoard("test", rack(rack), board, false, false, customBonuses), new WordScorer());
        Word best = solver.getResults().get(0);
        return best.text + " - " + best.score;
    }

    /** Waits for the assist screen to list plays, and for the given one to come first. */
    public static void waitForPlays(ListView plays, String... first) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (plays.getAdapter().getCount() > 0 && (first.length == 0 || first[0].equals(plays.getAdapter().getItem(0)))) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no plays listed" + (first.length == 0 ? "" : ", or not " + first[0]));
    }

    /** Waits for the activity to show the fragment (a read runs off the main thread); null if it never does. */
    public static Fragment waitForFragment(Activity activity, String tag) throws InterruptedException {
        for (int i = 0; i < 200 && activity.getFragmentManager().findFragmentByTag(tag) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    public static Tile[] rack(String letters) {
        Tile[] rack = new Tile[letters.length()];
        for (int i = 0; i < rack.length; i++)
            rack[i] = new Tile(letters.charAt(i), letters.charAt(i) == '.');
        return rack;
    }
}
