/*
 * Checks AdManager's two counters. The interstitial shows on every third search, after which the
 * stored search counter restarts. Rewarded ads are limited per day, and the limit is lifted once
 * the stored load date is an earlier day.
 */
package com.sytetor.snapcheats.common.advertising;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void theInterstitialShowsOnEveryThirdSearchAndTheCounterRestarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = new AdManager(activity, "interstitial-unit", null, 3);
        shadowOf(Looper.getMainLooper()).idle();

        // With a frequency of 3, the first two searches return false; the third returns true and
        // resets the counter to 0, so the fourth leaves it at 1.
        assertFalse(ads.showFullScreenAdAndRotateBanner(null, activity));
        assertFalse(ads.showFullScreenAdAndRotateBanner(null, activity));
        assertTrue(ads.showFullScreenAdAndRotateBanner(null, activity));
        assertEquals(0, ads.getSearchCounter(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.showFullScreenAdAndRotateBanner(null, activity));
        assertEquals(1, ads.getSearchCounter(activity));
    }

    @Test
    public void rewardedAdsAreCappedPerDayAndTheCapResetsOnANewDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = new AdManager(activity, "interstitial-unit", "rewarded-unit", null, 3, 2);
        for (int shown = 0; shown < 2; shown++) {
            // Idling runs posted main-thread work before each check and each show.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ads.hasNotSeenMaxNumberOfDailyRewardedAds());
            assertTrue(ads.showRewardedAd());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.hasNotSeenMaxNumberOfDailyRewardedAds());
        assertFalse(ads.showRewardedAd());

        // Writing a past last_load_date makes the cap check treat today as a new day, so the two
        // earlier shows no longer count.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("last_load_date", "2000-01-01").commit();
        assertTrue(ads.hasNotSeenMaxNumberOfDailyRewardedAds());
    }
}
