/*
 * Runs the right-hand button bar of the detail page: the author avatar, the like button with its
 * count, and the download button. Clicks go through the view mode's current data. A like click
 * goes through CommonPraiseAndDissClickListener, and the count and selected state change only when
 * the matching "addpraisenum" event arrives in update(). updateView() rebuilds the whole bar from
 * the view mode, and pageChange()/setVisible() decide whether it is shown. initListener()
 * registers the event observer and onDestroy() unregisters it, then clears the view references.
 */
package com.soldaren.wallpaper.ui.detail.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.commonres.view.CustomAvatarView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.WpDetailController;
import com.soldaren.wallpaper.ui.detail.WpDetailViewMode;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;
import com.soldaren.wallpaper.ui.detail.view.WpDetailBtnView;
import com.soldaren.wallpaper.user.UserDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperController;

import java.util.Locale;

/**
 * 右侧按钮栏：作者头像（进入作者主页）、点赞（显示赞数）、下载（经过下载前的检查后下载，已下载的显示为选中）。
 * 只对服务器上的壁纸显示（本地文件没有作者和赞）。
 */
public class RightViewController extends BaseViewController implements Observer {
	/**
	 * Both the picture and the video like events are registered; update() then keeps only the one
	 * matching the current data type.
	 */
	private static final String[] PRAISE_EVENTS = {"event_pic_addpraisenum", "event_video_addpraisenum"};
	private View rightView;
	private CustomAvatarView avatarView;
	private WpDetailBtnView praiseView;
	private WpDetailBtnView downloadView;

	public RightViewController(Context context, WpDetailViewMode viewMode, IWpDetailViewListener listener) {
		super(context, viewMode, listener);
	}

	@Override
	public void initView(View rootView) {
		rightView = rootView.findViewById(R.id.right_ll);
		avatarView = rootView.findViewById(R.id.user_pic_iv);
		praiseView = rootView.findViewById(R.id.praise_view);
		downloadView = rootView.findViewById(R.id.download_view);
	}

	@Override
	public void initListener() {
		avatarView.setOnClickListener(v -> {
			UserData userData = getUserData();
			// The author page opens only when the data carries a user with a positive suid;
			// otherwise the tap does nothing.
			if (userData != null && userData.getSuid() > 0) {
				UserDetailActivity.start(mActivity, userData);
			}
		});
		praiseView.setOnClickListener(v -> praise());
		for (String event : PRAISE_EVENTS) {
			EventManager.getInstance().registerEvent(event, this);
		}
		downloadView.setOnClickListener(v -> {
			// isFastClick() drops repeated taps, so a double tap does not start two downloads of
			// the same data.
			if (CommonUtils.isFastClick() || mViewMode == null || mViewMode.mCurData == null) {
				return;
			}
			SetWallpaperController controller = getSetWallpaperController();
			if (controller != null) {
				controller.downloadMedia(mActivity, mViewMode.mCurData);
			}
		});
	}

	/**
	 * Only WallpaperData and VideoData carry a user; any other data type, or a missing view mode,
	 * yields null.
	 */
	private UserData getUserData() {
		if (mViewMode == null) {
			return null;
		}
		if (mViewMode.mCurData instanceof WallpaperData) {
			return ((WallpaperData) mViewMode.mCurData).getUserData();
		} else if (mViewMode.mCurData instanceof VideoData) {
			return ((VideoData) mViewMode.mCurData).getUserData();
		}
		return null;
	}

	/**
	 * Picks which resource type the like request and the event name use, so a video page only
	 * reacts to video like events.
	 */
	private IPraiseAndDissClickListener.RES getRes() {
		return isVideoData() ? IPraiseAndDissClickListener.RES.VIDEO : IPraiseAndDissClickListener.RES.PIC;
	}

	/**
	 * 点赞或取消点赞。界面上的赞数和列表一样随赞的事件加减：点击时加，服务端不收（如未登录）时减回
	 */
	private void praise() {
		// Skips the request when there is no data or getResId() is not positive, which is the same
		// condition that hides the bar in setVisible().
		if (mViewMode == null || mViewMode.mCurData == null || getResId() <= 0) {
			return;
		}
		// The current selected state tells the listener whether this click likes or cancels; the
		// count on screen is not changed here but in update() when the event comes back.
		boolean selected = praiseView.isSelected();
		new CommonPraiseAndDissClickListener().onPraiseAndDissClick(
				IPraiseAndDissClickListener.TYPE.PRAISE, getRes(), selected, mViewMode.mCurData,
				mViewMode.resId, mViewMode.mListId, mViewMode.userId, false, false);
		// The scale animation plays only when going from not liked to liked, not on cancel.
		if (!selected) {
			praiseView.startScaleAnimation();
		}
	}

	@Override
	public void update(Observable observable, EventInfo info) {
		Bundle bundle = info.getBundle();
		// The event is ignored unless its name matches the current type and its KEY_ID equals this
		// page's resId. For a video page the expected name is "event_video_addpraisenum", so a
		// like on another video leaves this bar alone.
		if (mViewMode == null || praiseView == null || bundle == null
				|| !("event_" + getRes().name().toLowerCase(Locale.US) + "_addpraisenum").equalsIgnoreCase(info.getEventName())
				|| bundle.getInt(CommonPraiseAndDissClickListener.KEY_ID, -1) != mViewMode.resId) {
			return;
		}
		boolean cancel = bundle.getBoolean(CommonPraiseAndDissClickListener.KEY_CANCEL);
		// Each event moves the stored count by one, clamped at zero, so a cancel on a count of 0
		// stays at 0 instead of going negative.
		mViewMode.praiseNum = Math.max(0, mViewMode.praiseNum + (cancel ? -1 : 1));
		praiseView.setSelected(!cancel);
		praiseView.setDesc(ConvertUtils.convertToWCount(mViewMode.praiseNum));
	}

	@Override
	public void updateView() {
		// onDestroy() clears all four views together, so checking praiseView also covers
		// avatarView and downloadView below.
		if (mViewMode == null || praiseView == null) {
			return;
		}
		avatarView.display(mActivity, mViewMode.userPic, mViewMode.headPendant);
		// The liked state comes from the listener's local record, not from the view mode.
		boolean praised = CommonPraiseAndDissClickListener.hasPraiseAndDiss(IPraiseAndDissClickListener.TYPE.PRAISE, getRes(), mViewMode.resId);
		praiseView.setSelected(praised);
		// A liked item shows at least 1 even when the server count lags. For example, praiseNum 0
		// with praised true shows 1.
		praiseView.setDesc(ConvertUtils.convertToWCount(Math.max(mViewMode.praiseNum, praised ? 1 : 0)));
		downloadView.setDesc(ConvertUtils.convertToWCount(mViewMode.downNum));
		// 已下载的显示为选中；查询时同时定下该壁纸的本地保存位置
		SetWallpaperController controller = getSetWallpaperController();
		downloadView.setSelected(controller != null && controller.hasDownload(mViewMode.mCurData));
	}

	@Override
	public void pageChange(WpDetailController.PageMode page) {
		// The bar is shown only in MODE_NORMAL; every other page mode hides it.
		setVisible(page == WpDetailController.PageMode.MODE_NORMAL);
	}

	@Override
	public void setVisible(boolean visible) {
		// The flag passed to setGone combines the caller's request with getResId() > 0, so data
		// without a positive id never shows the bar.
		setGone(rightView, visible && getResId() > 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the same two events that initListener() registered, so the event manager no
		// longer holds this controller.
		for (String event : PRAISE_EVENTS) {
			EventManager.getInstance().unregisterEvent(event, this);
		}
		rightView = null;
		avatarView = null;
		praiseView = null;
		downloadView = null;
	}
}
