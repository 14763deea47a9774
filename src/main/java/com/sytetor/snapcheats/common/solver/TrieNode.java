/*
 * Trie node holding a letter, first-child and next-sibling links, and a word-end flag.
 */
package com.sytetor.snapcheats.common.solver;

public class TrieNode
{
    public char letter;
    public TrieNode child;
    public TrieNode sibling;
    public boolean endOfWord;

    public TrieNode()
    {
        letter = '\0';
        child = null;
        sibling = null;
        endOfWord = false;
    }
}
