/*
 * Prepares encoded copies of original images and videos for upload on a background thread. For
 * each item it checks the format (JPEG for images, MP4 for videos) and copies the source into the
 * cache directory. It then encodes encodeKey into the copy through the DMetadata implementation
 * and decodes the result to confirm the write. The encoded file path is recorded in the caller's
 * outputPaths map, keyed by data id. The first failing step reports onFailed with a message and
 * ends the run, and entries already added to outputPaths remain. Callbacks are posted to the main
 * thread, and cancel() stops the loop between items.
 */
package com.soldaren.wallpaper.ui.upload.thread;

import android.text.TextUtils;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.metadata.DMetadata;
import com.soldaren.wallpaper.utils.metadata.DecodeResponse;
import com.soldaren.wallpaper.utils.metadata.EncodeResponse;
import com.soldaren.wallpaper.utils.metadata.MimeTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class WriteOriginalThread extends Thread {
    private final static String TAG = WriteOriginalThread.class.getSimpleName();
    private final ArrayList<BaseData> items;
    private OnCheckListener listener;
    private volatile boolean cancelled;

    /**
     * Caller-owned map, filled from the worker thread with data id to encoded output path.
     */
    private Map<Integer, String> outputPaths;
    /**
     * Value embedded into each copy; when it is null or empty, run() returns at once and sends no
     * callback at all.
     */
    private final String encodeKey;

    public WriteOriginalThread(ArrayList<BaseData> items, Map<Integer, String> outputPaths, String encodeKey) {
        this.items = items;
        this.outputPaths = outputPaths;
        this.encodeKey = encodeKey;
        this.cancelled = false;
    }

    /**
     * Produces a path such as <cache dir>original_<current millis>.jpg, or .mp4 for a video. The
     * timestamp is the only part that varies between calls.
     */
    private String buildOriginalPath(boolean isVideo) {
        StringBuilder path = new StringBuilder();
        path.append(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.CACHE));
        path.append("original_");
        path.append(System.currentTimeMillis());
        path.append(isVideo ? ".mp4" : ".jpg");
        return path.toString();
    }

    private void notifyProgress(int progress, int total) {
        if (null != this.listener) {
            AppExecutors.getInstance().mainThread().execute(() -> listener.onProgress(progress, total));
        }
    }

    public void cancel(){
        cancelled = true;
    }

    @Override
    public void run() {
        super.run();
        // A null list or empty key ends the run before any callback, so listeners get no progress,
        // failure or finish.
        if (null == items || TextUtils.isEmpty(encodeKey)) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (cancelled) {
                return ;
            }

            // One-based progress, sent before the item is processed; with two items the listener
            // sees 1/2, then 2/2.
            notifyProgress(i + 1, items.size());
            BaseData item = items.get(i);
            if (item instanceof WallpaperData) {
                WallpaperData wallpaper = (WallpaperData) item;
                String originalPath = wallpaper.url;
                // The format check runs on the source path before anything is copied, so a
                // rejected item leaves no new file in the cache.
                if (!MimeTypeUtils.isJpegMimeType(originalPath)) {
                    notifyFailed(i, "\u539f\u521b\u56fe\u7247\u5fc5\u987b\u662fJPEG\u683c\u5f0f\u7684\u54e6", item);
                    return;
                }

                String newOriginalPath = buildOriginalPath(false);
                // Encoding is applied to the copy; the source file is only read here and is not
                // passed to the encoder.
                if (!FileUtils.fileCopy(new File(originalPath), new File(newOriginalPath))) {
                    notifyFailed(i, "\u539f\u521b\u56fe\u7247\u62f7\u8d1d\u5931\u8d25", item);
                    return;
                }
                // The path that is verified and recorded afterwards is result.outFilePath, not
                // newOriginalPath.
                EncodeResponse result = DMetadata.IMAGE.getMetadataImpl().encode(newOriginalPath, encodeKey);
                if (!result.isSuccess()) {
                    notifyFailed(i, "\u539f\u521b\u56fe\u7247\u52a0\u5bc6\u5931\u8d25", item);
                    return;
                }
                // The decode only confirms that embedded data reads back successfully; its text is
                // not compared with encodeKey.
                DecodeResponse response = DMetadata.IMAGE.getMetadataImpl().decode(result.outFilePath);
                if (!response.isSuccess()) {
                    notifyFailed(i, "\u539f\u521b\u56fe\u7247\u52a0\u5bc6\u5931\u8d25", item);
                    return;
                }

                // Keyed by data id, so two items with the same id leave only the later path.
                outputPaths.put(item.getDataid(), result.outFilePath);
            } else if (item instanceof VideoData) {
                VideoData video = (VideoData) item;
                String originalPath = video.url;
                // The video branch repeats the image steps, with the MP4 check, an .mp4 copy name
                // and the VIDEO metadata implementation.
                if (!MimeTypeUtils.isMp4MimeType(originalPath)) {
                    notifyFailed(i, "\u539f\u521b\u89c6\u9891\u5fc5\u987b\u662fMP4\u683c\u5f0f\u7684\u54e6", item);
                    return;
                }

                String newOriginalPath = buildOriginalPath(true);
                if (!FileUtils.fileCopy(new File(originalPath), new File(newOriginalPath))) {
                    notifyFailed(i, "\u539f\u521b\u89c6\u9891\u62f7\u8d1d\u5931\u8d25", item);
                    return;
                }
                EncodeResponse result = DMetadata.VIDEO.getMetadataImpl().encode(newOriginalPath, encodeKey);
                if (!result.isSuccess()) {
                    notifyFailed(i, "\u539f\u521b\u89c6\u9891\u52a0\u5bc6\u5931\u8d25", item);
                    return;
                }
                DecodeResponse response = DMetadata.VIDEO.getMetadataImpl().decode(result.outFilePath);
                if (!response.isSuccess()) {
                    notifyFailed(i, "\u539f\u521b\u89c6\u9891\u52a0\u5bc6\u5931\u8d25", item);
                    return;
                }
                outputPaths.put(item.getDataid(), result.outFilePath);
            }
        }
        // A cancel arriving after the last item suppresses onFinish even though outputPaths is
        // already complete.
        if (!cancelled) {
            notifyFinish();
        }
    }

    public void setOnCheckListener(OnCheckListener listener){
        this.listener = listener;
    }

    /**
     * msg is the fixed text chosen at the failing step; it is captured along with the index and
     * item and posted to the main thread.
     */
    private void notifyFailed(int index, String msg, BaseData item) {
        if (null != this.listener) {
            AppExecutors.getInstance().mainThread().execute(() -> listener.onFailed(index, msg, item));
        }
    }

    private void notifyFinish() {
        if (null != this.listener) {
            AppExecutors.getInstance().mainThread().execute(() -> listener.onFinish());
        }
    }

    /**
     * Unlike the check-only listener, onFailed here also carries a message naming the failing
     * step.
     */
    public interface OnCheckListener {
        /**
         * 检查失败
         * @param index 要检查的第几个 [0,len-1]
         * @param item 原始检查项
         */
        void onFailed(int index, String msg, BaseData item);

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
