/*
 * Takes a screenshot Uri from the intent, decodes and parses it on a single worker thread, then
 * fills the board and rack and lets dialogs supply tiles the parser could not read. Each edit to a
 * board square or rack tile calls showBoard, which drops the chosen play and runs the solver again
 * on the same worker, so reads and solves run one at a time in the order queued. A tapped play is
 * previewed on the board, and the trace button packs it with the screenshot's size into a Bundle
 * and switches to the game.
 */
package com.sytetor.snapcheats.wordwars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.board.SavedBoard;
import app.board.Tile;
import app.resources2.Store;
import com.sytetor.snapcheats.common.solver.BaseWordSolver;
import com.sytetor.snapcheats.common.solver.Bonus;
import com.sytetor.snapcheats.common.solver.Word;
import com.sytetor.snapcheats.wordwars.billing.PurchaseStore;
import com.sytetor.snapcheats.wordwars.dictionary.WordScorer;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenListener;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenParser;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenParserErrorDialog;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenshotUtils;
import com.sytetor.snapcheats.wordwars.screenshot.UnknownTile;
import com.sytetor.snapcheats.wordwars.screenshot.UnknownTileDialog;
import com.sytetor.snapcheats.wordwars.screenshot.WindowBounds;
import com.sytetor.snapcheats.wordwars.screenshot.grid.ColorBoardParser;
import com.sytetor.snapcheats.wordwars.screenshot.remote.RemoteBoardParser;
import com.sytetor.snapcheats.wordwars.ui.BoardView;
import com.sytetor.snapcheats.wordwars.ui.JpegWarningDialog;
import com.sytetor.snapcheats.wordwars.ui.OverlayExpirationDialog;
import com.sytetor.snapcheats.wordwars.ui.OverlayIntroDialog;
import com.sytetor.snapcheats.wordwars.ui.RackDebugDialog;
import com.sytetor.snapcheats.wordwars.ui.RackView;
import com.sytetor.snapcheats.wordwars.ui.ServerOcrDialog;
import com.sytetor.snapcheats.wordwars.ui.UpgradeExpirationDialog;
import com.sytetor.snapcheats.wordwars.ui.UsesRemainingIntroDialog;
import com.sytetor.snapcheats.wordwars.util.AppSwitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads a screenshot into the board and rack, lets the user correct them, and lists the best
 * plays; the chosen play is previewed on the board and can be traced over the game.
 */
public class AssistActivity extends BaseToolbarActivity implements ScreenListener, TileUpdateListener {
    /**
     * A single thread, so a solve queued after a read starts only when the read has finished, and
     * this activity never runs two solves at once.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Kept in the same order as playsAdapter's rows, so a list position indexes straight into it.
     */
    private final List<Word> plays = new ArrayList<>();
    private ArrayAdapter<String> playsAdapter;
    private Uri screenshotUri;
    private int screenshotWidth;
    private int screenshotHeight;
    /**
     * Set from the parser in onRead; square edits write into it by row and column.
     */
    private Tile[][] grid;
    private Tile[] rack;
    /**
     * Cleared by every showBoard, so traceOnGame does nothing until a play from the latest solve
     * is tapped.
     */
    private Word chosen;
    private BoardView boardView;
    private RackView rackView;
    private TextView status;
    private Button traceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assist);
        setupToolbar();

        status = findViewById(R.id.status_textview);
        boardView = findViewById(R.id.board_view);
        boardView.setEditMode(true);
        boardView.setTileChangedCallback(this);
        rackView = findViewById(R.id.rack_view);
        rackView.setTileChangedCallback(new TileUpdateListener() {
            @Override
            public void onTileUpdate(int index, char character, boolean enabled, Bonus bonus) {
                // The edited rack tile replaces the old one; a '.' always gets its second flag
                // set, the same flag onTileResolved fills from isBlank.
                rack[index] = new Tile(character, enabled || character == '.');
                showBoard();
            }
        });
        playsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView playsList = findViewById(R.id.plays_listview);
        playsList.setAdapter(playsAdapter);
        playsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choosePlay(plays.get(position));
            }
        });
        traceButton = findViewById(R.id.trace_button);
        traceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                traceOnGame();
            }
        });

        // The screenshot arrives as a Uri string under screenshot_key, the extra TitleActivity
        // forwards.
        screenshotUri = Uri.parse(getIntent().getStringExtra("screenshot_key"));
        String type = getContentResolver().getType(screenshotUri);
        // Counts as JPEG by its MIME type or, failing that, by a name ending in .jpg or .jpeg in
        // any case, e.g. SHOT.JPEG after lower-casing.
        boolean jpeg = "image/jpeg".equals(type) || screenshotUri.toString().toLowerCase().matches(".*\\.jpe?g$");
        if (jpeg && AppPreferences.isShowJpegDialog(this)) {
            JpegWarningDialog.newInstance().show(getFragmentManager(), "jpeg_warning_dialog");
        }
        // The first read goes to the server only when the user forced it; otherwise onRead may
        // retry through the server.
        read(AppPreferences.isForceServerOCR(this));
    }

    @Override
    protected void onDestroy() {
        // Drops queued reads and solves and interrupts the one running.
        worker.shutdownNow();
        super.onDestroy();
    }

    /** Reads the screenshot off the UI thread, on the device or through the OCR server. */
    private void read(final boolean useServer) {
        status.setText(R.string.reading_screenshot);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // A screenshot of this device's screen loads at full size; larger images are
                // sampled down to the screen.
                Point screen = ScreenshotUtils.getRealScreenSize(AssistActivity.this);
                Bitmap screenshot = ScreenshotUtils.decodeSampledBitmap(AssistActivity.this, screenshotUri, screen.x, screen.y);
                final ScreenParser parser = useServer ? new RemoteBoardParser(AssistActivity.this) : new ColorBoardParser(AssistActivity.this);
                boolean read;
                try {
                    screenshotWidth = screenshot.getWidth();
                    screenshotHeight = screenshot.getHeight();
                    parser.parse(screenshot, WindowBounds.getInstance(), getResources().getDisplayMetrics().density);
                    // A picture with no rack tile at all is no game's screen, though it parses
                    // as an empty board; an empty board with a filled rack is a first move.
                    read = parser.countFilledRow() > 0;
                } catch (Exception e) {
                    // Any failure in decoding or parsing counts as unreadable; a null bitmap also
                    // ends here, since getWidth then throws.
                    read = false;
                }
                final boolean success = read;
                // onRead touches views and fragments, so the result is posted back to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRead(parser, success, useServer);
                    }
                });
            }
        });
    }

    private void onRead(ScreenParser parser, boolean success, boolean usedServer) {
        // A read that completes after the activity has started finishing is dropped.
        if (isFinishing()) {
            return;
        }
        if (!success) {
            // A failure has three outcomes: a device read retries through the server when the user
            // has chosen that; a device read whose server question was never asked shows
            // ServerOcrDialog, whose answer is stored and either retries or shows the error;
            // anything else, including a failed server read, shows the parser error with the count
            // of unread tiles.
            if (!usedServer && AppPreferences.isUseServerOCR(this)) {
                read(true);
            } else if (!usedServer && !AppPreferences.isUseServerOcrDialogShown(this)) {
                // Counted now so that the error dialog shown from the later answer reports this
                // read's unread tiles.
                final int unknownTiles = parser.getTiles().size();
                ServerOcrDialog dialog = ServerOcrDialog.newInstance();
                dialog.setListener(new ServerOcrDialog.ServerOcrListener() {
                    @Override
                    public void onResult(boolean useServerOcr) {
                        AppPreferences.setUseServerOCR(AssistActivity.this, useServerOcr);
                        AppPreferences.setUseServerOcrDialogShown(AssistActivity.this, true);
                        if (useServerOcr) {
                            read(true);
                        } else {
                            ScreenParserErrorDialog.newInstance(screenshotUri, unknownTiles).show(getFragmentManager(), "screen_parser_error_dialog");
                        }
                    }
                });
                dialog.show(getFragmentManager(), "server_ocr_dialog");
            } else {
                ScreenParserErrorDialog.newInstance(screenshotUri, parser.getTiles().size()).show(getFragmentManager(), "screen_parser_error_dialog");
            }
            return;
        }

        grid = parser.getGrid();
        rack = parser.getRow();
        if (!parser.hasCustomBoard()) {
            // Only the server's custom board carries its own bonuses; other reads get the standard
            // ones, which the user may then change square by square.
            for (int row = 0; row < grid.length; row++) {
                for (int column = 0; column < grid.length; column++) {
                    grid[row][column].bonus = WordScorer.bonusGrid[row][column];
                }
            }
        }
        // Only a successful read deletes the screenshot; after a failure it is kept, and its Uri
        // goes to the error dialog.
        if (AppPreferences.isDeleteScreenshots(this)) {
            // The app's own screenshot observers hand on file Uris, which no content provider serves.
            if ("file".equals(screenshotUri.getScheme())) {
                new File(screenshotUri.getPath()).delete();
            } else {
                getContentResolver().delete(screenshotUri, null, null);
            }
        }
        // Debug mode shows the rack exactly as read, one character per tile, before any unread
        // tile is supplied.
        if (AppPreferences.isDebugMode(this)) {
            StringBuilder letters = new StringBuilder();
            for (Tile tile : rack) {
                letters.append(tile.letter);
            }
            RackDebugDialog.newInstance(letters.toString()).show(getFragmentManager(), "rack_debug_dialog");
        }
        // With tiles left unread, solving waits for the dialog, which reports through
        // onTileResolved and onScreenDone; only onScreenDone starts the solve.
        if (parser.getTiles().isEmpty()) {
            showBoard();
        } else {
            UnknownTileDialog dialog = UnknownTileDialog.newInstance(parser.getTiles());
            dialog.setListener(this);
            dialog.show(getFragmentManager(), "unknown_tile_dialog");
        }
    }

    @Override
    public void onTileResolved(UnknownTile tile, char letter, boolean isBlank) {
        // A highlighted tile is a board square and keeps that square's bonus; any other is a rack
        // tile, with its row used as the rack index.
        if (tile.highlighted) {
            Tile resolved = new Tile(letter, isBlank);
            resolved.bonus = grid[tile.row][tile.column].bonus;
            grid[tile.row][tile.column] = resolved;
        } else {
            rack[tile.row] = new Tile(letter, letter == '.');
        }
    }

    @Override
    public void onScreenDone() {
        // Dismissing while allowing state loss lets this work even if the callback arrives after
        // the activity's state was saved.
        UnknownTileDialog dialog = (UnknownTileDialog) getFragmentManager().findFragmentByTag("unknown_tile_dialog");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        showBoard();
    }

    /** An edit on the board: index is row * 15 + column. */
    @Override
    public void onTileUpdate(int index, char character, boolean enabled, Bonus bonus) {
        Tile tile = new Tile(character, enabled);
        tile.bonus = bonus;
        // Example: index 47 on the 15-square board gives 47 / 15 = 3 and 47 % 15 = 2, so row 3,
        // column 2.
        grid[index / grid.length][index % grid.length] = tile;
        showBoard();
    }

    private void showBoard() {
        // Any edit makes the listed plays stale, so the choice and the trace button are reset
        // before solving again.
        chosen = null;
        traceButton.setEnabled(false);
        boardView.setLetters(grid, false, true);
        rackView.setLetters(rack, false);
        solve();
    }

    /** Finds the plays off the UI thread and lists them, best first. */
    private void solve() {
        final BaseWordSolver solver = ((SnapAssistWordWarsApplication) getApplication()).getSolver();
        // Built here on the UI thread from the current rack and grid, before the task is queued.
        final SavedBoard board = new SavedBoard("assist", rack, grid, false, false, true);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                solver.findWords(board, new WordScorer());
                // Copied into a new list on the worker, so showPlays never holds the shared
                // solver's own result list.
                final List<Word> found = new ArrayList<>(solver.getResults());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPlays(found);
                    }
                });
            }
        });
    }

    private void showPlays(List<Word> found) {
        // plays and the adapter are rebuilt together so that list positions stay aligned for
        // onItemClick.
        plays.clear();
        plays.addAll(found);
        playsAdapter.clear();
        for (Word play : plays) {
            playsAdapter.add(getString(R.string.play_score, play.text, play.score));
        }
        status.setText(R.string.plays);
        // Users with no entitlement get a full-screen ad after each finished solve, once the
        // application's AdManager has been created.
        if (!PurchaseStore.isAnyEntitled()) {
            ((SnapAssistWordWarsApplication) getApplication()).addAdManagerLoadedListener(adManager -> adManager.showFullScreenAd(this));
        }
    }

    private void choosePlay(Word play) {
        chosen = play;
        boardView.refreshTiles();
        boardView.setPreviewWord(play);
        // The trace button is enabled only here, after a play from the current list has been
        // tapped.
        traceButton.setEnabled(true);
    }

    /** Shows the chosen play over the game, after the free-use dialogs for users who have not paid. */
    private void traceOnGame() {
        if (chosen == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putParcelable("overlay_word", chosen);
        bundle.putInt("overlay_x_position", 0);
        // The overlay square is as wide as the screenshot and centred vertically: a 1080 by 1920
        // screenshot gives y = (1920 - 1080) / 2 = 420 and size 1080, while a landscape one gives
        // a negative offset, clamped to 0.
        bundle.putInt("overlay_y_position", Math.max(0, (screenshotHeight - screenshotWidth) / 2));
        bundle.putInt("overlay_size", screenshotWidth);
        bundle.putBoolean("overlay_is_fast_play", false);
        // A view not yet laid out has width 0 and cannot back a bitmap, so the thumbnail is then
        // left out; otherwise the board as drawn is scaled to 128 by 128.
        if (boardView.getWidth() > 0) {
            Bitmap board = Bitmap.createBitmap(boardView.getWidth(), boardView.getHeight(), Bitmap.Config.ARGB_8888);
            boardView.draw(new Canvas(board));
            bundle.putParcelable("overlay_board_bitmap", Bitmap.createScaledBitmap(board, 128, 128, true));
        }
        // Every branch below ends in this switch, either at once or from the listener of the
        // dialog it shows.
        ResetCallback switchToGame = new ResetCallback() {
            @Override
            public void onReset() {
                AppSwitcher.switchToApp(AssistActivity.this, bundle, false);
            }
        };

        // The store decides only which dialog class appears; the conditions are the same for both
        // stores.
        boolean google = StoreConfig.store == Store.GOOGLE;
        if (PurchaseStore.isAnyEntitled()) {
            switchToGame.onReset();
        } else if (AppPreferences.getProCounter(this) <= 0 && AppPreferences.isShowTraceExpired(this)) {
            if (google) {
                UpgradeExpirationDialog dialog = UpgradeExpirationDialog.newInstance();
                dialog.setListener(switchToGame);
                dialog.show(getFragmentManager(), "trace_expired_dialog");
            } else {
                OverlayExpirationDialog dialog = OverlayExpirationDialog.newInstance();
                dialog.setListener(switchToGame);
                dialog.show(getFragmentManager(), "trace_expired_dialog");
            }
        } else if (AppPreferences.isShowTraceIntro(this)) {
            // The flag is cleared before the dialog appears, so the intro is shown at most once.
            AppPreferences.setShowTraceIntro(this, false);
            if (google) {
                UsesRemainingIntroDialog dialog = UsesRemainingIntroDialog.newInstance();
                dialog.setListener(switchToGame);
                dialog.show(getFragmentManager(), "trace_intro_dialog");
            } else {
                OverlayIntroDialog dialog = OverlayIntroDialog.newInstance();
                dialog.setListener(switchToGame);
                dialog.show(getFragmentManager(), "trace_intro_dialog");
            }
        } else {
            // No dialog is due, so the switch happens at once, as it does for entitled users.
            switchToGame.onReset();
        }
    }
}
