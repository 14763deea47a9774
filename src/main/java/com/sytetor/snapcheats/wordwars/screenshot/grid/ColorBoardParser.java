/*
 * Reads the game board and the letter rack from a screenshot into the inherited grid, row and
 * tiles state. parse loads letter templates from an asset file plus stored ones and asks
 * ColorScan.detectBorder for a flag. The board reader then fills grid, and the rack reader then
 * fills row; both get the same templates, scale and flag. Highlighted unknown board tiles whose
 * scanned letter belongs to a confusable pair are checked with the application's solver; a
 * resolved tile overwrites its grid cell, and every other unknown tile is collected in tiles.
 */
package com.sytetor.snapcheats.wordwars.screenshot.grid;

import android.content.Context;
import android.graphics.Bitmap;

import com.sytetor.snapcheats.common.solver.BaseWordSolver;
import com.sytetor.snapcheats.wordwars.SnapAssistWordWarsApplication;
import com.sytetor.snapcheats.wordwars.screenshot.LetterTemplate;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenParser;
import com.sytetor.snapcheats.wordwars.screenshot.ScreenshotUtils;
import com.sytetor.snapcheats.wordwars.screenshot.TileResolver;
import com.sytetor.snapcheats.wordwars.screenshot.UnknownTile;
import com.sytetor.snapcheats.wordwars.screenshot.WindowBounds;
import app.board.Tile;

import java.util.List;

public class ColorBoardParser extends ScreenParser {

    protected BoardReader boardReader;
    protected TileClassifier classifier;
    protected RackReader rackReader;

    public ColorBoardParser(Context context) {
        super(context);
        this.classifier = new TileClassifier();
        boardReader = new BoardReader(context, this.classifier);
        rackReader = new RackReader(context, this.classifier);
    }

    @Override
    public void parse(Bitmap screenshot, WindowBounds windowBounds, float scaleCorrection) throws Exception {
        // tiles collects unknown tiles for this screenshot only, so entries from an earlier parse
        // must be dropped first.
        tiles.clear();

        List<LetterTemplate> training = ScreenshotUtils.loadTrainingTilesFromAssets(context, "word_wars_ratios.txt");
        // Asset templates come first in the list, followed by the stored ones.
        training.addAll(ScreenshotUtils.loadTrainingTiles(context));

        // The flag is handed to both readers as their compressed argument.
        boolean compressed = ColorScan.detectBorder(screenshot, scaleCorrection);
        grid = boardReader.readBoard(screenshot, training, scaleCorrection, compressed);

        for (UnknownTile tile : boardReader.getUnknownTiles()) {

            // Unknown tiles that are not highlighted are reported as they are, without a solver
            // check.
            if (!tile.highlighted) {
                tiles.add(tile);
                continue;
            }

            // The grid cell holds the symbol scanned for this tile; only the four pairs below get
            // a second opinion from the solver.
            char lastScan = grid[tile.row][tile.column].symbol;
            BaseWordSolver solver = ((SnapAssistWordWarsApplication) context.getApplicationContext()).getSolver();

            Tile resolved = null;

            // letters that are easily confused are re-checked against the solver
            switch (lastScan) {
                case 'F':
                case 'E':
                    resolved = TileResolver.resolveLetter(solver, tile, 'E', 'F', grid, false);
                    break;

                case 'O':
                case 'C':
                    resolved = TileResolver.resolveLetter(solver, tile, 'C', 'O', grid, false);
                    break;

                case 'R':
                case 'P':
                    resolved = TileResolver.resolveLetter(solver, tile, 'R', 'P', grid, false);
                    break;

                case 'L':
                case 'I':
                    resolved = TileResolver.resolveLetter(solver, tile, 'I', 'L', grid, false);
                    break;

                // '?' and every other symbol leave resolved null, so the tile stays in the unknown
                // list.
                case '?':
            }

            if (resolved == null) {
                tiles.add(tile);
            } else {
                // A resolved tile replaces the scanned one in place and is not reported as
                // unknown.
                grid[tile.row][tile.column] = resolved;
            }
        }

        row = rackReader.readRack(screenshot, training, scaleCorrection, compressed);

        tiles.addAll(rackReader.getUnknownTiles());

        // The check runs only after both the board and the rack have been read.
        if (grid == null || row == null) {
            throw new ParseException();
        }

    }

    /**
     * Produces no image; it always returns null.
     */
    public Bitmap renderBitmap(Bitmap screenshot, WindowBounds windowBounds, float scaleCorrection) throws Exception {
        return null;
    }


}
