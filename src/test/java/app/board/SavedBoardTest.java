/*
 * Checks that a SavedBoard written with toJson and read back with fromJson keeps its name, flags,
 * board letters, blank marks, per-square bonuses and rack, and that fromJson gives null once the
 * board_letters entry is missing.
 */
package app.board;

import com.sytetor.snapcheats.common.solver.Bonus;
import com.sytetor.snapcheats.wordwars.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SavedBoardTest {

    @Test
    public void jsonRoundTripKeepsLettersBlanksAndTheCustomBoard() throws Exception {
        // Places "word" starting at row 7, column 5, then marks its second square as a blank and
        // sets two corner bonuses that differ from the ones left at NO_BONUS elsewhere.
        Tile[][] grid = TestSupport.board(7, 5, "word");
        grid[7][6].blank = true;
        grid[0][0].bonus = Bonus.TW_BONUS;
        grid[14][14].bonus = Bonus.DL_BONUS;
        SavedBoard board = new SavedBoard("saved", TestSupport.rack("ab.cdef"), grid, true, false, true);

        // Parsing the JSON text back, rather than reusing the object, checks that every value
        // survives conversion to a string.
        JSONObject json = new JSONObject(board.toJson().toString());
        SavedBoard back = SavedBoard.fromJson(json);

        assertEquals("saved", back.getName());
        assertTrue(back.isFastPlay());
        assertTrue(back.isUseCustomBoard());
        assertEquals(15, back.getBoard().length);
        assertEquals('w', back.getBoard()[7][5].letter);
        assertTrue(back.getBoard()[7][6].blank);
        assertFalse(back.getBoard()[7][5].blank);
        assertTrue(back.getBoard()[3][3].isEmpty());
        assertEquals(Bonus.TW_BONUS, back.getBoard()[0][0].bonus);
        assertEquals(Bonus.DL_BONUS, back.getBoard()[14][14].bonus);
        assertEquals(Bonus.NO_BONUS, back.getBoard()[1][1].bonus);
        // The rack string marks a blank with a dot, so index 2 is a blank and index 4 holds d.
        assertTrue(back.getRack()[2].blank);
        assertEquals('d', back.getRack()[4].letter);

        json.remove("board_letters");
        assertNull(SavedBoard.fromJson(json));
    }
}
