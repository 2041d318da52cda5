/*
 * An overlay region for original works: a tag on originals and an unlock button on locked ones.
 * Pressing unlock checks click gating and login, then either spends a free-ad credit or plays a
 * reward ad. Both paths end in onUnlocked, which records the unlock and, through the origin
 * listener, has WpDetailController recompute the mode and reload the page.
 */
package com.soldaren.wallpaper.ui.detail.controller;

import android.content.Context;
import android.view.View;

import com.melnodex.componentbase.template.config.OnRewardVerifyListener;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.rewardad.OriginalRewardAd;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.ui.detail.WpDetailController;
import com.soldaren.wallpaper.ui.detail.WpDetailViewMode;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailOriginListener;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 原创：原创作品显示原创标识；未解锁时显示解锁按钮，用免广告次数或看完激励视频解锁高清原图
 */
public class OriginalViewController extends BaseViewController {
	private View originTagView;
	private View unlockView;
	private IWpDetailOriginListener originListener;
	private OriginalRewardAd rewardAd;

	public OriginalViewController(Context context, WpDetailViewMode viewMode, IWpDetailViewListener listener) {
		super(context, viewMode, listener);
	}

	public void setOriginListener(IWpDetailOriginListener listener) {
		originListener = listener;
	}

	@Override
	public void initView(View rootView) {
		originTagView = rootView.findViewById(R.id.origin_tag_tv);
		unlockView = rootView.findViewById(R.id.origin_unlock_tv);
	}

	@Override
	public void initListener() {
		// initView must run first, because unlockView is used here without a null check.
		unlockView.setOnClickListener(v -> unlock());
	}

	@Override
	public void updateView() {

	}

	@Override
	public void pageChange(WpDetailController.PageMode page) {
		// On any page other than an ad, the tag shows for originals, whether locked or not.
		setGone(originTagView, page != WpDetailController.PageMode.MODE_AD && isOriginal());
		setGone(unlockView, page == WpDetailController.PageMode.MODE_UNLOCK);
	}

	@Override
	public void setVisible(boolean visible) {
		setGone(originTagView, visible && isOriginal());
		setGone(unlockView, visible && getPageMode() == WpDetailController.PageMode.MODE_UNLOCK);
	}

	private void unlock() {
		// Ignores taps when there is no current item or while the pager is scrolling.
		if (mViewMode == null || mViewMode.mCurData == null || (originListener != null && !originListener.isCanClick())) {
			return;
		}
		if (!WallpaperLoginUtils.getInstance().isLogin()) {
			UserLoginActivity.start(mActivity);
			ToastUtils.showShort("解锁原创需要登入");
			return;
		}
		// Captured before the ad plays, so the unlock applies to the item that was tapped even if
		// the user swipes away meanwhile.
		final int resId = mViewMode.resId;
		// 有免广告次数时直接解锁，否则看激励视频
		if (AdFree.isFreeAd(AdFree.ORIGIN_FREE_AD)) {
			// Spends one free credit and unlocks without showing an ad.
			AdFree.subFreeCount(AdFree.ORIGIN_FREE_AD);
			onUnlocked(resId);
			return;
		}
		if (rewardAd == null) {
			// Created on first use and reused for later unlocks.
			rewardAd = new OriginalRewardAd();
		}
		rewardAd.showRewardAd(mActivity, new OnRewardVerifyListener() {
			@Override
			public void onAdShow() {

			}

			@Override
			public void onAdClose() {
				// The unlock happens when the ad closes; a failed ad only shows a toast.
				onUnlocked(resId);
			}

			@Override
			public void onAdFailed() {
				ToastUtils.showShort("解锁失败，请稍后再试");
			}
		});
	}

	/**
	 * 记录解锁（本地和服务器），仍停留在该壁纸时刷新页面
	 */
	private void onUnlocked(int resId) {
		// Saved locally first, so computePageMode sees the item as unlocked; the server log is
		// sent with no callback.
		OriginManager.getInstance().putUnlockSet(resId);
		AppDepend.Ins.provideDataManager().logOriginUnlock(resId, getUserId(), isVideoData()).enqueue(null);
		// Stops after recording if the activity is gone or the page has moved on. For example, if
		// the ad for resId 42 closes while resId 43 is shown, 42 stays unlocked but no toast or
		// refresh happens.
		if (ActivityUtils.isDestroy(mActivity) || mViewMode == null || mViewMode.resId != resId) {
			return;
		}
		ToastUtils.showShort("解锁成功");
		if (originListener != null) {
			originListener.onUnLockSuccess();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		originListener = null;
		rewardAd = null;
	}
}
