/*
 * Callbacks AdManager forwards for rewarded ad load, show error, close and completion events.
 */
package com.sytetor.snapcheats.common.advertising;

public interface RewardedAdListener {
    void onRewardedAdClosed();
    void onRewardedAdCompleted();
    void onRewardedAdFailedToShow();
    void onRewardedAdLoaded();
}
