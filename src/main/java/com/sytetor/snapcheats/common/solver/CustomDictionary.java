/*
 * Keeps one shared record of dictionary changes: the words the user added or removed, and the
 * words the server added or removed. These are stored in the default SharedPreferences under keys
 * that carry the solver's language, unless the language is "en". addWord and removeWord update the
 * local sets, write all four sets back and tell the solver to enable or disable the word, while
 * isExcluded combines local and server removals. The instance is built with the first context
 * passed to getInstance, and it reads preferences only then and on reload.
 */
package com.sytetor.snapcheats.common.solver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.resources2.BaseApplication;
import app.analytics.Analytics;

import java.util.HashSet;
import java.util.Set;

/**
 * The singleton that stores the words added to and removed from the dictionary, locally and by the server.
 */
public class CustomDictionary {
    private static CustomDictionary instance;
    private Set<String> addedWords, removedWords, serverAddedWords, serverRemovedWords;

    private CustomDictionary(Context context) {
        loadWords(context);
    }

    /**
     * Later calls return the same instance and ignore their context for loading.
     */
    public static CustomDictionary getInstance(Context context) {
        if (instance == null) {
            instance = new CustomDictionary(context);
        }

        return instance;
    }

    public void addWord(String word, Context context) {
        // Words are stored lowercase, and isExcluded does not lowercase, so it only matches
        // lowercase input.
        word = word.toLowerCase();
        Analytics.logEvent(context, "custom_dictionary_management", "word_added", word);

        // Re-adding a removed word clears the removal. If the server had removed it, it also goes
        // into addedWords, which isExcluded needs in order to override the server removal.
        if (removedWords.contains(word)) {
            removedWords.remove(word);
            if (serverRemovedWords.contains(word)) {
                addedWords.add(word);
                ((BaseApplication)context.getApplicationContext()).getSolver().enableWord(word);
            }
            saveWords(context);
            ((BaseApplication)context.getApplicationContext()).getSolver().enableWord(word);
        } else if (!addedWords.contains(word)) {
            addedWords.add(word);
            saveWords(context);
            ((BaseApplication)context.getApplicationContext()).getSolver().enableWord(word);
        }
    }

    public Set<String> getServerAddedWords() {
        return serverAddedWords;
    }

    public Set<String> getServerRemovedWords() {
        return serverRemovedWords;
    }

    private void loadWords(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Copies, since the sets returned by SharedPreferences must not be modified
        addedWords = new HashSet<String>(preferences.getStringSet(localizedKey(context, "added_words_key"), new HashSet<String>()));
        removedWords = new HashSet<String>(preferences.getStringSet(localizedKey(context, "removed_words_key"), new HashSet<String>()));
        serverAddedWords = new HashSet<String>(preferences.getStringSet(localizedKey(context, "server_added_words_key"), new HashSet<String>()));
        serverRemovedWords = new HashSet<String>(preferences.getStringSet(localizedKey(context, "server_removed_words_key"), new HashSet<String>()));
    }

    private void saveWords(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Copies, so that later changes to the sets are still detected and written
        editor.putStringSet(localizedKey(context, "added_words_key"), new HashSet<String>(addedWords));
        editor.putStringSet(localizedKey(context, "removed_words_key"), new HashSet<String>(removedWords));
        editor.putStringSet(localizedKey(context, "server_added_words_key"), new HashSet<String>(serverAddedWords));
        editor.putStringSet(localizedKey(context, "server_removed_words_key"), new HashSet<String>(serverRemovedWords));
        editor.commit();
    }

    public void removeWord(String word, Context context) {
        word = word.toLowerCase();
        Analytics.logEvent(context, "custom_dictionary_management", "word_removed", word);

        // Removing a word that was added locally undoes the addition; if the server also added it,
        // the word is put in removedWords so that it stays excluded.
        if (addedWords.contains(word)) {
            addedWords.remove(word);

            if (serverAddedWords.contains(word)) {
                removedWords.add(word);
                ((BaseApplication)context.getApplicationContext()).getSolver().disableWord(word);
            }
            saveWords(context);
            ((BaseApplication)context.getApplicationContext()).getSolver().disableWord(word);
        } else if (!removedWords.contains(word)) {
            removedWords.add(word);
            saveWords(context);
            ((BaseApplication)context.getApplicationContext()).getSolver().disableWord(word);
        }
    }

    /**
     * A local removal always excludes a word; a server removal excludes it unless the user added
     * the word back.
     */
    public boolean isExcluded(String word) {
        if (removedWords.contains(word)) {
            return true;
        } else if (serverRemovedWords.contains(word) && !addedWords.contains(word)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the live set, so changes a caller makes affect this dictionary and are written out
     * on the next save.
     */
    public Set<String> getAddedWords() {
        return addedWords;
    }

    public void reload(Context context) {
        loadWords(context);
    }

    public Set<String> getRemovedWords() {
        return removedWords;
    }

    /**
     * For a language "fr", the key added_words_key becomes added_words_key_fr.
     */
    private String localizedKey(Context context, String key) {
        String lang = ((BaseApplication)context.getApplicationContext()).getSolver().getLanguage();
        if (lang.equals("en")) {
            return key;
        } else {
            return key + "_" + lang;
        }
    }
}
