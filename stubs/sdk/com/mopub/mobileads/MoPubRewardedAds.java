// Stand-in for MoPub's rewarded ads, with no network: a load is filled on the main looper and
// reported to the registered listener; a shown ad starts at once and is watched through: its
// completion and close come later, on the main looper, as a real ad's do.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MoPubRewardedAds {
    private static MoPubRewardedAdListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void setRewardedAdListener(MoPubRewardedAdListener rewardedAdListener) {
        listener = rewardedAdListener;
    }

    public static void loadRewardedAd(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded.add(adUnitId);
                if (listener != null) {
                    listener.onRewardedAdLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedAd(final String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            if (listener != null) {
                listener.onRewardedAdShowError(adUnitId, MoPubErrorCode.INTERNAL_ERROR);
            }
            return;
        }
        if (listener != null) {
            listener.onRewardedAdStarted(adUnitId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedAdCompleted(Collections.singleton(adUnitId), new MoPubReward());
                    listener.onRewardedAdClosed(adUnitId);
                }
            }
        });
    }
}
