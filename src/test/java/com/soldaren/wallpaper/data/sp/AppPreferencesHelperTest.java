/*
 * Checks AppPreferencesHelper on the wallpaper_pref shared-preferences file. One test covers the
 * first-open-today flag, which is worked out from the stored time of the previous launch. The
 * other covers the per-type reward counters, which start at DownRewardAd's configured count, stop
 * at zero and can be reset.
 */
package com.soldaren.wallpaper.data.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soldaren.common.BaseApplication;
import com.soldaren.wallpaper.ad.rewardad.DownRewardAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesHelperTest {

    private static final String FILE = "wallpaper_pref";

    /**
     * Each call builds a new helper on the same file and records a launch with openApp, so
     * successive calls see one another's stored open time.
     */
    private AppPreferencesHelper launch() {
        AppPreferencesHelper prefs = new AppPreferencesHelper(BaseApplication.getContext(), FILE);
        prefs.openApp();
        return prefs;
    }

    @Test
    public void firstOpenTodayComparesWithThePreviousLaunch() {
        // The first launch in the test is expected to count as the first today, and the
        // immediately following one is not.
        assertTrue(launch().isFirstOpenAppToday());
        assertFalse(launch().isFirstOpenAppToday());

        // Backdating the stored open time by 24 * 3600 * 1000 = 86,400,000 ms makes the next
        // launch count as the first of a new day. The L suffix keeps the product in long
        // arithmetic.
        BaseApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putLong("pref_open_app_time", System.currentTimeMillis() - 24 * 3600 * 1000L).commit();
        assertTrue(launch().isFirstOpenAppToday());
    }

    @Test
    public void rewardCountsStartAtTheConfiguredCountAndStopAtZero() {
        AppPreferencesHelper prefs = launch();
        int configured = DownRewardAd.getConfigRewardCount(DownRewardAd.VIDEO_REWARD);
        assertEquals(configured, prefs.getRewardSettingCount(DownRewardAd.VIDEO_REWARD));

        // The loop runs configured + 1 times, one more than the count, so the final call checks
        // that the counter stays at 0 instead of going negative.
        for (int i = 0; i <= configured; i++) {
            prefs.subRewardSettingCount(DownRewardAd.VIDEO_REWARD);
        }
        assertEquals(0, prefs.getRewardSettingCount(DownRewardAd.VIDEO_REWARD));
        // The image counter is kept apart from the video counter and still holds the configured
        // count.
        assertEquals(configured, prefs.getRewardSettingCount(DownRewardAd.IMAGE_REWARD));

        // Resetting puts the video counter back to the configured count.
        prefs.resetRewardSettingCount(DownRewardAd.VIDEO_REWARD);
        assertEquals(configured, prefs.getRewardSettingCount(DownRewardAd.VIDEO_REWARD));
    }
}
