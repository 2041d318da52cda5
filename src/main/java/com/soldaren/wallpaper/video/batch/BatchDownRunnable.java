/*
 * Downloads a list of video and still wallpapers as one batch and reports one combined outcome.
 * run() resolves each item's URL and local path and counts files already on disk as done. It
 * starts a FileDownloader task for each remaining item; for original items, OriginManager resolves
 * the URL first. Each task writes to the path plus ".temp", and its callbacks update a shared
 * progress map and completed count under the runnable's lock. Once every item is counted,
 * finishIfDone renames the temp files into place, and all listener callbacks are posted to the
 * main thread.
 */
package com.soldaren.wallpaper.video.batch;

import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchDownRunnable implements Runnable {

    private OnBatchDownListener listener;
    /**
     * Set by cancel() and abort() and never reset, so a runnable is single-use once stopped.
     */
    private volatile boolean cancelled;
    /**
     * Turns false when the rename pass starts; canCancel() exposes it so callers can stop offering
     * cancel while files are moved, though cancel() itself ignores it.
     */
    private volatile boolean cancellable = true;

    /**
     * Counts items finished either on disk or by download; guarded by the runnable's monitor and
     * compared with dataList.size().
     */
    private int completedCount = 0;
    private List<BaseData> dataList = null;
    /**
     * Fraction done per data id, 0 to 1; items sharing an id share one slot.
     */
    private final SparseArray<Float> progressMap = new SparseArray<>();

    /**
     * Guarded by its own monitor so cancel() and abort() can pause every task that was started.
     */
    private final List<BaseDownloadTask> downloadTasks = new ArrayList<>();

    public BatchDownRunnable(List<BaseData> dataList) {
        this.dataList = dataList;
    }

    /**
     * Averages over the list size, not the map size, then scales to 0-100. Example: three items at
     * 1.0, 0.5 and 0 give 1.5 / 3 = 0.5, posted as 50.
     */
    private void notifyProgress() {
        float progress = 0;
        for (int index = 0; index < progressMap.size(); index++) {
            progress += progressMap.valueAt(index);
        }
        progress = progress / dataList.size();
        // notify main thread
        final int value = (int) (progress * 100);
        AppExecutors.getInstance().mainThread().execute(() -> {
            if (listener != null) {
                listener.onProgress(value);
            }
        });
    }

    private void notifyStart() {
        AppExecutors.getInstance().mainThread().execute(() -> {
            if (listener != null) {
                listener.onStart();
            }
        });
    }

    /**
     * Runs under the runnable's lock after each completion and does nothing until completedCount
     * reaches dataList.size(). Then it moves each temp file to its final path, records it, and
     * posts onSuccess. Items already at their final path have no temp file, so they are neither
     * renamed nor recorded.
     */
    private void finishIfDone() {
        if (cancelled) {
            return;
        }
        if (completedCount < dataList.size()) {
            return;
        }
        // 不能再取消
        cancellable = false;
        for (BaseData data : dataList) {
            String path = null;

            if (data instanceof VideoData) {
                path = ((VideoData) data).path;
            } else if (data instanceof WallpaperData) {
                path = ((WallpaperData) data).localPath;
            } else {
                continue;
            }
            // A file already at its final path has no temp file to rename.
            if (!FileUtils.fileExists(getTempPath(path))) {
                continue;
            }
            // A failed rename aborts the batch; files renamed earlier in this loop stay in place.
            if (!FileUtils.rename(getTempPath(path), path)) {
                abort();
                return;
            }
            recordDownloaded(data, path);
        }

        // cancel() may run on another thread during the rename loop; this keeps onSuccess from
        // following its cancel callback.
        if (cancelled) {
            return;
        }
        // notify main thread
        AppExecutors.getInstance().mainThread().execute(() -> {
            if (listener != null) {
                listener.onSuccess();
            }
        });
    }

    /**
     * 下载文件
     * @param path 下载本地路径
     */
    public void addBaseDownloadTask(final int dataId, String url, String path) {
        // Also reached from PathDownloadCallback once an original item's URL resolves; a stopped
        // batch creates no new tasks.
        if (cancelled) {
            return;
        }
        // 下载任务
        BaseDownloadTask task = FileDownloader.getImpl()
                .create(url)
                .setPath(getTempPath(path), false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    // The lock keeps map updates and the summed average consistent with run() and
                    // the completed callback.
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        synchronized (BatchDownRunnable.this) {
                            progressMap.put(dataId, soFarBytes * 1.0f / totalBytes);
                            notifyProgress();
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        synchronized (BatchDownRunnable.this) {
                            completedCount += 1;
                            finishIfDone();
                        }
                    }

                    // Any single failed download aborts the whole batch.
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        abort();
                    }
                });
        // 开始下载
        synchronized (downloadTasks) {
            // Rechecked under the lock cancel() and abort() take after setting the flag: either
            // they find this task and pause it, or this sees the flag and never starts it.
            if (cancelled) {
                return;
            }
            task.start();
            downloadTasks.add(task);
        }
    }

    public boolean canCancel() {
        return cancellable;
    }

    /**
     * Pauses every started task and posts listener.cancel(); unlike abort() it keeps the task list
     * and posts no onError. Does nothing once cancel() or abort() has run.
     */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        /*
         * 取消所有下载任务
         */
        synchronized (downloadTasks) {
            for (BaseDownloadTask downloadTask : downloadTasks) {
                if (downloadTask == null) {
                    continue;
                }
                downloadTask.pause();
            }
        }
        AppExecutors.getInstance().mainThread().execute(() -> {
            if (listener != null) {
                listener.cancel();
            }
        });
    }

    @Override
    public void run() {
        notifyStart();
        // A null or empty list reports onError right after onStart.
        if (dataList == null || dataList.size() == 0) {
            abort();
            return;
        }
        /*
         * 初始化进度信息
         */
        for (BaseData data : dataList) {
            if (data == null) {
                continue;
            }
            progressMap.put(data.getDataid(), 0F);
        }
        /*
         * 开始下载任务
         */
        for (BaseData data : dataList) {
            String url = null;
            String path = null;
            boolean original_flag = false;
            if (data instanceof VideoData) {
                url = ((VideoData) data).url;
                path = ((VideoData) data).path;
                original_flag = ((VideoData) data).original;
            } else if (data instanceof WallpaperData) {
                url = ((WallpaperData) data).url;
                path = ((WallpaperData) data).localPath;
                original_flag = ((WallpaperData) data).original;
            } else {
                // Skipped items are never counted, and finishIfDone proceeds only when
                // completedCount equals dataList.size().
                continue;
            }
            if (cancelled) {
                return;
            }
            // One bad URL or empty path aborts the batch, pausing tasks already started for
            // earlier items.
            if (!StringUtils.isUrl(url) || StringUtils.isEmpty(path)) {
                abort();
                return;
            }
            // 如果文件已经存在本地, 则不用执行下载
            if (FileUtils.fileExists(path)
                    || FileUtils.fileExists(getTempPath(path))) {
                // A leftover temp file also counts as done; finishIfDone later renames it without
                // downloading again.
                synchronized (this) {
                    completedCount += 1;
                    progressMap.put(data.getDataid(), 1F);
                    finishIfDone();
                }
                continue;
            }
            // PathDownloadCallback starts the download once OriginManager supplies the URL, or
            // aborts if it comes back empty.
            if (original_flag) {
                OriginManager.getInstance().checkOriginalUrl(data,
                        false, new PathDownloadCallback(this, path));
                continue;
            } else {
                addBaseDownloadTask(data.getDataid(), url, path);
            }
        }
    }

    public void setBatchDownListener(OnBatchDownListener listener) {
        this.listener = listener;
    }

    /**
     * Pauses and drops every started task and posts onError; with no early exit, each call posts
     * another onError.
     */
    private void abort() {
        cancelled = true;
        /*
         * 中止全部下载任务
         */
        synchronized (downloadTasks) {
            for (BaseDownloadTask downloadTask : downloadTasks) {
                if (downloadTask == null) {
                    continue;
                }
                downloadTask.pause();
            }
            downloadTasks.clear();
        }
        // notify main thread
        AppExecutors.getInstance().mainThread().execute(() -> {
            if (listener != null) {
                listener.onError();
            }
        });
    }

    private String getTempPath(String path) {
        return path + ".temp";
    }

    /**
     * Called once per renamed file: triggers a media scan, logs an analytics event and enqueues a
     * server log call with no callback.
     */
    private void recordDownloaded(BaseData data, String path) {
        if (data instanceof VideoData) {
            CommonUtils.sysMediaScanVideo(path);
            UmengEvent.logLiveWallpaperDownload();
            AppDepend.Ins.provideDataManager()
                    .logVideoWPDown(data.getDataid(), -1, ((VideoData) data).suid, false)
                    .enqueue(null);
        } else if (data instanceof WallpaperData) {
            CommonUtils.sysMediaScanImage(path);
            UmengEvent.logStaticWallpaperDownload();
            AppDepend.Ins.provideDataManager()
                    .logRealDownload(data.getDataid(), ((WallpaperData) data).suid, false)
                    .enqueue(null);
        }
    }

    /**
     * Every callback is posted to the main thread.
     */
    public interface OnBatchDownListener {
        /**
         * 开始下载
         */
        void onStart();

        /**
         * 已经取消
         */
        void cancel();

        /**
         * 下载进度。 0 - 100
         * @param progress
         */
        void onProgress(int progress);

        /**
         * 下载完成，成功
         */
        void onSuccess();

        /**
         * 下载完成（失败），如果有下载失败的则结束这个任务。
         */
        void onError();
    }

    /**
     * Carries the local path the download must end up at, so the URL resolved by OriginManager can
     * be passed to the owning batch.
     */
    private static class PathDownloadCallback implements OriginManager.IAction {

        private String localPath = null;
        private BatchDownRunnable owner = null;

        public PathDownloadCallback(BatchDownRunnable owner, String localPath) {
            this.localPath = localPath;
            this.owner = owner;
        }

        @Override
        public void work(int id, String path) {
            // path here is the remote URL and becomes the url argument. An empty one aborts
            // the batch.
            if (!StringUtils.isEmpty(path) && owner != null) {
                owner.addBaseDownloadTask(id, path, localPath);
            } else if (owner != null) {
                owner.abort();
            }
        }
    }
}
