package com.sytetor.snapcheats.common.solver;

import android.content.Context;

import app.board.SavedBoard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Solves the highest scoring words on the board
 */
public abstract class BaseWordSolver
{
    // Dictionary
    protected WordTrie dictionary;
    /**
     * Words the user added. In isAllowed they win over server exclusions, but not over user
     * disables.
     */
    protected WordTrie userWords;
    protected WordTrie bonusWords;

    protected Set<String> disabledWords;
    protected Set<String> excludedWords;

    protected ArrayList<Word> results;
    protected Context context;

    /**
     * Runs first in loadWords, on the thread started by loadInBackground or on the thread of a
     * solve that comes before the load.
     */
    protected abstract void loadSource();

    /**
     * Set only after every list is filled. Until then, lookups answer from whatever has loaded so
     * far; a solve waits for the load.
     */
    private volatile boolean loaded = false;

    public BaseWordSolver(Context context)
    {
        this.context = context;
        this.dictionary = new WordTrie();
        this.userWords = new WordTrie();
        this.disabledWords = new HashSet<String>();
        this.bonusWords = new WordTrie();
        this.excludedWords = new HashSet<String>();
        this.results = new ArrayList<Word>();
    }

    /**
     * Loads once: a caller that comes while another loads waits for it and then finds the lists
     * filled.
     */
    private synchronized void loadWords()
    {
        if (loaded)
        {
            return;
        }
        loadSource();

        // Reload first so the copies below reflect the latest saved changes.
        CustomDictionary.getInstance(context).reload(context);
        for (String word : CustomDictionary.getInstance(context).getAddedWords())
        {
            userWords.add(word);
        }

        disabledWords.addAll(CustomDictionary.getInstance(context).getRemovedWords());

        for (String word : CustomDictionary.getInstance(context).getServerAddedWords())
        {
            bonusWords.add(word);
        }

        excludedWords.addAll(CustomDictionary.getInstance(context).getServerRemovedWords());

        loaded = true;
    }

    /**
     * Does not wait for loading. A word passes if it is not user-disabled, is not server-excluded
     * unless the user added it, and is in at least one trie. All lookups use lowercase.
     */
    public boolean isAllowed(String word)
    {
        if (!loaded)
        {
            loadInBackground();
        }

        word = word.toLowerCase();
        return !disabledWords.contains(word) && (!excludedWords.contains(word) || userWords.contains(word)) && (dictionary.contains(word) || userWords.contains(word) || bonusWords.contains(word));
    }

    public void loadInBackground()
    {
        new Thread() {
            @Override
            public void run() {
                if (!loaded)
                {
                    loadWords();
                }
            }
        }.start();
    }

    public void findWords(SavedBoard board, ScoringRules rules)
    {
        results.clear();

        if (!loaded)
        {
            loadWords();
        }

        // Work on a copy of the board
        SavedBoard boardCopy = new SavedBoard(board);

        BoardSolver solver = new BoardSolver(dictionary, rules,this);
        List<Word> words = solver.solve(boardCopy);
        solver = new BoardSolver(bonusWords, rules,this);
        // Bonus results are filtered together with dictionary results. User words are skipped here
        // because they are added below unfiltered, and bonus words the dictionary also holds are
        // already among its results, which keeps them from appearing twice.
        for (Word word : solver.solve(boardCopy))
        {
            if (!dictionary.contains(word.text))
            {
                words.add(word);
            }
        }
        for (Word word : words)
        {
            if (!excludedWords.contains(word.text) && !disabledWords.contains(word.text) && !userWords.contains(word.text))
            {
                word.text = word.text.toUpperCase();
                results.add(word);
            }
        }

        solver = new BoardSolver(userWords, rules,this);
        words = solver.solve(boardCopy);
        for (Word word : words)
        {
            word.text = word.text.toUpperCase();
            results.add(word);
        }

        // Order comes from Word's own comparison.
        Collections.sort(results);
    }

    public List<Word> getResults()
    {
        return results;
    }

    /**
     * True when the text starts any word in any trie. An empty string gives false.
     */
    public boolean isKnown(String word)
    {
        if (!loaded)
        {
            loadInBackground();
        }

        word = word.toLowerCase();
        return dictionary.hasPrefix(word) || userWords.hasPrefix(word) || bonusWords.hasPrefix(word);
    }

    /**
     * A user-added word is taken back out of userWords instead of being listed as disabled.
     * removeWord only clears its end mark.
     */
    public void disableWord(String word)
    {
        word = word.toLowerCase();
        if (userWords.contains(word))
        {
            userWords.removeWord(word);
        }
        else
        {
            disabledWords.add(word);
        }
    }

    public List<String> suggest(String prefix, ScoringRules rules)
    {
        if (!loaded)
        {
            loadInBackground();
        }

        prefix = prefix.toLowerCase();

        TrieNode preNode = dictionary.findNode(prefix);
        TrieNode userPreNode = userWords.findNode(prefix);
        TrieNode bonusPreNode = bonusWords.findNode(prefix);

        List<String> all = new ArrayList<>();

        TrieWalker trieWalker = new TrieWalker(rules, 1, 15);

        if (preNode != null) {
            // Dictionary and bonus suggestions go through the same filters as findWords. User
            // words are appended afterwards without filtering.
            all.addAll(trieWalker.collectWords(prefix, preNode));
        }

        if (bonusPreNode != null) {
            all.addAll(trieWalker.collectWords(prefix, bonusPreNode));
        }

        List<String> filtered = new ArrayList<>();
        for (String s : all)
        {
            if (!disabledWords.contains(s) && !excludedWords.contains(s) && !userWords.contains(s))
            {
                filtered.add(s);
            }
        }

        if (userPreNode != null) {
            filtered.addAll(trieWalker.collectWords(prefix, userPreNode));
        }

        Collections.sort(filtered);

        return filtered;
    }

    public void enableWord(String word)
    {
        word = word.toLowerCase();
        if (disabledWords.contains(word))
        {
            disabledWords.remove(word);
        }
        else
        {
            // don't need to add if this word is in both server word lists
            if (!dictionary.contains(word) || !bonusWords.contains(word))
            {
                // Only adds the word when the trie does not already hold it.
                if (!userWords.contains(word))
                {
                    userWords.add(word);
                }
            }
        }
    }

    public abstract String getLanguage();
}
