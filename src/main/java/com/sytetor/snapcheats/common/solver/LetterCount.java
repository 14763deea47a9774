/*
 * Names three letter counts, from two to four, as constants.
 */
package com.sytetor.snapcheats.common.solver;

public enum LetterCount {
    TWO,THREE,FOUR
}
