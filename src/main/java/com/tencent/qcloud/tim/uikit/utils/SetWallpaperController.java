/*
 * Sets an image or video chat message as the wallpaper, downloading the media first when no local
 * copy exists. The public setWallpaper(message) ignores fast repeat clicks, requires a live
 * activity, and asks for storage permission before it calls _setWallpaper. That method picks the
 * image or video path. Downloads show a shared progress dialog and capture the request's message
 * id. Every completion callback compares that id with the static latest id, so only the newest
 * request still in flight reaches the final setWallpaper(path, thumbPath, isVideo). That method
 * hands the paths to the app config, and the dialog's cancel button voids all pending requests at
 * once.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.view.dialog.DDDownloadProgressDlg;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ClickUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.component.chat.App;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.tencent.qcloud.tim.uikit.component.PhotoViewActivity;

import java.util.List;

public class SetWallpaperController {
    /**
     * This field is created lazily by showDownDialog and cleared by closeDownDialog. Progress
     * callbacks therefore null-check it, because they can arrive after the dialog is gone.
     */
    DDDownloadProgressDlg mDownloadProgressDlg;

    private Activity mActivity = null;
    private String mMsgId; // 绑定消息
    private static String sMsgId; // 记录当前设置的消息。

    public SetWallpaperController(Activity activity) {
        mActivity = activity;
    }

    private void _setWallpaper(V2TIMMessage message) {
        if (message == null)
            return;

        // The static copy is shared by every controller and holds the latest request. An older
        // download that finishes later no longer matches, so its callback ignores it.
        mMsgId = message.getMsgID();
        sMsgId = mMsgId;

        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            StatisticsHelper.onEvent(BaseApplication.getContext(),"EVENT_CHAT_IM_SET_WALLPAPER", "图片");
            V2TIMImageElem imgElem = message.getImageElem();
            List<V2TIMImageElem.V2TIMImage> imgList = imgElem.getImageList();
            // A message that already has a local file uses that path as both the wallpaper and the
            // thumbnail, with no download.
            if (FileUtils.fileExists(imgElem.getPath())) {
                setWallpaper(imgElem.getPath(), imgElem.getPath(), false);
            } else {
                V2TIMImageElem.V2TIMImage originImageMeta = null;
                V2TIMImageElem.V2TIMImage thumbImageMeta = null;
                // If several entries share a type, the last one wins. Entries of any other type
                // are ignored.
                for (int i = 0; i < imgList.size(); i++) {
                    V2TIMImageElem.V2TIMImage img = imgList.get(i);
                    if (img.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                        originImageMeta = img;
                    } else if (img.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                        thumbImageMeta = img;
                    }
                }

                // A missing thumbnail entry is allowed; only the original image is required.
                if (originImageMeta != null) {
                    setImageWallpaper(originImageMeta, thumbImageMeta);
                } else {
                    ToastUtils.showShort("设置失败，找不到原图");
                }

            }
        } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
            StatisticsHelper.onEvent(BaseApplication.getContext(),"EVENT_CHAT_IM_SET_WALLPAPER", "视频");
            V2TIMVideoElem videoElem = message.getVideoElem();

            // Only the video file's existence is checked. The snapshot path is passed as the
            // thumbnail unverified.
            if (FileUtils.fileExists(videoElem.getVideoPath())) {
                setWallpaper(videoElem.getVideoPath(), videoElem.getSnapshotPath(), true);
            } else {
                setVideoWallpaper(videoElem);
            }
        }
    }

    /**
     * If the activity is already destroyed, nothing is cancelled and the reference is kept. Every
     * terminal download callback calls this method.
     */
    final void closeDownDialog() {
        if (!ActivityUtils.isDestroy(mActivity)) {
            if (mDownloadProgressDlg != null) {
                if (mDownloadProgressDlg.isShowing()) {
                    mDownloadProgressDlg.cancel();
                }
                mDownloadProgressDlg = null;
            }
        }
    }

    private void setImageWallpaper(V2TIMImageElem.V2TIMImage originImageMeta,
                                   V2TIMImageElem.V2TIMImage thumbImageMeta) {
        String savePath;
        String thumbPath;
        if (originImageMeta == null) {
            return;
        }

        // The save path comes from the image UUID and type. The same image always maps to the same
        // file, so an earlier download is reused by the existence check below.
        savePath = App.getConfig().config().getSavePath(ImageUtil.generateImagePath(originImageMeta.getUUID(),
                originImageMeta.getType()), false);
        thumbPath = savePath;

        // A remote thumbnail URL is preferred. Otherwise the thumbnail falls back to the local
        // original path.
        if (thumbImageMeta != null && !TextUtils.isEmpty(thumbImageMeta.getUrl())) {
            thumbPath = thumbImageMeta.getUrl();
        }

        if (FileUtils.fileExists(savePath)) {
            setWallpaper(savePath, thumbPath, false);
        } else {
            showDownDialog();
            // The id is captured now because mMsgId can be overwritten by a later request on this
            // controller before the download finishes.
            final String reqMsgId = mMsgId;
            final String finalSavePath = savePath;
            final String finalThumbPath = thumbPath;
            originImageMeta.downloadImage(savePath, new V2TIMDownloadCallback() {
                @Override
                public void onError(int code, String desc) {
                    closeDownDialog();
                    ToastUtils.showShort("下载失败");
                }

                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                    if (mDownloadProgressDlg != null) {
                        // Multiplying by 1.0f forces float division. For example, 512 of 2048
                        // bytes gives 0.25 × 100 = 25, where integer division would give 0.
                        int progress = (int) (progressInfo.getCurrentSize() * 1.0f / progressInfo.getTotalSize() * 100);
                        mDownloadProgressDlg.setProgress(progress);
                    }
                }

                @Override
                public void onSuccess() {
                    // The dialog closes even for a stale request. The wallpaper is applied only if
                    // no newer request or cancel has changed the static id since this download
                    // started.
                    closeDownDialog();
                    if (StringUtils.equalsIgnoreCase(reqMsgId, sMsgId)) {
                        setWallpaper(finalSavePath, finalThumbPath, false);
                    }
                }
            });
        }
    }

    private void setVideoWallpaper(final V2TIMVideoElem videoElem) {
        if (videoElem == null) {
            return;
        }
        // The dialog is shown before the existence check, so it also covers the snapshot URL
        // lookup when the file is already on disk.
        showDownDialog();

        final String path = App.getConfig().config().getSavePath(TUIKitConstants.VIDEO_DOWNLOAD_DIR + videoElem.getVideoUUID(), true);
        final String reqMsgId = mMsgId;

        if (FileUtils.fileExists(path)) {
            // With the video already saved, only the snapshot URL still has to be fetched before
            // applying.
            videoElem.getSnapshotUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(final String snapshotUrl) {
                    closeDownDialog();

                    if (StringUtils.equalsIgnoreCase(reqMsgId, sMsgId)) {
                        setWallpaper(path, snapshotUrl, true);
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    closeDownDialog();
                }
            });
        } else {
            // The fetched URL is not used; success here only gates downloadVideo. The flow is
            // three nested async steps: URL, download, snapshot URL. Every error closes the
            // dialog, but only a download error shows a toast.
            videoElem.getVideoUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    videoElem.downloadVideo(path, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                            if (mDownloadProgressDlg != null) {
                                int progress = (int) (progressInfo.getCurrentSize() * 1.0f / progressInfo.getTotalSize() * 100);
                                mDownloadProgressDlg.setProgress(progress);
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            closeDownDialog();
                            ToastUtils.showShort("下载失败");
                        }

                        @Override
                        public void onSuccess() {
                            // The snapshot URL is fetched only after the download succeeds. The
                            // stale-request check happens at this last step, so a cancel during
                            // any earlier step still suppresses the wallpaper.
                            videoElem.getSnapshotUrl(new V2TIMValueCallback<String>() {
                                @Override
                                public void onSuccess(final String snapshotUrl) {
                                    closeDownDialog();

                                    if (StringUtils.equalsIgnoreCase(reqMsgId, sMsgId)) {
                                        setWallpaper(path, snapshotUrl, true);
                                    }
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    closeDownDialog();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(int code, String desc) {
                    closeDownDialog();
                }
            });
        }
    }

    /**
     * An existing dialog is reused with its progress reset to 0, so repeated requests never stack
     * dialogs. Back presses and outside taps cannot dismiss it; only the cancel button can.
     */
    private void showDownDialog() {
        if (ActivityUtils.isDestroy(mActivity))
            return;
        if (mDownloadProgressDlg == null) {
            mDownloadProgressDlg = new DDDownloadProgressDlg(mActivity);
            mDownloadProgressDlg.setCancelable(false);
            mDownloadProgressDlg.setCanceledOnTouchOutside(false);
            mDownloadProgressDlg.setMax(100);
            mDownloadProgressDlg.setMessage("正在下载壁纸...");
            mDownloadProgressDlg.setCancelButton("取消", v -> {
                sMsgId = null; // 取消所有的设置壁纸下载。
                closeDownDialog();
            });
        }
        mDownloadProgressDlg.setProgress(0);
        if (!mDownloadProgressDlg.isShowing()) {
            mDownloadProgressDlg.show();
        }
    }

    /**
     * This public entry point silently drops the request on a fast double click or a destroyed
     * activity. _setWallpaper runs only from the permission callback.
     */
    public void setWallpaper(final V2TIMMessage timMessage) {
        if (ClickUtils.isFastClick())
            return;
        if (ActivityUtils.isDestroy(mActivity))
            return;

        PhotoViewActivity.checkStoragePermission(mActivity, new Runnable() {
            @Override
            public void run() {
                _setWallpaper(timMessage);
            }
        });
    }

    /**
     * Both guards are checked again here because the download callbacks may arrive after the
     * activity died or after another controller started a newer request. The local-file paths
     * reach this method synchronously and pass the id check trivially.
     */
    final void setWallpaper(String path, String thumbPath, boolean isVideo) {
        if (!ActivityUtils.isDestroy(mActivity)) {
            if (StringUtils.equalsIgnoreCase(mMsgId, sMsgId)) {
                App.getConfig().config().setWallpaper(mActivity, path, thumbPath, isVideo);
            }
        }
    }
}
