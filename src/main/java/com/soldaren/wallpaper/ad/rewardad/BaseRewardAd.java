/*
 * Loads and plays a rewarded ad from an ordered list of ad positions that a subclass supplies,
 * then reports the outcome to an OnRewardVerifyListener. showRewardAd resets the shared state and
 * starts getAdRequestCount() loads, one for each of the next list indices. Each load is recorded
 * as LOADING in an insertion-ordered map. A failure removes that entry and then does one of three
 * things: shows an ad that is ready and now unblocked, reports failure once every position has
 * failed, or loads the next index. A success stops further loading, but an ad is shown only when
 * no entry ahead of it is still LOADING, so list order acts as priority. Playback callbacks drive
 * the subclass hooks and end in onAdFinished, which reports failure or close.
 */
package com.soldaren.wallpaper.ad.rewardad;

import android.app.Activity;

import com.melnodex.componentbase.template.config.OnRewardVerifyListener;
import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.rewardad.IRewardAdInteractionListener;
import com.soldaren.common.ad.rewardad.IRewardAdLoadListener;
import com.soldaren.common.ad.rewardad.RewardAdData;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.ad.AbsAd;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：基础的激励广告流程
 */

public abstract class BaseRewardAd extends AbsAd {

    private static final String TAG = BaseRewardAd.class.getSimpleName();
    /**
     * Static, so the value is shared by every instance of every subclass; set when the video
     * completes and cleared by resetState.
     */
    protected static boolean isPlayComplete = false;// 是否播放完毕
    /**
     * Static and shared like isPlayComplete; onAdFinished reads it to choose between failure and
     * close, and subclasses read it too.
     */
    protected static boolean isRewardVerify = false;// 是否有下载积分反馈
    protected OnRewardVerifyListener mOnRewardVerifyListener;
    /**
     * Size of posList at the start of a run; failCount reaching it means every position has
     * failed.
     */
    private int posCount;// 广告位数量
    private WeakReference<Activity> activityRef;
    private List<RewardAdPosData> posList;
    /**
     * Filled before each load so showAd can fetch the loaded ad data for the chosen position.
     */
    private Map<RewardAdPosData, IADUtils> utilMap;// 广告工具类Map
    /**
     * LinkedHashMap keeps entries in the order loads started; findReadyPosData depends on that
     * order for priority.
     */
    private Map<RewardAdPosData, LoadState> posStateMap;// 加载状态Map
    protected RewardVideoClose mRewardVideoClose;
    /**
     * Next list index to load; each loadAd call advances it, even calls that return early.
     */
    private int requestIndex = 0;
    private int failCount;
    /**
     * Set once an ad is shown, so that late load callbacks and further loads do nothing.
     */
    private volatile boolean isStopped = false;// 是否停止加载
    private volatile boolean shouldLoadMore = true;// 是否需要再加载广告
    protected boolean isAdLoading = false;
    protected boolean isVideoError = false;
    /**
     * Number of loads started at once per showRewardAd; fixed when the object is constructed.
     */
    private final int adRequestCount;

    public BaseRewardAd() {
        // Calls the overridable getAdRequestCount during construction, so an override runs before
        // the subclass's own field initializers; the overrides shown only read server config.
        adRequestCount = getAdRequestCount();
    }

    protected int getAdRequestCount() {
        return 1;
    }

    /**
     * A destroyed activity and a disabled ad return without notifying the listener; an empty list
     * reports onAdFailed; a request while loading only shows a toast and leaves the running flow
     * untouched.
     */
    public void showRewardAd(Activity activity, OnRewardVerifyListener mOnRewardVerifyListener) {
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }

        // 是否展示广告
        if (!isShowAd()) {
            return;
        }

        // 获取广告位列表
        posList = getRewardAdPosList();
        if (posList == null || posList.size() == 0) {
            if (mOnRewardVerifyListener != null) {
                mOnRewardVerifyListener.onAdFailed();
            }
            return;
        }

        if (isAdLoading) {
            ToastUtils.showShort("正在加载中...");
            return;
        }
        // Clears the maps and flags from the previous run so stale LOADING or SUCCESS entries
        // cannot block or trigger a show.
        resetState();
        isAdLoading = true;

        posCount = posList.size();
        activityRef = new WeakReference<>(activity);
        this.mOnRewardVerifyListener = mOnRewardVerifyListener;

        // Example: with adRequestCount 2 and three positions, indices 0 and 1 load together and
        // requestIndex becomes 2, so index 2 is tried only after a failure.
        for (int i = 0; i < adRequestCount; i++) {
            loadAd(requestIndex);
        }
    }

    protected abstract List<RewardAdPosData> getRewardAdPosList();

    protected abstract boolean isCheckVerify();

    protected abstract void adShow();

    protected abstract void adClose();

    protected abstract void adRewardVerify();

    protected abstract void adVideoError();

    /**
     * True when the activity is gone or destroyed, or when no run has set up the maps and list;
     * callbacks check this to ignore late results.
     */
    private boolean isStateInvalid() {
        return activityRef == null || activityRef.get() == null || ActivityUtils.isDestroy(activityRef.get())
                || utilMap == null || posStateMap == null || posList == null;
    }

    /**
     * 找到已经加载成功的广告位
     */
    private synchronized RewardAdPosData findReadyPosData() {
        boolean shouldShow = true;
        RewardAdPosData posData = null;
        for (Map.Entry<RewardAdPosData, LoadState> entry : posStateMap.entrySet()) {
            LoadState state = entry.getValue();
            if (state == LoadState.LOADING) {
                shouldShow = false;
                continue;
            }
            if (state == LoadState.SUCCESS) {
                if (shouldShow) {
                    posData = entry.getKey();
                }
                break;
            }
        }
        return posData;
    }

    /**
     * When verification is required and no reward was verified, it calls onAdFailed and skips
     * adClose; otherwise it runs adClose and then onAdClose. The listener is nulled afterwards, so
     * it hears the outcome only once.
     */
    private void onAdFinished() {
        if (isCheckVerify() && !isRewardVerify) {
            if (mOnRewardVerifyListener != null) {
                mOnRewardVerifyListener.onAdFailed();
                mOnRewardVerifyListener = null;
            }
        } else {
            adClose();
            if (mOnRewardVerifyListener != null) {
                mOnRewardVerifyListener.onAdClose();
                mOnRewardVerifyListener = null;
            }
        }

        if (mRewardVideoClose != null) {
            mRewardVideoClose.reset();
        }
    }

    /**
     * Does nothing once a load has succeeded, so a failure that arrives after a success does not
     * start new requests.
     */
    private void loadNextAd() {
        if (shouldLoadMore) {
            loadAd(requestIndex);
        }
    }

    /**
     * isAdLoading is not changed here; showRewardAd sets it right after this call.
     */
    private void resetState() {
        isStopped = false;
        requestIndex = 0;
        shouldLoadMore = true;
        isVideoError = false;
        isRewardVerify = false;
        isPlayComplete = false;
        failCount = 0;
        if (utilMap == null) {
            utilMap = new HashMap<>();
        } else {
            utilMap.clear();
        }
        if (posStateMap == null) {
            posStateMap = new LinkedHashMap<>();
        } else {
            posStateMap.clear();
        }
    }

    /**
     * Increments requestIndex under the lock before any check, so concurrent starts and failure
     * chains each take a distinct index.
     */
    private void loadAd(final int index) {
        synchronized (this) {
            requestIndex++;
        }
        if (isStateInvalid() || isStopped) {
            return;
        }
        // 检查index是否越界
        if (posList == null || index >= posList.size()) {
            isAdLoading = false;
            if (failCount >= posCount && mOnRewardVerifyListener != null) {
                mOnRewardVerifyListener.onAdFailed();
                mOnRewardVerifyListener = null;
            }
            return;
        }

        final RewardAdPosData posData = posList.get(index);

        // A null entry counts as a failed position and the next index is tried.
        if (posData == null) {
            synchronized (this) {
                failCount++;
            }
            loadNextAd();
            return;
        }

        IADUtils adUtil = AdUtilFactory.getRewardAdUtil(posData.getAdSource(), posData.getAdPosId(), getAdNameId());
        // Without a util the position is counted as failed, exactly as for a null entry.
        if (adUtil == null) {
            synchronized (this) {
                failCount++;
            }
            loadNextAd();
            return;
        }
        utilMap.put(posData, adUtil);

        synchronized (this) {
            // Marked LOADING before the request starts so that a later position that succeeds
            // first waits for this one.
            posStateMap.put(posData, LoadState.LOADING);
        }

        IRewardAdLoadListener listener = new IRewardAdLoadListener() {
            @Override
            public void onAdFailed(String reason) {
                // A result that arrives after the flow stopped or the activity died only clears
                // the loading flag.
                if (isStateInvalid() || isStopped) {
                    isAdLoading = false;
                    return;
                }
                DDLog.d(TAG, "onAdFailed index: " + index + " src: " + posData.getAdSource() + " reason: " + reason);
                synchronized (BaseRewardAd.this) {
                    // Removing the entry, rather than marking it, unblocks any later position that
                    // already succeeded.
                    posStateMap.remove(posData);
                    failCount++;
                }

                // This failure may have been the last LOADING entry ahead of a success, so a ready
                // ad is looked for first.
                RewardAdPosData readyPosData = findReadyPosData();
                if (readyPosData != null) {
                    showAd(readyPosData);
                }
                else {
                    // Example: with posCount 2, the first failure loads the next index and the
                    // second failure reports onAdFailed with a toast.
                    if (failCount >= posCount) {
                        isAdLoading = false;
                        if (mOnRewardVerifyListener != null) {
                            mOnRewardVerifyListener.onAdFailed();
                            mOnRewardVerifyListener = null;
                            ToastUtils.showShort("加载失败");
                        }
                    }
                    else {
                        loadNextAd();
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                if (isStateInvalid() || isStopped) {
                    isAdLoading = false;
                    return;
                }
                DDLog.d(TAG, "onAdLoaded index: " + index + " src: " + posData.getAdSource());
                // Stops any further loads, though requests already running still report back.
                shouldLoadMore = false;
                synchronized (BaseRewardAd.this) {
                    posStateMap.put(posData, LoadState.SUCCESS);
                }
                // May be null when an earlier position is still LOADING; the ad is then shown when
                // that position resolves.
                RewardAdPosData readyPosData = findReadyPosData();
                if (readyPosData != null) {
                    showAd(readyPosData);
                }
            }
        };

        DDLog.d(TAG, "loadAd index: " + index + " src: " + posData.getAdSource());
        adUtil.loadRewardAd(activityRef.get(), listener);
    }

    private void showAd(RewardAdPosData posData) {
        // Setting isStopped first makes every other pending load callback return early, so at most
        // one ad is shown per run.
        isStopped = true;
        isAdLoading = false;

        IADUtils adUtil = utilMap.get(posData);
        // Missing util or ad data ends the run with onAdFailed.
        if (adUtil == null) {
            if (mOnRewardVerifyListener != null) {
                mOnRewardVerifyListener.onAdFailed();
                mOnRewardVerifyListener = null;
            }
            return;
        }
        final RewardAdData adData = adUtil.getRewardAdData();
        if (adData == null) {
            if (mOnRewardVerifyListener != null) {
                mOnRewardVerifyListener.onAdFailed();
                mOnRewardVerifyListener = null;
            }
            return;
        }
        DDLog.d(TAG, "showRewardAd src: " + posData.getAdSource());

        if (mRewardVideoClose == null) {
            mRewardVideoClose = new RewardVideoClose();
        }
        // The helper is reused across runs, so its state from an earlier ad is cleared before it
        // is configured.
        mRewardVideoClose.reset();
        mRewardVideoClose.setAdLimit(AdStrategy.isLimitAd());
        mRewardVideoClose.setSkipBtnClickListener(new RewardVideoClose.OnSkipBtnClickListener() {
            @Override
            public void onClick(String skipAdId) {
                // 跳广告广告的广告id和正在播放的广告id不一致才移除
                if (!StringUtils.equalsIgnoreCase(adData.getAdPosId(), skipAdId)) {
                    adData.removeListener();
                }
                // Skipping ends the flow the same way a normal close does, so it reports failure
                // unless a reward was verified.
                onAdFinished();
            }
        });
        // Gives a coin listener the position id of the ad that is about to play.
        if (mOnRewardVerifyListener instanceof CoinRewardAdListener) {
            CoinRewardAdListener coinRewardAdListener = (CoinRewardAdListener) mOnRewardVerifyListener;
            coinRewardAdListener.setAdPosId(adData.getAdPosId());
        }

        adData.showRewardAd(activityRef.get(), new IRewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                adShow();
                if (mOnRewardVerifyListener != null) {
                    mOnRewardVerifyListener.onAdShow();
                }

                if (mRewardVideoClose != null) {
                    mRewardVideoClose.addVideoClickLayout();
                    mRewardVideoClose.addVideoSkipBtn();
                }
            }

            @Override
            public void onVideoError() {
                // Recorded before the hook, so a later onRewardVerify skips adRewardVerify.
                isVideoError = true;
                adVideoError();
            }

            @Override
            public void onRewardVerify() {
                // Set before the hooks run so onAdFinished and subclass hooks see the verified
                // reward.
                isRewardVerify = true;
                if (mRewardVideoClose != null) {
                    mRewardVideoClose.handleSkipButton();
                }

                if (!isVideoError) {
                    adRewardVerify();
                }
            }

            @Override
            public void onAdClose() {
                onAdFinished();
            }

            @Override
            public void onVideoComplete() {
                // Only flags completion and updates the skip button; the flow ends on onAdClose.
                isPlayComplete = true;
                if (mRewardVideoClose != null) {
                    mRewardVideoClose.handleSkipButton();
                }
            }

            @Override
            public void onAdClick() {

            }
        });
    }

    @Override
    public AdSize getAdSize() {
        // Rewarded ads here have no fixed size, so null is returned.
        return null;
    }

    /**
     * Failed positions are removed from the map rather than given a state, so two states are
     * enough.
     */
    private enum LoadState {
        LOADING,
        SUCCESS
    }
}
