/*
 * Manages interstitial and rewarded ads for one Activity, keeping its counters in the default
 * SharedPreferences. Interstitial loads first ask for an Amazon bid when an Amazon id is set and
 * the SDK is initialized, then pass any bid keywords to a new MoPubInterstitial. Each call to
 * showFullScreenAdAndRotateBanner bumps a search counter, and an interstitial is shown once the
 * counter reaches the frequency. Failed interstitial loads retry a limited number of times.
 * Rewarded ads are capped per calendar day by a stored date string and count. Close, completion
 * and error events go to the listeners set through the setters, and each of them also starts the
 * next load.
 */
package com.sytetor.snapcheats.common.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;
import com.mopub.mobileads.MoPubView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class AdManager {
    private final String LAST_LOAD_DATE_KEY = "last_load_date";
    private final String NUMBER_OF_REWARDED_ADS_SEEN_TODAY_KEY = "number_of_rewarded_ads_seen_today";

    private IAdListener mAdListener;
    private final String AD_COUNTER = "ad_counter";
    private Activity mActivity;
    private MoPubInterstitial mInterstitial;
    private String mMediationId, mRewardedAdId, mAmazonAdId;
    /**
     * mFailureCount counts interstitial load failures since the last successful load. With
     * FAILURE_THRESHOLD 2, failures 1 and 2 each trigger a retry, and failure 3 stops retrying
     * until a later show attempt restarts loading.
     */
    private int mInterstitialFrequency, mFailureCount = 0, FAILURE_THRESHOLD = 2;
    private long mMaxRewardedAdsPerDay;
    private RewardedAdListener mRewardedAdListener;
    private MoPubRewardedAdListener mMoPubRewardedAdListener;
    /**
     * True when an interstitial was due but not ready on the last due attempt, false after one was
     * shown.
     */
    private boolean interstitialAdFailedToShow = false;



    /**
     * The rewarded listener is built before the fields are assigned, but its callbacks read fields
     * only when they fire. The interstitial load starts immediately. Registering the listener with
     * the static MoPubRewardedAds and the first rewarded load happen only when a rewarded id is
     * given.
     */
    public AdManager(Activity activity, String mediationId, String rewardedAdId, String amazonAdId,
                     int frequency, long maxRewardedAdsPerDay) {
        // Events go to mRewardedAdListener only when one is set. Show errors, closes and
        // completions each request the next rewarded ad, which loadRewardedAd still limits by the
        // daily cap.
        mMoPubRewardedAdListener = new MoPubRewardedAdListener() {
            @Override
            public void onRewardedAdLoadSuccess(String adUnitId) {
                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onRewardedAdLoaded();
                }
            }

            @Override
            public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                // No op.
            }

            @Override
            public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) {
                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onRewardedAdFailedToShow();
                }

                loadRewardedAd();
            }

            @Override
            public void onRewardedAdStarted(String adUnitId) {
                // No op.
            }

            @Override
            public void onRewardedAdClicked(String adUnitId) {
                // No op.
            }

            @Override
            public void onRewardedAdClosed(String adUnitId) {
                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onRewardedAdClosed();
                }

                loadRewardedAd();
            }

            @Override
            public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward rewardsMap) {
                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onRewardedAdCompleted();
                }

                loadRewardedAd();
            }
        };

        this.mActivity = activity;
        this.mMediationId = mediationId;
        this.mRewardedAdId = rewardedAdId;
        this.mAmazonAdId = amazonAdId;
        this.mInterstitialFrequency = frequency;
        this.mMaxRewardedAdsPerDay = maxRewardedAdsPerDay;

        loadInterstitialAd();

        if (mRewardedAdId != null) {
            MoPubRewardedAds.setRewardedAdListener(mMoPubRewardedAdListener);
            loadRewardedAd();
        }
    }

    /**
     * Without a rewarded id and with a cap of 0, hasNotSeenMaxNumberOfDailyRewardedAds returns
     * false and loadRewardedAd never requests an ad.
     */
    public AdManager(Activity activity, String mediationId, String amazonAdId, int frequency) {
        this(activity, mediationId, null, amazonAdId, frequency, 0);
    }

    public void loadInterstitialAd() {

        // Both branches and both Amazon callbacks end in privateLoadInterstitialAd, so a load
        // always follows, with or without bid keywords.
        if (this.mAmazonAdId != null && AdRegistration.isInitialized()) {

            DTBAdRequest loader = new DTBAdRequest();

            loader.setSizes(new DTBAdSize.DTBVideo(480, 320, mAmazonAdId));
            loader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    // No Amazon bid; load the interstitial without keywords.

                    privateLoadInterstitialAd();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    // Pass the Amazon bid keywords on to the MoPub request.

                    privateLoadInterstitialAd(dtbAdResponse.getMoPubKeywords());
                }
            });

        } else {
            privateLoadInterstitialAd();
        }
    }

    private void privateLoadInterstitialAd(String keywords) {
        // Every load replaces mInterstitial, so readiness checks always use the newest request. The
        // one it replaces is destroyed first.
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        mInterstitial = new MoPubInterstitial(mActivity, mMediationId);

        if (keywords != null) {
            mInterstitial.setKeywords(keywords);
        }

        mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                // A successful load clears the count, so a later failure streak gets the full
                // number of retries again.
                mFailureCount = 0;
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial,
                                             MoPubErrorCode errorCode) {
                mFailureCount++;

                // Calls loadInterstitialAd again, so a retry may also go through a fresh Amazon
                // bid.
                if (mFailureCount <= FAILURE_THRESHOLD) {
                    Log.w("SNAP", String.format("Interstitial ad failed to load.  Retrying %d/%d", mFailureCount, FAILURE_THRESHOLD));

                    loadInterstitialAd();
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                // No op.
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                // No op.
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // After notifying the listener, the next interstitial is preloaded so the next due
                // show may find one ready.
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }

                loadInterstitialAd();
            }
        });

        mInterstitial.load();
    }

    private void privateLoadInterstitialAd() {
        privateLoadInterstitialAd(null);
    }

    /**
     * Only the interstitial is released. With mInterstitial null, showFullScreenAdAndRotateBanner
     * only bumps the counter until loadInterstitialAd is called again.
     */
    public void destroy() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
            mInterstitial = null;
        }
    }

    /**
     * Defaults to 0 when nothing is stored. The value lives in the default preferences, not in
     * this object, so it survives restarts.
     */
    public int getSearchCounter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getInt(AD_COUNTER, 0);
    }

    public void loadRewardedAd() {
        // The date is compared as a "yyyy-MM-dd" string. A different day, or no stored date (read
        // back as ""), resets the seen count to 0 and stores today's date.
        String todaysDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String lastSeenDate = getLastLoadDate(mActivity);

        if (!todaysDate.equals(lastSeenDate)) {
            setNumberOfRewardedAdsSeenToday(mActivity, 0);
            setLastLoadDate(mActivity, todaysDate);
        }

        int numberOfRewardedAdsSeenToday = getNumberOfRewardedAdsSeenToday(mActivity);

        // For example, with a cap of 3 and 3 ads seen today, no request is made until the date
        // changes.
        if (mRewardedAdId != null && (numberOfRewardedAdsSeenToday < mMaxRewardedAdsPerDay)) {
            MoPubRewardedAds.loadRewardedAd(mRewardedAdId);
        }
    }

    /**
     * Runs the same day rollover as loadRewardedAd, so the first query on a new day sees a count
     * of zero.
     */
    public boolean hasNotSeenMaxNumberOfDailyRewardedAds() {
        if (mRewardedAdId == null) {
            return false;
        }

        String todaysDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String lastSeenDate = getLastLoadDate(mActivity);

        if (!todaysDate.equals(lastSeenDate)) {
            setNumberOfRewardedAdsSeenToday(mActivity, 0);
            setLastLoadDate(mActivity, todaysDate);
        }

        return getNumberOfRewardedAdsSeenToday(mActivity) < mMaxRewardedAdsPerDay;
    }

    public boolean hasRewardedAd() {
        if (mRewardedAdId == null) {
            return false;
        }

        return MoPubRewardedAds.hasRewardedAd(mRewardedAdId);
    }

    public boolean interstitialAdFailedToShow() {
        return interstitialAdFailedToShow;
    }

    public void setInterstitialAdListener(IAdListener adListener) {
        mAdListener = adListener;
    }

    public void setRewardedAdListener(RewardedAdListener rewardedAdListener) {
        mRewardedAdListener = rewardedAdListener;
    }

    /**
     * commit() writes synchronously and returns after the write, unlike the apply() calls used by
     * the date and count setters.
     */
    public void setSearchCounter(Context context, int counter) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(AD_COUNTER, counter);
        editor.commit();
    }

    public void showFullScreenAd(Context activity) {
        showFullScreenAdAndRotateBanner(null, activity);
    }

    /**
     * Example with frequency 3: calls store counters 1 and 2 and return false. The third call
     * finds the counter at 3 or more and shows a ready interstitial, resets the counter to 0 and
     * returns true. If no interstitial is ready, the counter stays at 3, so the next call (4)
     * tries again. The banner reloads whenever an interstitial is due and exists, whether or not
     * it is ready.
     */
    public boolean showFullScreenAdAndRotateBanner(MoPubView bannerAd, Context activity) {
        int newSearchCounter = getSearchCounter(activity) + 1;

        setSearchCounter(activity, newSearchCounter);

        // A frequency of 0 or 1 makes every call due.
        if (newSearchCounter >= mInterstitialFrequency) {
            if (mInterstitial != null) {
                if (bannerAd != null) {
                    bannerAd.loadAd();
                }

                if (mInterstitial.isReady()) {
                    interstitialAdFailedToShow = false;
                    mInterstitial.show();

                    // Reset search counter
                    setSearchCounter(activity, 0);

                    return true;
                } else {
                    interstitialAdFailedToShow = true;

                    if (mAdListener != null) {
                        mAdListener.onAdFailedToShow();
                    }

                    // Once the failure handler has used up its retries, no load is pending, so
                    // loading restarts here with a fresh count.
                    if (mFailureCount >= FAILURE_THRESHOLD) {
                        mFailureCount = 0;
                        loadInterstitialAd();
                    }
                }
            }
        }

        return false;
    }

    public boolean showRewardedAd() {
        if (mRewardedAdId != null && MoPubRewardedAds.hasRewardedAd(mRewardedAdId)) {
            // The daily count goes up when the show is requested, not when the ad completes.
            MoPubRewardedAds.showRewardedAd(mRewardedAdId);

            setNumberOfRewardedAdsSeenToday(mActivity,
                    getNumberOfRewardedAdsSeenToday(mActivity) + 1);

            return true;
        } else {
            // With nothing ready, a load is requested if the daily cap allows it, and the caller
            // gets false.
            loadRewardedAd();

            return false;
        }
    }

    private String getLastLoadDate(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getString(LAST_LOAD_DATE_KEY, "");
    }

    /**
     * Defaults to 0. Callers run the date rollover first, so the value applies to today only.
     */
    private int getNumberOfRewardedAdsSeenToday(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getInt(NUMBER_OF_REWARDED_ADS_SEEN_TODAY_KEY, 0);
    }

    private void setLastLoadDate(Context context, String lastLoadDate) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(LAST_LOAD_DATE_KEY, lastLoadDate);
        editor.apply();
    }

    private void setNumberOfRewardedAdsSeenToday(Context context, int numberOfRewardedAdsSeen) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(NUMBER_OF_REWARDED_ADS_SEEN_TODAY_KEY, numberOfRewardedAdsSeen);
        editor.apply();
    }

    /**
     * Returns the smaller screen side in dp, using float division and then truncation. For
     * example, 1080×1920 px at density 3.0 gives 360×640 dp, so the result is 360.
     */
    public static int getShortestWidth(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        float widthDp = width / displaymetrics.density;
        float heightDp = height / displaymetrics.density;

        return (int) Math.min(widthDp, heightDp);
    }
}
