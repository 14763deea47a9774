/*
 * Checks, against the application's own solver, that a board with WORD placed across row 7 from
 * column 5 and the rack STHAEOR yields a non-empty list of plays ordered by falling score, each of
 * whose words the solver allows. The test first waits for the solver's background dictionary load,
 * then looks up the WORDS play and checks its score, its single rack tile and that the top play
 * scores higher.
 */
package com.sytetor.snapcheats.wordwars;

import app.board.SavedBoard;

import com.sytetor.snapcheats.common.solver.BaseWordSolver;
import com.sytetor.snapcheats.common.solver.Word;
import com.sytetor.snapcheats.wordwars.dictionary.WordScorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SolveBoardJobTest {

    @Test
    public void theApplicationsSolverFindsTheBestPlaysFirst() throws Exception {
        SnapAssistWordWarsApplication app = (SnapAssistWordWarsApplication) RuntimeEnvironment.getApplication();
        // Blocks until the dictionary answers for "word", so findWords does not run against a
        // dictionary that has not finished loading.
        BaseWordSolver solver = TestSupport.loaded(app.getSolver());

        SavedBoard board = new SavedBoard("game", TestSupport.rack("sthaeor"),
                TestSupport.board(7, 5, "word"), false, false, false);
        solver.findWords(board, new WordScorer());
        List<Word> plays = solver.getResults();

        assertFalse(plays.isEmpty());
        // Each score may equal but never exceed the one before it, so ties pass this check.
        for (int i = 1; i < plays.size(); i++) {
            assertTrue(plays.get(i - 1).score >= plays.get(i).score);
        }
        for (Word play : plays) {
            assertTrue(play.text, solver.isAllowed(play.text));
        }
        // WORDS: the S goes on (7, 9), a plain square: 4 + 1 + 1 + 2 + 1.
        Word words = find(plays, "WORDS", false, 7, 5);
        assertEquals(9, words.score);
        assertEquals(1, words.tilesFromRack);
        // Strictly greater: WORDS, at 9 points, must not be the best play on this board.
        assertTrue(plays.get(0).score > words.score);
    }

    private static Word find(List<Word> plays, String text, boolean vertical, int row, int column) {
        for (Word play : plays) {
            // A match needs the text, the direction, startIndex equal to the row argument and
            // endIndex equal to the column argument, all four at once.
            if (play.text.equals(text) && play.vertical == vertical && play.startIndex == row && play.endIndex == column) {
                return play;
            }
        }
        // Throwing rather than returning null makes the failure name the play that was absent.
        throw new AssertionError(text + " not among the plays");
    }
}
