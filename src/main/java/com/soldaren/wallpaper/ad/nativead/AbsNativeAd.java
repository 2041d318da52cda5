/*
 * Works out where native ads sit in an adapter list and fills those slots. Slot positions come
 * from a start position and an interval that are read once at construction; for FULLLINE style
 * both are multiplied by itemCount. convert skips positions the user closed. Otherwise
 * pickNativeAd chooses a source at random, weighted by its percentage, and drops any source that
 * has no ad before retrying. getNativeAdData keeps one ad per position and requests a fresh one on
 * every validTimes-th display. Listener registration in onResume and removal in onDestroy bracket
 * the config callback, which clears the cached source list and the autoplay flag.
 */
package com.soldaren.wallpaper.ad.nativead;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.EAdStyle;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.common.config.IServerConfig;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 广告的抽象类，管理广告的显示与展示，由其子类实现具体的功能。
 */

public abstract class AbsNativeAd implements IAdapterNativeAd, IServerConfig.IConfigListener {
	private final static String TAG = AbsNativeAd.class.getSimpleName();
	private OnAdCloseListener adCloseListener;
	final static int MAX_SHOW_COUNT = 6;
	final static int MIN_SHOW_COUNT = 1;
	protected String mPage; // 界面名
	/**
	 * Sum of the weights in sourcePercentMap, used as the bound for the random draw.
	 */
	private int totalPercent = 0;
	/**
	 * True while a pick is retrying after a source had no ad, so the retry does not rebuild the
	 * map and bring back the removed source.
	 */
	private boolean hasSourceFailed = false;
	private int adStartPos;
	private int adInterval;
	private SparseArray<NativeAdData> adCache; // 将要显示的广告数据
	/**
	 * Successful fetches per position, which set when getNativeAdData requests a fresh ad.
	 */
	protected SparseIntArray mAdDisplayNums; // 每个位置广告展示次数
	private LinkedHashMap<EAdSource, Integer> sourcePercentMap; // 记录所有广告平台及其对应的比重
	protected EAdSource[] mADSources;
	private Set<NativeAdData> nativeAdSet;
	private Set<Integer> closedPositions;

	/**
	 * Null means the flag has not been computed since the last config change.
	 */
	private Boolean autoPlayVideoAd;

	public AbsNativeAd(String page) {
		super();
		mPage = page;
		// These subclass methods run inside this constructor, before subclass field initializers,
		// and the values are not read again afterwards.
		adStartPos = getAdStartPos();
		adInterval = getAdInterval();
		adCache = new SparseArray<>();
		mAdDisplayNums = new SparseIntArray();
		sourcePercentMap = new LinkedHashMap<>();
		nativeAdSet = new HashSet<>();
		closedPositions = new HashSet<>();
	}

	private void calculateTotalPercent() {
		totalPercent = 0;
		if (sourcePercentMap != null && sourcePercentMap.size() > 0) {
			Set<EAdSource> sources = sourcePercentMap.keySet();
			for (EAdSource source : sources) {
				totalPercent += getAdSourcePercent(source);
			}
		}
	}

	@Override
	public void OnConfigListener() {
		// Clearing these makes getAdSource and isAutoPlayVideoAd recompute them from the new
		// server config.
		if (mADSources != null) {
			mADSources = null;
		}
		if (autoPlayVideoAd != null) {
			autoPlayVideoAd = null;
		}
	}

	/**
	 * Worked example: TENCENT 50, BAIDU 30 and TOUTIAO 20 give a total of 100. A draw of 65 passes
	 * the 50 band and lands below 80, so BAIDU is picked. If BAIDU has no ad, it is removed, the
	 * total becomes 70 and the recursion draws between the two remaining sources.
	 */
	private NativeAdData pickNativeAd(int position) {
		if (!hasSourceFailed) { // 当没有失败时，才刷新广告平台，否则不刷新
			refreshADSources();
			calculateTotalPercent();
		}
		// A positive total is required because Random.nextInt throws for a bound of zero.
		if (sourcePercentMap != null && sourcePercentMap.size() > 0 && totalPercent > 0) {
			Set<EAdSource> sources = sourcePercentMap.keySet();
			int random = new Random().nextInt(totalPercent);
			DDLog.d(TAG, "random----" + random);
			int weight = 0;
			for (EAdSource source : sources) {
				weight += sourcePercentMap.get(source);
				if (random < weight) {
					if (!hasSourceFailed) { // 第一次找到对应平台才加日志
						// Logged only for the first pick of a convert call, not for retries.
						UmengEvent.logNativeAdGetWeight(getAdNameId(), source);
					}
					NativeAdData nativeAdData = getNativeAdData(source, position);
					if (nativeAdData == null) {
						hasSourceFailed = true;
						sourcePercentMap.remove(source);
						DDLog.d(TAG, "没有广告，移除src----" + source);
						// When no source is left, the flag is reset, so the next call rebuilds the
						// full map.
						if (sourcePercentMap.size() == 0) {
							DDLog.d(TAG, "srcMap为空了，所有平台没有广告----");
							hasSourceFailed = false;
							return null;
						}
						calculateTotalPercent();
						// Each retry removes one source, so the recursion depth is at most the
						// number of sources.
						return pickNativeAd(position);
					} else {
						DDLog.d(TAG, "getNativeAdData----" + source);
						hasSourceFailed = false;
						return nativeAdData;
					}
				}
			}
		}
		return null;
	}

	protected boolean isShowLeftEndPadding(){
		return true;
	}

	protected void bindView(Activity activity, @NonNull ViewGroup parent, int pos, NativeAdData adData) {
		NativeAdView.bindFillLineAdView(activity, parent, adData, getAdSize(), mPage,
				isShowLeftEndPadding(), pos, getAdCloseListener());
	}

	@Override
	public boolean convert(Activity activity, @NonNull ViewGroup parent, int position) {
		boolean ret = false;

		// A closed position renders the empty view and never requests an ad again.
		if (closedPositions != null && closedPositions.contains(position)) {
			bindView(activity, parent, position, null);
		} else {
			NativeAdData adData = pickNativeAd(position);
			bindView(activity, parent, position, adData);

			if (adData != null && nativeAdSet != null) {
				// Tracked so that onResume and onDestroy reach every ad that was bound.
				nativeAdSet.add(adData);
			}

			ret = adData != null;
		}

		return ret;
	}

	@Override
	public int getAdCount(int pos, int itemCount) {
		if (!isShowAd() || adStartPos < 0 || adInterval <= 0) {
			return 0;
		}

		int startPos = adStartPos;
		int interval = adInterval;
		if (getAdStyle() == EAdStyle.FULLLINE) {
			// FULLLINE counts whole rows, so row-based settings become item counts: a start of 2
			// rows with 3 items per row is 6 items.
			startPos *= itemCount;
			interval *= itemCount;
		}

		if (pos < startPos + 1) {
			return 0;
		}

		// Worked example: start 2, interval 3, itemCount 1. Pos 3 gives (3-2-1)/3+1 = 1 and pos 6
		// gives 2.
		return (pos - startPos - 1) / interval + 1;
	}

	/**
	 * 指定pos处之前已经有了多少个广告，不包括本身
	 */
	@Override
	public int frontAdNum(int pos, int itemCount) {
		if (!isShowAd()) {
			return 0;
		}

		int startPos = adStartPos;
		int interval = adInterval;
		if (getAdStyle() == EAdStyle.FULLLINE) {
			startPos *= itemCount;
			interval *= itemCount;
		}

		if (pos < startPos + 1) {
			return 0;
		}

		// interval + 1 counts the ad slots themselves. With start 2 and interval 3, the ads sit at
		// 2 and 6, so pos 7 gives 4/4+1 = 2 and pos 6 gives 1, which excludes itself.
		return (pos - startPos - 1) / (interval + 1) + 1;
	}

	@Override
	public int frontAdNumForListPos(int pos, int itemCount) {
		if (!isShowAd() || adInterval == 0) {
			return 0;
		}

		int startPos = adStartPos;
		int interval = adInterval;
		if (getAdStyle() == EAdStyle.FULLLINE) {
			startPos *= itemCount;
			interval *= itemCount;
		}

		if (pos < startPos) {
			return 0;
		}
		// Counts an ad at pos itself: with start 2 and interval 3, pos 2 gives 1 and pos 5 gives
		// 2.
		return (pos - startPos) / interval + 1;
	}

	public EAdSource[] getAdSource() {
		if (mADSources != null) {
			return mADSources;
		}

		List<EAdSource> list = new ArrayList<>();
		// Order here sets the map order, and with it each source's weight band in pickNativeAd.
		// The result is empty when all percentages are 0.
		if (getAdSourcePercent(EAdSource.TENCENT) > 0) {
			list.add(EAdSource.TENCENT);
		}
		if (getAdSourcePercent(EAdSource.BAIDU) > 0) {
			list.add(EAdSource.BAIDU);
		}
		if (getAdSourcePercent(EAdSource.TOUTIAO) > 0) {
			list.add(EAdSource.TOUTIAO);
		}
		mADSources = list.toArray(new EAdSource[list.size()]);
		return mADSources;
	}

	@Deprecated
	protected abstract String getAdSourceStr();

	@Override
	public EAdStyle getAdStyle() {
		return EAdStyle.FULLLINE;
	}

	/**
	 * 获取对应source的广告数据，带有缓存机制
	 */
	protected NativeAdData getNativeAdData(EAdSource source, final int pos) {
		if (!isShowAd()) {
			return null;
		}

		initADUtil(source);

		IADUtils sADUtil = getADUtil(source);
		if (sADUtil == null) {
			return null;
		}

		NativeAdData adData;
		int validTimes = getAdValidTimes();
		// Worked example with validTimes 3: display counts 0 and 1 reuse the cache, and count 2
		// gives (2+1) % 3 == 0, so a fresh ad is requested. Zero or below never forces a refresh.
		if (validTimes > 0 && (mAdDisplayNums.get(pos)+1) % validTimes == 0) {
			adData = sADUtil.getNativeAd();
			// Keeps the cached ad when no fresh one is available.
			if (adData == null) {
				adData = adCache.get(pos);
			}
		} else {
			adData = adCache.get(pos);
		}

		if (adData == null) {
			// Covers the first display of a position and a fresh request that found nothing
			// cached.
			adData = sADUtil.getNativeAd();
		}

		if (adData != null) {
			adCache.put(pos, adData);
			// The count advances only when an ad was obtained.
			mAdDisplayNums.put(pos, mAdDisplayNums.get(pos)+1);
		}

		return adData;
	}

	public OnAdCloseListener getAdCloseListener() {
		if (adCloseListener == null) {
			// One listener serves every position; it records the closed position so later convert
			// calls render it empty.
			adCloseListener = new OnAdCloseListener() {
				@Override
				public void onClose(int pos) {
					if (closedPositions != null) {
						closedPositions.add(pos);
					}
				}
			};
		}
		return adCloseListener;
	}


	protected int getServiceConfigInt(String key, int defValue) {
		String value = ServerConfig.getInstance().getConfig(key);
		// Parses the raw config string and falls back to defValue.
		return ConvertUtils.convertToInt(value, defValue);
	}

	protected String getServiceConfigString(String key, String defValue) {
		String value = ServerConfig.getInstance().getConfig(key);
		return ConvertUtils.convertToString(value, defValue);
	}

	@Override
	public boolean isAdPos(int pos, int itemCount) {
		if (!isShowAd()) {
			return false;
		}

		int startPos = adStartPos;
		int interval = adInterval;
		if (getAdStyle() == EAdStyle.FULLLINE) {
			startPos *= itemCount;
			interval *= itemCount;
		}

		if (pos < startPos) {
			return false;
		}
		// Ads sit at startPos and then every interval + 1 list positions: with start 2 and
		// interval 3, at 2, 6, 10.
		return (pos - startPos) % (interval + 1) == 0;
	}

	protected boolean isAutoPlayVideoAd() {
		if (autoPlayVideoAd != null) {
			return autoPlayVideoAd;
		}
		String autoPlay = getVideoAdPlayVideo();
		// Only the value "show", in any case, turns autoplay on; the result is cached until the
		// next config change.
		autoPlayVideoAd = (autoPlay != null && autoPlay.equalsIgnoreCase("show"));
		return autoPlayVideoAd;
	}

	public abstract int getAdNameId();

	/**
	 * 获取该类广告的百分比
	 */
	public abstract int getAdSourcePercent(EAdSource source);

	protected abstract boolean isShowAd();

	public abstract int getAdStartPos();

	public abstract int getAdInterval();

	public abstract AdSize getAdSize();

	public abstract IADUtils getADUtil(EAdSource adSource);

	protected abstract int getAdValidTimes();

	public abstract int getRequestAdCount(EAdSource adSource);

	public abstract int getBufferLen(EAdSource adSource);

	public abstract String getVideoAdPlayVideo();

	@Override
	public void onResume() {
		ServerConfig.getInstance().addConfigListener(this);
		if (nativeAdSet != null) {
			for (NativeAdData nativeAd : nativeAdSet) {
				if (nativeAd != null) {
					nativeAd.onResume();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		ServerConfig.getInstance().delConfigListener(this);
		if (nativeAdSet != null) {
			for (NativeAdData nativeAd : nativeAdSet) {
				if (nativeAd != null) {
					nativeAd.onDestroy();
				}
			}
			nativeAdSet.clear();
			// After this, convert stops tracking ads because it checks the set for null.
			nativeAdSet = null;
		}
	}

	public void preloadAd() {
		if (!isShowAd()) {
			return;
		}

		DDLog.d(TAG, "preloadAd()");

		mADSources = getAdSource();
		if (mADSources != null) {
			for (EAdSource source : mADSources) {
				// Sets up each source's util before the first convert call, so the first fetch
				// does not have to do it.
				initADUtil(source);
			}
		}
	}

	private void initADUtil(EAdSource source) {
		IADUtils sADUtil = getADUtil(source);
		// Sets the size before init, and only for a util not yet initialised.
		if (sADUtil != null && !sADUtil.hasInitNativeAd()) {
			sADUtil.setNativeAdSize(getAdSize());
			sADUtil.initNativeAd();
		}
	}

	// 按当前广告平台重建平台与比重的对应表
	private void refreshADSources() {
		mADSources = getAdSource();
		if (mADSources != null && sourcePercentMap != null) {
			// Cleared first, so sources removed by an earlier failed pick come back with their
			// current weights.
			sourcePercentMap.clear();
			for (EAdSource source : mADSources) {
				sourcePercentMap.put(source, getAdSourcePercent(source));
			}
		}
	}

	public interface OnAdCloseListener {
		void onClose(int pos);
	}
}
