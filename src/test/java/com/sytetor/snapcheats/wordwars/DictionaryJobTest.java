/*
 * Drives the dictionary management screen under Robolectric: typing into the search field, adding
 * an unknown word, disabling and re-enabling a known word through confirmation dialogs, and
 * checking that the changes survive a reload of the custom dictionary and a newly built
 * dictionary. It also shows word definitions fetched from a local server on port 443, including a
 * lookup whose server reply is held back until the activity has been recreated. The helpers type,
 * answerYes and definition all drain the main looper so that posted work and dialog transactions
 * run before assertions. Each test must assign the activity field before it calls those helpers.
 */
package com.sytetor.snapcheats.wordwars;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetor.snapcheats.common.solver.BaseWordSolver;
import com.sytetor.snapcheats.common.solver.CustomDictionary;
import com.sytetor.snapcheats.common.definition.DefinitionDialogFragment;
import com.sytetor.snapcheats.wordwars.dictionary.EnglishDictionary;
import com.sytetor.snapcheats.wordwars.dictionary.WordScorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.DefinitionServer;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryJobTest {
    private DictionaryManagementActivity activity;

    /**
     * Sets the search text, then drains the main looper and sleeps 30 ms, ten times over, for
     * about 300 ms in all. This lets a search running off the main thread post its results before
     * the caller asserts.
     */
    private void type(String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.word_entry_et)).setText(text);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /**
     * Copies the adapter's items in order and casts each one to String. An empty adapter yields an
     * empty list.
     */
    private static List<String> items(ListView list) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add((String) list.getAdapter().getItem(i));
        }
        return words;
    }

    /**
     * The first idle commits the dialog's fragment transaction so findFragmentByTag can find it.
     * The idle after the click lets the confirmed change be applied before the caller checks the
     * solver.
     */
    private void answerYes(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(app.resources2.R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchAddDisableAndEnableWordsAndKeepTheChanges() throws Exception {
        SnapAssistWordWarsApplication app = (SnapAssistWordWarsApplication) RuntimeEnvironment.getApplication();
        // Assertions below query this same solver instance, so it must reflect the edits the
        // activity makes through the screen.
        BaseWordSolver solver = TestSupport.loaded(app.getSolver());
        activity = Robolectric.buildActivity(DictionaryManagementActivity.class).setup().get();
        ListView results = activity.findViewById(R.id.search_results_lv);
        ListView changes = activity.findViewById(R.id.managed_words_lv);

        type("wor");
        // The expected list comes from the upper-cased query and a new WordScorer. Because the
        // search is asynchronous, the loop retypes up to 100 times until the list shown matches.
        List<String> expected = solver.suggest("WOR", new WordScorer());
        for (int i = 0; i < 100 && !expected.equals(items(results)); i++) {
            type("wor");
        }
        assertEquals(expected, items(results));
        assertTrue(items(results).contains("word"));

        // zyxw is not in the dictionary, so the add button applies to it; after the click the
        // solver must allow the word.
        type("zyxw");
        activity.findViewById(R.id.add_word_btn).performClick();
        assertTrue(solver.isAllowed("zyxw"));
        // Clearing the field switches back to the list of changes, which must now be visible and
        // hold the added word.
        type("");
        assertEquals(View.VISIBLE, changes.getVisibility());
        assertTrue(items(changes).contains("zyxw"));

        // Selecting a known word asks for confirmation to disable it; answering yes removes it
        // from the allowed words.
        activity.onWordSelected("word");
        answerYes("disable_word_confirmation_dialog");
        assertFalse(solver.isAllowed("word"));

        type("");
        // The clicked position is looked up from the adapter's current contents. Confirming the
        // modify dialog re-enables the disabled word.
        changes.performItemClick(null, items(changes).indexOf("word"), 0);
        answerYes("modify_word_confirmation_dialog");
        assertTrue(solver.isAllowed("word"));

        // Reloading the custom dictionary and building a new EnglishDictionary show that both
        // edits were stored, not only held in the live solver.
        CustomDictionary.getInstance(app).reload(app);
        BaseWordSolver reloaded = TestSupport.loaded(new EnglishDictionary(app));
        assertTrue(reloaded.isAllowed("zyxw"));
        assertTrue(reloaded.isAllowed("word"));
    }

    @Test
    public void theSearchFieldKeepsLettersAndOffersToAddOnlyUnknownWords() throws Exception {
        TestSupport.loaded(((SnapAssistWordWarsApplication) RuntimeEnvironment.getApplication()).getSolver());
        activity = Robolectric.buildActivity(DictionaryManagementActivity.class).setup().get();
        // Typed text is filtered to upper-case letters: the digit and the hyphen are dropped, so
        // q1u-z becomes QUZ.
        type("q1u-z");
        assertEquals("QUZ", ((EditText) activity.findViewById(R.id.word_entry_et)).getText().toString());
        View add = activity.findViewById(R.id.add_word_btn);
        // The add button shows only for unknown text. QUZ is offered, while Z and WORD leave the
        // button gone.
        assertEquals(View.VISIBLE, add.getVisibility());
        type("z");
        assertEquals(View.GONE, add.getVisibility());
        type("word");
        assertEquals(View.GONE, add.getVisibility());

        // Clearing the field before a search has answered keeps the list of changes showing.
        ((EditText) activity.findViewById(R.id.word_entry_et)).setText("wor");
        // The search started by wor may still answer after the field is cleared; search_group must
        // stay gone regardless.
        type("");
        assertEquals(View.GONE, activity.findViewById(R.id.search_group).getVisibility());
    }

    @Test
    public void aWordsDefinitionComesFromTheServerWithItsAttribution() throws Exception {
        // The server is registered with the definition handlers before it starts, and the finally
        // block stops it even when an assertion fails.
        StandInServer server = new StandInServer(443);
        DefinitionServer.register(server);
        server.start();
        try {
            activity = Robolectric.buildActivity(DictionaryManagementActivity.class).setup().get();
            // Each definition call opens its own dialog, so cat is fetched twice. The text must
            // hold both the definition and the attribution string.
            assertTrue(definition("cat").contains("feline mammal"));
            assertTrue(definition("cat").contains(activity.getString(R.string.wordnet_attribution)));
            // An unknown word shows exactly the not-found message and nothing else.
            assertEquals(activity.getString(R.string.word_not_found_msg), definition("zyxw"));
            // A two-word term is looked up as a single entry.
            assertTrue(definition("domestic cat").contains("genus Felis"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLookupStillLoadingAtARotationLeavesNoProgressDialogBehind() throws Exception {
        // The latch holds the nonce request on the server thread until the activity has been
        // recreated, so the lookup is still in flight during the rotation.
        CountDownLatch rotated = new CountDownLatch(1);
        StandInServer server = new StandInServer(443);
        // Wraps the server's own nonce handler: it first blocks on the latch, then delegates the
        // request.
        server.handle("/dictionary/nonce/get", exchange -> {
            rotated.await();
            server.nonceHandler().handle(exchange);
        });
        server.start();
        try {
            ActivityController<DictionaryManagementActivity> controller = Robolectric.buildActivity(DictionaryManagementActivity.class).setup();
            DefinitionDialogFragment.newInstance("cat").show(controller.get().getFragmentManager(), "definition_dialog_key");
            shadowOf(Looper.getMainLooper()).idle();
            // Recreation happens before the latch is released, so the lookup finishes only after
            // the original activity is gone.
            activity = controller.recreate().get();
            rotated.countDown();
            DefinitionDialogFragment dialog = (DefinitionDialogFragment) activity.getFragmentManager().findFragmentByTag("definition_dialog_key");
            // Polls for up to 100 rounds of 50 ms until the dialog found in the recreated activity
            // shows some text.
            for (int i = 0; i < 100 && ((TextView) dialog.getView().findViewById(R.id.textview_definition)).length() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // This server has no definition handlers registered, and the dialog settles on the
            // not-found message.
            assertEquals(activity.getString(R.string.word_not_found_msg), ((TextView) dialog.getView().findViewById(R.id.textview_definition)).getText().toString());
            // No progress dialog may survive the recreation.
            assertNull(activity.getFragmentManager().findFragmentByTag("progress_dialog_key"));
        } finally {
            // Counting down again releases the server thread if the test failed before the first
            // countDown; a second countDown on a zeroed latch does nothing.
            rotated.countDown();
            server.stop();
        }
    }

    /**
     * Shows a dialog tagged with the word, then up to 100 times drains the looper and checks the
     * definition view, sleeping 50 ms between checks. The view is absent until the dialog is
     * created. As soon as text appears, the dialog is dismissed and the text returned; after about
     * five seconds without text, the call fails.
     */
    private String definition(String word) throws InterruptedException {
        DefinitionDialogFragment dialog = DefinitionDialogFragment.newInstance(word);
        dialog.show(activity.getFragmentManager(), "definition_" + word);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView text = dialog.getView() == null ? null : dialog.getView().findViewById(R.id.textview_definition);
            if (text != null && text.getText().length() > 0) {
                String shown = text.getText().toString();
                dialog.dismiss();
                return shown;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no definition shown for " + word);
    }
}
