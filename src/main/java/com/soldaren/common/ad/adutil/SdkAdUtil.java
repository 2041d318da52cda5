/*
 * Base for utils that fetch ads through a platform SDK: each shown ad type funnels into the
 * subclass's requestAd, whose callback here carries only failures. Each load uses its own loading
 * flag to drop duplicate calls; the failure callback clears that flag, logs through sendFailLog
 * and, for reward, interstitial, splash and banner loads, tells the waiting listener.
 */
package com.soldaren.common.ad.adutil;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.bannerad.IBannerAdListener;
import com.soldaren.common.ad.splashad.ISplashAdInteractionListener;
import com.soldaren.common.ad.splashad.ISplashAdLoadListener;
import com.soldaren.common.ad.interstitial.InterstitialAdLoadListener;
import com.soldaren.common.ad.rewardad.IRewardAdLoadListener;

import java.util.LinkedList;

/**
 * 通过广告平台SDK请求广告的工具：子类向各自的SDK请求，
 * 请求失败时按广告类型记录失败日志并通知对应的加载监听。
 */
public abstract class SdkAdUtil extends BaseAdUtil {

    /**
     * SDK请求失败的回调
     */
    protected interface RequestCallback {
        void onFailed(String reason);
    }

    public SdkAdUtil(Context context, String appId, String posId, int adNameId) {
        super(context, appId, posId, adNameId);
        // The three queues are created here so they exist before any load runs.
        mNativeAdList = new LinkedList<>();
        mDrawAdList = new LinkedList<>();
        mRewardAdDataList = new LinkedList<>();
    }

    /**
     * 向SDK请求count个本广告位的广告
     */
    protected abstract void requestAd(int count, RequestCallback callback);

    @Override
    protected void loadNativeAd(int requestCount) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        requestAd(requestCount, reason -> {
            isLoading = false;
            sendFailLog(reason);
        });
    }

    @Override
    protected void loadDrawAd() {
        if (isDrawLoading) {
            return;
        }
        isDrawLoading = true;
        // Draw ads ask for the same count as native loads.
        requestAd(mNativeAdRequestCount, reason -> {
            isDrawLoading = false;
            sendFailLog(reason);
        });
    }

    @Override
    protected void realLoadRewardAd(Activity activity) {
        if (isRewardLoading) {
            return;
        }
        isRewardLoading = true;
        requestAd(1, reason -> {
            isRewardLoading = false;
            sendFailLog(reason);
            // The listener is taken and cleared before the call, so it hears at most one failure
            // and a later load can set a fresh one.
            IRewardAdLoadListener listener = mRewardAdLoadListener;
            mRewardAdLoadListener = null;
            if (listener != null) {
                listener.onAdFailed(reason);
            }
        });
    }

    @Override
    protected void realLoadInterstitialAd(Activity activity, float splashRatio) {
        if (isInterstitialLoading) {
            return;
        }
        isInterstitialLoading = true;
        requestAd(1, reason -> {
            isInterstitialLoading = false;
            sendFailLog(reason);
            InterstitialAdLoadListener listener = mInterstitialAdLoadListener;
            mInterstitialAdLoadListener = null;
            if (listener != null) {
                listener.onAdFailed(reason);
            }
        });
    }

    @Override
    public void loadSplashAd(Activity activity, ViewGroup adContainer, View skipView, AdSize adSize,
                             int timeout, final ISplashAdLoadListener listener) {
        // Container, skip view, size and timeout are not used, and no loading flag guards splash
        // loads; only a failure reaches the listener here.
        requestAd(1, reason -> {
            sendFailLog(reason);
            if (listener != null) {
                listener.onAdFailed(reason);
            }
        });
    }

    /**
     * 只有loadSplashAd成功后才能展示，没有加载到的广告时直接结束开屏
     */
    @Override
    public void showSplashAd(ViewGroup container, ISplashAdInteractionListener listener) {
        // Nothing is drawn; the listener is dismissed at once so the splash flow can go on.
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public void preloadBannerAd(Activity activity) {
        // Asks for PRELOAD_BANNER_AD_SIZE ads; a failure is only logged.
        requestAd(PRELOAD_BANNER_AD_SIZE, this::sendFailLog);
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup container, final IBannerAdListener listener) {
        // One ad is requested; the container is unused and a failure goes to the listener.
        requestAd(1, reason -> {
            sendFailLog(reason);
            if (listener != null) {
                listener.onAdFailed(reason);
            }
        });
    }
}
