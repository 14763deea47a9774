/*
 * Lets the user search the solver's word lists, add a word the solver rejects, and disable or
 * re-enable words, with the saved changes from CustomDictionary listed while the search box is
 * empty. Each text change runs updateSearch, which calls the solver's suggest on a new thread and
 * posts the result to the UI thread. Every confirmation dialog reports to onButtonClicked, which
 * tells them apart by tag. currentWord carries the word from a click to its dialog's answer and is
 * kept in the saved instance state, so the answer still applies after the activity is recreated.
 */
package com.sytetor.snapcheats.wordwars;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.resources2.BaseApplication;
import app.analytics.Analytics;
import app.ui.dialog.GenericDialogFragment.ButtonType;
import app.ui.dialog.GenericDialogFragment.FragmentBuilder;
import app.ui.dialog.GenericDialogFragment.ResultListener;

import com.sytetor.snapcheats.common.definition.DefinitionDialogFragment;
import com.sytetor.snapcheats.common.definition.WordClickListener;
import com.sytetor.snapcheats.common.solver.CustomDictionary;
import com.sytetor.snapcheats.wordwars.dictionary.WordScorer;
import com.sytetor.snapcheats.wordwars.ui.DictionaryAdapter;
import com.sytetor.snapcheats.wordwars.ui.DictionaryListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DictionaryManagementActivity extends BaseToolbarActivity
        implements WordClickListener, ResultListener
{

    private TextView modificationsText;
    private TextView noModificationsText;

    private Group searchGroup;
    private Group addWordGroup;
    private TextView wordText;

    private EditText wordEntry;
    private Button addWordButton;

    private ListView searchResultsList;
    private DictionaryAdapter searchResultsAdapter;
    private List<String> searchResults;

    private ListView managedWordsList;
    private DictionaryListAdapter managedWordsAdapter;
    private List<String> managedWords;

    /**
     * The word the open confirmation dialog is about; it is read when that dialog's answer
     * arrives.
     */
    private String currentWord;

    /**
     * The lists are made here, before onCreate, so the adapters built there wrap these same list
     * objects.
     */
    public DictionaryManagementActivity() {
        super();

        searchResults = new ArrayList<>();
        managedWords = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_management);

        addWordGroup = findViewById(R.id.add_word_group);
        searchGroup = findViewById(R.id.search_group);

        // search word list
        wordEntry = findViewById(R.id.word_entry_et);
        wordEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {

                // Keeps uppercase letters, uppercases lowercase ones and deletes anything else.
                // Each edit to the Editable fires this watcher again, so only the call that finds
                // nothing to change runs updateSearch. Example: typing "a1" replaces 'a', the
                // nested call deletes '1', and the call after that sees "A" unchanged and searches
                // once.
                boolean changed = false;
                for (int i=0;i<e.length();i++)
                {
                    char c = e.charAt(i);
                    if (Character.isLetter(c))
                    {
                        if (Character.isUpperCase(c))
                        {
                            continue;
                        }
                        e.replace(i, i+1, String.valueOf(Character.toUpperCase(c)));
                    }
                    else
                    {
                        e.delete(i, i+1);
                    }
                    changed = true;
                }

                if (!changed)
                {
                    updateSearch();
                }
            }
        });

        modificationsText = findViewById(R.id.modifications_tv);
        noModificationsText = findViewById(R.id.no_modifications_tv);

        // saved word changes
        managedWordsAdapter = new DictionaryListAdapter(this, managedWords);
        managedWordsList = findViewById(R.id.managed_words_lv);
        managedWordsList.setAdapter(managedWordsAdapter);
        managedWordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // CustomDictionary.isExcluded picks the dialog: true offers to enable the word,
                // false offers to disable it. The answer comes back to onButtonClicked under the
                // tag below, which checks isExcluded again.
                currentWord = managedWords.get(position);

                Analytics.logEvent(DictionaryManagementActivity.this, "user_interaction",
                        "modified_word_pressed", currentWord);

                boolean inclusion = CustomDictionary.getInstance(DictionaryManagementActivity.this)
                        .isExcluded(currentWord);

                String title = getString(inclusion ?
                        R.string.enable_word_confirm :
                        R.string.disable_word_confirm);

                String msg = String.format(inclusion ?
                                getString(R.string.enable_word_confirm_msg) :
                                getString(R.string.disable_word_confirm_msg),
                        currentWord.toUpperCase());

                FragmentBuilder builder = new FragmentBuilder(DictionaryManagementActivity.this);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setPositiveButton(getString(R.string.yes));
                builder.setNegativeButton(getString(R.string.no));

                builder.build().show(getFragmentManager(), "modify_word_confirmation_dialog");

            }
        });



        // add word
        wordText = findViewById(R.id.word_tv);
        addWordButton = findViewById(R.id.add_word_btn);
        addWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry text is already uppercase from the watcher. updateSearch shows
                // addWordGroup only when the solver rejects the text and it has two or more
                // letters.
                String word = wordEntry.getText().toString();
                CustomDictionary.getInstance(DictionaryManagementActivity.this).addWord(word, DictionaryManagementActivity.this);

                // Reruns the search on the same text so the results and addWordGroup are
                // recomputed after the add.
                updateSearch();

                FragmentBuilder builder = new FragmentBuilder(DictionaryManagementActivity.this);
                builder.setTitle(getString(R.string.word_added));
                builder.setMessage(String.format(getString(R.string.word_added_msg), word.toUpperCase()));
                builder.setDismissButton(getString(R.string.ok));

                builder.build().show(getFragmentManager(), "word_added_dialog");
            }
        });

        // search results list
        searchResultsAdapter = new DictionaryAdapter(this, searchResults);
        searchResultsList = findViewById(R.id.search_results_lv);
        searchResultsList.setAdapter(searchResultsAdapter);
        searchResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For English the definition dialog opens first, with this activity as its
                // listener; other languages go straight to the disable confirmation. Positions
                // index searchResults, which is set together with the adapter's list.
                if (((BaseApplication)getApplicationContext()).getSolver().getLanguage().equals("en"))
                {
                    DefinitionDialogFragment dialog = DefinitionDialogFragment.newInstance(searchResults.get(position));
                    dialog.setListener(DictionaryManagementActivity.this);
                    dialog.show(getFragmentManager(), "definition_dialog_key");
                }
                else
                {
                    onWordSelected(searchResults.get(position));
                }
            }
        });

        // Fills the managed list for the empty-search state.
        refreshManagedWords();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Brings back the word a restored confirmation dialog refers to, so its answer acts on the
        // same word.
        currentWord = savedInstanceState.getString("current_word_to_be_modified");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Rebuilds the list from CustomDictionary's added and removed words, sorted together. It shows
     * the empty notice when there are none and scrolls back to the top.
     */
    private void refreshManagedWords()
    {
        managedWords.clear();
        managedWords.addAll(CustomDictionary.getInstance(this).getAddedWords());
        managedWords.addAll(CustomDictionary.getInstance(this).getRemovedWords());
        Collections.sort(managedWords);

        noModificationsText.setVisibility(managedWords.size() == 0 ? View.VISIBLE : View.GONE);

        managedWordsAdapter.setWords(managedWords);
        managedWordsAdapter.notifyDataSetChanged();
        managedWordsList.setSelectionAfterHeaderView();
    }

    private void updateSearch()
    {
        String query = wordEntry.getText().toString();
        final boolean querying = query.length() > 0;
        // Non-empty text hides the managed list and shows the search group; empty text, such as
        // after clearing the box, brings the list back.
        if (querying)
        {
            setListsVisibility(View.GONE);
            searchGroup.setVisibility(View.VISIBLE);
            wordText.setText(query);
            // The add option needs the solver to reject the query and the query to have at least
            // two letters, so single letters never offer it.
            if (!((SnapAssistWordWarsApplication)getApplicationContext()).getSolver().isAllowed(query) && query.length() >= 2)
            {
                addWordGroup.setVisibility(View.VISIBLE);
            }
            else
            {
                addWordGroup.setVisibility(View.GONE);
            }

            // Here is the code to execute the search
            new Thread() {
                @Override
                public void run() {
                    WordScorer rules = new WordScorer();
                    // The field and the adapter get the new list together in the UI runnable below,
                    // and only while the field still holds this query.
                    final List<String> found = ((SnapAssistWordWarsApplication) getApplicationContext()).getSolver().suggest(query, rules);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Searches run on separate threads and can finish out of order, so a
                            // result is dropped unless the box still holds its query. Example:
                            // typing "CA" then "CAT" discards the "CA" list if it arrives last.
                            if (!query.equals(wordEntry.getText().toString())) {
                                return;
                            }
                            searchResults = found;
                            // No suggestions hides the whole search group rather than showing an
                            // empty list.
                            if (searchResults.size() == 0) {
                                searchGroup.setVisibility(View.GONE);
                            }
                            else {
                                searchGroup.setVisibility(View.VISIBLE);
                                searchResultsAdapter.setWords(searchResults);
                                searchResultsAdapter.notifyDataSetChanged();
                                searchResultsList.setSelectionAfterHeaderView();
                            }
                        }
                    });
                }
            }.start();
        }
        else
        {
            // The lists are shown before refreshManagedWords, which then hides the empty notice
            // again when saved changes exist.
            setListsVisibility(View.VISIBLE);
            addWordGroup.setVisibility(View.GONE);
            searchGroup.setVisibility(View.GONE);
            refreshManagedWords();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle data)
    {
        // The key must match the one read in onRestoreInstanceState.
        data.putString("current_word_to_be_modified", currentWord);

        super.onSaveInstanceState(data);
    }

    private void setListsVisibility(int visibility)
    {
        modificationsText.setVisibility(visibility);
        noModificationsText.setVisibility(visibility);
        managedWordsList.setVisibility(visibility);
    }

    /**
     * Shared by the non-English search click and the definition dialog listener. It only stores
     * the word and asks; the change happens in onButtonClicked.
     */
    @Override
    public void onWordSelected(String word)
    {
        currentWord = word;

        FragmentBuilder builder = new FragmentBuilder(this);
        builder.setTitle(getString(R.string.disable_word_confirm));
        builder.setMessage(String.format(getString(R.string.disable_word_confirm_msg), word));
        builder.setPositiveButton(getString(R.string.yes));
        builder.setNegativeButton(getString(R.string.no));

        builder.build().show(getFragmentManager(), "disable_word_confirmation_dialog");
    }

    /**
     * Acts only on a Yes for the two confirmation tags. A disable stores the removal and then
     * shows word_disabled_dialog. Answering that dialog, with any button, closes an open
     * definition dialog and reruns the search so the results reflect the change.
     */
    @Override
    public void onButtonClicked(String tag, ButtonType buttonClicked) {
        if (tag.equals("disable_word_confirmation_dialog")) {
            if (buttonClicked == ButtonType.POSITIVE_BUTTON) {
                Analytics.logEvent(this, "user_interaction",
                        "disable_button_confirmed", currentWord);

                CustomDictionary.getInstance(DictionaryManagementActivity.this).removeWord(currentWord, this);

                FragmentBuilder builder = new FragmentBuilder(this);
                builder.setTitle(getString(R.string.disable_word_confirm));
                builder.setMessage(String.format(getString(R.string.disable_word_confirmed_msg), currentWord));
                builder.setNeutralButton(getString(R.string.ok));

                builder.build().show(getFragmentManager(), "word_disabled_dialog");

            }
        }
        else if (tag.equals("word_disabled_dialog")) {
            DefinitionDialogFragment definitionDialogFragment =  (DefinitionDialogFragment)getFragmentManager().findFragmentByTag("definition_dialog_key");
            if (definitionDialogFragment != null) {
                definitionDialogFragment.dismiss();
            }
            updateSearch();
        }
        else if (tag.equals("modify_word_confirmation_dialog")) {
            if (buttonClicked == ButtonType.POSITIVE_BUTTON) {
                Analytics.logEvent(this, "user_interaction",
                        "modified_word_confirmed", currentWord);

                // Rechecks isExcluded at answer time: an excluded word is added back and any other
                // is removed. The list is rebuilt before the result dialog.
                boolean inclusion = CustomDictionary.getInstance(DictionaryManagementActivity.this)
                        .isExcluded(currentWord);

                if (inclusion) {
                    CustomDictionary.getInstance(DictionaryManagementActivity.this).addWord(currentWord, this);
                }
                else {
                    CustomDictionary.getInstance(DictionaryManagementActivity.this).removeWord(currentWord, this);
                }

                refreshManagedWords();

                String title = inclusion ?
                        getString(R.string.enable_word_confirm) :
                        getString(R.string.disable_word_confirm);

                String msg = String.format(inclusion ?
                                getString(R.string.enable_word_confirmed_msg) :
                                getString(R.string.disable_word_confirmed_msg),
                        currentWord.toUpperCase());

                FragmentBuilder builder = new FragmentBuilder(DictionaryManagementActivity.this);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setDismissButton(getString(R.string.ok));

                builder.build().show(getFragmentManager(), "word_modified_dialog");
            }
        }
    }
}
