/*
 * Checks that when no ad is delivered, each ad request ends in the caller's failure callback and
 * in a failure event sent through the sendUMLog hook. initSdk sets up the DDAdSdk singleton with a
 * hook object that ignores web views and tips and records each log as "id:source:pos_id". The test
 * then requests one reward ad and one splash ad for each ad source.
 */
package com.soldaren.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.rewardad.IRewardAdLoadListener;
import com.soldaren.common.ad.splashad.ISplashAdLoadListener;
import com.soldaren.wallpaper.ad.WpAdLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DDAdSdkTest {
    private final List<String> umLogs = new ArrayList<>();

    private void initSdk() {
        DDAdSdk.Ins.init(new DDAdConfig.AdBuilder(BaseApplication.getContext())
                .setTTAppId("tt-app").setAdLog(new WpAdLog())
                .setIAdSdk(new DDAdConfig.IAdSdk() {
                    @Override
                    public void openWebView(Context context, String url, String title) {
                    }

                    @Override
                    public void sendUMLog(String id, HashMap<String, String> map) {
                        umLogs.add(id + ":" + map.get("source") + ":" + map.get("pos_id"));
                    }

                    @Override
                    public void showClickTip() {
                    }

                    @Override
                    public void showDownTip(Activity activity, IDownConfirmListener listener) {
                    }
                }).builder());
    }

    @Test
    public void noAdPathReachesCallersFailureCallback() {
        initSdk();
        // Runs queued main-looper work so the SDK's initialization has finished before
        // isTTInitFinish is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DDAdSdk.Ins.isTTInitFinish());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> failures = new ArrayList<>();

        // This position id is the pos_id expected in the reward failure log checked at the end.
        IADUtils reward = DDAdSdk.Ins.getAdUtils(EAdSource.TOUTIAO, "tt-app", "945883706", 1016);
        reward.loadRewardAd(activity, new IRewardAdLoadListener() {
            @Override
            public void onAdLoaded() {
                failures.add("loaded");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                failures.add("reward failed");
            }
        });
        // Each ad source gets its own splash request, with a new container and a position id made
        // of "pos-" and the source name.
        for (EAdSource source : EAdSource.values()) {
            DDAdSdk.Ins.getAdUtils(source, "app", "pos-" + source, 1001).loadSplashAd(activity,
                    new FrameLayout(activity), null, new AdSize(1080, 1920), 3000, new ISplashAdLoadListener() {
                        @Override
                        public void onAdLoaded(boolean isCache) {
                            failures.add("loaded");
                        }

                        @Override
                        public void onAdFailed(String reason) {
                            failures.add(source + " splash failed");
                        }
                    });
        }
        // Drains the main looper so callbacks posted there have run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The exact list proves that no load succeeded and that each request failed once: the
        // reward ad first, then the splash ads in EAdSource.values() order.
        assertEquals(List.of("reward failed", "TENCENT splash failed", "BAIDU splash failed",
                "TOUTIAO splash failed"), failures);
        // A failed reward load leaves no reward data behind.
        assertNull(reward.getRewardAdData());
        assertTrue(umLogs.contains("EVENT_COIN_TASK_REWARD_AD_FAILED_LOG:TOUTIAO:945883706"));
        assertTrue(umLogs.contains("EVENT_SPLASH_AD_FAILED_LOG:BAIDU:pos-BAIDU"));
    }
}
