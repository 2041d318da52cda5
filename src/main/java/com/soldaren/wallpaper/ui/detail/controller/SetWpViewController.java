/*
 * Wires the detail page's set buttons for the system wallpaper, the lock screen and the call show.
 * The wallpaper and call-show clicks first ask OriginManager to check the original URL, then act
 * only if the activity is alive and the view mode still holds the same resId, so swiping to
 * another item during the lookup drops the action. The lock-screen click scans special permissions
 * and, if they are missing, opens a fix page and applies only after a successful fix. Both setters
 * are created lazily, reused, and released in onDestroy, and activity results are forwarded to the
 * call-show setter. initListener relies on initView having filled the view fields first.
 */
package com.soldaren.wallpaper.ui.detail.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.soldaren.callshow.CallShowSupport;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.common.utils.UserPermissionUtils;
import com.soldaren.core.permissioncompat.LockPermissionFixActivity;
import com.soldaren.core.permissioncompat.LockScreenPermissionManager;
import com.soldaren.core.permissioncompat.PermissionCompat;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.ui.detail.WpDetailController;
import com.soldaren.wallpaper.ui.detail.WpDetailViewMode;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.video.PluginHelper;
import com.soldaren.wallpaper.video.callshow.VideoCallshowSetterImpl;
import com.soldaren.wallpaper.video.lockscreen.LockScreenSetController;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperController;
import com.yanzhenjie.permission.Action;

import java.util.List;

public class SetWpViewController extends BaseViewController {

	/**
	 * Created on the first call-show click that passes the resId check; it also gets activity
	 * results and is released in onDestroy.
	 */
	private VideoCallshowSetterImpl callShowSetter;
	/**
	 * Created by the first applyLockScreen call and then reused, with release called before each
	 * new setLockScreen.
	 */
	private LockScreenSetController lockScreenSetter;
	// 控件
	private View callShowView; // 来电秀视图
	private View wallpaperView;
	private View lockScreenView;
	/**
	 * Read once in the constructor from server config; only a converted value of 1 enables call
	 * show.
	 */
	private final boolean callShowEnabled;

	/**
	 * Package-private rather than private, because StorageGrantListener holds a reference to it.
	 */
	class WallpaperClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			OriginManager.getInstance().checkOriginalUrl(mViewMode.mCurData, false, (resId, originUrl) -> {
				// resId is compared because the callback may arrive after the user has paged to
				// another item; the stale result is dropped.
				if (ActivityUtils.isDestroy(mActivity) || mViewMode.mCurData == null || mViewMode.resId != resId) {
					return;
				}
				UmengEvent.logWallpaperDetailOneKeySetClick();
				if (isVideoData()) {
					// 动态壁纸：旧版插件需要先申请存储权限
					Action<List<String>> storageAction = strings -> {
						SetWallpaperController setWallpaperController = getSetWallpaperController();
						if (setWallpaperController != null) {
							setWallpaperController.setWallpaper(mActivity, mViewMode.mCurData);
						}
					};
					int remoteVer = PluginHelper.getPluginVersionCode();
					// A plugin version from 1 to 2089 asks for storage permission first and runs
					// the action only on grant. A version of 0 or less, or of 2090 and above, runs
					// the action at once, for example 2090 goes straight to
					// storageAction.onAction(null).
					if (remoteVer > 0 && remoteVer < 2090) {
						UserPermissionUtils.requestStoragePermission(mActivity, new StorageGrantListener(this, storageAction));
					} else {
						storageAction.onAction(null);
					}
				} else if (isImageData()) {
					// 这是图片壁纸
					SetWallpaperController setWallpaperController = getSetWallpaperController();
					if (setWallpaperController != null) {
						setWallpaperController.setWallpaper(mActivity, mViewMode.mCurData);
					}
				}
				// Runs for video, image and other data alike, right after the set call is started
				// and not after it completes.
				addCollectList(mViewMode.mCurData);
			});
		}
	}

	private class CallShowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Quick repeated taps are ignored before any toast or statistics event.
			if (CommonUtils.isFastClick()) {
				return;
			}

			if (!callShowEnabled) {
				ToastUtils.showShort("该功能暂不支持使用");
				return;
			}

			if (!CallShowSupport.isSupport()) {
				ToastUtils.showShort("您的设备不支持该功能");
				return;
			}

			if (mViewMode == null) {
				return;
			}

			// The statistics event only tells video data apart; every other kind is reported as
			// "image".
			String cur_type = "image";
			if (isVideoData()) {
				cur_type = "video";
			}
			StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_WP_DETAIL_CLICK_SET_CALL_SHOW", cur_type);
			OriginManager.getInstance().checkOriginalUrl(mViewMode.mCurData, false, (resId, originUrl) -> {
				if (ActivityUtils.isDestroy(mActivity) || mViewMode == null || mViewMode.resId != resId) {
					return;
				}
				int listId = mViewMode.mListId;
				// Items from the collected live wallpaper and auto-change image lists are not added
				// to the collect list; all other lists are.
				if (listId != WallpaperListManager.LID_USER_LIVEWALLPAPER_LIST
						&& listId != WallpaperListManager.LID_AUTO_CHANGE_IMAGE_LIST) {
					addCollectList(mViewMode.mCurData);
				}
				if (callShowSetter == null) {
					// Kept in the field so that onActivityResult and onDestroy can reach the same
					// instance.
					callShowSetter = new VideoCallshowSetterImpl();
				}
				callShowSetter.setCallShowStart(mActivity, mViewMode.mCurData);
			});
		}
	}

	public SetWpViewController(Context activity, WpDetailViewMode viewMode, IWpDetailViewListener viewListener) {
		super(activity, viewMode, viewListener);
		// A config value of 1 enables call show and any other value disables it; 1 is also the
		// fallback handed to the converter.
		callShowEnabled = ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("call_show_enable"), 1) == 1;
	}


	@Override
	public void initListener() {
		callShowView.setOnClickListener(new CallShowClickListener());
		wallpaperView.setOnClickListener(new WallpaperClickListener());
		lockScreenView.setOnClickListener(new LockScreenClickListener());
	}

	@Override
	public void initView(View v) {
		callShowView = v.findViewById(R.id.set_callshow_view); // 来电秀视图
		wallpaperView = v.findViewById(R.id.set_wallpaper_view);
		lockScreenView = v.findViewById(R.id.set_lockscreen_view);

		ImageView setIcon = v.findViewById(R.id.set_wallpaper_iv);
		SkinManager.getInstance().setImageDrawable(setIcon, "set_wallpaper");

		// The call-show entry starts hidden, and setVisible keeps it gone in every page mode.
		callShowView.setVisibility(View.GONE);
	}

	@Override
	public void updateView() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the call-show setter gets results, and only after it has been created by a click.
		if (callShowSetter != null) {
			callShowSetter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		// Each setter is nulled after release, so later onActivityResult calls skip it and the
		// next click builds a new one.
		if (callShowSetter != null) {
			callShowSetter.release();
			callShowSetter = null;
		}

		if (lockScreenSetter != null) {
			lockScreenSetter.release();
			lockScreenSetter = null;
		}
	}

	@Override
	public void pageChange(WpDetailController.PageMode mode) {
		// The set buttons show only in normal mode and are hidden in every other page mode.
		setVisible(mode == WpDetailController.PageMode.MODE_NORMAL);
	}

	@Override
	public void setVisible(boolean visible) {
		setVisible(wallpaperView, visible);
		setVisible(lockScreenView, visible);
		setVisible(callShowView, false);
	}

	private class LockScreenClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (CommonUtils.isFastClick()) {
				return;
			}

			StatisticsHelper.onEvent(mActivity, "CLICK_DDLOCK");
			StatisticsHelper.onEvent(mActivity, "EVENT_WP_DETAIL_CLICK_LOCK_SCREEN");

			// When the scan passes, the lock screen is applied at once, with no fix page shown.
			if (LockScreenPermissionManager.getInstance().scanSpecialPermissions(mActivity)) {
				// 权限检查通过，设置锁屏壁纸
				applyLockScreen();
			} else {
				PermissionCompat.getInstance().openLockPermissionFixPage(new LockPermissionFixActivity.PermissionFixListener() {
					@Override
					public void onPermissionFixResult(boolean success) {
						// A failed or cancelled fix does nothing, without a toast.
						if (success) {
							applyLockScreen();
						}
					}
				});
			}
		}
	}

	private void applyLockScreen () {
		// The item joins the collect list before the lock screen is set, whatever list it came
		// from.
		addCollectList(mViewMode.mCurData);
		if (lockScreenSetter == null) {
			lockScreenSetter = new LockScreenSetController(mActivity);
		}

		lockScreenSetter.release();  // 释放之前的资源
		lockScreenSetter.setLockScreen(mViewMode.mCurData);
	}
}
