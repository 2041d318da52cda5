/*
 * Sets a wallpaper image or video as the lock screen, downloading the file first when it is not
 * already on disk. setLockScreen asks for storage permission, and on grant downData resolves a
 * local path and either applies it at once or passes the item to a DownPreController, whose start
 * callback runs startDownload. The download listener drives a progress dialog and, on completion,
 * applies the lock screen, triggers a media scan and records download counts. The activity is held
 * weakly, and release pauses the active task and closes both dialogs when the host goes away.
 */
package com.soldaren.wallpaper.video.lockscreen;

import android.app.Activity;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.ad.DDLog;
import com.soldaren.common.permission.PermissionDialog;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.common.utils.UserPermissionUtils;
import com.soldaren.lockscreen.LockScreenHelper;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.video.DownPreController;
import com.soldaren.wallpaper.video.dialog.LockScreenSuccessDialog;
import com.soldaren.wallpaper.view.dialog.DownloadDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class LockScreenSetController {
    private static final String TAG = "LockScreenSetController";
    private DownloadDialog downloadDialog;//下载提示框
    /**
     * Weak so the controller does not keep the Activity alive; getActivity can return null, which
     * is why the dialog code checks ActivityUtils.isDestroy first.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * The most recent download only; startDownload pauses the previous task before replacing it,
     * so one task at a time drives the dialog.
     */
    private BaseDownloadTask downloadTask;
    private LockScreenSuccessDialog successDialog;
    private DownPreController downPreController;

    public LockScreenSetController(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }

            // Clearing the reference makes the next showDownloadDialog build a new dialog instead
            // of reusing a dismissed one.
            downloadDialog = null;
        }
    }

    private void showDownloadDialog() {
        Activity activity = getActivity();
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }

        // An existing dialog is reused, so a second pending callback does not stack another
        // dialog.
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog.Builder(activity).setCancelable(false).setRewardAdTip(true).create();
        }

        if (downloadDialog != null) {
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
            // Reset on every pending callback so a new download does not start from the last
            // task's percentage.
            downloadDialog.setProgress(0);
            downloadDialog.setText("下载0%");
        }

    }

    private Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }

        return null;
    }

    /**
     * getLocalPath may write a derived path into the data object, so the existence check and any
     * later download target the same file; an existing file skips the download entirely.
     */
    protected void downData(BaseData data) {
        if (data == null) {
            return;
        }

        String localPath = getLocalPath(data);
        if (FileUtils.fileExists(localPath)) {
            applyLockScreen(data, localPath);
            return;
        }

        if (downPreController == null) {
            downPreController = new DownPreController(getActivity());
        }

        // The listener is replaced on every call so the start callback captures this call's data
        // and path, not an earlier one's.
        downPreController.setOnDownListener(new DownPreController.OnDownListener() {
            @Override
            public void onStartDown() {
                startDownload(data, localPath);
            }
        });
        downPreController.checkDown(data);
    }

    public void release() {
        if (downloadTask != null) {
            FileDownloader.getImpl().pause(downloadTask.getId());
        }
        if (downPreController != null) {
            downPreController.release();
            downPreController = null;
        }

        dismissDownloadDialog();
        dismissSuccessDialog();
    }

    public void setLockScreen(BaseData data) {
        // onDenied is empty, so a refused permission ends the flow with no download and no
        // message.
        UserPermissionUtils.requestStoragePermission(getActivity(), new UserPermissionUtils.PermissionListener() {
            @Override
            public String getDeniedText() {
                return PermissionDialog.ACTION_MESSAGE_DENIED_NEED_STORAGE;
            }

            @Override
            public String getReasonText() {
                return PermissionDialog.ACTION_MESSAGE_SAVE_TO_PHOTOS;
            }

            @Override
            public void onGranted(List<String> permissionsGranted) {
                // The storage directory check runs before downData resolves or writes to any path.
                DirManager.getInstance().checkStorageDir();
                downData(data);
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {

            }
        });
    }

    private void startDownload(final BaseData baseData, final String path) {
        // Stays empty for BaseData types other than VideoData and WallpaperData; for items flagged
        // original, the url is replaced by the OriginManager lookup keyed by the data id.
        String url = "";
        if (baseData instanceof VideoData) {
            VideoData videoData = (VideoData) baseData;
            url = videoData.url;
            if (((VideoData) baseData).original) {
                url = OriginManager.getInstance().getOriginUrl(baseData.getDataid());
            }
        } else if (baseData instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData) baseData;
            url = wallpaperData.url;
            if (((WallpaperData) baseData).original) {
                url = OriginManager.getInstance().getOriginUrl(baseData.getDataid());
            }
        }

        // Pausing the old task first stops its listener from updating the dialog while the new one
        // runs.
        if (downloadTask != null) {
            FileDownloader.getImpl().pause(downloadTask.getId());
        }

        // false tells FileDownloader that path is the target file rather than a directory to
        // download into.
        downloadTask = FileDownloader.getImpl().create(url).setPath(path, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        dismissDownloadDialog();
                        ToastUtils.showShort("下载失败");
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        showDownloadDialog();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Percentage as a float, e.g. 512 of 2048 bytes gives 0.25 × 100 = 25.0;
                        // the double multiply avoids integer division rounding to 0.
                        updateDownloadProgress((float) (soFarBytes / (totalBytes * 1.0) * 100.0));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The progress dialog closes before applyLockScreen so the success dialog
                        // is not shown beneath it.
                        dismissDownloadDialog();
                        applyLockScreen(baseData, path);

                        if (baseData instanceof VideoData) {
                            CommonUtils.sysMediaScanVideo(path);
                            // The last argument is true for videos and false for images; it is
                            // passed the item's url and id.
                            DownPreController.subDownCount(((VideoData) baseData).url, baseData.getDataid(), true);
                        } else if (baseData instanceof WallpaperData) {
                            CommonUtils.sysMediaScanImage(path);
                            DownPreController.subDownCount(((WallpaperData) baseData).url, baseData.getDataid(), false);
                        }

                        if (baseData instanceof VideoData) {
                            UmengEvent.logLiveWallpaperDownload();
                            AppDepend.Ins.provideDataManager().logVideoWPDown(baseData.getDataid(), 1001, ((VideoData) baseData).suid, false).enqueue(null);
                        } else if (baseData instanceof WallpaperData) {
                            UmengEvent.logStaticWallpaperDownload();
                            AppDepend.Ins.provideDataManager().logRealDownload(baseData.getDataid(), ((WallpaperData) baseData).suid, false).enqueue(null);
                        }

                        // 统计壁纸下载的数量
                        int count = AppDepend.Ins.provideDataManager().getWallpaperDownloadCount() + 1;
                        // A read-increment-write of the stored download total, done only in the
                        // completed callback.
                        AppDepend.Ins.provideDataManager().setWallpaperDownloadCount(count);
                        DDLog.d(TAG, "wallpaperDownloadCount +1: " + count);
                    }
                });
        downloadTask.start();
    }

    /**
     * Caches the derived path on the data object so later calls return the same path; any other
     * BaseData type gets an empty string.
     */
    private String getLocalPath(BaseData data) {//获取本地下载路径
        String localPath = "";
        if (data instanceof VideoData) {
            VideoData videoData = (VideoData) data;
            if (StringUtils.isEmpty(videoData.path)) {
                videoData.path = CommonUtils.getVideoStoragePath(videoData.url);
            }

            localPath = videoData.path;
        } else if (data instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData) data;
            if (StringUtils.isEmpty(wallpaperData.localPath)) {
                wallpaperData.localPath = CommonUtils.getImageStoragePath(wallpaperData.url);
            }

            localPath = wallpaperData.localPath;
        }
        return localPath;
    }

    private void applyLockScreen(BaseData data, String localPath) {
        // 0: 图片锁屏, 1: 视频锁屏
        if (data instanceof WallpaperData) {
            LockScreenHelper.setLockScreen(0, localPath);
        } else if (data instanceof VideoData) {
            LockScreenHelper.setLockScreen(1, localPath);
        }

        // Runs on every apply, whether the file was already present or just downloaded.
        CallShowHelper.wakeServiceIfStopped(BaseApplication.getContext());

        // 设置锁屏图片或视频接口请求
        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_SET_LOCK_SCREEN_SUCCESS");
        // Only items with a positive id are reported to the server; the local event above is sent
        // regardless.
        if (data != null && data.getDataid() > 0) {
            AppDepend.Ins.provideDataManager().logSetLockScreen(data instanceof VideoData, data.getDataid()).enqueue(null);
        }


        // The lock screen is already set at this point; if the activity is gone, only the dialog
        // and the set counter are skipped.
        if (!ActivityUtils.isDestroy(getActivity())) {
            // Any earlier success dialog is closed first so two are never open together.
            dismissSuccessDialog();
            successDialog = new LockScreenSuccessDialog.Builder(getActivity()).build();
            successDialog.show();

            // 统计锁屏设置的数量
            int count = AppDepend.Ins.provideDataManager().getLockScreenSetCount() + 1;
            AppDepend.Ins.provideDataManager().setLockScreenSetCount(count);
            DDLog.d(TAG, "lockScreenSetCount +1: " + count);
        }
    }

    private void dismissSuccessDialog() {
        // With a destroyed activity this returns early and leaves the successDialog reference set.
        if (ActivityUtils.isDestroy(getActivity())) {
            return;
        }

        if (successDialog != null) {
            if (successDialog.isShowing()) {
                successDialog.dismiss();
            }

            successDialog = null;
        }
    }

    private void updateDownloadProgress(float progress) {
        // Progress is dropped when the dialog is absent or hidden, e.g. when pending ran after the
        // activity was destroyed.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.setProgress((int) progress);
            // The cast truncates, so 99.7 shows as 99.
            downloadDialog.setText("下载 " + (int) progress + " %");
        }
    }

}
