/*
 * Shows an upload button on the detail page and starts the upload flow for the current item.
 * isShowUpload allows the button only for items with resId of 0 or less. It hides the button when
 * the lowercased local path contains both fixed marker words, except that videos in either
 * user-slide directory stay uploadable. upload() needs a logged-in user and stops with a toast
 * when the path is already inside the upload path string. Otherwise it opens
 * UploadEntranceActivity for a result if the file exists.
 */
package com.soldaren.wallpaper.ui.detail.controller;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalFileDir;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.WpDetailController;
import com.soldaren.wallpaper.ui.detail.WpDetailViewMode;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailViewListener;
import com.soldaren.wallpaper.ui.upload.UploadEntranceActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

public class UploadViewController extends BaseViewController {
	private ImageView uploadView; // 上传按钮


	public UploadViewController(Context activity, WpDetailViewMode viewMode, IWpDetailViewListener viewListener) {
		super(activity, viewMode, viewListener);
	}

	@Override
	public void initListener() {
		uploadView.setOnClickListener(v -> upload());
	}

	@Override
	public void initView(View v) {
		uploadView = v.findViewById(R.id.upload_iv); // 上传按钮
	}

	@Override
	public void updateView() {

	}

	public boolean isShowUpload() {
		// Stays false for online items and for data that is neither image nor video.
		boolean show_upload = false;
		if (mViewMode.resId <= 0) { // 只有本地的才显示上传按钮
			// 判断是图片还是视频
			if (isImageData()) {
				WallpaperData pic_item = (WallpaperData) mViewMode.mCurData;
				String picUrl = pic_item.localPath;

				show_upload = true;
				// An image with a null path keeps the button shown.
				if (picUrl != null) {
					picUrl = picUrl.toLowerCase();
					// Both markers must appear; a path holding only one of them still shows the
					// button.
					if (picUrl.contains("soldaren") && picUrl.contains("wallpaper")) {
						show_upload = false;
					}
				}
			} else if (isVideoData()){
				// 应用目录下的视频不显示上传按钮，用户幻灯片目录下的除外
				VideoData videoItem = (VideoData) mViewMode.mCurData;
				String url = videoItem.path;
				// Two user-slide locations are checked, an external file dir and a storage dir,
				// and a path under either keeps the button.
				String userslideDir = DirManager.getInstance().getExternalFileDir(EExternalFileDir.USER_SLIDE);
				String userslideCacheDir = DirManager.getInstance().getStorageDir(EStorageDir.USER_SLIDE);
				show_upload = true;
				if (url != null) {
					String lowerUrl = url.toLowerCase();
					if (lowerUrl.contains("soldaren") && lowerUrl.contains("wallpaper") ) {
						// This check uses the original-case path, while the marker check above
						// uses the lowercased one.
						if (!url.contains(userslideCacheDir) && !url.contains(userslideDir)) {
							show_upload = false;
						}
					}
				}
			}
		}
		return show_upload;
	}

	@Override
	public void pageChange(WpDetailController.PageMode mode) {
		setVisible(mode == WpDetailController.PageMode.MODE_NORMAL);
	}

	@Override
	public void setVisible(boolean visible) {
		// Combines the page-mode flag with isShowUpload, so the button can show only in normal
		// mode and for an item that passes the path rules.
		setGone(uploadView, visible && isShowUpload());
	}

	public void upload() {
		if (mViewMode.mCurData == null) {
			return;
		}

		if (!WallpaperLoginUtils.getInstance().isLogin()) {
			// An anonymous user is sent to login, and the upload does not resume on its own
			// afterwards.
			UserLoginActivity.start(mActivity);
			return;
		}

		// The duplicate check is a substring match, so a local path found anywhere inside this
		// string counts as already uploaded.
		String uploading_data = AppDepend.Ins.provideDataManager().getUploadPath();
		if (isImageData()) {
			WallpaperData pic_item = (WallpaperData) mViewMode.mCurData;

			if (uploading_data != null && pic_item.localPath != null && uploading_data.contains(pic_item.localPath)) {
				ToastUtils.showLong("该图片已经上传过");
				return;
			}

			// A missing file ends the call silently, with no toast.
			if (FileUtils.fileExists(pic_item.localPath)) {
				UploadEntranceActivity.startForResult(mActivity, 3075, mViewMode.mCurData, false);
			}
		} else if (isVideoData()) {
			VideoData videoItem = (VideoData) mViewMode.mCurData;

			if (uploading_data != null && videoItem.path != null && uploading_data.contains(videoItem.path)) {
				ToastUtils.showLong("该视频已经上传过");
				return;
			}

			if (FileUtils.fileExists(videoItem.path)) {
				// Videos use the same request code as images when the upload screen is started.
				UploadEntranceActivity.startForResult(mActivity, 3075, mViewMode.mCurData, false);
			}
		}
	}

	@Override
	public void onDestroy() {

	}
}
