/*
 * Lists every word stored beneath a trie node, each spelled as the given prefix plus the letters
 * on the path to it, using a depth-first walk.
 */
package com.sytetor.snapcheats.common.solver;

import java.util.ArrayList;
import java.util.List;

/**
* A utility class that walks a trie node recursively, pulling together all of the child words.
*/
public class TrieWalker {
    public TrieWalker(ScoringRules rules, int shortestWord, int longestWord) {
    }

    public List<String> collectWords(String prefix, TrieNode node) {
        ArrayList<String> words = new ArrayList<String>();
        collectWordsFrom(node, prefix, words);
        return words;
    }

    private List<String> collectWordsFrom(TrieNode node, String letters, List<String> words) {
        // The node itself counts when it ends a word, so the prefix alone is returned if the
        // starting node is a word end.
        if (node.endOfWord) {
            words.add(letters);
        }
        if (node.child != null) {
            // The first child is visited first, then each sibling in chain order, so words come
            // out in that order.
            collectWordsFrom(node.child, letters + node.child.letter, words);
            TrieNode child = node.child;
            while(child.sibling != null) {
                collectWordsFrom(child.sibling, letters + child.sibling.letter, words);
                child = child.sibling;
            }
        }
        return words;
    }
}
