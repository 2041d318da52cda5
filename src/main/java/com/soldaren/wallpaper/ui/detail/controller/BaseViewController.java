/*
 * Base for the parts of the wallpaper detail screen: each subclass owns a group of views and is
 * driven through initView, initListener, updateView, pageChange and setVisible. It holds the host
 * activity, the shared WpDetailViewMode data and a listener. Through the listener it asks the
 * detail screen for the page mode, data type, ids and the set-wallpaper controller. Once onDestroy
 * clears that listener, each of these getters falls back to a neutral value. The class also
 * provides animated show and hide helpers and a shortcut that records a praise for the current
 * item.
 */
package com.soldaren.wallpaper.ui.detail.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.WpDetailController;
import com.soldaren.wallpaper.ui.detail.WpDetailViewMode;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperController;

/**
 * 壁纸详情控制器类
 *
 */
public abstract class BaseViewController {
	/**
	 * Resolved from the context passed in; it serves as the context for animations and for
	 * starting screens, and onDestroy clears it.
	 */
	protected Activity mActivity;
	protected WpDetailViewMode mViewMode;
	protected IWpDetailViewListener mWpDetailControllerListener;

	public BaseViewController(Context context, WpDetailViewMode viewMode, IWpDetailViewListener listener) {
		mActivity = ActivityUtils.getActivityByContext(context);
		mViewMode = viewMode;
		mWpDetailControllerListener = listener;
	}

	/**
	 * 初始化控件
	 */
	public abstract void initView(View rootView);

	/**
	 * 更新界面
	 */
	public abstract void updateView();

	/**
	 * 初始化监听
	 */
	public abstract void initListener();

	public abstract void pageChange(WpDetailController.PageMode page);

	protected abstract void setVisible(boolean visible);

	/**
	 * Empty by default, so a subclass overrides it only when it needs results.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Records a praise only when data is the item this view mode was opened for (its id equals
	 * resId). It picks the PIC or VIDEO resource type from the data's class, and does nothing for
	 * any other data type.
	 */
	protected void addCollectList(BaseData data) {
		if (mViewMode != null && data != null && data.getDataid() == mViewMode.resId) {
			if (data instanceof WallpaperData) {
				new CommonPraiseAndDissClickListener().onPraiseAndDissClick(
						IPraiseAndDissClickListener.TYPE.PRAISE,
						IPraiseAndDissClickListener.RES.PIC,
						false,
						data,
						mViewMode.resId,
						mViewMode.mListId,
						mViewMode.userId,
						false,
						false
				);
			} else if (data instanceof VideoData) {
				new CommonPraiseAndDissClickListener().onPraiseAndDissClick(
						IPraiseAndDissClickListener.TYPE.PRAISE,
						IPraiseAndDissClickListener.RES.VIDEO,
						false,
						data,
						mViewMode.resId,
						mViewMode.mListId,
						mViewMode.userId,
						false,
						false
				);
			}
		}
	}

	/**
	 * Drops the references, so later calls get the fallback values of the getters below.
	 */
	public void onDestroy() {
		mActivity = null;
		mViewMode = null;
		mWpDetailControllerListener = null;
	}

	/**
	 * 设置View显示或隐藏（GONE），切换时会有动画
	 *
	 * @param needGone 为true时显示，否则隐藏
	 */
	protected void setGone(View view, boolean needGone) {
		// Returns early when the view is already in the target state, so repeated calls do not
		// replay the slide animation.
		if (needGone) {
			if (view == null || view.getVisibility() == View.VISIBLE) {
				return;
			}
			view.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.wallpaperdd_preview_icon_slide_in));
			view.setVisibility(View.VISIBLE);
		} else {
			if (view == null || view.getVisibility() != View.VISIBLE) {
				return;
			}
			view.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.wallpaperdd_preview_icon_slide_out));
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置View显示或隐藏（INVISIBLE），切换时会有动画
	 *
	 * @param needVisable 是否显示
	 */
	protected void setVisible(View view, boolean needVisable) {
		// Works like setGone but hides with INVISIBLE, so the view keeps its layout space; a view
		// that is already GONE stays GONE.
		if (needVisable) {
			if (view == null || view.getVisibility() == View.VISIBLE) {
				return;
			}
			view.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.wallpaperdd_preview_icon_slide_in));
			view.setVisibility(View.VISIBLE);
		} else {
			if (view == null || view.getVisibility() != View.VISIBLE) {
				return;
			}
			view.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.wallpaperdd_preview_icon_slide_out));
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取当前页面模式
	 */
	protected WpDetailController.PageMode getPageMode() {
		// Without the listener, the page counts as normal mode.
		if (mWpDetailControllerListener != null) {
			return mWpDetailControllerListener.getCurPageMode();
		} else {
			return WpDetailController.PageMode.MODE_NORMAL;
		}
	}

	/**
	 * 获取设置壁纸控制器
	 */
	protected SetWallpaperController getSetWallpaperController() {
		if (mWpDetailControllerListener != null) {
			return mWpDetailControllerListener.getSetWallpaperController();
		}
		return null;
	}

	protected boolean isImageData() {
		return mWpDetailControllerListener != null && mWpDetailControllerListener.isImageData();
	}

	protected boolean isVideoData() {
		return mWpDetailControllerListener != null && mWpDetailControllerListener.isVideoData();
	}

	protected boolean isShowOtherView() {
		return mWpDetailControllerListener != null && mWpDetailControllerListener.isShowOtherView();
	}

	protected boolean isOriginal() {
		return mWpDetailControllerListener != null && mWpDetailControllerListener.isOriginal();
	}

	/**
	 * 0 means no resource; the controllers in this package treat only values above 0 as a real
	 * item.
	 */
	protected int getResId() {
		return mWpDetailControllerListener != null ? mWpDetailControllerListener.getResId() : 0;
	}

	protected int getUserId() {
		return mWpDetailControllerListener != null ? mWpDetailControllerListener.getUserId() : 0;
	}

	/**
	 * Empty hook for event-bus notifications; subclasses override it to react.
	 */
	public void update(Observable observabl, EventInfo info) {

	}

	/**
	 * Sets alpha and enabled together, for example 0.5f with false to dim a button and block it;
	 * null views are ignored.
	 */
	protected void setClickEnable(View view, float alpha, boolean enable) {
		if (view != null) {
			view.setAlpha(alpha);
			view.setEnabled(enable);
		}
	}
}
