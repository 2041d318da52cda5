/*
 * Loads interstitial ads from an ordered list of ad positions and shows at most one at a time.
 * loadInterstitialAd resets state and starts getAdRequestCount() requests. Each failure removes
 * its entry and chains to the next index, until one succeeds or every position has failed. A
 * success is reported only once no earlier position is still loading. realShowAd throttles by
 * elapsed time and a shared rendering flag, then shows the first available ad in list order;
 * dismissal clears the flag and hands control to the subclass's loadNextInterstitialAd.
 */
package com.soldaren.wallpaper.ad.interstitial;

import android.app.Activity;
import android.os.SystemClock;

import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.interstitial.InterstitialAdData;
import com.soldaren.common.ad.interstitial.InterstitialAdInteractionListener;
import com.soldaren.common.ad.interstitial.InterstitialAdLoadListener;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.ad.AbsAd;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 插屏广告封装基础类，按广告源顺序加载插屏广告，同一时刻有且仅有一个插屏在显示。
 * 需要去实现：
 * 1、getAdNameId，根据广告位置不同返回对应的广告位 id。
 * 2、getInterstitialAdPosList，提供按顺序加载的广告源列表。
 * 3、loadNextInterstitialAd，在广告显示结束或没有可显示的广告时调用，决定是否继续加载。
 */
public abstract class BaseInterstitialAd extends AbsAd {
    private static final String TAG = "BaseInterstitialAd";
    /**
     * Held weakly; once the activity is cleared, isLoadInvalid stops the load at its next step.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set while a load round runs; a second loadInterstitialAd call during that time is ignored.
     */
    private volatile boolean loading = false;
    /**
     * Next list index to request; each loadAdAt call advances it.
     */
    private volatile int loadIndex = 0;
    /**
     * Set once the round reports a loaded ad; later callbacks from the same round then do nothing.
     */
    private volatile boolean adLoaded = false;
    /**
     * Cleared by the first success, so later failures no longer chain to further positions.
     */
    private volatile boolean needLoad = true;

    private int requestCount;
    private int adPosCount;
    private int failedCount;
    /**
     * Entries are inserted in request order, which follows list order. Failed positions are
     * removed, so only LOADING and SUCCESS entries remain.
     */
    private Map<InterstitialAdPosData, LoadState> loadStates;
    private List<InterstitialAdPosData> adPosList;
    /**
     * Static, so shared by every interstitial subclass: only one interstitial renders at a time,
     * and the minimum gap counts from the last show of any of them.
     */
    private static boolean adRendering = false;
    private static long lastAdShowTime = 0L;


    /**
     * Lets other code restart the minimum display gap from now.
     */
    public static void setLastAdShowTime() {
        lastAdShowTime = SystemClock.elapsedRealtime();
    }

    /**
     * 按广告源顺序开始加载插屏广告，同时发起 getAdRequestCount() 个请求。
     */
    public void loadInterstitialAd(Activity activity, InterstitialAdLoadListener loadListener) {
        if (null == activity) {
            return;
        }
        if (loading) {
            return;
        }
        if (!isShowAd()) {
            return;
        }
        adPosList = getInterstitialAdPosList();
        if (adPosList == null || adPosList.size() == 0) {
            if (loadListener != null) {
                loadListener.onAdFailed("adPosList empty");
            }
            return;
        }

        resetLoadState();
        loading = true;
        adPosCount = adPosList.size();
        activityRef = new WeakReference<>(activity);

        // Each call reads loadIndex, which loadAdAt increments. With a request count of 2,
        // positions 0 and 1 are requested together, and later positions are requested only after
        // failures.
        for (int i = 0; i < requestCount; ++i) {
            loadAdAt(loadIndex, loadListener);
        }
    }

    public boolean realShowAd(Activity activity, InterstitialAdInteractionListener interactionListener) {
        long time = SystemClock.elapsedRealtime();
        // Returns false without showing when fewer seconds than interstitial_ad_time_interval
        // (default 120) have passed since the last show, for example 90 seconds after it.
        if ((time - lastAdShowTime) / 1000 < ServerConfig.getInt("interstitial_ad_time_interval", 120)) {
            DDLog.d(TAG, "两次插屏广告显示的间隔太短");
            return false;
        }
        if (adRendering) {
            DDLog.d(TAG, "上次插屏还未加载显示完");
            return false;
        }
        // The flag is taken before showing. It is released here on failure, or in onAdDismiss
        // after a successful show.
        adRendering = true;
        if (showLoadedAd(activity, interactionListener)) {
            DDLog.d(TAG, "开始渲染插屏");
            return true;
        } else {
            adRendering = false;
            return false;
        }
    }


    /**
     * Returns the first successful position only if no earlier position is still loading. Example:
     * with A LOADING then B SUCCESS the result is null; once A fails and is removed, B is
     * returned.
     */
    private synchronized InterstitialAdPosData findLoadedAdPosData() {
        boolean top = true;
        for (Map.Entry<InterstitialAdPosData, LoadState> entry : loadStates.entrySet()) {
            if (entry.getValue() == LoadState.LOADING) {
                top = false;
            } else if (entry.getValue() == LoadState.SUCCESS) {
                return (top ? entry.getKey() : null);
            }
        }

        return null;
    }

    /**
     * Runs at the start of every round; the request count is read again here, so config changes
     * apply to the next round.
     */
    private void resetLoadState() {
        adLoaded = false;
        loadIndex = 0;
        needLoad = true;
        failedCount = 0;
        requestCount = getAdRequestCount();
        if (loadStates == null) {
            loadStates = new LinkedHashMap<>();
        } else {
            loadStates.clear();
        }
    }

    private boolean isLoadInvalid() {
        return activityRef == null || activityRef.get() == null || loadStates == null || adPosList == null;
    }

    /**
     * Scene label for the availability events; ids other than the three listed slots give an empty
     * label.
     */
    private String getAdSceneName() {
        if (AdNameIds.LAUNCH_INTERSTITIAL_AD == getAdNameId()) {
            return "launch";
        } else if (AdNameIds.FOREGROUND_INTERSTITIAL_AD == getAdNameId()) {
            return "foreground";
        } else if (AdNameIds.TAB_INTERSTITIAL_AD == getAdNameId()) {
            return "tab";
        } else {
            return "";
        }
    }

    /**
     * Does not consult loadStates: it walks the list in order, asks each util for its current ad,
     * and shows the first available one. When none can be shown, the subclass decides whether to
     * load again.
     */
    private synchronized boolean showLoadedAd(Activity activity, InterstitialAdInteractionListener interactionListener) {
        if (ActivityUtils.isDestroy(activity)) {
            return false;
        }
        if (!isShowAd()) {
            return false;
        }
        if (adPosList == null || adPosList.size() == 0) {
            return false;
        }

        boolean isShown = false;
        for (int i = 0; i < adPosList.size(); i++) {
            InterstitialAdPosData posData = adPosList.get(i);
            if (posData == null) {
                continue;
            }

            DDLog.d(TAG, "showAd src: " + posData.getAdSource());

            IADUtils util = AdUtilFactory.getInterstitialAdUtil(posData.getAdSource(), posData.getAdPosId(),
                    getAdNameId());
            if (null != util) {
                InterstitialAdData data = util.getInterstitialAdData();
                if (showAdData(activity, data, interactionListener)) {
                    isShown = true;
                    break;
                }
            }
        }

        if (!isShown) {
            // 继续加载下一个广告
            loadNextInterstitialAd(activity);
        }

        return isShown;
    }

    private boolean showAdData(Activity activity, InterstitialAdData data,
                               InterstitialAdInteractionListener interactionListener) {
        if (data != null) {
            if (data.isAdAvailable()) {
                // The show time is stamped here, again on show and again on dismiss, so the
                // throttle counts from the latest of these.
                lastAdShowTime = SystemClock.elapsedRealtime();
                UmengEvent.logInterstitialAdAvailable(getAdSceneName(), "未超时");
                data.showInterstitialAd(activity, new InterstitialAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adShow();
                        lastAdShowTime = SystemClock.elapsedRealtime();
                        if (interactionListener != null) {
                            interactionListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdDismiss() {
                        lastAdShowTime = SystemClock.elapsedRealtime();
                        adDismiss();
                        // The rendering flag is released before the subclass is asked to load the
                        // next ad.
                        adRendering = false;
                        loadNextInterstitialAd(activity);
                        if (interactionListener != null) {
                            interactionListener.onAdDismiss();
                        }
                    }

                    @Override
                    public void onAdClick() {
                    }
                });
                return true;
            } else {
                // An unavailable ad is logged as timed out, and the caller moves on to the next
                // position.
                UmengEvent.logInterstitialAdAvailable(getAdSceneName(), "超时");
            }
        }

        return false;
    }

    private void loadNextAd(InterstitialAdLoadListener loadListener) {
        // Chains only while no position has succeeded in this round.
        if (needLoad) {
            loadAdAt(loadIndex, loadListener);
        }
    }

    private void loadAdAt(int index, InterstitialAdLoadListener loadListener) {
        // The position comes from the argument; the shared counter is advanced under the lock so
        // the next call targets the following index.
        synchronized (this) {
            ++loadIndex;
        }

        if (isLoadInvalid() || adLoaded) {
            loading = false;
            return;
        }

        // Running past the end of the list ends the round; the first step past it reports failure
        // once every source has failed.
        if (adPosList == null || index >= adPosList.size()) {
            loading = false;
            if (index == adPosList.size() && failedCount >= adPosCount && loadListener != null) {
                loadListener.onAdFailed("");
            }
            return;
        }
        final InterstitialAdPosData posData = adPosList.get(index);
        // A missing entry, like a missing util below, counts as a failure and moves on to the next
        // index without making a request.
        if (posData == null) {
            synchronized (this) {
                ++failedCount;
            }
            loadNextAd(loadListener);
            return;
        }

        IADUtils util = AdUtilFactory.getInterstitialAdUtil(posData.getAdSource(), posData.getAdPosId(),
                getAdNameId());
        if (util == null) {
            synchronized (this) {
                ++failedCount;
            }
            loadNextAd(loadListener);
            return;
        }
        synchronized (this) {
            // Marked LOADING before the request, so findLoadedAdPosData holds back later successes
            // until this position resolves.
            loadStates.put(posData, LoadState.LOADING);
        }

        InterstitialAdLoadListener listener = new InterstitialAdLoadListener() {
            @Override
            public void onAdFailed(String errorMsg) {
                // Callbacks that arrive after the round has ended, or after the activity is gone,
                // are ignored.
                if (isLoadInvalid() || adLoaded) {
                    loading = false;
                    return;
                }

                DDLog.d(TAG, "onAdFailed index: " + index + " src: " + posData.getAdSource() + " reason: " + errorMsg);

                synchronized (BaseInterstitialAd.this) {
                    // Removing the entry unblocks later successes. If one of them is now first,
                    // the round ends as loaded; otherwise the round fails once every position has
                    // failed, or chains to the next index.
                    loadStates.remove(posData);
                    ++failedCount;
                }

                if (findLoadedAdPosData() != null) {
                    adLoaded = true;
                    loading = false;
                    if (loadListener != null) {
                        loadListener.onAdLoaded();
                    }
                } else {
                    if (failedCount >= adPosCount) {
                        loading = false;
                        if (loadListener != null) {
                            loadListener.onAdFailed("");
                        }
                    } else {
                        loadNextAd(loadListener);
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                if (isLoadInvalid() || adLoaded) {
                    loading = false;
                    return;
                }

                DDLog.d(TAG, "onAdLoaded index: " + index + " src: " + posData.getAdSource());

                // Stops failure chaining even if this success is not yet the first in order.
                needLoad = false;

                synchronized (BaseInterstitialAd.this) {
                    // Replacing the value keeps the entry's original place in the LinkedHashMap
                    // order.
                    loadStates.put(posData, LoadState.SUCCESS);
                }

                // If an earlier position is still loading, success is reported later, when that
                // position resolves.
                if (findLoadedAdPosData() != null) {
                    adLoaded = true;
                    loading = false;
                    if (loadListener != null) {
                        loadListener.onAdLoaded();
                    }
                }
            }
        };

        DDLog.d(TAG, "loadAd index: " + index + " src: " + posData.getAdSource());

        util.loadInterstitialAd(activityRef.get(), posData.getRatio(), listener);
    }

    protected abstract List<InterstitialAdPosData> getInterstitialAdPosList();

    /**
     * With the default of one request, positions are tried strictly one after another.
     */
    protected int getAdRequestCount() {
        return 1;
    }

    protected abstract void loadNextInterstitialAd(Activity activity);

    @Override
    public AdSize getAdSize() {
        return null;
    }

    protected void adShow() {

    }

    protected void adDismiss() {

    }

    /**
     * There is no failed state; failed positions are removed from loadStates instead.
     */
    private enum LoadState {
        LOADING,
        SUCCESS
    }
}
