/*
 * Drives the download of a still or video wallpaper for one screen and keeps the bound view in
 * step with it. downloadMedia runs a DownPreController check first. If the check passes, a still
 * image already held by an image-loader cache is copied to its local path; otherwise a
 * DownloadManager task is started, with a prompt first when on mobile data. The
 * WallpaperDownloadListener registered in the constructor receives all DownloadManager callbacks,
 * plus simulated ones for cache copies. It forwards progress, finish and failure to the bound
 * ISetWallpaperDown on the main thread for the item that view shows. onDestroy unregisters that
 * listener and must be called when the screen goes away.
 */
package com.soldaren.wallpaper.video.wallpaper;

import android.app.Activity;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.download.DownloadData;
import com.soldaren.common.download.DownloadManager;
import com.soldaren.common.download.IDownloadListener;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ImageLoaderUtils;
import com.soldaren.wallpaper.utils.MediaSyncUtils;
import com.soldaren.wallpaper.video.DownPreController;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * app中，壁纸下载，每个地方下载壁纸，逻辑基本一致，抽象成一个工具类，方便处理
 */
public class SetWallpaperDownImpl {
    private static final String logTag = SetWallpaperDownImpl.class.getSimpleName();

    /**
     * Status codes returned by getDownloadStatus and sent to the view through changeDownProgress.
     */
    public static final int DOWNLOAD_STATUS_IDLE = 1; //没有下载任务
    public static final int DOWNLOAD_STATUS_FINISH = 2; //下载完成
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 3; //正在下载

    /**
     * downloadMedia sets this to false and setDown sets it to true. When true, a finished download
     * asks the view to reset. When false, logDownloadEvent passes showTip, so a failed log request
     * shows the "下载完成" toast.
     */
    private boolean autoReset = true; //标示当前点击启用的是下载任务，还是设置后的下载任务，默认为设置后的下载任务

    /**
     * Maps a download key to the percent of a cache copy still running. It is synchronized because
     * disk-IO threads write it while callers read it. onDestroy sets it to null, so every reader
     * copies the field into a local variable and null-checks it first.
     */
    private Map<String, Integer> copyProgress = null; //保存拷贝中的图片信息，用于显示拷贝进度

    private ISetWallpaperDown downListener; //用于绑定需要监听下载的view
    private WallpaperDownloadListener downloadListener; //用户监听下载状态

    /**
     * Created lazily by the first downloadMedia call with that call's activity, then reused by
     * later calls.
     */
    private DownPreController preController;

    public SetWallpaperDownImpl() {
        copyProgress = Collections.synchronizedMap(new HashMap<>());
        downloadListener = new WallpaperDownloadListener();
        // Registers for every DownloadManager task, not only this screen's; onDestroy removes the
        // registration.
        DownloadManager.getInstance().addListener(downloadListener);
    }

    /**
     * The approval callback is set again on each call, so it captures this call's activity and
     * item before checkDown runs.
     */
    public void downloadMedia(Activity activity, BaseData o) {
        if (activity == null || o == null) {
            return;
        }

        autoReset = false;
        if (preController == null) {
            preController = new DownPreController(activity);
        }
        preController.setOnDownListener(() -> checkMobileDataAndDownload(activity, o));
        preController.checkDown(o);
    }

    /**
     * Fills in a missing local path on the item as a side effect. Other BaseData types keep an
     * empty url and path, so only the DownloadManager record can give them progress.
     */
    public int getDownloadProgress(BaseData o) {
        if (o == null) {
            return 0;
        }

        String mediaUrl = "";
        String localPath = "";
        if (o instanceof VideoData) {
            VideoData wallpaperData = (VideoData) o;
            mediaUrl = wallpaperData.url;
            localPath = wallpaperData.path;
            if (StringUtils.isEmpty(localPath)) {
                wallpaperData.path = CommonUtils.getVideoStoragePath(mediaUrl);
                localPath = wallpaperData.path;
            }
        } else if (o instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData) o;
            mediaUrl = wallpaperData.url;
            localPath = wallpaperData.localPath;
            if (StringUtils.isEmpty(localPath)) {
                wallpaperData.localPath = CommonUtils.getImageStoragePath(mediaUrl);
                localPath = wallpaperData.localPath;
            }
        }

        // A file already at the local path counts as complete, whatever the download record says.
        if (!StringUtils.isEmpty(localPath) && new File(localPath).exists()) {
            return 100;
        }

        String key = CommonUtils.generateDatabaseDownCacheKey(mediaUrl, o.getDataid());
        DownloadData downloadData = DownloadManager.getInstance().getDownloadData(key);
        // The total_size check prevents a division by zero. Example: down_size 1536 and total_size
        // 4096 give 37.5, which rounds to 38.
        if (downloadData != null && downloadData.total_size > 0) {
            return Math.round(downloadData.down_size * 100f / downloadData.total_size);
        }

        return 0;
    }

    /**
     * Checks in order: file on disk gives FINISH, an active task gives DOWNLOADING, and a success
     * record without a file is deleted and gives IDLE. Like getDownloadProgress, it fills in a
     * missing local path.
     */
    public int getDownloadStatus(BaseData o) {
        if (o == null) {
            return DOWNLOAD_STATUS_IDLE;
        }

        String mediaUrl = "";
        String localPath = "";
        if (o instanceof VideoData) {
            VideoData wallpaperData = (VideoData) o;
            mediaUrl = wallpaperData.url;
            localPath = wallpaperData.path;
            if (StringUtils.isEmpty(localPath)) {
                wallpaperData.path = CommonUtils.getVideoStoragePath(mediaUrl);
                localPath = wallpaperData.path;
            }
        } else if (o instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData) o;
            mediaUrl = wallpaperData.url;
            localPath = wallpaperData.localPath;
            if (StringUtils.isEmpty(localPath)) {
                wallpaperData.localPath = CommonUtils.getImageStoragePath(mediaUrl);
                localPath = wallpaperData.localPath;
            }
        }

        // Items that are neither VideoData nor WallpaperData keep an empty path, so they always
        // end here as IDLE.
        if (mediaUrl == null || StringUtils.isEmpty(localPath)) {
            return DOWNLOAD_STATUS_IDLE;
        }

        // 先判断目标文件是否存在
        if (!StringUtils.isEmpty(localPath) && new File(localPath).exists()) {
            return DOWNLOAD_STATUS_FINISH;
        }

        // The same key format is used by startDownloadTask, copyCachedImage and isCurrentDownload,
        // so all of them refer to one record.
        String key = CommonUtils.generateDatabaseDownCacheKey(mediaUrl, o.getDataid());
        if (DownloadManager.getInstance().isDownloading(key)) {
            return DOWNLOAD_STATUS_DOWNLOADING;
        }

        DownloadData downloadData = DownloadManager.getInstance().getDownloadData(key);
        if (downloadData == null) {
            return DOWNLOAD_STATUS_IDLE;
        }

        if (DownloadManager.isDownloadSuccess(downloadData)) {
            boolean exists = FileUtils.fileExists(localPath);
            if (!exists) {
                // 数据库显示已经下载，但是实际上文件丢失了，这里删除数据库记录，走后面的重新下载处理
                DownloadManager.getInstance().deleteDownload(key);
                return DOWNLOAD_STATUS_IDLE;
            }
            return DOWNLOAD_STATUS_FINISH;
        }

        return DOWNLOAD_STATUS_IDLE;
    }

    /**
     * 判断该壁纸是否正在拷贝
     */
    public boolean isCopyingImage(BaseData o) {
        // Returns false for every item once onDestroy has cleared the map.
        if (o instanceof WallpaperData && copyProgress != null) {
            WallpaperData info = (WallpaperData) o;
            String key = CommonUtils.generateDatabaseDownCacheKey(info.url, o.getDataid());
            return copyProgress.containsKey(key);
        }
        return false;
    }

    /**
     * After this, queued main-thread updates find downListener null and skip the view. A running
     * copy simulation stops calling the listener but keeps counting until it ends.
     */
    public void onDestroy() {
        if (copyProgress != null) {
            copyProgress.clear();
            copyProgress = null;
        }
        if (preController != null) {
            preController.release();
            preController = null;
        }
        downListener = null;
        if (downloadListener != null) {
            DownloadManager.getInstance().removeListener(downloadListener);
            downloadListener = null;
        }
    }

    /**
     * Marks the next finished download as part of setting the wallpaper: the view is asked to
     * reset, and no toast shows if logging fails.
     */
    public void setDown() {
        autoReset = true;
    }

    /**
     * 设置下载监听
     */
    public void setSetWallpaperDownListener(ISetWallpaperDown listener) {
        downListener = listener;
    }

    // 开始下载任务
    private void startDownloadTask(Activity activity, BaseData o) {
        if (activity == null || o == null) {
            return;
        }

        String mediaUrl = "";
        String localPath = "";
        boolean original = false;
        if (o instanceof VideoData) {
            VideoData wallpaperData = (VideoData) o;
            mediaUrl = wallpaperData.url;
            localPath = wallpaperData.path;
            original = wallpaperData.original;
        } else if (o instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData) o;
            mediaUrl = wallpaperData.url;
            localPath = wallpaperData.localPath;
            original = wallpaperData.original;
        }

        if (!StringUtils.isUrl(mediaUrl) || StringUtils.isEmpty(localPath)) {
            return;
        }
        // 已下载完成则不再下载
        if (getDownloadStatus(o) == DOWNLOAD_STATUS_FINISH) {
            return;
        }

        // The view starts from the current percent, so a partly downloaded file does not restart
        // its bar at zero.
        if (downListener != null) {
            int progress = getDownloadProgress(o);
            downListener.startDownload(progress);
        }

        DDLog.d(logTag, "download: url = " + mediaUrl);
        // The key is always built from the display url, even when the original url is downloaded,
        // so status lookups and isCurrentDownload still match the task.
        String key = CommonUtils.generateDatabaseDownCacheKey(mediaUrl, o.getDataid());
        // For original items, the url from OriginManager is used when it has one for this data id;
        // otherwise the normal url is downloaded.
        if (original) {
            String originId = OriginManager.getInstance().getOriginUrl(o.getDataid());
            if (!StringUtils.isEmpty(originId)) {
                DownloadManager.getInstance().startDownload(originId, localPath, key);
                return;
            }
        }
        DownloadManager.getInstance().startDownload(mediaUrl, localPath, key);
    }

    // 检测是否允许使用流量下载，需要流量提示的情况下弹框提示
    private void checkMobileDataAndDownload(Activity activity, BaseData o) {
        // 如果下载的文件是图片，且图片缓存中已经有图片，则不需要检测网络类型，直接从缓存拷贝
        if (o instanceof WallpaperData) {
            WallpaperData wallpaperData = (WallpaperData) o;
            // Original images always go to the network. A cached copy is skipped while a network
            // task for the item is running, so two writers never target the same path.
            if (!wallpaperData.original && isImageCached(o) && getDownloadStatus(wallpaperData) != DOWNLOAD_STATUS_DOWNLOADING) {
                copyCachedImage(activity, wallpaperData);
                return;
            }
        }

        // No prompt on Wi-Fi or after the user turned the alert off.
        if (CommonUtils.isWifi() || !AppDepend.Ins.provideDataManager().getNeedMobilDataAlert()) {
            startDownloadTask(activity, o);
        } else {
            new DDAlertDialog.Builder(activity)
                    .setTitle("温馨提示")
                    .setMessage("正在使用流量下载，要继续吗？")
                    .setLeftButton("继续下载", dialog -> {
                        // Ticking "不再提示" stores false, so later downloads skip this dialog.
                        AppDepend.Ins.provideDataManager().setNeedMobilDataAlert(!dialog.isChecked());
                        dialog.dismiss();
                        startDownloadTask(activity, o);
                    })
                    .setRightButton("暂不下载", null)
                    .setCheckBox("不再提示", false, null)
                    .show();
        }
    }

    // 判断是否缓存图片
    private boolean isImageCached(BaseData o) {
        if (o instanceof WallpaperData) {
            WallpaperData info = (WallpaperData) o;
            // The item counts as cached if either loader's cache holds a file for the url.
            File file1 = ImageLoaderUtils.findInCache(info.url);
            File file2 = GlideImageLoader.findInCache(info.url);
            return FileUtils.fileExists(file1) || FileUtils.fileExists(file2);
        }
        return false;
    }

    // 将缓存的图片拷贝到本地
    private void copyCachedImage(Activity activity, WallpaperData info) {
        // Starts two disk-IO tasks: one copies the cached file, and the other reports fake
        // progress through the shared listener, so the view treats the copy like a download.
        if (activity == null || info == null) {
            return;
        }
        final String url = info.url;
        final String localPath = info.localPath;
        if (!StringUtils.isUrl(url) || StringUtils.isEmpty(localPath)) {
            return;
        }
        String key = CommonUtils.generateDatabaseDownCacheKey(url, info.getDataid());
        if (copyProgress != null && copyProgress.containsKey(key)) {
            // 正在拷贝中，则先显示当前的进度，之后等待拷贝完成，回调onDownloadFinish，自动重置为下载成功状态
            Integer progress = copyProgress.get(key);
            if (downListener != null && progress != null) {
                downListener.startDownload(progress);
            }
            return;
        }

        // 不存在未完成的拷贝任务，设置初始进度，并开启拷贝
        if (downListener != null) {
            downListener.startDownload(0);
        }
        // The entry is added before the tasks start, so isCopyingImage is already true and
        // onDownloadProgress can record the percent.
        if (copyProgress != null) {
            copyProgress.put(key, 0);
        }

        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Tries the ImageLoaderUtils cache first, then Glide. If neither holds the file,
                // nothing is copied, and the simulation below ends with a failure.
                File src = ImageLoaderUtils.findInCache(url);
                if (!FileUtils.fileExists(src)) {
                    src = GlideImageLoader.findInCache(url);
                }
                if (FileUtils.fileExists(src)) {
                    MediaSyncUtils.copy2DestDir(src, new File(localPath));
                    CommonUtils.sysMediaScanImage(localPath);
                }
            }
        });

        // 模拟下载进度，通过下载监听回调通知界面
        DownloadData downloadData = new DownloadData();
        // Uses the same key as a real download, so isCurrentDownload and the copyProgress updates
        // match this item.
        downloadData.key = CommonUtils.generateDatabaseDownCacheKey(url, info.getDataid());
        downloadData.url = url;
        downloadData.destPath = localPath;
        // The simulation adds 20 every 200 ms and reports progress at 0, 20, 40, 60 and 80. It
        // reaches 100 after about one second, whether the copy has finished or not.
        downloadData.total_size = 100;
        downloadData.down_size = 0;
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // At 100 the file is checked, then checked again once after 500 ms. The second
                    // check decides finish or failure. A finish goes through onDownloadFinish, so
                    // it also triggers the media scan, the download count and the
                    // DownPreController bookkeeping.
                    if (downloadData.down_size >= downloadData.total_size) {
                        final WallpaperDownloadListener listener = downloadListener;
                        if (listener != null) {
                            if (FileUtils.fileExists(downloadData.destPath)) {
                                listener.onDownloadFinish(downloadData);
                            } else {
                                try {
                                    // 拷贝可能尚未完成，稍等后再检查一次
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (FileUtils.fileExists(downloadData.destPath)) {
                                    listener.onDownloadFinish(downloadData);
                                } else {
                                    listener.onDownloadFailed(downloadData, 0);
                                }
                            }
                        }
                        // Read into a local variable because onDestroy may null the field from
                        // another thread. The key is removed only after the finish or failure
                        // callback has run.
                        final Map<String, Integer> progressMap = copyProgress;
                        if (progressMap != null) {
                            progressMap.remove(key);
                        }
                        return;
                    }

                    // Read again on each step, so progress stops reaching the view once onDestroy
                    // clears the listener.
                    final WallpaperDownloadListener progressListener = downloadListener;
                    if (progressListener != null) {
                        progressListener.onDownloadProgress(downloadData);
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    downloadData.down_size = downloadData.down_size + 20;
                }
            }
        });
    }

    // 压点，下载完成或设置壁纸
    private void logDownloadEvent() {
        // Uses the item the view currently shows, not the finished task. Nothing is logged when no
        // view is bound.
        if (downListener == null) {
            return;
        }
        BaseData o = downListener.getCurrentMediaData();
        boolean showTip = !autoReset;
        // Still images and videos go to different analytics events and server logging calls.
        if (o instanceof WallpaperData) {
            UmengEvent.logStaticWallpaperDownload();
            AppDepend.Ins.provideDataManager().logRealDownload(o.getDataid(),
                    ((WallpaperData) o).suid, showTip).enqueue(new LogDownloadCallback(showTip));
        } else if (o instanceof VideoData) {
            UmengEvent.logLiveWallpaperDownload();
            AppDepend.Ins.provideDataManager().logVideoWPDown(
                    o.getDataid(), 1001, ((VideoData) o).suid, showTip).enqueue(new LogDownloadCallback(showTip));
        }
    }

    /**
     * 判断当前下载任务是否是需要跟踪的任务
     */
    private boolean isCurrentDownload(DownloadData task) {
        // Matches the task key, ignoring case, against the key built from the view's current item.
        // It is false when no view is bound or the view has no item. Other BaseData types build
        // their key from an empty url.
        if (task == null) {
            return false;
        }
        if (downListener != null) {
            BaseData o = downListener.getCurrentMediaData();
            if (o == null) {
                return false;
            }
            String mediaUrl = "";
            if (o instanceof WallpaperData) {
                mediaUrl = ((WallpaperData) o).url;
            } else if (o instanceof VideoData) {
                mediaUrl = ((VideoData) o).url;
            }
            String key = CommonUtils.generateDatabaseDownCacheKey(mediaUrl, o.getDataid());
            if (StringUtils.equalsIgnoreCase(task.key, key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Server logging callback: success does nothing, and a failure shows the "下载完成" toast only
     * when showToast was set.
     */
    private static class LogDownloadCallback implements HttpCallback<LogTaskData> {
        private boolean showToast = false;

        public LogDownloadCallback(boolean showToast) {
            this.showToast = showToast;
        }

        @Override
        public void onSuccess(ApiResponse<LogTaskData> response) {
            return;
        }

        @Override
        public void onFail(String msg, int code) {
            if (showToast) {
                ToastUtils.showShort("下载完成");
            }
        }
    }

    /**
     * 壁纸文件下载监听
     */
    private class WallpaperDownloadListener implements IDownloadListener {

        @Override
        public void onDownloadStart(DownloadData downloadTask) {
        }

        @Override
        public void onDownloadProgress(DownloadData downloadTask) {
            // Tasks with an unknown size are ignored, which also prevents a division by zero.
            if (downloadTask.total_size <= 0) {
                return;
            }

            int progress = Math.round(downloadTask.down_size * 100f / downloadTask.total_size);
            // Example: updates at 40% and then 45% arriving 150 ms apart; the second is dropped. A
            // value of 100 always passes. lastProgressTime is shared by all tasks, so the throttle
            // applies to them together.
            if (progress < 100 && System.currentTimeMillis() - lastProgressTime < 200) {
                return;
            }
            lastProgressTime = System.currentTimeMillis();

            //如果图片正在拷贝，则此处进度表示拷贝进度
            final Map<String, Integer> progressMap = copyProgress;
            // Only keys already in the map are updated, so real downloads never add entries.
            if (progressMap != null && progressMap.containsKey(downloadTask.key)) {
                progressMap.put(downloadTask.key, progress);
            }

            if (isCurrentDownload(downloadTask)) {
                // 在主线程更新界面
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (downListener != null) {
                        downListener.changeDownProgress(DOWNLOAD_STATUS_DOWNLOADING, progress);
                    }
                });
            }
        }

        @Override
        public void onDownloadFinish(DownloadData downloadTask) {
            // isVideo is true when destPath contains the video storage path for the url recovered
            // from the key, or the user video directory name.
            String url = CommonUtils.getDatabaseKeyUrl(downloadTask.key);
            String destPath = downloadTask.destPath;

            boolean isVideo = destPath.contains(CommonUtils.getVideoStoragePath(url)) || destPath.contains(EStorageDir.USER_VIDEO.getDirName());
            //下载完成之后，要通知MediaStore
            CommonUtils.sysMediaScanFile(destPath, isVideo);

            //减少该downCount的计数
            DownPreController.subDownCount(downloadTask.key, isVideo);

            /**
             * 下载完成后，这里增加一个下载总数
             */
            int downloadCnt = AppDepend.Ins.provideDataManager().getWallpaperDownloadCount();
            downloadCnt++;
            AppDepend.Ins.provideDataManager().setWallpaperDownloadCount(downloadCnt);
            DDLog.d(logTag, "wallpaperDownloadCount +1: " + downloadCnt);

            // Logging happens before the view update, while getCurrentMediaData still returns the
            // finished item.
            if (isCurrentDownload(downloadTask)) {
                logDownloadEvent();
                // 在主线程更新界面
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (downListener != null) {
                        downListener.changeDownProgress(DOWNLOAD_STATUS_FINISH, 100);
                        BaseData o = downListener.getCurrentMediaData();
                        // Only downloads started after setDown, with autoReset true, ask the view
                        // to reset.
                        if (o != null && autoReset) {
                            downListener.requestReset(o);
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadFailed(DownloadData downloadTask, int failCnt) {
            // Failures of tasks for other items are silent.
            if (isCurrentDownload(downloadTask)) {
                ToastUtils.showShort("下载失败，请稍后重试。");
                // 在主线程更新界面
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (downListener != null) {
                        downListener.changeDownProgress(DOWNLOAD_STATUS_IDLE, 0);
                    }
                });
            }
        }

        @Override
        public void onDownloadCancel(DownloadData downloadTask) {
            // 在主线程更新界面
            AppExecutors.getInstance().mainThread().execute(() -> {
                // Unlike the other callbacks, a cancel resets the view for any task, not only the
                // current item.
                if (downListener != null) {
                    downListener.changeDownProgress(DOWNLOAD_STATUS_IDLE, 0);
                }
            });
        }
    }

    /**
     * Time of the last forwarded progress update. onDownloadProgress reads and writes it from
     * whichever thread reports progress.
     */
    private long lastProgressTime;

    /**
     * View contract. getCurrentMediaData decides which task's callbacks reach the view.
     * changeDownProgress receives one of the status codes and a percent from 0 to 100.
     * startDownload gives the starting percent. requestReset follows a finish when autoReset is
     * true.
     */
    public interface ISetWallpaperDown {
        BaseData getCurrentMediaData();

        void changeDownProgress(int downStatus, int progress);

        void startDownload(int progress);

        void requestReset(BaseData o);
    }

}
