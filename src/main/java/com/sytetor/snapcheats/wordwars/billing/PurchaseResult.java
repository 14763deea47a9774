/*
 * Outcomes a billing provider reports to its PurchaseListener after purchasing.
 */
package com.sytetor.snapcheats.wordwars.billing;

public enum PurchaseResult {
    SUCCESS,
    FAILURE,
    ALREADY_OWNED,
    USER_CANCELLED
}
