/*
 * Binds a list of the user's video and wallpaper items to grid cells and drives each cell's
 * download button, progress overlay, edit-mode checkmark and in-use badge. convert() fills a cell,
 * builds a per-holder TempData snapshot of the item and records it in maps keyed by holder,
 * position and download cache key. A DownloadStatusListener registered on the DownloadManager
 * singleton uses those maps on the UI thread to find the cell still showing a key and redraw it.
 * statusMap caches each key's last known state between binds. Partial rebinds go through payload
 * strings, and onDestroy() must be called to unregister the listener and drop the cached state.
 */
package com.soldaren.wallpaper.user.collect;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.soldaren.common.download.DownloadData;
import com.soldaren.common.download.DownloadManager;
import com.soldaren.common.download.IDownloadListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.permission.PermissionDialog;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.view.DownloadProgressView;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.common.utils.UserPermissionUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.list.AutoChangeImageList;
import com.soldaren.wallpaper.list.AutoChangeLiveWallpaperList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.video.DownPreController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMediaAdapter extends CommonAdapter<BaseData> {
	private static final String TAG = UserMediaAdapter.class.getSimpleName();
	/**
	 * Set only by onDestroy(); the click handlers and the asynchronous download callback check it
	 * so that nothing new starts after teardown.
	 */
	private boolean isDestroyed = false;
	/**
	 * Compared against 101 to decide whether the original-image badge may show.
	 */
	private int sourceType;
	/**
	 * Payload strings passed by the notify methods; convert() compares the first payload against
	 * them case-insensitively to pick a partial rebind.
	 */
	private static final String DOWNLOAD_STATUS_PAYLOAD = "payload_download_status";
	private static final String SELECTED_STATUS_PAYLOAD = "payload_selected_status";
	private static final String USING_STATUS_PAYLOAD = "payload_using_status";

	/**
	 * Download states a cell can show; updateDownloadProgress() draws each one, and any other
	 * value leaves the views unchanged.
	 */
	private static final int STATUS_NOT_DOWNLOADED = 1;
	private static final int STATUS_FAILED = 2;
	private static final int STATUS_DOWNLOADED = 3;
	private static final int STATUS_DOWNLOADING = 4;
	/**
	 * Maps a download cache key to the position it was last bound at; used with holders to find
	 * the cell for a download event.
	 */
	private Map<String, Integer> keyPositions;
	/**
	 * The TempData each holder last used, so getTempData() can reuse the same instance on rebind.
	 */
	private Map<ViewHolder, TempData> holderTempData;
	/**
	 * Position to the holder last bound there; a holder can later be rebound to another position,
	 * which is why lookups recheck the layout tag.
	 */
	private SparseArray<ViewHolder> holders;
	/**
	 * Last known state per download cache key; convert() computes it only on the first bind of a
	 * key, and download callbacks overwrite it afterwards.
	 */
	private Map<String, Integer> statusMap;
	private DownloadStatusListener downloadListener;

	private EditSelectListener editSelectListener;

	private CallBack callBack;

	private DownPreController downPreController;

	public UserMediaAdapter(Activity activity, MelnodexList<BaseData> melnodexList, int source_type) {
		super(activity, melnodexList, R.layout.wallpaperdd_item_collect_media_list);
		sourceType = source_type;
		keyPositions = new HashMap<>();
		holderTempData = new HashMap<>();
		holders = new SparseArray<>();
		statusMap = new HashMap<>();

		// The listener stays registered on the singleton for the adapter's whole life; onDestroy()
		// is the only place it is removed.
		downloadListener = new DownloadStatusListener();
		DownloadManager.getInstance().addListener(downloadListener);
		// Fetches the auto-change image and live wallpaper lists by id; an item found in either is
		// badged as in use.
		imageList = (AutoChangeImageList) WallpaperListManager.getInstance().getWallpaperList(999999982);
		liveWallpaperList = (AutoChangeLiveWallpaperList) WallpaperListManager.getInstance().getWallpaperList(999999983);
	}

	//指定position的媒体文件去下载
	public void downMedia(BaseData baseData, int position) {
		// Starts the same flow as tapping the cell's download prompt, but only when a holder is
		// currently recorded for this position; otherwise the call does nothing. It still passes
		// the listener's fast-click, edit-mode and already-downloaded checks.
		if (holders == null) {
			return;
		}

		if (baseData == null) {
			return;
		}

		ViewHolder holder = holders.get(position);
		if (holder == null) {
			return;
		}
		DownloadClickListener clickListener = new DownloadClickListener(baseData, getTempData(holder, baseData), position);
		clickListener.onClick(null);
	}

	/**
	 * Rebinds only the in-use badge of one cell; the size check means an empty list gets no
	 * notification.
	 */
	public void notifyCurrentUseStatus(int position) {
		if (mData != null && mData.getListSize() > 0) {
			notifyDataItemChanged(position, USING_STATUS_PAYLOAD);
		}
	}

	/**
	 * Redraws the download state of every cell through bindDownloadStatus(), which recomputes it
	 * from the file and the DownloadManager rather than reading statusMap.
	 */
	public void notifyDownloadStatus() {
		if (mData != null && mData.getListSize() > 0) {
			notifyDataItemRangeChanged(0, mData.getListSize(), DOWNLOAD_STATUS_PAYLOAD);
		}
	}

	public void notifySelectStatus() {
		if (mData != null && mData.getListSize() > 0) {
			notifyDataItemRangeChanged(0, mData.getListSize(), SELECTED_STATUS_PAYLOAD);
		}
	}

	/**
	 * Must be called when the screen goes away: it unregisters the download listener, clears the
	 * lookup maps so late callbacks find no position, and drops the wallpaper lists so later binds
	 * show no in-use badge.
	 */
	public void onDestroy() {
		isDestroyed = true;
		if (downloadListener != null) {
			DownloadManager.getInstance().removeListener(downloadListener);
			downloadListener = null;
		}
		if (keyPositions != null) {
			keyPositions.clear();
		}
		if (holderTempData != null) {
			holderTempData.clear();
		}
		if (statusMap != null) {
			statusMap.clear();
		}
		if (holders != null) {
			holders.clear();
		}
		imageList = null;
		liveWallpaperList = null;
	}

	private AutoChangeImageList imageList;
	private AutoChangeLiveWallpaperList liveWallpaperList;


	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * convert() routes cell taps here: a tap goes to onEditModeClick in edit mode and to onClick
	 * otherwise, and a long press reaches onLongClick only outside edit mode.
	 */
	public interface CallBack {
		void onClick(BaseData mdata, TempData mTempData, int position);
		void onLongClick(BaseData mdata, TempData mTempData, int position);
		void onAddCurrentUse(BaseData mdata, TempData mTempData, int position);
        void onEditModeClick(BaseData mdata, TempData mTempData, int position);
	}

	public void setEditSelectListener(EditSelectListener editSelectListener) {
		this.editSelectListener = editSelectListener;
	}

	/**
	 * When no listener is set, isItemSelected() and inEditMode() both return false, so cells
	 * render as not in edit mode.
	 */
	public interface EditSelectListener {
		boolean isSelected(final int position);
		boolean isEditMode();
	}

	private boolean isItemSelected(final int position) {
		return editSelectListener != null && editSelectListener.isSelected(position);
	}

	private boolean inEditMode() {
		return editSelectListener != null && editSelectListener.isEditMode();
	}

	/**
	 * Edit mode shows the checkmark and mask and sets the origin icon's alpha to 0, which hides
	 * any in-use or original badge without changing its visibility; leaving edit mode restores
	 * alpha 1.
	 */
	private void bindSelectStatus(ViewHolder holder, BaseData mData, int position) {
		if (mData == null)
			return;
		if (inEditMode()) {
			holder.setVisible(R.id.check_iv, true);
			// The value passed to isSelected is the item's data id, the same value convert()
			// passes through dataId.
			holder.setSelected(R.id.check_iv, isItemSelected(mData.getDataid()));
			holder.setVisible(R.id.mark_bg_fl, true);
			holder.setAlpha(R.id.origin_logo_iv, 0f);
		} else {
			holder.setVisible(R.id.check_iv, false);
			holder.setVisible(R.id.mark_bg_fl, false);
			holder.setAlpha(R.id.origin_logo_iv, 1f);
		}
	}

	/**
	 * The live wallpaper list is checked first, then the image list; a match in either shows the
	 * in-use icon. Otherwise the original badge shows only when the item supports originals and
	 * sourceType is not 101; for example, supportsOriginal true with sourceType 101 hides it.
	 */
	private void bindUsingStatus(ViewHolder holder, BaseData mData, int position) {
		if (mData == null)
			return;
		if (liveWallpaperList != null && liveWallpaperList.indexOf(mData) >= 0) {

			holder.setImageResource(R.id.origin_logo_iv, R.drawable.wallpaperdd_icon_useing);
			holder.setVisible(R.id.origin_logo_iv, true);
		} else if (imageList != null && imageList.indexOf(mData) >= 0) {
			holder.setImageResource(R.id.origin_logo_iv, R.drawable.wallpaperdd_icon_useing);
			holder.setVisible(R.id.origin_logo_iv, true);
		} else {
					TempData mTempData = getTempData(holder, mData);
			holder.setImageResource(R.id.origin_logo_iv, R.drawable.wallpaperdd_icon_item_origin);
					holder.setVisible(R.id.origin_logo_iv, mTempData.supportsOriginal && sourceType != 101);//普通的mdata
		}

	}


	/**
	 * Only the first payload is inspected. A download-status payload also refreshes the in-use
	 * badge; any other payload, or none, falls back to the base class bind.
	 */
	@Override
	protected void convert(ViewHolder holder, BaseData mData, int position, List<Object> payloads) {
		if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && StringUtils.equalsIgnoreCase(payloads.get(0).toString(), DOWNLOAD_STATUS_PAYLOAD)) {
			bindDownloadStatus(holder, mData, position);
			bindUsingStatus(holder, mData, position);
		} else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && StringUtils.equalsIgnoreCase(payloads.get(0).toString(), SELECTED_STATUS_PAYLOAD)) {
			bindSelectStatus(holder, mData, position);
		} else if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && StringUtils.equalsIgnoreCase(payloads.get(0).toString(), USING_STATUS_PAYLOAD)) {
			bindUsingStatus(holder, mData, position);
		} else {
			super.convert(holder, mData, position, payloads);
		}
	}

	/**
	 * Derives the state fresh: an existing local file wins, then an active download, else not
	 * downloaded. It never yields STATUS_FAILED, so a failed cell redrawn through this path shows
	 * the not-downloaded prompt, and statusMap is left as it was.
	 */
	private void bindDownloadStatus(ViewHolder holder, BaseData mData, int position) {
		TempData mTempData = getTempData(holder, mData);
		int status;
		if (FileUtils.fileExists(mTempData.localPath)) {
			status = STATUS_DOWNLOADED;
		} else if (DownloadManager.getInstance().isDownloading(mTempData.downCacheKey)) {
			status = STATUS_DOWNLOADING;
		} else {
			status = STATUS_NOT_DOWNLOADED;
		}
		setDownloadStatus(holder, status, mTempData.downCacheKey);
	}


	/**
	 * Full bind. Items that are neither VideoData nor WallpaperData return before any view or map
	 * is touched.
	 */
	@Override
	protected void convert(ViewHolder holder, BaseData mdata, int position) {
		DDLog.d(TAG, "bindVideoViewHolder：position = " + position);
		if (!(mdata instanceof VideoData) && !(mdata instanceof WallpaperData)) {
			return;
		}
		final TempData mTempData = getTempData(holder, mdata);
		// Recording the holder in all three maps lets the download callbacks and the cancel button
		// find this cell later by its cache key.
		holderTempData.put(holder, mTempData);
		holders.put(position, holder);
		keyPositions.put(mTempData.downCacheKey, position);
		if (inEditMode()) {
			holder.setVisible(R.id.check_iv, true);
			holder.setSelected(R.id.check_iv, isItemSelected(mTempData.dataId));
			holder.setVisible(R.id.mark_bg_fl, true);
			holder.setAlpha(R.id.origin_logo_iv, 0f);
		} else {
			holder.setVisible(R.id.check_iv, false);
			holder.setVisible(R.id.mark_bg_fl, false);
			holder.setAlpha(R.id.origin_logo_iv, 1f);
		}
		if (liveWallpaperList != null && liveWallpaperList.indexOf(mdata) >= 0) {

			holder.setImageResource(R.id.origin_logo_iv, R.drawable.wallpaperdd_icon_useing);
			holder.setVisible(R.id.origin_logo_iv, true);
		} else if (imageList != null && imageList.indexOf(mdata) >= 0) {
			holder.setImageResource(R.id.origin_logo_iv, R.drawable.wallpaperdd_icon_useing);
			holder.setVisible(R.id.origin_logo_iv, true);
		} else {
			holder.setImageResource(R.id.origin_logo_iv, R.drawable.wallpaperdd_icon_item_origin);
			holder.setVisible(R.id.origin_logo_iv, mTempData.supportsOriginal && sourceType != 101);//普通的mdata
		}

		holder.setVisible(R.id.video_logo_iv, mTempData.isVideo);
		GlideImageLoader.bindImage(mActivity, mTempData.thumbUrl, (ImageView) holder.getView(R.id.pic_iv),
				CommonUtils.getListRadius());

		//绑定下载状态
		ImageView ivDownloadPrompt = (ImageView) holder.getView(R.id.download_prompt_iv);
		View downloadLayout = holder.getView(R.id.download_layer_fl);
		View progressView = holder.getView(R.id.progress_pw);
		// Later handlers compare this position tag with the recorded position to confirm the
		// layout still shows that position before redrawing it.
		downloadLayout.setTag(position);

		// Tapping the progress view cancels the download; tapping the prompt icon starts one.
		progressView.setOnClickListener(new CancelDownloadClickListener(mTempData));
		ivDownloadPrompt.setOnClickListener(new DownloadClickListener(mdata, mTempData, position));

		// A cached state is used when present; only the first bind of a key checks the file system
		// and the DownloadManager and stores the result. For example, a key marked STATUS_FAILED
		// by a callback keeps showing the failed prompt on rebind, even though the file check
		// alone would say not downloaded.
		Integer integer = statusMap.get(mTempData.downCacheKey);
        int status;
		if (!statusMap.containsKey(mTempData.downCacheKey)) {
			if (FileUtils.fileExists(mTempData.localPath)) {
				status = STATUS_DOWNLOADED;
			} else if (DownloadManager.getInstance().isDownloading(mTempData.downCacheKey)) {
				status = STATUS_DOWNLOADING;
			} else {
				status = STATUS_NOT_DOWNLOADED;
			}
			integer = status;
			statusMap.put(mTempData.downCacheKey, status);
		}
		if (integer != null) {
			setDownloadStatus(holder, integer, mTempData.downCacheKey);
		}
		// The lambdas capture this bind's data and position, so they are replaced on every bind to
		// follow holder reuse.
		holder.getConvertView().setOnClickListener(v -> {
			if (callBack != null) {
			    if (inEditMode()) {
			        callBack.onEditModeClick(mdata, mTempData, position);
			    } else {
			        callBack.onClick(mdata, mTempData, position);
			    }
			}
		});
		holder.getConvertView().setOnLongClickListener(v -> {
			if (callBack != null && !inEditMode()) {
			    callBack.onLongClick(mdata, mTempData, position);
			}
			// Returning true consumes the long press, so no click is delivered when the touch ends.
			return true;
		});

	}


	/**
	 * The TempData is kept per holder and reused: reset() clears every field before it is
	 * refilled, so nothing from the item this holder showed before carries over. The cancel
	 * listener built at bind time holds this same object and reads whatever item the holder was
	 * bound to last; the download listener keeps its own copy.
	 */
	private TempData getTempData(ViewHolder holder, BaseData mdata) {
		// Reuses the holder's existing instance when there is one, or creates a new one for a
		// holder seen for the first time.
		TempData mTempData = holderTempData != null ? holderTempData.get(holder) : null;
		if (mTempData == null) {
			mTempData = new TempData();
		}
		mTempData.reset();
		// Callers must pass only VideoData or WallpaperData, because anything that is not
		// VideoData is cast to WallpaperData.
		if (mdata instanceof VideoData) {

			VideoData videoData = (VideoData) mdata;
			mTempData.url = videoData.url;
			mTempData.localPath = videoData.path;
			mTempData.supportsOriginal = videoData.original;
			mTempData.thumbUrl = videoData.thumb_url;
			mTempData.suid = videoData.suid;
			mTempData.isVideo = true;
			// An empty path is replaced by the storage path derived from the url and written back
			// into the model, so later binds find it already set.
			if (StringUtils.isEmpty(mTempData.localPath)) {
				mTempData.localPath = CommonUtils.getVideoStoragePath(mTempData.url);
				videoData.path = mTempData.localPath;
			}
		} else {
			WallpaperData imageData = (WallpaperData) mdata;
			mTempData.url = imageData.url;
			mTempData.localPath = imageData.localPath;
			mTempData.supportsOriginal = imageData.original;
			mTempData.thumbUrl = imageData.thumblink;
			mTempData.suid = imageData.suid;
			mTempData.isVideo = false;
			if (StringUtils.isEmpty(mTempData.localPath)) {
				mTempData.localPath = CommonUtils.getImageStoragePath(mTempData.url);
				imageData.localPath = mTempData.localPath;
			}
		}

		mTempData.dataId = mdata.getDataid();
		// The cache key combines url and data id; it is the key every map and every
		// DownloadManager call in this adapter uses.
		mTempData.downCacheKey = CommonUtils.generateDatabaseDownCacheKey(mTempData.url, mTempData.dataId);
		return mTempData;
	}

	/**
	 * A detached snapshot for the download flow: later reset() calls on the holder's instance do
	 * not change it. A null input gives null.
	 */
	private TempData copyTempData(TempData src) {
		if (src == null) {
			return null;
		}
		TempData copy = new TempData();
		copy.dataId = src.dataId;
		copy.suid = src.suid;
		copy.localPath = src.localPath;
		copy.url = src.url;
		copy.downCacheKey = src.downCacheKey;
		copy.thumbUrl = src.thumbUrl;
		copy.supportsOriginal = src.supportsOriginal;
		copy.isVideo = src.isVideo;
		return copy;
	}

	/**
	 * Per-item values flattened from VideoData or WallpaperData, so the rest of the adapter need
	 * not branch on the item type.
	 */
	public static class TempData {

		int dataId;//mdataid
		int suid;//suid
		String localPath;//本地存储path
		String url;//url
		String downCacheKey;//dowcachekey
		String thumbUrl;//缩略图
		boolean supportsOriginal;//是否支持原图
		boolean isVideo;//是否是视频
		/**
		 * Zeros the numbers, empties the strings and clears the flags before getTempData() refills
		 * them.
		 */
		public void reset() {
			dataId = 0;
			suid = 0;
			localPath = "";
			url = "";
			downCacheKey = "";
			thumbUrl = "";
			supportsOriginal = false;
			isVideo = false;
		}
	}

	/**
	 * Handles a download request. After the fast-click, teardown, edit-mode and existing-file
	 * guards, it asks for storage permission, then lets DownPreController run its pre-download
	 * check, whose listener resolves the original url through OriginManager before starting the
	 * download.
	 */
	private class DownloadClickListener implements View.OnClickListener {
		private BaseData data;
		private TempData tempData;
		private int position;
		public DownloadClickListener(BaseData data, TempData tempData, int position) {
			this.data = data;
			// The copy is taken at construction so that a later rebind of the holder cannot change
			// which item this listener downloads.
			this.tempData = copyTempData(tempData);
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (CommonUtils.isFastClick()) return;
			if (isDestroyed) {
				return;
			}
			if (tempData == null) {
			    return;
			}
			if (inEditMode()) {
			    return;
			}
			if (FileUtils.fileExists(tempData.localPath)) {
				ToastUtils.showShort("已下载");
				return;
			}
			// Everything below runs only after permission is granted; on denial nothing happens.
			requestStoragePermissionThen(mActivity, () -> {
				// The controller is created once and reused; each click replaces its listener.
				if (downPreController == null) {
					downPreController = new DownPreController(mActivity);
				}
				DownPreController.OnDownListener onDownListener = ()->OriginManager.getInstance().checkOriginalUrl(data, false,(result, originalUrl) -> {
					if (isDestroyed) {
						return;
					}
					if (tempData == null) {
						return;
					}
					// The guards are repeated here because this callback runs after the permission
					// and pre-check steps, by which time the adapter may be destroyed or the file
					// may exist.
					if (FileUtils.fileExists(tempData.localPath)) {
						ToastUtils.showShort("已下载");
						return;
					}
					// A leftover successful download record for this key is deleted before a new
					// download is started under the same key.
					if (DownloadManager.isDownloadSuccess(DownloadManager.getInstance().getDownloadData(tempData.downCacheKey))) {
						DownloadManager.getInstance().deleteDownload(tempData.downCacheKey);
					}
					String downLinkStr = tempData.url;
					// Items that support originals download from originalUrl and fail with a toast
					// when it is empty; other items use their plain url.
					if (tempData.supportsOriginal) {
						if (StringUtils.isEmpty(originalUrl)) {
							ToastUtils.showShort("下载失败！");
							return;
						}
						downLinkStr = originalUrl;
					}
					boolean isVideo = tempData.isVideo;
					String link = tempData.url;
					// The destination is recomputed from the item url by its type, not read from
					// localPath.
					String storagePath = isVideo ? CommonUtils.getVideoStoragePath(link) : CommonUtils.getImageStoragePath(link);

					// A null return from startDownload counts as failure. On success only
					// statusMap is updated; the cell redraws through progress callbacks or its
					// next bind.
					if (DownloadManager.getInstance().startDownload(downLinkStr, storagePath, tempData.downCacheKey) == null) {
						ToastUtils.showShort("下载失败！");
						return;
					}
					statusMap.put(tempData.downCacheKey, STATUS_DOWNLOADING);
				});
				downPreController.setOnDownListener(onDownListener);
				downPreController.checkDown(data);
			});
		}
	}

	/**
	 * Shows the storage-permission request with the download reason text. On grant it checks the
	 * storage directory and then runs the action; on denial it does nothing.
	 */
	private void requestStoragePermissionThen(Activity mActivity, Runnable action) {
		UserPermissionUtils.requestStoragePermission(mActivity, new UserPermissionUtils.PermissionListener() {
			@Override
			public String getReasonText() {
				return PermissionDialog.ACTION_MESSAGE_DOWN_MEDIA;
			}

			@Override
			public void onGranted(List<String> permissions) {
				DirManager.getInstance().checkStorageDir();
				action.run();
			}

			@Override
			public void onDenied(List<String> permissions) {
			}

			@Override
			public String getDeniedText() {
				return "图片、视频下载需要使用存储权限，请您授予该权限";
			}
		});
	}
	/**
	 * Cancels the download of whatever item the holder's shared TempData describes at the time of
	 * the tap.
	 */
	private class CancelDownloadClickListener implements View.OnClickListener {

		private TempData tempData;

		public CancelDownloadClickListener(TempData tempData) {
			this.tempData = tempData;
		}

		@Override
		public void onClick(View v) {
			if (CommonUtils.isFastClick()) {
				return;
			}
			if (inEditMode()) {
			    return;
			}
			if (isDestroyed) {
				return;
			}
			if (tempData == null) {
				return;
			}
			if (keyPositions == null || holders == null) {
				return;
			}
			// The cancel is issued before any view lookup, so it happens even when the cell can no
			// longer be found.
			DownloadManager.getInstance().cancelDownload(tempData.downCacheKey);

			Integer position = keyPositions.get(tempData.downCacheKey);

			if (position == null) {
				return;
			}

			ViewHolder holder = holders.get(position);
			if (holder == null) {
				return;
			}
			View downloadLayout = holder.getView(R.id.download_layer_fl);
			if (downloadLayout == null) {
				return;
			}
			// Redraws only when the layout's tag still equals the recorded position; a recycled
			// holder tagged with another position is left alone, and a missing tag becomes -1,
			// which matches no position.
			int tagPosition = ConvertUtils.convertToInt(downloadLayout.getTag(), -1);
			if (tagPosition != position) {
				return;
			}
			statusMap.put(tempData.downCacheKey, STATUS_NOT_DOWNLOADED);
			setDownloadStatus(holder, STATUS_NOT_DOWNLOADED, tempData.downCacheKey);
		}
	}

	/**
	 * Computes the percent from the DownloadManager record: 512 of 2048 bytes gives 25. A zero
	 * total gives 0 instead of dividing by zero, and no record gives -1, which leaves the progress
	 * bar as it is.
	 */
	private void setDownloadStatus(ViewHolder holder, int status, String downCacheKey) {
		long percent;
		DownloadData downloadData = DownloadManager.getInstance().getDownloadData(downCacheKey);
		if (downloadData != null) {
			if (downloadData.total_size != 0) {
				percent = (downloadData.down_size * 100) / downloadData.total_size;
			} else {
				percent = 0;
			}
		} else {
			percent = -1;
		}
		updateDownloadProgress(holder, status, percent);
	}

	/**
	 * Failed and not-downloaded show the clickable prompt with different icons, downloaded hides
	 * the prompt, and downloading swaps the prompt for the progress layer. A null holder or a
	 * missing view leaves the cell untouched.
	 */
	private void updateDownloadProgress(ViewHolder holder, int status, long percent) {
		if (holder == null) {
			return;
		}
		ImageView ivDownloadPrompt = (ImageView) holder.getView(R.id.download_prompt_iv);
		View downloadLayout = holder.getView(R.id.download_layer_fl);
		DownloadProgressView progressView = (DownloadProgressView) holder.getView(R.id.progress_pw);
		if (ivDownloadPrompt == null || downloadLayout == null || progressView == null) {
			return;
		}
		switch (status) {
			case STATUS_FAILED:
				ivDownloadPrompt.setImageResource(R.drawable.wallpaperdd_icon_download_prompt_failed);
				ivDownloadPrompt.setVisibility(View.VISIBLE);
				ivDownloadPrompt.setClickable(true);
				downloadLayout.setVisibility(View.GONE);
			break;
			case STATUS_NOT_DOWNLOADED:
				ivDownloadPrompt.setImageResource(R.drawable.wallpaperdd_icon_download_prompt_nodownload);
				ivDownloadPrompt.setVisibility(View.VISIBLE);
				ivDownloadPrompt.setClickable(true);
				downloadLayout.setVisibility(View.GONE);
			break;
			case STATUS_DOWNLOADED:
				ivDownloadPrompt.setImageResource(R.drawable.wallpaperdd_icon_download_prompt_downloaded);
				ivDownloadPrompt.setVisibility(View.GONE);
				ivDownloadPrompt.setClickable(false);
				downloadLayout.setVisibility(View.GONE);
			break;
			case STATUS_DOWNLOADING:
				ivDownloadPrompt.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.VISIBLE);
				ivDownloadPrompt.setClickable(false);
				if (percent >= 0) {
					progressView.setProgress(percent);
				}
			break;
			default:
			break;
		}
	}

	/**
	 * Receives DownloadManager events for every key. Each handler maps the event key to a cell
	 * through keyPositions, holders and the layout tag, and ignores keys this adapter never bound.
	 */
	private class DownloadStatusListener implements IDownloadListener {

		@Override
		public void onDownloadStart(DownloadData data) {

		}

		/**
		 * Progress events only update views and never touch statusMap.
		 */
		@Override
		public void onDownloadProgress(DownloadData data) {
			if (data != null) {
				long total_size = data.total_size;
				if (total_size > 0) {
					long curprogress = data.down_size * 100 / total_size;
					// Only even percentages post a UI update: 38 is drawn and 37 is skipped, which
					// halves the posted runnables.
					if (curprogress % 2 == 0) {
						CommonUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (keyPositions == null) {
									return;
								}
								Integer position = keyPositions.get(data.key);

								if (position == null) {
									return;
								}

								ViewHolder holder = holders.get(position);
								if (holder == null) {
									return;
								}
								View downloadLayout = holder.getView(R.id.download_layer_fl);
								if (downloadLayout == null) {
									return;
								}
								int tagPosition = ConvertUtils.convertToInt(downloadLayout.getTag(), -1);
								if (tagPosition != position) {
									return;
								}
								updateDownloadProgress(holder, STATUS_DOWNLOADING, curprogress);
							}
						});
					}
				}
			}
		}

		/**
		 * The media scan and the count update run on the calling thread before the UI post, so
		 * they happen even when no cell shows the item. The file counts as video when its path
		 * contains the video storage path for the key's url or the user video directory name.
		 */
		@Override
		public void onDownloadFinish(final DownloadData data) {
			String dataUrl = CommonUtils.getDatabaseKeyUrl(data.key);
			String destPath = data.destPath;
			boolean isVideoFile = destPath.contains(CommonUtils.getVideoStoragePath(dataUrl)) || destPath.contains(EStorageDir.USER_VIDEO.getDirName());
			CommonUtils.sysMediaScanFile(destPath, isVideoFile);
			DownPreController.subDownCount(data.key, isVideoFile);
			CommonUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (statusMap != null) {
						// statusMap is updated before the cell lookup, so a later bind shows the
						// downloaded state even when no cell matches now.
						statusMap.put(data.key, STATUS_DOWNLOADED);
					}
					if (keyPositions == null) {
						return;
					}
					Integer position = keyPositions.get(data.key);
					if (position == null) {
						return;
					}
					ViewHolder holder = holders.get(position);
					if (holder == null) {
						return;
					}
					View downloadLayout = holder.getView(R.id.download_layer_fl);
					if (downloadLayout == null) {
						return;
					}
					int tagPosition = ConvertUtils.convertToInt(downloadLayout.getTag(), -1);
					if (tagPosition != position) {
						return;
					}
					// The destination toast appears only when the item's cell is currently
					// matched.
					ToastUtils.showLong("已下载到：" + data.destPath);
					setDownloadStatus(holder, STATUS_DOWNLOADED, data.key);
				}
			});
		}

		/**
		 * Marks the key as failed and, if its cell is still matched, redraws it and shows the
		 * network-error toast for code -1 or a generic failure toast otherwise.
		 */
		@Override
		public void onDownloadFailed(DownloadData data, final int code) {
			CommonUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (statusMap != null) {
						statusMap.put(data.key, STATUS_FAILED);
					}
					if (keyPositions == null) {
						return;
					}
					Integer position = keyPositions.get(data.key);
					if (position == null) {
						return;
					}
					ViewHolder holder = holders.get(position);
					if (holder == null) {
						return;
					}

					View downloadLayout = holder.getView(R.id.download_layer_fl);
					if (downloadLayout == null) {
						return;
					}
					int tagPosition = ConvertUtils.convertToInt(downloadLayout.getTag(), -1);
					if (tagPosition != position) {
						return;
					}
					setDownloadStatus(holder, STATUS_FAILED, data.key);
					if (code == -1) {
						ToastUtils.showShort("网络连接错误！");
					} else {
						ToastUtils.showShort("下载失败");
					}
				}
			});
		}

		/**
		 * Any cancel event reported for a key resets it to not downloaded in statusMap and redraws
		 * its cell if that cell is still matched.
		 */
		@Override
		public void onDownloadCancel(final DownloadData data) {
			CommonUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (statusMap != null) {
						statusMap.put(data.key, STATUS_NOT_DOWNLOADED);
					}
					if (keyPositions == null) {
						return;
					}
					Integer position = keyPositions.get(data.key);
					if (position == null) {
						return;
					}
					ViewHolder holder = holders.get(position);
					if (holder == null) {
						return;
					}
					View downloadLayout = holder.getView(R.id.download_layer_fl);
					if (downloadLayout == null) {
						return;
					}
					int tagPosition = ConvertUtils.convertToInt(downloadLayout.getTag(), -1);
					if (tagPosition != position) {
						return;
					}
					setDownloadStatus(holder, STATUS_NOT_DOWNLOADED, data.key);
				}
			});
		}
	}


}
