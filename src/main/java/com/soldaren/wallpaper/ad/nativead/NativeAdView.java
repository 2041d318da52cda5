/*
 * Renders native feed ads and full-screen draw ads into containers the caller supplies, and runs
 * the close flow. bindFillLineAdView and bindPostDetailAdView both funnel into bindAdView with
 * different layouts and padding rules. bindAdView reuses the container's first child when its tag
 * holds a view holder, otherwise it inflates a fresh layout; it then fills in media, text, logo,
 * click areas and the SDK interaction callbacks. Closing goes through showCloseDialog, which
 * either removes the ad at once or asks about VIP first, then reports the given id to the
 * listener.
 */
package com.soldaren.wallpaper.ad.nativead;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.MediaView;
import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.EAdDataType;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.drawad.DrawAdData;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.TimeUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.utils.Utils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.ui.vip.VipActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.NativeAdContainer;
import com.soldaren.wallpaper.view.dialog.AdCloseDialog;

import java.util.List;

public class NativeAdView {
	private static final String TAG = "NativeAdView";

	/**
	 * Caches the view lookups from one inflated ad layout. It is stored as the layout's tag, so
	 * later binds into the same container skip findViewById. Of its fields, only vipCloseLayout is
	 * null-checked before use.
	 */
	private static class AdViewHolder2 {
		MediaView gdtMediaView;
		ImageView logoView;
		ImageView imageView;
		TextView titleView;
		TextView descView;
		FrameLayout videoContainer;
		ImageView closeView;
		RelativeLayout bottomLayout;
		LinearLayout clickTipLayout;
		RelativeLayout containerLayout;
		NativeAdContainer adContainer;
		LinearLayout vipCloseLayout;

		public AdViewHolder2(View containerView) {
			this.gdtMediaView = containerView.findViewById(R.id.gdt_media_view);
			this.logoView = containerView.findViewById(R.id.ad_logo_iv);
			this.imageView = containerView.findViewById(R.id.ad_image_iv);
			this.titleView = containerView.findViewById(R.id.ad_title_tv);
			this.descView = containerView.findViewById(R.id.ad_description_tv);
			this.videoContainer = containerView.findViewById(R.id.ad_video_fl);
			this.closeView = containerView.findViewById(R.id.ad_close_iv);
			this.bottomLayout = containerView.findViewById(R.id.ad_bottom_rl);
			this.clickTipLayout = containerView.findViewById(R.id.ad_click_tip_ll);
			this.containerLayout = containerView.findViewById(R.id.ad_container_rl);
			this.adContainer = containerView.findViewById(R.id.native_ad_container);
			this.vipCloseLayout = containerView.findViewById(R.id.vip_close_ll);
		}
	}

	/**
	 * Passes descRepeat as false, so the description is never padded here; keepPadding and id come
	 * from the caller.
	 */
	static void bindFillLineAdView(Activity activity, @NonNull ViewGroup adContainerView, NativeAdData adData, AdSize adSize,
								   String page, boolean keepPadding, int id, final AbsNativeAd.OnAdCloseListener listener) {
		bindAdView(activity, adContainerView, adData, adSize,
				R.layout.wallpaperdd_native_ad_fillline_empty,
				R.layout.wallpaperdd_native_ad_fillline_v3, false, page, keepPadding, id, listener);
	}

	/**
	 * Post-detail ads always keep the layout's own padding and report close id 0.
	 */
	static void bindPostDetailAdView(Activity activity, @NonNull ViewGroup adContainerView, NativeAdData adData, AdSize adSize,
									 String page, final AbsNativeAd.OnAdCloseListener listener) {
		bindAdView(activity, adContainerView, adData, adSize,
				R.layout.wallpaperdd_native_ad_fillline_empty,
				R.layout.wallpaperdd_native_ad_post_detail, false, page, true, 0, listener);
	}

	private static void bindAdView(Activity activity, @NonNull ViewGroup adContainerView, NativeAdData adData, AdSize adSize,
								   int emptyLayoutId, int adLayoutId, boolean descRepeat, String page, boolean keepPadding, int id,
								   final AbsNativeAd.OnAdCloseListener listener) {
		// A null ad replaces whatever the container held with the empty placeholder layout, so a
		// recycled container stops showing the previous ad.
		if (adData == null) {
			DDLog.d(TAG, "addView emptyLayoutId");
			View emptyAdView = LayoutInflater.from(activity).inflate(emptyLayoutId, adContainerView, false);
			if (adContainerView.getChildCount() > 0) {
				adContainerView.removeAllViews();
			}
			adContainerView.addView(emptyAdView);
			return;
		}

		View cachedAdLayoutView = null;
		if (adContainerView.getChildCount() > 0) {
			cachedAdLayoutView = adContainerView.getChildAt(0);
		}
		AdViewHolder2 adViewHolder;
		// Reuse happens only when the first child carries an AdViewHolder2 tag, which only this
		// method sets. Any other child, such as the untagged empty placeholder, leads to a fresh
		// inflate and the removal of every existing child. A reused holder keeps the layout from
		// whichever adLayoutId first inflated it.
		if (cachedAdLayoutView != null && cachedAdLayoutView.getTag() instanceof AdViewHolder2) {
			// 缓存的广告View 未被销毁
			DDLog.d(TAG, "has viewHolder");
			adViewHolder = (AdViewHolder2) cachedAdLayoutView.getTag();
		} else {
			DDLog.d(TAG, "create viewHolder");
			// 广告View 被销毁 或者是第一次显示
			View adLayoutView = LayoutInflater.from(activity).inflate(adLayoutId, adContainerView, false);
			adViewHolder = new AdViewHolder2(adLayoutView);
			// The media view is sized only on first inflate; reused holders keep that size.
			if(adSize != null) {
				ViewGroup.LayoutParams gdtMediaViewParams = adViewHolder.gdtMediaView.getLayoutParams();
				gdtMediaViewParams.width = adSize.getWidth();
				gdtMediaViewParams.height = adSize.getHeight();
				adViewHolder.gdtMediaView.setLayoutParams(gdtMediaViewParams);
			}

			// Without keepPadding, 10dp goes on the top and bottom, and left and right are set to
			// 0, replacing any horizontal padding from the layout.
			if(!keepPadding) {
				int padding = (int)DensityUtils.dp2px(10);
				adViewHolder.containerLayout.setPadding(0, padding, 0, padding);
			}
			adLayoutView.setTag(adViewHolder);
			if (adContainerView.getChildCount() > 0) {
				adContainerView.removeAllViews();
			}
			adContainerView.addView(adLayoutView);
		}

		// Tencent video plays in the SDK MediaView that is bound at the end. Toutiao supplies its
		// own view, which is added only if it has no parent, so one view is never attached twice.
		// For other sources only the image is hidden, and both video containers keep their
		// previous state.
		if (adData.getAdDataType() == EAdDataType.VIDEO) {
			adViewHolder.imageView.setVisibility(View.GONE);
			if (adData.getAdSource() == EAdSource.TENCENT) {
				adViewHolder.videoContainer.setVisibility(View.GONE);
				if (adViewHolder.videoContainer.getChildCount() > 0) {
					adViewHolder.videoContainer.removeAllViews();
				}
				adViewHolder.gdtMediaView.setVisibility(View.VISIBLE);
			} else if (adData.getAdSource() == EAdSource.TOUTIAO) {
				adViewHolder.gdtMediaView.setVisibility(View.GONE);
				adViewHolder.videoContainer.setVisibility(View.VISIBLE);
				if (adViewHolder.videoContainer.getChildCount() > 0) {
					adViewHolder.videoContainer.removeAllViews();
				}
				View videoView = adData.getAdVideoView();
				if (videoView != null && videoView.getParent() == null) {
					adViewHolder.videoContainer.addView(videoView);
				}
			}
		} else {
			// Image ads clear any video left over from a reused holder and load only the first
			// URL. An empty list leaves the previous image in place.
			adViewHolder.gdtMediaView.setVisibility(View.GONE);
			adViewHolder.videoContainer.setVisibility(View.GONE);
			if (adViewHolder.videoContainer.getChildCount() > 0) {
				adViewHolder.videoContainer.removeAllViews();
			}
			adViewHolder.imageView.setVisibility(View.VISIBLE);
			List<String> imageList = adData.getImageUrlList();
			if (imageList != null && imageList.size() > 0 && imageList.get(0) != null) {
				GlideImageLoader.bindImage(activity, imageList.get(0), adViewHolder.imageView);
			}
		}

		adViewHolder.titleView.setText(adData.getTitle());
		// When descRepeat is set and the text is non-empty, copies separated by nine spaces are
		// appended until the length reaches 40. For example, a 12-char text grows 12 → 33 → 54 and
		// stops.
		StringBuilder builder = new StringBuilder(adData.getDesc());
		if(descRepeat && !StringUtils.isEmpty(builder.toString())) {
			while (builder.length() < 40) {
				builder.append("         ");
				builder.append(adData.getDesc());
			}
		}

		adViewHolder.descView.setText(builder.toString());
		adViewHolder.descView.setSelected(true);  // for marquee effect

		setAdLogo(adViewHolder.logoView, adData.getAdSource());
		adViewHolder.closeView.setVisibility(View.VISIBLE);
		// The lambda captures this call's container, id and listener. Setting it on every bind
		// makes a reused view report the ad bound most recently.
		adViewHolder.closeView.setOnClickListener(v -> showCloseDialog(activity, adContainerView, id, listener));
		if (adViewHolder.vipCloseLayout != null) {
			adViewHolder.vipCloseLayout.setOnClickListener(v -> VipActivity.start(activity, "信息流广告"));
		}
		// In the limited mode the close, tip and VIP views are registered with the container.
		// Otherwise the registrations are cleared, so a reused container drops the ones from an
		// earlier bind.
		if (AdStrategy.isLimitAd()) {
			adViewHolder.clickTipLayout.setVisibility(View.VISIBLE);
			// 设置透传点击区域
			adViewHolder.adContainer.addDispatcherView(adViewHolder.closeView);
			adViewHolder.adContainer.addDispatcherView(adViewHolder.clickTipLayout);
			if (adViewHolder.vipCloseLayout != null) {
				adViewHolder.adContainer.addDispatcherView(adViewHolder.vipCloseLayout);
			}
		} else {
			adViewHolder.clickTipLayout.setVisibility(View.GONE);
			adViewHolder.adContainer.clearDispatcherView();
		}

		AdViewHolder2 finalAdViewHolder = adViewHolder;
		// All three callbacks log with type "stream" against this ad's source, position id and
		// page. Both click variants log "click".
		adData.registerViewForInteraction(activity, adViewHolder.adContainer,
			finalAdViewHolder.containerLayout, new NativeAdData.AdInteractionListener() {
				@Override
				public void onAdShow() {
					Utils.logAdStat(adData.getAdSource(), "show",
						finalAdViewHolder.containerLayout, adData.getAdPosId(), page, "stream");
				}

				@Override
				public void onAdClicked(View adView) {
					Utils.logAdStat(adData.getAdSource(), "click",
						finalAdViewHolder.containerLayout, adData.getAdPosId(), page, "stream");
				}

				@Override
				public void onAdCreativeClick(View adView) {
					Utils.logAdStat(adData.getAdSource(), "click",
						finalAdViewHolder.containerLayout, adData.getAdPosId(), page, "stream");
				}
			});

		// Only video data binds the MediaView, which for Tencent is the player made visible above.
		if (adData.getAdDataType() == EAdDataType.VIDEO) {
			adData.bindMediaView(adViewHolder.gdtMediaView);
		}
	}

	/**
	 * Draw ads skip the holder cache: the container is emptied each time, and the SDK video view
	 * is detached from any earlier parent, since a view can have only one parent. The add is
	 * posted to the container's queue, so it runs after the current pass rather than inside this
	 * call.
	 */
	public static void bindDrawAdView(Activity activity, @NonNull ViewGroup drawAdContainer,
								DrawAdData drawAdData, String page) {
		if (drawAdData == null) {
			View emptyAdView = LayoutInflater.from(activity).inflate(R.layout.wallpaperdd_draw_ad_empty,
				drawAdContainer, false);

			if (drawAdContainer.getChildCount() > 0) {
				drawAdContainer.removeAllViews();
			}
			drawAdContainer.addView(emptyAdView);
		} else {
			if (drawAdContainer.getChildCount() > 0) {
				drawAdContainer.removeAllViews();
			}

			View videoView = drawAdData.getAdVideoView();
			// getAdVideoView is dereferenced without a check, so draw data passed here must have a
			// video view.
			if(videoView.getParent() != null) {
				ViewGroup parent = (ViewGroup) videoView.getParent();
				parent.removeView(videoView);
			}

			drawAdContainer.post(() -> drawAdContainer.addView(videoView));
		}
	}

	/**
	 * A null logoView makes the call do nothing; any source other than the three hides the logo.
	 */
	public static void setAdLogo(ImageView logoView, EAdSource adSource) {
		if(logoView != null) {
			if (adSource == EAdSource.TENCENT) {
				logoView.setVisibility(View.VISIBLE);
				logoView.setImageResource(R.drawable.wallpaperdd_icon_ad_logo_gdt);
			} else if(adSource == EAdSource.BAIDU) {
				logoView.setVisibility(View.VISIBLE);
				logoView.setImageResource(R.drawable.wallpaperdd_icon_ad_logo_bd);
			} else if(adSource == EAdSource.TOUTIAO) {
				logoView.setVisibility(View.VISIBLE);
				logoView.setImageResource(R.drawable.wallpaperdd_icon_ad_logo_tt);
			} else {
				logoView.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Static and shared by every dialog: each showCloseDialog resets it to false, the checkbox
     * writes it and the buttons read it, so only the state of the dialog opened most recently
     * counts.
     */
    private static boolean dontRemindToday = false;
    private static void showCloseDialog(Activity activity, ViewGroup adContainerView, int id,
										final AbsNativeAd.OnAdCloseListener listener) {
		if (activity == null || adContainerView == null) {
			return;
		}

		// VIP users, and users who ticked "today no more" earlier the same day, skip the dialog
		// and lose the ad at once.
		if (WallpaperLoginUtils.getInstance().isVip() ||
				TimeUtils.isToday(AppDepend.Ins.provideDataManager().getCloseNativeAdShowVipTime())) {
			// vip一定不显示
			adContainerView.removeAllViews();
			if (listener != null) {
				listener.onClose(id);
			}
			return;
		}

		dontRemindToday = false;
		new AdCloseDialog.Builder(activity).setMessage("会员可以免广告哦")
				.setCancelable(true)
				.setCanceledOnTouchOutside(false)
				.setCheckBox("今日不再提示", false, (button, isChecked) -> dontRemindToday = isChecked)
				.setLeftButton("关闭", dialog -> {
					if(dontRemindToday) {
        				AppDepend.Ins.provideDataManager().setCloseNativeAdShowVipTime();
					}
                    dialog.dismiss();
					adContainerView.removeAllViews();
					if(listener != null){
						listener.onClose(id);
					}
				}).setRightButtonTextColor(ContextCompat.getColor(activity, R.color.common_theme_color))
                .setRightButton("去看看", dialog -> {
					if(dontRemindToday) {
						AppDepend.Ins.provideDataManager().setCloseNativeAdShowVipTime();
					}
                    dialog.dismiss();
                    VipActivity.start(activity, "信息流广告关闭弹框");
                }).show();
	}
}
