/*
 * Makes sure each video item in a list has a local thumbnail file, generating missing ones on a
 * background thread and writing the resulting path back into the item's thumb_url. Thumbnails are
 * stored in the video-thumbnail cache directory under a key derived from the video URL, so a later
 * run reuses the saved file instead of decoding the video again. Callbacks go to the UI thread
 * through CommonUtils.runOnUiThread. The first video whose thumbnail cannot be decoded or saved
 * ends the run with onFailed. onFinish is sent after the loop without rechecking the cancel flag.
 */
package com.soldaren.wallpaper.ui.upload.thread;

import android.graphics.Bitmap;

import com.soldaren.common.utils.BitmapUtils;
import com.soldaren.common.utils.CacheUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;

public class VideoThumbnailGenerateThread extends Thread {
    public static final int VIDEO_THUMBNAIL_MAXWIDTH = 640;
    /**
     * Passed to FileUtils.saveBitmap along with the directory and file name.
     */
    public static final int VIDEO_THUMBNAIL_QUALITY = 70; // 视频缩略图的保存质量
    private final ArrayList<BaseData> items;
    private OnGenerateListener listener;
    private volatile boolean cancelled;

    public VideoThumbnailGenerateThread(ArrayList<BaseData> items) {
        this.items = items;
        this.cancelled = false;
    }

    private void notifyProgress(int index, int total) {
        if (null != this.listener) {
            CommonUtils.runOnUiThread(() -> listener.onProgress(index, total));
        }
    }

    public void cancel(){
        cancelled = true;
    }

    @Override
    public void run() {
        super.run();
        if (null == items) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (cancelled) {
                return ;
            }
            notifyProgress(i+1, items.size());
            BaseData item = items.get(i);
            if (item instanceof VideoData) {
                VideoData video = (VideoData) item;
                // Items without a URL, or whose thumb_url already points at an existing file, are
                // left unchanged.
                if (null == video.url || FileUtils.fileExists(video.thumb_url)) {
                    continue;
                }

                String thumbnailDir = DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.VIDEO_THUMB);
                // The key depends only on the video URL, so the same video maps to the same file
                // name. The directory string is joined to it with no separator added.
                String thumnailName = CacheUtils.generateCacheKey(video.url, false);
                // A thumbnail saved by an earlier run is reused; only its path is recorded.
                if (FileUtils.fileExists(thumbnailDir + thumnailName)) {
                    video.thumb_url = thumbnailDir + thumnailName;
                    continue;
                }
                Bitmap thumbnail = BitmapUtils.getVideoThumbnail(video.url, VIDEO_THUMBNAIL_MAXWIDTH);
                // A decode or save failure aborts the whole run: later items are not processed,
                // and this item's thumb_url stays as it was.
                if (null == thumbnail) {
                    notifyFailed(i, item);
                    return;
                }
                if (!FileUtils.saveBitmap(thumbnail, thumbnailDir, thumnailName, VIDEO_THUMBNAIL_QUALITY)) {
                    notifyFailed(i, item);
                    return;
                }
                // thumb_url is set only after saveBitmap reports success, so a newly set path
                // refers to a written file.
                video.thumb_url = thumbnailDir + thumnailName;
            }
        }
        // Runs even if cancel() was called after the last item's check had passed.
        notifyFinish();
    }

    public void setOnGenerateListener(OnGenerateListener listener){
        this.listener = listener;
    }

    private void notifyFailed(int index, BaseData item) {
        if (null != this.listener) {
            CommonUtils.runOnUiThread(() -> listener.onFailed(index, item));
        }
    }

    private void notifyFinish() {
        if (null != this.listener) {
            CommonUtils.runOnUiThread(() -> listener.onFinish());
        }
    }

    public interface OnGenerateListener {
        /**
         * 生成失败
         * @param index 要生成的第几个 [0,len-1]
         * @param item 原始项
         */
        void onFailed(int index, BaseData item);

        /**
         * 全部生成完成
         */
        void onFinish();

        /**
         * 全量生成进度
         * @param index 正在生成第几个 [1,len]
         * @param total 总共要生成多少个
         */
        void onProgress(int index, int total);
    }
}
