/*
 * Interstitial shown when the app returns to the foreground, held as a lazily created singleton.
 * showAd filters out the splash and lock screen activities, and cases where the permission or
 * call-show flows say no hot-start ad should appear. It then calls realShowAd, which applies its
 * own throttling. Ad positions come from AdManager and the request count from ServerConfig.
 * loadNextInterstitialAd does nothing, so no reload follows a dismiss or a failed show.
 */
package com.soldaren.wallpaper.ad.interstitial;

import android.app.Activity;

import com.soldaren.callshow.CallShowHelper;
import com.soldaren.core.permissioncompat.PermissionCompat;
import com.soldaren.lockscreen.LockScreenActivity;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.ui.SplashActivity;

import java.util.List;

/**
 * 功能：回到前台时显示的插屏广告
 */
public class ForegroundInterstitialAd extends BaseInterstitialAd {
    private static ForegroundInterstitialAd sInstance;

    public static ForegroundInterstitialAd getInstance() {
        if (sInstance == null) {
            synchronized (ForegroundInterstitialAd.class) {
                if (sInstance == null) {
                    sInstance = new ForegroundInterstitialAd();
                }
            }
        }

        return sInstance;
    }

    @Override
    protected int getAdRequestCount() {
        return ServerConfig.getInt("foreground_interstitial_ad_request_count", 1);
    }

    @Override
    protected List<InterstitialAdPosData> getInterstitialAdPosList() {
        return AdManager.getInstance().getForegroundInterstitialAdPosList();
    }

    @Override
    protected void loadNextInterstitialAd(Activity activity) {
    }

    @Override
    public boolean isShowAd() {
        return isShowInterstitialAd();
    }

    /**
     * Enabled only when foreground_interstitial_ad_enable is 1, the strategy does not hide this
     * slot, and AdFree does not mark native_free_ad.
     */
    public static boolean isShowInterstitialAd() {
        return ServerConfig.getInt("foreground_interstitial_ad_enable", 0) == 1
                && !AdStrategy.shouldHideAd(AdNameIds.FOREGROUND_INTERSTITIAL_AD)
                && !AdFree.isFreeAd("native_free_ad");
    }

    @Override
    public int getAdNameId() {
        return AdNameIds.FOREGROUND_INTERSTITIAL_AD;
    }

    public static void showAd(
        Activity activity,
        long interval) {
        if (activity instanceof SplashActivity) {
            return;
        } else if (activity instanceof LockScreenActivity) {
            return;
        } else if (PermissionCompat.noShowHotSplashAd(activity)) {
            // 不应该展示热启动
            return;
        } else if (CallShowHelper.noShowHotSplashAd(activity)) {
            // 不应该展示热启动
            return;
        }

        // The comparison is strict: with the default 120, an interval of 150 attempts a show and
        // 120 does not. The listener is null, so the caller gets no show or dismiss callbacks.
        if (interval > ServerConfig.getInt("foreground_interstitial_ad_time_interval", 120)) {
            getInstance().realShowAd(activity, null);
        }

    }
}
