/*
 * Shows a native ad overlay while a video loads, with its display length, on/off switch and
 * counting rules taken from server config. showNativeAd checks the duration and isShowAd, calls
 * onDismiss on the listener for every early exit, then binds an image or video into a cached
 * layout, adds it to the root container and starts the text animation and countdown. The close
 * button and the countdown listener both end in addShowTimes, which counts the ad only if it
 * stayed up long enough since showStartTime. onDestroy stops the countdown and animation and drops
 * the cached views and listener.
 */
package com.soldaren.wallpaper.ad.nativead;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.EAdDataType;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.imageloader.SimpleLoadingListener;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.view.jumpingbeans.JumpingBeans;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.ad.utils.CountDownRunnable;
import com.soldaren.wallpaper.ad.utils.Utils;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.view.NativeAdContainer;

import java.util.List;

public class VideoLoadingNativeAd extends SimpleNativeAd {
	private static final String TAG = "VideoLoadingNativeAd";
	/**
	 * Built lazily by getAdSize and cleared in onDestroy, so the screen width is read again after
	 * a destroy.
	 */
	private AdSize adSize = null;

	private IVideoLoadingAdListener adListener = null; // 监听广告的展示与关闭
	private ViewHolder viewHolder = null; // 缓存的 view holder

	private JumpingBeans jumpingBeans = null; //'加载中' 文字动画
	private CountDownRunnable countDownRunnable = null; // 用于倒计时的 runnable

	// 是否开启模式 2 广告
	private boolean mode2AdEnabled = false;

	// 记录广告展示的时长
	private long showStartTime;

	// 记录展示的广告，以便在 addShowTimes 方法中使用
	private NativeAdData showingAdData;

	/**
	 * The mode 2 flag is read once here, so a later change in AdUtilFactory does not affect this
	 * instance.
	 */
	public VideoLoadingNativeAd(String page) {
		super(page);
		mode2AdEnabled = AdUtilFactory.isMode2AdEnable();
	}

	@Override
	public int getAdNameId() {
		return AdNameIds.VIDEO_LOADING_AD;
	}

	/**
	 * 广告展示的时长达到服务端配置的时长（配置为 0 时不限时长），才算一次展示。
	 */
	@Override
	protected void addShowTimes(NativeAdData adData) {
		// showStartTime is non-zero only after showNativeAd reached the display step, and it is
		// reset below, so a close followed by the countdown firing counts at most once.
		if (showStartTime > 0){
			float validDuration = ConvertUtils
					.convertToFloat(ServerConfig.getInstance().getConfig("loading_ad_valid_duration"), 1.0f);
			// The config value is in seconds. Example: with the fallback 1.0, an ad shown at 10000
			// ms and closed at 10800 ms gives 800 < 1000, so it is not counted. A value of 0
			// always counts.
			if (validDuration == 0 || SystemClock.elapsedRealtime() - showStartTime >= validDuration * 1000){
				if (adData != null) {
					int showTimes = adData.getShowTimes();
					adData.setShowTimes(++showTimes);
				}
				DDLog.d(TAG, "展示时长够了，加展示次数");
			} else {
				DDLog.d(TAG, "展示时长不够");
			}
		}
		showStartTime = 0;
	}

	@Override
	protected IADUtils getADUtil(NativeAdPosData adPosData) {
		if (adPosData != null) {
			return AdUtilFactory
					.getNativeAdUtil(adPosData.getAdSource(), adPosData.getAdPosId(), getAdNameId(), adPosData.getBufLen(),
							adPosData.getRequestCount(), isAutoPlayVideoAd());
		}
		return null;
	}

	@Override
	protected List<NativeAdPosData> getNativeAdPosList() {
		return AdManager.getInstance().getVideoLoadingAdPosList();
	}

	@Override
	protected void showNativeAd(Activity activity, ViewGroup rootContainer, int style, NativeAdData adData) {
		// 5 is the fallback passed in for a missing or unparseable config value.
		int duration = ConvertUtils
				.convertToInt(ServerConfig.getInstance().getConfig("loading_ad_duration"), 5);
		// 时长不大于 0 或者不允许展示时不显示广告
		if (duration <= 0 || !isShowAd()) {
			if (adListener != null) {
				adListener.onDismiss();
			}
			return;
		}

		UmengEvent.logVideoLoadingAdV2Log("机会");

		// adData 必须进行下一步判断
		if (adData == null) {
			UmengEvent.logVideoLoadingAdV2Log("失败-数据为空");
			if (adListener != null) {
				adListener.onDismiss();
			}
			return;
		}
		List<String> imageList = adData.getImageUrlList();
		// A non-empty first image URL is required even for video ads.
		if (imageList.size() == 0 || StringUtils.isEmpty(imageList.get(0))) {
			UmengEvent.logVideoLoadingAdV2Log("失败-图片为空");
			UmengEvent.logVideoLoadingAdV2Log(adData, "失败-图片为空");
			if (adListener != null) {
				adListener.onDismiss();
			}
			return;
		}

		// 赋值显示广告 data，从这儿开始展示广告
		showingAdData = adData;

		showStartTime = SystemClock.elapsedRealtime();
		UmengEvent.logVideoLoadingAdV2Log("展示");
		UmengEvent.logVideoLoadingAdV2Log(adData, "展示");
		// 获取到布局上的各个控件
		if (viewHolder == null) {

			// The layout is inflated once and reused on later calls, so every view state below is
			// set explicitly in both branches.
			viewHolder = ViewHolder.createViewHolder(activity, rootContainer, R.layout.wallpaperdd_loading_native_ad);
		}
		TextView detailTv = (TextView) viewHolder.getView(R.id.detail_tv);
		ImageView closeIv = (ImageView) viewHolder.getView(R.id.close_iv);
		TextView loadingTv = (TextView) viewHolder.getView(R.id.loading_tv);
		ImageView adLogoIv = (ImageView) viewHolder.getView(R.id.ad_logo_iv);
		View closeTopFl = viewHolder.getView(R.id.close_top_fl);
		ImageView imageAdIv = (ImageView) viewHolder.getView(R.id.ad_image_iv);
		FrameLayout videoAdFl = (FrameLayout) viewHolder.getView(R.id.ad_video_fl);
		TextView countDownTv = (TextView) viewHolder.getView(R.id.count_down_tv);
		LinearLayout adClickTipLl = (LinearLayout) viewHolder.getView(R.id.ad_click_tip_ll);
		RelativeLayout adContainerRl = (RelativeLayout) viewHolder.getView(R.id.ad_container_rl);

		NativeAdContainer nativeAdContainer = (NativeAdContainer) viewHolder.getView(R.id.native_ad_container);

		// 绑定图片或视频广告
		if (adData.getAdDataType() == EAdDataType.VIDEO) {
			imageAdIv.setVisibility(View.GONE);
			videoAdFl.setVisibility(View.VISIBLE);
			// Old content is cleared first. The video view is added only when it has no parent,
			// because Android rejects adding a view that is already attached elsewhere.
			videoAdFl.removeAllViews();
			View videoView = adData.getAdVideoView();
			if (videoView != null) {
				ViewParent parent = videoView.getParent();
				if (parent == null) {
					videoAdFl.addView(videoView);
				}
			}
		} else {
			imageAdIv.setVisibility(View.VISIBLE);
			videoAdFl.setVisibility(View.GONE);
			imageList = adData.getImageUrlList();
			if (imageList != null && imageList.size() > 0 && imageList.get(0) != null) {
				// Loading uses the application context. Only failures are logged; success does
				// nothing.
				GlideImageLoader.bindImage(BaseApplication.getContext(), imageList.get(0),
						imageAdIv, null, new SimpleLoadingListener() {
					@Override
					public void onSuccess(String imgUrl) {

					}

					@Override
					public void onFail(String imgUrl, String errMsg) {
						UmengEvent.logVideoLoadingAdImageFailedLog(adData);
					}
				});
			}
		}

		// 绑定广告详情
		detailTv.setVisibility(View.VISIBLE);
		detailTv.setText(adData.getDesc());

		// 模式 2 开启时使用顶部的关闭区域，否则使用关闭按钮
		if (mode2AdEnabled) {
			closeIv.setVisibility(View.GONE);
			closeTopFl.setVisibility(View.VISIBLE);
		} else {
			closeIv.setVisibility(View.VISIBLE);
			closeTopFl.setVisibility(View.GONE);
		}

		// The top area forwards to the close button, so both close paths run the same handler.
		closeTopFl.setOnClickListener(v -> closeIv.performClick());
		closeIv.setOnClickListener(v -> {
					// 用户主动关闭广告
					rootContainer.removeAllViews();
					if (countDownRunnable != null) {
						countDownRunnable.stop();
					}
					if (adListener != null) {
						adListener.forceClosed();
					}

					addShowTimes(showingAdData);
				}
		);

		// 绑定广告 logo 和 广告点击按钮的事件监听
		NativeAdView.setAdLogo(adLogoIv, adData.getAdSource());

		// Under the limit-ad strategy, the click tip is shown and registered with the container as
		// a dispatcher view. Otherwise it is cleared, so a reused layout drops the registration
		// from the previous ad.
		if (AdStrategy.isLimitAd()) {
			adClickTipLl.setVisibility(View.VISIBLE);
			nativeAdContainer.addDispatcherView(adClickTipLl);
		} else {
			adClickTipLl.setVisibility(View.GONE);
			nativeAdContainer.clearDispatcherView();
		}

		// 广告数据就绪才添加 view，显示
		rootContainer.removeAllViews();
		rootContainer.addView(viewHolder.getConvertView());

		// 加文字动画
		startTextJumping(loadingTv);
		// 加计时器
		startCountDown(duration, countDownTv);
		if (adListener != null) {
			adListener.onShow();
		}
		// Registration uses MainActivity's instance, not the activity parameter. Creative clicks
		// and ordinary clicks are both logged as "click" with the "loading" tag.
		adData.registerViewForInteraction(MainActivity.getInstance(), nativeAdContainer, adContainerRl,
				new NativeAdData.AdInteractionListener() {
					@Override
					public void onAdShow() {
						Utils.logAdStat(adData.getAdSource(), "show", adContainerRl,
								adData.getAdPosId(), mPage, "loading");
					}

					@Override
					public void onAdCreativeClick(View view) {
						Utils.logAdStat(adData.getAdSource(), "click", adContainerRl,
								adData.getAdPosId(), mPage, "loading");
					}

					@Override
					public void onAdClicked(View view) {
						Utils.logAdStat(adData.getAdSource(), "click", adContainerRl,
								adData.getAdPosId(), mPage, "loading");
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Resetting the start time makes a late addShowTimes call after destroy count nothing.
		showStartTime = 0;
		adSize = null;
		viewHolder = null;
		adListener = null;
		if (countDownRunnable != null) {
			countDownRunnable.stop();
			countDownRunnable.setCountDownListener(null);
			countDownRunnable = null;
		}

		if (jumpingBeans != null) {
			jumpingBeans.stopJumping();
			jumpingBeans = null;
		}
	}

	/**
	 * The animation is built once. Later calls that reuse the cached layout leave the existing
	 * animation in place until onDestroy stops it.
	 */
	private void startTextJumping(TextView textView) {
		if (jumpingBeans == null) {
			jumpingBeans = JumpingBeans.with(textView).makeTextJump(0, textView.getText().length()).setIsWave(true)
					.setLoopDuration(1000).build();
		}
	}

	/**
	 * The runnable and its listener are created once. The stop, reset, start sequence restarts the
	 * countdown from the full duration each time an ad is shown.
	 */
	private void startCountDown(int duration, TextView countDownTv) {
		// 不显示倒计时文字
		countDownTv.setVisibility(View.GONE);
		if (countDownRunnable == null) {
			countDownRunnable = new CountDownRunnable();
			countDownRunnable.setCountDownListener(() -> {
				if (adListener != null) {
					adListener.onDismiss();
				}
				addShowTimes(showingAdData);
			});
		}
		countDownRunnable.stop();
		countDownRunnable.reset(duration, countDownTv);
		countDownRunnable.start();
	}

	@Override
	public AdSize getAdSize() {
		// Example: on a 1080 px wide screen the ad is 864 px wide, and its height is 864 × 720 /
		// 1280 = 486 px plus 60.5 dp in pixels, with 0.5 added so the int cast rounds.
		if (adSize == null) {
			int width = ScreenUtils.getScreenWidth();
			int adWidth = width * 4 / 5;
			int adHeight = (int) (adWidth * 720.0f / 1280.0f + DensityUtils.dp2px(60.5f) + 0.5f);
			adSize = new AdSize(adWidth, adHeight);
		}
		return adSize;
	}

	@Override
	public boolean isShowAd() {
		// The switch must be exactly 1. After that, the ad is still hidden when the strategy hides
		// this ad id or native ads are ad-free.
		int enable = getServiceConfigInt("loading_ad_enable", 0);
		if (enable != 1) {
			return false;
		}

		return !AdStrategy.shouldHideAd(getAdNameId()) && !AdFree.isFreeAd("native_free_ad");
	}

	public void setVideoLoadingAdListener(IVideoLoadingAdListener listener) {
		adListener = listener;
	}

	public interface IVideoLoadingAdListener {
		void onDismiss(); // 广告展示完成，或者没有广告展示

		void onShow(); // 展示了广告

		void forceClosed(); // 用户主动关闭广告
	}

	@Override
	public String getVideoAdPlayPolicy() {
		return null;
	}

	@Override
	protected int getAdValidTimes() {
		// 2 is the fallback when the config value is missing or unparseable.
		return ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("loading_ad_valid_times"), 2);
	}
}
