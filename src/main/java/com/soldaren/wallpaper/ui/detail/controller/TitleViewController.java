/*
 * Drives the detail page's title bar, which holds the back button, the title text and the share
 * button. A share tap picks a category (the image's own category, or 0 for video) and opens a
 * bottom share popup. On a selection, the popup sends items with a positive data id to IM or
 * online sharing, and sends other items to local-file sharing, which needs the file to exist. A
 * long press on share lets an admin add the item to an admin list. pageChange shows the bar in ad,
 * normal and unlock modes, while the title text and share button show only in normal mode.
 */
package com.soldaren.wallpaper.ui.detail.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldaren.common.share.ShareMedia;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.test.AdminUtil;
import com.soldaren.wallpaper.ui.detail.WpDetailController;
import com.soldaren.wallpaper.ui.detail.WpDetailViewMode;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;
import com.soldaren.wallpaper.ui.share.ImShareDialog;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.utils.WallpaperShareUtils;
import com.soldaren.wallpaper.view.popup.ShareBottomPopupWindow;

public class TitleViewController extends BaseViewController {

	// 控件
	private View titleContainer; // 标题区域
	private TextView titleText; // 标题
	private ImageButton backButton;
	private View shareButton;

	/**
	 * Only logs a statistics event and is not attached to any view in initListener.
	 */
	protected View.OnClickListener onClickPreviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UmengEvent.logWallpaperDetailShowPreview();
		}
	};


	private class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (ActivityUtils.isDestroy(mActivity)) {
				return;
			}

			if (isImageData()) {
				WallpaperData curData = (WallpaperData) mViewMode.mCurData;
				// Images pass their own category to the share call.
				sharePic(curData.category, mViewMode.mListId);
			} else if (isVideoData()) {
				// Video has no category here, so 0 is passed.
				sharePic(0, mViewMode.mListId);
			}
		}
	}

	private class AdminLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			if (WallpaperLoginUtils.getInstance().isAdmin()) {
				AdminUtil.dataAddToList(mActivity, mViewMode.mCurData);
				// Returning false for non-admins leaves the long press unconsumed, so Android
				// delivers the normal click and the share popup opens.
				return true;
			}
			return false;
		}
	}

	public TitleViewController(Context context,
			WpDetailViewMode viewMode,
			IWpDetailViewListener viewListener) {
		super(context, viewMode, viewListener);
	}

	@Override
	public void initListener() {
		backButton.setOnClickListener(v -> {
			// The finish call is skipped if the activity is already being destroyed.
			if (!ActivityUtils.isDestroy(mActivity)) {
				mActivity.finish();
			}
		});
		shareButton.setOnClickListener(new ShareClickListener());
		shareButton.setOnLongClickListener(new AdminLongClickListener());
	}

	@Override
	public void initView(View v) {
		titleContainer = v.findViewById(R.id.title_view); // 标题区域
		titleText = v.findViewById(R.id.title_tv); // 标题
		backButton = v.findViewById(R.id.back_ib);
		shareButton = v.findViewById(R.id.share_iv);
	}

	@Override
	public void pageChange(WpDetailController.PageMode mode) {
		// The title text and share button show only in normal mode, while the bar itself also
		// stays up in ad and unlock modes.
		setContentVisible(mode == WpDetailController.PageMode.MODE_NORMAL);
		setVisible(mode == WpDetailController.PageMode.MODE_AD || mode == WpDetailController.PageMode.MODE_NORMAL|| mode == WpDetailController.PageMode.MODE_UNLOCK);
	}

	/**
	 * Only switches between VISIBLE and GONE; a view that is INVISIBLE is left as it is in both
	 * branches.
	 */
	public void setContentVisible(boolean visible) {
		if (!visible) {
			if (titleText != null && titleText.getVisibility() == View.VISIBLE) {
				titleText.setVisibility(View.GONE);
			}

			if (shareButton != null && shareButton.getVisibility() == View.VISIBLE) {
				shareButton.setVisibility(View.GONE);
			}
		} else {
			if (titleText != null && titleText.getVisibility() == View.GONE) {
				titleText.setVisibility(View.VISIBLE);
			}

			if (shareButton != null && shareButton.getVisibility() == View.GONE) {
				shareButton.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void setVisible(boolean visible) {
		setVisible(titleContainer, visible);
	}

	/**
	 * 分享图片
	 *
	 * @param category 图片分类id
	 * @param listId   列表id
	 */
	protected void sharePic(int category, int listId) {

		ShareBottomPopupWindow.Builder builder = new ShareBottomPopupWindow.Builder(mActivity);
		// The IM entry is offered only for items with a positive data id, which the selection
		// handler treats as online items.
		if (mViewMode.mCurData.getDataid() > 0) {
			builder.showImShare();
		}
		builder.setOnMediaSelectListener(new ShareBottomPopupWindow.OnMediaSelectListener() {
			@Override
			public void onMediaSelect(ShareBottomPopupWindow pop, ShareMedia media) {
				// The page state is checked again at selection time, since the popup can outlive a
				// page change.
				if (ActivityUtils.isDestroy(mActivity) || mViewMode == null || mViewMode.mCurData == null) {
					ToastUtils.showShort("分享失败");
					return;
				}

				// The popup is dismissed before any share starts, including the local-file paths
				// that can still fail after it.
				pop.dismiss();

				BaseData data = mViewMode.mCurData;
				if (data instanceof VideoData) {
					// 分享视频
					VideoData video = (VideoData) data;
					if (video.getDataid() > 0) {
						if (media == ShareMedia.IM) {
							ImShareDialog.show(mActivity, mViewMode.mCurData);
						} else {
							WallpaperShareUtils.shareVideo(mActivity, video.thumb_url, video.getName(), video.getDataid(), video.suid, media);
						}
					} else {
						// A local video with a missing file fails with a toast, and nothing is
						// shared.
						if (!FileUtils.fileExists(video.path)) {
							ToastUtils.showShort("分享失败，文件不存在");
							return;
						}
						WallpaperShareUtils.shareLocalVideo(mActivity, video.path, mActivity.getResources().getString(R.string.wallpaperdd_text_share_video_message));
					}
				}  else if (data instanceof WallpaperData) {
					// 分享图片
					WallpaperData pic = (WallpaperData) data;

					// 网络图片的分享
					if (pic.getDataid() > 0) {
						if (media == ShareMedia.IM) {
							ImShareDialog.show(mActivity, mViewMode.mCurData);
						} else {
							WallpaperShareUtils.sharePic(mActivity, pic.thumblink, pic.getName(), pic.getDataid(), category, listId, pic.suid, media);
						}
					} else {
						// 本地图片的分享
						if (!FileUtils.fileExists(pic.localPath)) {
							ToastUtils.showShort("请先下载该图片");
							return;
						}
						WallpaperShareUtils.shareLocalImage(mActivity, pic.localPath, mActivity.getResources().getString(R.string.wallpaperdd_text_share_image_message));
					}
				}
			}
		}).show();
	}

	@Override
	public void updateView() {
		String name;
		// Nothing changes unless the view mode, the current data and the title view all exist.
		if (mViewMode != null && mViewMode.mCurData != null && titleText != null) {
			name = mViewMode.mCurData.getName();
			if (mViewMode.mList != null) {
				// 该范围内的列表在标题后显示当前位置
				if (mViewMode.mListId > 800000000 && mViewMode.mListId <= 899999999) {
					// 获得列表大小
					int list_size = mViewMode.mList.getListSize();
					// mPosition is zero-based, so position 4 in a 20-item list in that id range
					// shows as "Name(5/20)".
					int index = mViewMode.mPosition + 1;
					name = name + "(" + index + "/" + list_size + ")";
				}
			}
			titleText.setText(name);
		}
	}

	@Override
	public void onDestroy() {

	}
}
