/*
 * Runs on a background thread to scan a list of items, decoding embedded metadata from each image
 * or video file and stopping at the first one whose decoded text contains a fixed marker string.
 * Callers pass the list to the constructor, register an OnCheckListener, then start the thread.
 * Progress, failure and completion callbacks are posted to the main thread. cancel() sets a flag
 * that the loop checks before each item, so cancellation takes effect between items, and a
 * cancelled run reports neither failure nor finish.
 */
package com.soldaren.wallpaper.ui.upload.thread;

import android.text.TextUtils;

import com.soldaren.common.AppExecutors;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.metadata.DMetadata;
import com.soldaren.wallpaper.utils.metadata.DecodeResponse;

import java.util.ArrayList;

public class CheckOriginalThread extends Thread {
    private final ArrayList<BaseData> items;
    private OnCheckListener listener;
    /**
     * Written by cancel() on the caller's thread and read by run(); volatile so the worker sees
     * the change without locking.
     */
    private volatile boolean cancelled;

    public CheckOriginalThread(ArrayList<BaseData> items) {
        this.items = items;
        this.cancelled = false;
    }

    private void notifyProgress(int progress, int total) {
        if (null != this.listener) {
            // The values are captured in the lambda and posted, so the listener runs on the main
            // thread rather than on this worker.
            AppExecutors.getInstance().mainThread().execute(() -> listener.onProgress(progress, total));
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
            // Progress is one-based and sent before the item is decoded: with three items the
            // listener sees 1/3, 2/3, 3/3.
            notifyProgress(i + 1, items.size());
            BaseData item = items.get(i);
            // Items that are neither WallpaperData nor VideoData are skipped silently but still
            // counted in progress.
            if (item instanceof WallpaperData) {
                WallpaperData wallpaper = (WallpaperData) item;
                DecodeResponse response = DMetadata.IMAGE.getMetadataImpl().decode(wallpaper.url);
                // A failed decode or empty text counts as passing; only a successful decode whose
                // text contains the marker stops the scan, reporting the zero-based index.
                if (response.isSuccess() && !TextUtils.isEmpty(response.text) && response.text.contains("bizhiduoduo")) {
                    notifyFailed(i, item);
                    return;
                }
            } else if (item instanceof VideoData) {
                VideoData video = (VideoData) item;
                DecodeResponse response = DMetadata.VIDEO.getMetadataImpl().decode(video.url);
                if (response.isSuccess() && !TextUtils.isEmpty(response.text) && response.text.contains("bizhiduoduo")) {
                    notifyFailed(i, item);
                    return;
                }
            }
        }
        // A cancel that arrives after the last item has been checked still suppresses onFinish.
        if (!cancelled) {
            notifyFinish();
        }
    }

    public void setOnCheckListener(OnCheckListener listener){
        this.listener = listener;
    }

    private void notifyFailed(int index, BaseData item) {
        if (null != this.listener) {
            AppExecutors.getInstance().mainThread().execute(() -> listener.onFailed(index, item));
        }
    }

    private void notifyFinish() {
        if (null != this.listener) {
            AppExecutors.getInstance().mainThread().execute(() -> listener.onFinish());
        }
    }

    public interface OnCheckListener {
        /**
         * 检查失败
         * @param index 要检查的第几个 [0,len-1]
         * @param item 原始检查项
         */
        void onFailed(int index, BaseData item);

        /**
         * 检查全部完成
         */
        void onFinish();

        /**
         * 全量检查进度
         * @param index 正在要检查第几个 [1,len]
         * @param total 总共要检查多少个
         */
        void onProgress(int index, int total);
    }
}
