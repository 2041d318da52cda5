/*
 * Feed ads backed by an ordered list of ad positions, where earlier entries take priority over
 * later ones. getNativeAdData walks that list and returns the first ad any util supplies. Ads are
 * cached per list position, and each ad counts its own displays. Once an ad reaches validTimes
 * displays it is destroyed and replaced. showNativeAd binds the view and records the ad in
 * mNativeAdSet, which onResume resumes and onDestroy destroys. The config callback only resets the
 * cached autoplay flag.
 */
package com.soldaren.wallpaper.ad.nativead;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.common.config.IServerConfig;
import com.soldaren.common.log.DDLog;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseNativeAd extends AbsFeedAd implements IServerConfig.IConfigListener {
	private final static String TAG = BaseNativeAd.class.getSimpleName();
	// 将要显示的广告数据，用于缓存
	protected SparseArray<NativeAdData> mAdCacheMap = null;
	/**
	 * Ads that were bound or cached; onDestroy destroys them and sets this to null.
	 */
	protected Set<NativeAdData> mNativeAdSet = null;// 广告集合，在销毁时释放
	protected String mPage;
	protected Boolean isAutoPlay;// 是否为自动播放视频状态

	public BaseNativeAd(String page) {
		super();
		mPage = page;
		mNativeAdSet = new HashSet<>();
		mAdCacheMap = new SparseArray<>();
	}

	/**
	 * 添加广告的显示次数
	 */
	protected void addShowTimes(NativeAdData ad) {
		if (ad != null) {
			ad.setShowTimes(ad.getShowTimes() + 1);
		}
	}

	@Override
	public void OnConfigListener() {
		// Forces isAutoPlayVideoAd to read the policy again after a config change.
		if (isAutoPlay != null) {
			isAutoPlay = null;
		}
	}

	protected abstract List<NativeAdPosData> getNativeAdPosList();

	protected abstract int getAdValidTimes();

	protected abstract String getVideoAdPlayPolicy();

	protected boolean isShowLeftEndPadding() {
		return true;
	}

	/**
	 * 获取广告数据
	 */
	@Override
	protected NativeAdData getNativeAdData(final int pos) {
		if (!isShowAd()) {
			return null;
		}

		List<NativeAdPosData> adPosDataList = getNativeAdPosList();

		// 根据广告平台，取广告数据
		if (adPosDataList != null && adPosDataList.size() > 0) {
			// List order is priority: a later position is tried only when every earlier one
			// returned no ad.
			for (NativeAdPosData adPosData : adPosDataList) {
				IADUtils sADUtil = getADUtil(adPosData);
				// The cache is keyed by position only, so the first non-null util returns a cached
				// ad whatever source it came from.
				NativeAdData adData = getNativeAdData(sADUtil, pos);
				if (adData != null) {
					DDLog.d(TAG, "getNativeAdData() adSource: " + adData.getAdSource() + " pos: " + pos);
					return adData;
				}
			}
		}

		return null;
	}

	protected abstract IADUtils getADUtil(NativeAdPosData adPosData);

	protected int getServiceConfigInt(String key, int defValue) {
		String value = ServerConfig.getInstance().getConfig(key);
		return ConvertUtils.convertToInt(value, defValue);
	}

	protected String getServiceConfigString(String key, String defValue) {
		String value = ServerConfig.getInstance().getConfig(key);
		return ConvertUtils.convertToString(value, defValue);
	}

	protected boolean isAutoPlayVideoAd() {
		if (isAutoPlay != null) {
			return isAutoPlay;
		}
		String autoPlay = getVideoAdPlayPolicy();
		isAutoPlay = (autoPlay != null && autoPlay.equalsIgnoreCase("show"));
		return isAutoPlay;
	}

	@Override
	public void onResume() {
		ServerConfig.getInstance().addConfigListener(this);
		if (mNativeAdSet != null)
			for (NativeAdData nativeAd : mNativeAdSet) {
				if (nativeAd != null) {
					nativeAd.onResume();
				}
			}
	}

	@Override
	public void onDestroy() {
		ServerConfig.getInstance().delConfigListener(this);
		if (mNativeAdSet != null) {
			for (NativeAdData nativeAd : mNativeAdSet) {
				if (nativeAd != null) {
					nativeAd.onDestroy();
				}

			}
			mNativeAdSet.clear();
			mNativeAdSet = null;
		}

		if (mAdCacheMap != null) {
			mAdCacheMap.clear();
			mAdCacheMap = null;
		}
	}

	/**
	 * Synchronized so concurrent preloads do not initialise the same util twice through this
	 * method.
	 */
	public synchronized void preloadAd() {
		if (!isShowAd()) {
			return;
		}

		DDLog.d(TAG, "preloadAd()");

		List<NativeAdPosData> list = getNativeAdPosList();
		if (list != null) {
			for (NativeAdPosData adPosData : list) {
				if (adPosData == null) {
					// A null entry ends the loop, so entries after it are not initialised here.
					return;
				}

				IADUtils sADUtil = getADUtil(adPosData);
				if (sADUtil != null && !sADUtil.hasInitNativeAd()) {
					sADUtil.setNativeAdSize(getAdSize());
					sADUtil.initNativeAd();
				}
			}
		}
	}

	@Override
	protected void showNativeAd(Activity activity, ViewGroup parent, int pos, NativeAdData adData) {
		// Passes no close listener, so closing an ad here records nothing in this class.
		NativeAdView.bindFillLineAdView(activity, parent, adData, getAdSize(), mPage,
				isShowLeftEndPadding(), pos, null);

		if (mNativeAdSet != null && adData != null) {
			mNativeAdSet.add(adData);
		}
	}

	protected NativeAdData getNativeAdData(IADUtils sADUtil, final int pos) {
		if (sADUtil == null) {
			return null;
		}

		if (!sADUtil.hasInitNativeAd()) {
			sADUtil.setNativeAdSize(getAdSize());
			sADUtil.initNativeAd();
		}

		NativeAdData adData = null;
		int validTimes = getAdValidTimes();
		// indexOfKey tells a missing key apart from a cached value.
		if (mAdCacheMap.indexOfKey(pos) >= 0) {// 可以在Map里面取到
			NativeAdData cachedData = mAdCacheMap.get(pos);

			// Worked example with validTimes 3: three calls return the cached ad with show counts
			// 1, 2 and 3. On the fourth call the count of 3 is not below 3, so the ad is dropped.
			// Zero or below reuses the ad forever.
			if (cachedData != null && (validTimes <= 0 || cachedData.getShowTimes() < validTimes)) { // 没有达到显示次数
				DDLog.d(TAG, "get cache adData pos = " + pos);
				adData = cachedData;
			}

			// 销毁已达到显示次数的缓存广告
			if (cachedData != null && adData == null) {
				// Destroyed here because removing it from the set means onDestroy would never
				// reach it.
				cachedData.onDestroy();
				if (mNativeAdSet != null) {
					mNativeAdSet.remove(cachedData);
				}
				mAdCacheMap.remove(pos);
			}
		}

		if (adData == null) {
			// If this util has nothing either, null goes back and the caller tries the next util;
			// the expired entry is already gone.
			adData = sADUtil.getNativeAd();
			if (adData != null) {
				DDLog.d(TAG, "get new adData pos = " + pos);
			}
		}

		// 将adData放进Map中
		if (adData != null) {
			mAdCacheMap.put(pos, adData);
			// Counts every return, cache hits included, and this count is what the validTimes
			// check compares.
			addShowTimes(adData);
		}

		return adData;
	}
}
