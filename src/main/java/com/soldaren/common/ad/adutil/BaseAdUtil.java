/*
 * Shared base for per-network ad helpers. It holds the network's app and position ids, queues of
 * cached native, draw and reward ads, and a single cached interstitial; the queues are not created
 * here, so they stay null until a subclass sets them. The getters poll queued ads and drop
 * unavailable ones, and the native and draw getters start a refill when their queue runs low. The
 * load methods answer at once when a usable cached ad exists; otherwise they store the listener
 * and hand off to the subclass loader. After destroy, the getters return null.
 */
package com.soldaren.common.ad.adutil;

import android.app.Activity;
import android.content.Context;

import com.soldaren.common.ad.AdData;
import com.soldaren.common.ad.AdLog;
import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.drawad.DrawAdData;
import com.soldaren.common.ad.interstitial.InterstitialAdData;
import com.soldaren.common.ad.interstitial.InterstitialAdLoadListener;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.common.ad.rewardad.IRewardAdLoadListener;
import com.soldaren.common.ad.rewardad.RewardAdData;

import java.util.Queue;

public abstract class BaseAdUtil implements IADUtils {
	protected int mAdNameId;
	/**
	 * Caps both the count of the first native preload and the per-request count set through
	 * setNativeAdBufferPool.
	 */
	protected static final int PRELOAD_BANNER_AD_SIZE = 3;
	protected static final int BANNER_INTERVAL_TIME = 5000;
	protected String mAppId;
	protected String mPosId;
	protected Context mContext;
	protected Queue<RewardAdData> mRewardAdDataList;
	protected Queue<NativeAdData> mNativeAdList;  // 可能会同时有多个信息流广告
	protected Queue<DrawAdData> mDrawAdList; // 可能会同时有多个信息流广告
	protected boolean isLoading = false;
	protected boolean isAutoPlay = true;  // 视屏是否自动播放

	protected int mNativeAdBuffLen = 1; // 信息流广告缓存个数, 指更新广告的时候缓存的个数，不是指每次申请广告的个数。
	protected int mNativeAdRequestCount = 1; // 一次请求时，申请的信息流广告个数

	protected AdSize mAdSize;  // 信息流广告的大小
	protected AdSize mDrawAdSize = null; // 抖音广告的大小
	@Override
	public void setDrawAdSize(AdSize size) {
		// A null size is ignored, so the earlier draw size stays in effect.
		if (size != null && !size.equals(mDrawAdSize)) {
			mDrawAdSize = size;
		}
	}
	protected boolean isDrawLoading = false;

	protected InterstitialAdData mInterstitialAdData; // 插屏广告
	protected InterstitialAdLoadListener mInterstitialAdLoadListener;  // 插屏广告加载的listener，可能为空
	protected boolean isInterstitialLoading = false;

	protected IRewardAdLoadListener mRewardAdLoadListener; // 回调监听
	protected boolean isRewardLoading = false;

	public BaseAdUtil(Context context, String appId, String posId, int adNameId) {
		mContext = context;
		mAppId = appId;
		mPosId = posId;
		mAdNameId = adNameId;
	}
	@Override
	public void destroy() {
		mContext = null;
		mRewardAdLoadListener = null;
		mInterstitialAdLoadListener = null;
		if (mNativeAdList != null) {
			mNativeAdList.clear();
			mNativeAdList = null;
		}
		if (mDrawAdList != null) {
			mDrawAdList.clear();
			mDrawAdList = null;
		}
		if (mRewardAdDataList != null) {
			mRewardAdDataList.clear();
			mRewardAdDataList = null;
		}
		if (mInterstitialAdData != null) {
			mInterstitialAdData = null;
		}
	}

	@Override
	public String getAdId() {
		return mPosId;
	}

	@Override
	public DrawAdData getDrawAd() {
		DrawAdData adData = null;
		if (mDrawAdList != null) {  // 从信息流广告缓存中获取广告
			while (mDrawAdList.size() > 0) {
				DrawAdData drawAdData = mDrawAdList.poll();
				if (drawAdData != null && drawAdData.isAdAvailable()) {
					adData = drawAdData;
					break;
				}
			}

			// The integer division sets the low-water mark: with a buffer length of 4, a refill
			// starts when fewer than 2 ads remain; with the default of 1, 1/2 is 0, so a refill
			// starts only when the queue is empty.
			if (mDrawAdList.size() == 0 || mDrawAdList.size() < mNativeAdBuffLen / 2) {
				loadDrawAd();
			}

			return adData;
		} else {
			return adData;
		}
	}

	@Override
	public InterstitialAdData getInterstitialAdData() {
		// The cached interstitial is handed out once; clearing the field makes a second call
		// return null until another load completes.
		InterstitialAdData interstitialAdData = mInterstitialAdData;
		mInterstitialAdData = null;
		return interstitialAdData;
	}

	@Override
	public NativeAdData getNativeAd() {
		NativeAdData adData = null;
		if (mNativeAdList != null) {  // 从信息流广告缓存中获取广告
			while (mNativeAdList.size() > 0) {
				NativeAdData nativeAd = mNativeAdList.poll();
				if (nativeAd != null && nativeAd.isAdAvailable()) {
					adData = nativeAd;
					break;
				}
			}

			if (mNativeAdList.size() == 0 || mNativeAdList.size() < mNativeAdBuffLen / 2) {
				// Unlike the draw refill, this asks for mNativeAdRequestCount ads per request.
				loadNativeAd(mNativeAdRequestCount);
			}
			return adData;
		} else {
			return adData;
		}
	}

	@Override
	public RewardAdData getRewardAdData() {
		RewardAdData adData = null;
		// Unlike the native and draw getters, this never starts a reload; the caller must call
		// loadRewardAd to refill.
		if (mRewardAdDataList != null) {
			RewardAdData rewardAd;
			while (mRewardAdDataList.size() > 0) {
				rewardAd = mRewardAdDataList.poll();
				if (rewardAd != null && rewardAd.isAdAvailable()) {
					adData = rewardAd;
					break;
				}
			}

			return adData;
		} else {
			return adData;
		}
	}

	@Override
	public boolean hasInitDrawAd() {
		return mDrawAdList != null && mDrawAdList.size() > 0;
	}

	@Override
	public boolean hasInitNativeAd() {
		return mNativeAdList != null && mNativeAdList.size() > 0;
	}

	@Override
	public void initDrawAd() {
		if (!hasInitDrawAd()) {
			loadDrawAd();
		}
	}

	@Override
	public void initNativeAd() {
		if (!hasInitNativeAd()) {
			// The first load asks for at most three ads: a buffer length of 5 gives min(5, 3) = 3.
			loadNativeAd(Math.min(mNativeAdBuffLen, PRELOAD_BANNER_AD_SIZE));
		}
	}

	@Override
	public void loadInterstitialAd(Activity activity, float ratio, InterstitialAdLoadListener listener) {
		// A usable cached ad fires the listener at once and leaves the stored listener unchanged;
		// a null listener is allowed on both paths.
		if (mInterstitialAdData != null && mInterstitialAdData.isAdAvailable()) {
			if (listener != null) {
				listener.onAdLoaded();
			}
		} else {
			mInterstitialAdLoadListener = listener;
			realLoadInterstitialAd(activity, ratio);
		}
	}

	@Override
	public void loadRewardAd(Activity activity, IRewardAdLoadListener listener) {
		// Only the head of the queue is checked; if it is unusable, a new load starts even when
		// later queued ads are still available.
		if (mRewardAdDataList != null && mRewardAdDataList.size() > 0) {
			RewardAdData adData = mRewardAdDataList.peek();
			if (adData != null && adData.isAdAvailable()) {
				if (listener != null) {
					listener.onAdLoaded();
				}
				return;
			}
		}

		mRewardAdLoadListener = listener;
		realLoadRewardAd(activity);
	}

	/**
	 * Each log helper tags its event with the subclass's ad source, the position id and the name
	 * id.
	 */
	protected void sendFailLog(String reason) {
		AdLog.sendFailLog(reason, getAdSource(), mPosId, mAdNameId);
	}

	protected void sendLog(String eventId) {
		AdLog.sendLog(eventId, getAdSource(), mPosId, mAdNameId);
	}

	protected void sendShowLog() {
		AdLog.sendShowLog(getAdSource(), mPosId, mAdNameId);
	}

	@Override
	public void setIsAutoPlay(boolean play) {
		isAutoPlay = play;
	}

	@Override
	public void setNativeAdBufferPool(int bufferLen, int requestCount) {
		// If either value is zero or negative, both are ignored; otherwise the request count is
		// capped, so (6, 5) gives a buffer of 6 and a request count of 3.
		if (bufferLen > 0 && requestCount > 0) {
			mNativeAdBuffLen = bufferLen;
			mNativeAdRequestCount = Math.min(requestCount, PRELOAD_BANNER_AD_SIZE);
		}
	}

	@Override
	public void setNativeAdSize(AdSize size) {
		if (size != null && !size.equals(mAdSize)) {
			mAdSize = size;
		}
	}

	protected abstract void loadDrawAd();

	protected abstract void loadNativeAd(int requestCount); // 开始根据缓存池策略去获取信息流广告

	protected abstract void realLoadRewardAd(Activity activity);

	protected abstract void realLoadInterstitialAd(Activity activity, float splashRatio);
}
