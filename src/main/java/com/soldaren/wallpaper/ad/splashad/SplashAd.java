/*
 * Runs a waterfall of splash ad requests over the configured position list and shows the first
 * usable result. The caller passes the activity, container, view and listener through
 * showSplashAd(Activity, ...) before calling startSplashAd. Native positions are prepared up
 * front, while non-native positions are requested in list order, requestCount at a time, each with
 * a timeout listener. Results go into stateMap in request order, and an ad is shown only when
 * nothing ahead of it is still loading. Once every non-native request has finished without a show,
 * the first native ad with an image is rendered; if there is none, the listener is dismissed. The
 * stopped flag, also set on ON_DESTROY, ends all further work.
 */
package com.soldaren.wallpaper.ad.splashad;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.common.ad.splashad.ISplashAdInteractionListener;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.ad.AbsAd;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 开屏广告管理类。
 */
public class SplashAd extends AbsAd implements LifecycleObserver {
	private static final String LOG_TAG = "SplashAd";

	private List<SplashAdPosData> posList; // 广告位置列表
	/**
	 * Cursor for the next position to request; loadAtIndex increments it on every call, including
	 * calls for skipped positions.
	 */
	private int index; // 当前下标
	private int normalAdCount; // 非原生广告总数
	/**
	 * Counts successes, failures and positions with no ad util; comparing it to normalAdCount
	 * decides when to fall back to native.
	 */
	private int finishedCount; // 已结束加载的广告数
	private AdSize adSize; // 广告尺寸

	private WeakReference<Activity> activityRef;
	private WeakReference<ViewGroup> containerRef;
	private WeakReference<View> viewRef;
	private ISplashAdInteractionListener interactionListener;
	private volatile boolean stopped = false; // 广告是否已经展示或已销毁
	/**
	 * Cleared on the first successful load so loadNext stops issuing new requests.
	 */
	private volatile boolean waiting = true; // 是否可以继续请求
	private Map<SplashAdPosData, IADUtils> adUtilsMap;
	/**
	 * Insertion order is request order, which gives priority in showLoadedAd; replacing a value
	 * keeps the entry's original position.
	 */
	private Map<SplashAdPosData, LoadState> stateMap;

	// 配置信息
	private final int requestTimeOut;
	/**
	 * Number of requests started in parallel by startSplashAd, default 2.
	 */
	private final int requestCount;

	public static int getSplashDelayTime() {
		String delay = ServerConfig.getInstance().getConfig("splashad_delaytime");
		// Falls back to 10 when the config is missing or not numeric, and a negative value such as
		// -5 is clamped to 0.
		int delayTime = ConvertUtils.convertToInt(delay, 10);
		return Math.max(delayTime, 0);
	}

	private enum LoadState {
		LOADING, SUCCESS
	}


	public SplashAd() {
		adUtilsMap = new HashMap<>();
		stateMap = new LinkedHashMap<>();

		String timeOutConfig = ServerConfig.getInstance().getConfig("splashad_request_time_out");
		requestTimeOut = ConvertUtils.convertToInt(timeOutConfig, 3);

		String requestCountConfig = ServerConfig.getInstance().getConfig("splashad_request_count");
		requestCount = ConvertUtils.convertToInt(requestCountConfig, 2);
	}

	@Override
	public int getAdNameId() {
		return AdNameIds.SPLASH_AD;
	}

	// 广告总开关，始终返回 false
	public static boolean showSplashAd() {
		return false;
	}

	@Override
	public boolean isShowAd() {
		return showSplashAd();
	}

	@Override
	public AdSize getAdSize() {
		// Computed once: full screen width and 78% of the height, truncated, so 1080x1920 gives
		// 1080x1497.
		if (adSize == null) {
			int width = ScreenUtils.getScreenWidth();
			int height = (int) (0.78 * ScreenUtils.getScreenHeight());
			adSize = new AdSize(width, height);
		}
		return adSize;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Set first so any load callback arriving later returns early; nulling the maps below also
		// makes isAdInvalid true.
		stopped = true;

		if (posList != null) {
			posList = null;
		}
		if (interactionListener != null) {
			interactionListener = null;
		}
		if (activityRef != null) {
			activityRef.clear();
			activityRef = null;
		}
		if (containerRef != null) {
			containerRef.clear();
			containerRef = null;
		}
		if (stateMap != null) {
			stateMap.clear();
			stateMap = null;
		}
		if (adUtilsMap != null) {
			adUtilsMap.clear();
			adUtilsMap = null;
		}
	}

	/**
	 * Must run before startSplashAd; without it, isAdInvalid is true and every load and native
	 * show returns early.
	 */
	public void showSplashAd(Activity activity, ViewGroup container, View view, ISplashAdInteractionListener listener) {
		activityRef = new WeakReference<>(activity);
		containerRef = new WeakReference<>(container);
		viewRef = new WeakReference<>(view);
		interactionListener = listener;
	}

	public void startSplashAd() {
		posList = AdManager.getInstance().getSplashAdPosList();
		// No positions means nothing to show, so the splash is dismissed at once.
		if (ListUtils.isEmpty(posList)) {
			if (interactionListener != null) {
				interactionListener.onAdDismissed();
			}
			return;
		}
		for (SplashAdPosData posData : posList) {
			// Native utils are created and initialised now so their ads can be ready when the
			// fallback runs.
			if (posData.isNativeAd()) {
				IADUtils adUtils = AdUtilFactory.getSplashAdUtil(posData.getAdSource(), posData.getAdPosId());
				if (adUtils != null) {
					adUtils.setNativeAdSize(getAdSize());
					adUtils.initNativeAd();
					adUtilsMap.put(posData, adUtils);
				}
			} else {
				normalAdCount++;
			}
		}
		if (normalAdCount > 0) {
			// loadAtIndex increments index itself, so with requestCount 2 this requests positions
			// 0 and 1 together.
			for (int i = 0; i < requestCount; i++) {
				loadAtIndex(index);
			}
		} else {
			showNativeSplash();
		}
	}

	// 判断所有的 View 是否被回收，从而判断是否需要继续。
	private boolean isAdInvalid() {
		return viewRef == null || viewRef.get() == null
				|| containerRef == null || containerRef.get() == null
				|| activityRef == null || activityRef.get() == null
				|| interactionListener == null
				|| stateMap == null || posList == null || adUtilsMap == null;
	}

	private void loadNext() {
		if (waiting) {
			loadAtIndex(index);
		}
	}

	// 显示原生广告
	private void showNativeSplash() {
		DDLog.d(LOG_TAG, "showSplashNativeAd");
		// stopped is set before scanning so that late load callbacks cannot show a second ad over
		// the native one.
		if (isAdInvalid() || stopped) {
			return;
		}
		stopped = true;
		boolean show = false;
		// Picks the first native position in list order whose first image URL is non-empty.
		for (SplashAdPosData posData : posList) {
			if (posData != null && posData.isNativeAd()) {
				IADUtils adUtils = adUtilsMap.get(posData);
				if (adUtils == null) {
					continue;
				}
				adUtilsMap.put(posData, adUtils);
				NativeAdData adData = adUtils.getNativeAd();
				if (adData == null) {
					continue;
				}
				List<String> imageList = adData.getImageUrlList();
				if (imageList != null && imageList.size() > 0 && !TextUtils.isEmpty(imageList.get(0))) {
					renderNativeAd(adData);
					show = true;
					break;
				}
			}
		}
		if (!show) {
			interactionListener.onAdDismissed();
		}
	}

	// 显示渲染成功的广告
	private synchronized boolean showLoadedAd() {
		SplashAdPosData posData = null;
		boolean allFailed = true; // 排在前面的广告是否都已失败（没有仍在加载的）
		// Failed entries are removed, so only LOADING and SUCCESS remain; for example, [A LOADING,
		// B SUCCESS] returns false, and after A fails [B SUCCESS] shows B.
		for (Map.Entry<SplashAdPosData, LoadState> entry : stateMap.entrySet()) {
			LoadState state = entry.getValue();
			if (state == LoadState.LOADING) {
				allFailed = false;
			} else if (state == LoadState.SUCCESS) {
				if (allFailed) { // 前面的都失败了，显示最高顺位的成功广告。
					posData = entry.getKey();
				}
				break;
			}
		}
		if (posData == null) {
			return false;
		}
		IADUtils adUtils = adUtilsMap.get(posData);
		if (adUtils != null) {
			stopped = true;
			DDLog.d(LOG_TAG, "showSplashAd src: " + posData.getAdSource());
			adUtils.showSplashAd(containerRef.get(), interactionListener);
			return true;
		}

		return false;
	}

	private void loadAtIndex(final int position) {
		synchronized (this) {
			// Advanced before the validity checks so the cursor still moves past positions that
			// are skipped or out of range.
			index++;
		}
		if (isAdInvalid() || stopped) {
			return;
		}
		if (posList == null || position >= posList.size()) {
			return;
		}
		final SplashAdPosData posData = posList.get(position);
		// Null or native positions are not requested here; the next position is tried instead.
		if (posData == null || posData.isNativeAd()) {
			loadNext();
			return;
		}
		final IADUtils adUtil = AdUtilFactory.getSplashAdUtil(posData.getAdSource(), posData.getAdPosId());
		// A position without an ad util counts as finished, as if it had failed.
		if (adUtil == null) {
			synchronized (this) {
				finishedCount++;
			}
			if (finishedCount >= normalAdCount) {
				if (!showLoadedAd()) {
					showNativeSplash();
				}
			} else {
				loadNext();
			}
			return;
		}
		adUtilsMap.put(posData, adUtil);
		synchronized (this) {
			// Registered as LOADING before the request so it blocks lower-ranked successes in
			// showLoadedAd until it resolves.
			stateMap.put(posData, LoadState.LOADING);
		}
		SplashAdTimeOutListener listener = new SplashAdTimeOutListener(posData.getAdSource(), posData.getAdPosId()) {
			@Override
			protected void adAdLoaded() {
				if (isAdInvalid() || stopped) {
					return;
				}
				DDLog.d(LOG_TAG, "adAdLoaded index: " + position + " src: " + posData.getAdSource());
				waiting = false;
				synchronized (SplashAd.this) {
					finishedCount++;
					// Put replaces LOADING in place, so the entry keeps its rank in the
					// LinkedHashMap.
					stateMap.put(posData, LoadState.SUCCESS);
				}
				showLoadedAd();
			}

			@Override
			protected void adFailed(String reason) {
				if (isAdInvalid() || stopped) {
					return;
				}
				DDLog.d(LOG_TAG, "adFailed index: " + position + " src: " + posData.getAdSource()
						+ " reason: " + reason);
				synchronized (SplashAd.this) {
					finishedCount++;
					// Removal stops this position from blocking successes ranked after it.
					stateMap.remove(posData);
				}
				if (!showLoadedAd()) {
					// Native fallback runs only when no non-native request is left outstanding;
					// otherwise the next position is requested.
					if (finishedCount >= normalAdCount) {
						showNativeSplash();
					} else {
						loadNext();
					}
				}
			}
		};
		DDLog.d(LOG_TAG, "loadSplashAd index: " + position + " src: " + posData.getAdSource());
		// The timeout is passed in milliseconds, so the default of 3 becomes 3000.
		adUtil.loadSplashAd(activityRef.get(), containerRef.get(), viewRef.get(), getAdSize(), requestTimeOut * 1000, listener);
	}

	// 渲染原生开屏广告
	private void renderNativeAd(NativeAdData adData) {
		if (isAdInvalid()) {
			return;
		}
		if (adData != null) {
			Activity activity = activityRef.get();
			ViewGroup container = containerRef.get();
			ImageView image = new ImageView(activity);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(params);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Replaces the container contents with one full-size, center-cropped image that shows
			// the ad's first image URL.
			container.removeAllViews();
			container.addView(image);
			GlideImageLoader.bindImage(activity, adData.getImageUrlList().get(0), image);
			// The container is registered for interaction, then the listener is told the ad is
			// presented, with true passed as the second argument.
			adData.registerViewForInteraction(activity, container, image, null);
			interactionListener.onAdPresent(adData.getAdSource(), true);
			DDLog.d(LOG_TAG, "showSplashNativeAd src: " + adData.getAdSource());
		}
	}
}
