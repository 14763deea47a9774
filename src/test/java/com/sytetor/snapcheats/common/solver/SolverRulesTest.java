/*
 * Checks the solver's rules: WordScorer's letter values, square bonuses, blanks and the seven-tile
 * bonus; WordTrie's text record format with its lookups, removals and additions; EnglishDictionary
 * loading its word lists once when several calls want them; a blank scoring nothing in a cross
 * word; and how user edits in CustomDictionary combine with server word lists. The word helper
 * builds bonus-tagged words and play finds one across play among a solver's results.
 */
package com.sytetor.snapcheats.common.solver;

import android.content.Context;
import android.preference.PreferenceManager;

import app.board.SavedBoard;

import com.sytetor.snapcheats.wordwars.TestSupport;
import com.sytetor.snapcheats.wordwars.dictionary.EnglishDictionary;
import com.sytetor.snapcheats.wordwars.dictionary.WordScorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SolverRulesTest {

    /**
     * Bonuses are assigned by letter index from 0; letters past the given bonuses keep the Word's
     * default.
     */
    private static Word word(String text, Bonus... bonuses) {
        Word word = new Word(text);
        for (int i = 0; i < bonuses.length; i++) {
            word.setBonus(bonuses[i], i);
        }
        return word;
    }

    @Test
    public void wordScorerAppliesLetterValuesBonusesBlanksAndTheBingo() {
        WordScorer scorer = new WordScorer();
        // Letter values ignore case, and a non-letter scores 0.
        assertEquals(1, scorer.letterScore('L'));
        assertEquals(2, scorer.letterScore('d'));
        assertEquals(11, scorer.letterScore('q'));
        assertEquals(0, scorer.letterScore('7'));

        // c(3) a(1) t(1): DL on c, DW on t.
        assertEquals(16, scorer.wordScore(word("cat", Bonus.DL_BONUS, Bonus.NO_BONUS, Bonus.DW_BONUS)));
        // TL on c and TW on a: c becomes 9, the base is 9 + 1 + 1 = 11, and the word triples to
        // 33.
        assertEquals((9 + 1 + 1) * 3, scorer.wordScore(word("cat", Bonus.TL_BONUS, Bonus.TW_BONUS)));
        // Word multipliers multiply together: DW and TW make 6 times the base of 5, which is 30.
        assertEquals(6 * 5, scorer.wordScore(word("cat", Bonus.DW_BONUS, Bonus.TW_BONUS)));

        Word blank = word("cat", Bonus.TL_BONUS);
        blank.addBlank(0);
        // The blank c scores 0 even on its TL square, leaving a and t for 2.
        assertEquals(2, scorer.wordScore(blank));

        // Seven rack tiles: the 35 points come after the word multiplier.
        Word bingo = word("strange", Bonus.DW_BONUS);
        // Setting tilesFromRack to 7 is what earns the bonus: 10 letter points doubled to 20, plus
        // 35, gives 55.
        bingo.tilesFromRack = 7;
        assertEquals((1 + 1 + 1 + 1 + 2 + 3 + 1) * 2 + 35, scorer.wordScore(bingo));
    }

    @Test
    public void wordTrieReadsItsRecordFormatAndAnswersLookups() throws Exception {
        // root -> a (word) -> t (word), with sibling b of a; "ab" is not a word.
        String records = "v1\n5\n"
                + "0000000000000200\n"   // 1: root, child 2
                + "0000040100000361\n"   // 2: 'a', word end, child 3, sibling 4
                + "0000000100000074\n"   // 3: 't', word end
                + "0000000000000562\n"   // 4: 'b', child 5
                + "not a record\n"
                + "0000000100000065\n";  // 5: 'e', word end
        // The load is expected to skip the line that is not a record, since "be" is still found
        // through the record after it.
        WordTrie trie = new WordTrie();
        trie.load(new BufferedReader(new StringReader(records)));

        assertTrue(trie.contains("a"));
        assertTrue(trie.contains("at"));
        assertTrue(trie.contains("be"));
        assertFalse(trie.contains("b"));
        assertFalse(trie.contains("ate"));
        assertTrue(trie.hasPrefix("b"));
        // An empty string does not count as a prefix, and neither does a letter with no node under
        // the root.
        assertFalse(trie.hasPrefix(""));
        assertFalse(trie.hasPrefix("c"));

        // Removing a word clears only its end mark: at stays a word and a stays a prefix.
        trie.removeWord("a");
        assertFalse(trie.contains("a"));
        assertTrue(trie.contains("at"));
        assertTrue(trie.hasPrefix("a"));

        trie.add("ab");
        assertTrue(trie.contains("ab"));
        // Collecting under the node reached by ab yields just ab itself.
        assertEquals(Collections.singletonList("ab"), new TrieWalker(null, 1, 15).collectWords("ab", trie.findNode("ab")));
    }

    /**
     * Finds the across play with that text whose startIndex and endIndex equal row and column and
     * whose blank positions match the given indexes exactly, in order; null when none does.
     */
    private static Word play(BaseWordSolver solver, String text, int row, int column, Integer... blanks) {
        for (Word play : solver.getResults()) {
            if (play.text.equals(text) && !play.vertical && play.startIndex == row && play.endIndex == column
                    && play.getBlankPositions().equals(Arrays.asList(blanks))) {
                return play;
            }
        }
        return null;
    }

    @Test
    public void theListsLoadOnceASolveWaitsForThemAndAWordInTwoListsPlaysOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // words is put on the server's added-words list as well, so it sits in two lists.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("server_added_words_key", Collections.singleton("words")).commit();
        final AtomicInteger loads = new AtomicInteger();
        // The override counts loads and delays each by 300 ms, giving a second load time to start
        // if the calls below did not share the first.
        BaseWordSolver solver = new EnglishDictionary(app) {
            @Override
            protected void loadSource() {
                loads.incrementAndGet();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                super.loadSource();
            }
        };
        solver.isAllowed("word");
        solver.isKnown("wor");
        solver.findWords(new SavedBoard("test", TestSupport.rack("sthaeor"), TestSupport.board(7, 5, "word"), false, false, false), new WordScorer());
        // One load across three calls shows they share it, and one across WORDS at row 7, column 5
        // shows the word in two lists yields a single play.
        assertEquals(1, loads.get());
        int words = 0;
        for (Word play : solver.getResults()) {
            words += play.text.equals("WORDS") && !play.vertical && play.startIndex == 7 && play.endIndex == 5 ? 1 : 0;
        }
        assertEquals(1, words);
    }

    @Test
    public void aBlankScoresNothingInItsCrossWord() throws Exception {
        BaseWordSolver solver = TestSupport.loaded(new EnglishDictionary(RuntimeEnvironment.getApplication()));
        WordScorer scorer = new WordScorer();
        // ON across row 7 from column 7; its N, on a plain square, makes AN down with the A above.
        solver.findWords(new SavedBoard("test", TestSupport.rack("on."), TestSupport.board(6, 8, "a"), false, false, false), scorer);
        // The two ON plays differ only by a blank at index 1, the N; the gap is twice N's value,
        // once in ON and once in the cross word AN, so the blank adds nothing to either.
        assertEquals(2 * scorer.letterScore('n'), play(solver, "ON", 7, 7).score - play(solver, "ON", 7, 7, 1).score);
    }

    @Test
    public void userChangesAndServerListsDecideWhatTheSolverAllows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Server lists: test removed and zyx added; reload is called after the preferences are
        // written.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("server_removed_words_key", Collections.singleton("test"))
                .putStringSet("server_added_words_key", Collections.singleton("zyx"))
                .commit();
        CustomDictionary custom = CustomDictionary.getInstance(app);
        custom.reload(app);

        BaseWordSolver solver = TestSupport.loaded(new EnglishDictionary(app));
        assertFalse(solver.isAllowed("test"));
        assertTrue(custom.isExcluded("test"));
        assertTrue(solver.isAllowed("zyx"));

        // The user's addition wins over the server's exclusion ...
        custom.addWord("TEST", app);
        assertFalse(custom.isExcluded("test"));
        // A fresh EnglishDictionary is loaded after each change so each assertion sees the updated
        // lists.
        assertTrue(TestSupport.loaded(new EnglishDictionary(app)).isAllowed("test"));

        // ... and the user's removal wins over the server's addition and the dictionary.
        custom.removeWord("zyx", app);
        // Removing rest, which no server list names, excludes it, and adding it back allows it
        // again.
        custom.removeWord("rest", app);
        BaseWordSolver reloaded = TestSupport.loaded(new EnglishDictionary(app));
        assertFalse(reloaded.isAllowed("zyx"));
        assertFalse(reloaded.isAllowed("rest"));
        assertTrue(custom.isExcluded("rest"));

        custom.addWord("rest", app);
        assertTrue(TestSupport.loaded(new EnglishDictionary(app)).isAllowed("rest"));
    }
}
