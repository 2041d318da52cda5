/*
 * Sets a video as the call screen content. It downloads the file to the path in VideoData unless
 * that file already exists, reports download progress through CallshowSetterListener, and then
 * registers the file with CallShowHelper. Only the latest download is tracked, and release pauses
 * it.
 */
package com.soldaren.wallpaper.video.callshow;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.ui.VideoContentView;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.VideoData;

/**
 * 视频铃声设置器
 */
public class SimpleVideoCallshowSetterImpl extends BaseCallshowSetterImpl<VideoData> {
    /**
     * Holds the most recently started download so a new request or release can pause it. It stays
     * set after the download completes.
     */
    private BaseDownloadTask downloadTask;

    private String getVideoPath(VideoData videoData) {
        return videoData.path;
    }

    @Override
    public void release() {
        super.release();
        if (downloadTask != null) {
            FileDownloader.getImpl().pause(downloadTask.getId());
        }
    }

    @Override
    protected void downCallshowData(VideoData videoData, @NonNull CallshowSetterListener callshowSetterListener) {
        String path = getVideoPath(videoData);
        // An existing file is reported complete at once, so the listener gets no start or progress
        // calls.
        if (FileUtils.fileExists(path)) {
            callshowSetterListener.onDownloadComplete();
        } else {
            String url = videoData.url;
            // For original items, the URL from VideoData is replaced by one looked up by data id.
            if (videoData.original) {
                url = OriginManager.getInstance().getOriginUrl(videoData.getDataid());
            }
            // Pauses the earlier task before replacing the reference, so this setter keeps at most
            // one download running.
            if (downloadTask != null) {
                FileDownloader.getImpl().pause(downloadTask.getId());
            }
            // The false flag makes path the target file rather than a directory. Progress is
            // reported at most 300 times, and speed updates come at least 400 ms apart.
            downloadTask = FileDownloader.getImpl().create(url)
                    .setPath(path, false)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400)
                    .setListener(new FileDownloadSampleListener() {
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            callshowSetterListener.onDownloadComplete();
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            callshowSetterListener.onDownloadError();
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            callshowSetterListener.onDownloadStart();
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Computes the percentage in double before casting. For example, 512
                            // of 2048 bytes gives 25.0.
                            float percent = (float) (soFarBytes / (totalBytes * 1.0) * 100);
                            callshowSetterListener.onDownloadProgress(percent);
                        }
                    });
            downloadTask.start();
        }
    }

    @Override
    protected void showCallshowMenu(@NonNull Activity activity) {
        startPermissionFix(activity);
    }

    @Override
    protected void settingCallshowResource(@Nullable Context context, VideoData videoData, @Nullable CallshowOptions callshowOptions) {
        boolean success = false;
        if (context != null) {
            // Both settings calls run even if the first one fails. Success needs a non-null
            // context and both calls returning true.
            boolean enableResult = CallShowHelper.Settings.setEnable(context, true);
            boolean contentViewResult = CallShowHelper.Settings.setContentView(context, VideoContentView.class, getVideoPath(videoData));
            if (enableResult && contentViewResult) {
                success = true;
            }
        }
        // Reports the outcome in every case, and a null context counts as failure.
        onSettingCallshowResult(success);
    }

    @Override
    protected String getThumbUrl(VideoData videoData) {
        // Returns null for every video, so no thumbnail URL is supplied.
        return null;
    }
}
