package com.sytetor.snapcheats.common.advertising;

/**
 * Receives interstitial ad events that AdManager forwards from MoPub.
 */
public interface IAdListener {
    void onAdClosed();
    void onAdFailedToShow();
}
