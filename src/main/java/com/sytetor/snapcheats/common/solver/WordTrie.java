/*
 * Stores words in a trie whose nodes link to a first child and a next sibling, so each level is a
 * chain of letters. add builds the chains, while findNode, hasPrefix and contains only walk them.
 * removeWord clears a word's end flag but keeps its nodes. load replaces the whole trie with one
 * read from hex text records.
 */
package com.sytetor.snapcheats.common.solver;

import java.io.BufferedReader;
import java.io.IOException;

public class WordTrie {
    TrieNode root;

    public WordTrie()
    {
        root = new TrieNode();
    }

    public void reset()
    {
        root = new TrieNode();
    }

    /**
     * Returns the node of the word's last letter, or null when some letter has no matching child
     * or sibling; an empty word returns the root. Example: after add("cats"), findNode("cat")
     * returns the 't' node though "cat" is not a word.
     */
    public TrieNode findNode(String word)
    {
        TrieNode currNode = root;
        char wc;
        for(int i=0;i<word.length();i++)
        {
            wc = word.charAt(i);
            if (currNode.child == null)
            {
                return null;
            }
            else if (currNode.child.letter == wc) // first letter is equal
            {
                currNode = currNode.child;
            }
            else
            {
                TrieNode sibling = currNode.child;
                while(sibling != null) {
                    if (sibling.letter == wc) {
                        currNode = sibling;
                        break;
                    }
                    sibling = sibling.sibling;
                }
                if (sibling == null)
                {
                    return null;
                }
            }
        }
        return currNode;
    }

    /**
     * True only when every letter is found in order. The end flag is ignored, so a removed word
     * still counts. An empty prefix gives false, since the result is set only after the last
     * letter.
     */
    public boolean hasPrefix(String prefix)
    {
        TrieNode currNode = root;
        boolean hasPrefix = false;
        char wc;
        for(int i=0;i<prefix.length();i++)
        {
            wc = prefix.charAt(i);
            if (currNode.child == null)
            {
                break;
            }
            else if (currNode.child.letter == wc) // first letter is equal
            {
                currNode = currNode.child;
            }
            else
            {
                TrieNode sibling = currNode.child;
                while(sibling != null) {
                    if (sibling.letter == wc) {
                        currNode = sibling;
                        break;
                    }
                    sibling = sibling.sibling;
                }
                if (sibling == null)
                {
                    return false;
                }
            }

            if (i == prefix.length() - 1)
            {
                hasPrefix = true;
            }
        }

        return hasPrefix;
    }

    /**
     * Walks like hasPrefix but also needs the end flag on the last node: after add("cats") alone,
     * contains("cat") is false and hasPrefix("cat") is true.
     */
    public boolean contains(String word)
    {
        TrieNode currNode = root;
        boolean hasWord = false;
        char wc;
        for(int i=0;i<word.length();i++)
        {
            wc = word.charAt(i);
            if (currNode.child == null)
            {
                break;
            }
            else if (currNode.child.letter == wc) // first letter is equal
            {
                currNode = currNode.child;
            }
            else
            {
                TrieNode sibling = currNode.child;
                while(sibling != null) {
                    if (sibling.letter == wc) {
                        currNode = sibling;
                        break;
                    }
                    sibling = sibling.sibling;
                }
                if (sibling == null)
                {
                    return false;
                }
            }

            if (i == word.length() - 1 && currNode.endOfWord)
            {
                hasWord = true;
            }
        }

        return hasWord;
    }

    /**
     * Only the end flag is cleared, so longer words sharing these nodes are kept.
     */
    public void removeWord(String word)
    {
        TrieNode wordNode = findNode(word);
        if (wordNode != null)
        {
            wordNode.endOfWord = false;
        }
    }

    /**
     * Load a serialized trie from a reader
     * @throws IOException
     */
    public void load(BufferedReader in) throws IOException
    {
        // Runs first, so an early return, as with no count line, leaves the trie empty.
        reset();

        boolean endOfWord;
        String line;

        // read version line
        line = in.readLine();
        if (line.startsWith("v"))
        {
            line = in.readLine();
        }

        // read number of lines
        if (line == null) {
            return;
        }
        // A count that is not a decimal number throws NumberFormatException; records link to each
        // other by 1-based indexes into this array.
        int lines = Integer.valueOf(line);

        // construct list of nodes
        TrieNode[] nodeList = new TrieNode[lines];
        for(int i=0; i<lines; i++)
        {
            nodeList[i] = new TrieNode();
        }

        // populate nodes
        int counter = 0;
        while(true)
        {
            line = in.readLine();
            if (line == null)
            {
                break;
            }

            // Lines that are not exactly 16 hex digits are skipped without taking a node.
            if (line.length() != 16)
            {
                continue;
            }

            // The first 8 digits are flags, with bit 0 the end mark and bits 8 and up the sibling
            // index. The last 8 hold the letter in the low byte and the child index above it, with
            // 0 meaning no link. Example: "0000030100000261" gives 'a', word end, child
            // nodeList[1], sibling nodeList[2].
            int flags = Integer.parseInt(line.substring(0, 8), 16);
            int letterBlock = Integer.parseInt(line.substring(8, 16), 16);

            nodeList[counter].letter = (char) (letterBlock & 0x000000FF);

            int child = letterBlock >> 8;
            if (child != 0)
            {
                nodeList[counter].child = nodeList[child-1];
            }

            endOfWord = (flags & 0x00000001) == 1;
            nodeList[counter].endOfWord = endOfWord;

            int sibling = flags >> 8;
            if (sibling != 0)
            {
                nodeList[counter].sibling = nodeList[sibling-1];
            }

            counter++;
        }

        // The first record becomes the root.
        root = nodeList[0];
    }

    /**
     * Reuses a matching child or sibling at each level and creates one where none matches. An
     * empty word changes nothing, and a repeat add just sets the flag again.
     */
    public void add(String word)
    {
        TrieNode currNode = root;
        char wc;
        for(int i=0;i<word.length();i++)
        {
            wc = word.charAt(i);
            if (currNode.child == null)
            {
                currNode.child = new TrieNode();
                currNode = currNode.child;
                currNode.letter = wc;
            }
            else if (currNode.child.letter == wc) // first letter is equal
            {
                currNode = currNode.child;
            }
            else
            {
                // The first child was compared above, so this loop compares the rest; a break
                // leaves sibling.sibling non-null, which skips the append below.
                TrieNode sibling = currNode.child;
                while(sibling.sibling != null) {
                    if (sibling.sibling.letter == wc) {
                        currNode = sibling.sibling;
                        break;
                    }
                    sibling = sibling.sibling;
                }
                // no matching sibling: append a new one at the end of the list
                if (sibling.sibling == null)
                {
                    sibling.sibling = new TrieNode();
                    currNode = sibling.sibling;
                    currNode.letter = wc;
                }
            }

            if (i == word.length() - 1)
            {
                currNode.endOfWord = true;
            }
        }
    }
}
