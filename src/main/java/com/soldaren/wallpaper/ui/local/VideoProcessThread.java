/*
 * A worker thread that takes VideoData items from a blocking queue one at a time and fills in each
 * one's thumbnail path. Callers start the thread, feed it with addData, and stop it with cancel.
 * Thumbnails live in the VIDEO_THUMB cache directory, named by a cache key derived from the video
 * url. An existing file with that name is reused instead of being decoded again.
 */
package com.soldaren.wallpaper.ui.local;

import android.graphics.Bitmap;

import com.soldaren.common.utils.BitmapUtils;
import com.soldaren.common.utils.CacheUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.model.VideoData;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 后台为选中的本地视频生成缩略图：依次取出加入的视频，缩略图存在缓存目录 VIDEO_THUMB 下
 * （文件名由视频地址得出，与上传时的缩略图相同），成功后写入 thumb_url。cancel 后线程结束。
 */
public class VideoProcessThread extends Thread {
    private static final int THUMB_MAX_WIDTH = 640;
    private static final int THUMB_QUALITY = 70;

    private final LinkedBlockingQueue<VideoData> queue = new LinkedBlockingQueue<>();
    /**
     * Set from the caller's thread and read by run, so it is volatile; once true, addData ignores
     * new items.
     */
    private volatile boolean cancelled;

    public void addData(VideoData data) {
        if (data != null && !cancelled) {
            queue.offer(data);
        }
    }

    public void cancel() {
        cancelled = true;
        // The interrupt wakes a run loop blocked in queue.take(), which then returns; setting the
        // flag alone would not wake it.
        interrupt();
    }

    @Override
    public void run() {
        while (!cancelled) {
            VideoData video;
            try {
                video = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            // Items with no url, or whose thumb_url already points at an existing file, need no
            // work.
            if (video.url == null || FileUtils.fileExists(video.thumb_url)) {
                continue;
            }
            String dir = DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.VIDEO_THUMB);
            String name = CacheUtils.generateCacheKey(video.url, false);
            // Decoding and saving happen only when no cached file exists yet. A decode or save
            // failure skips the item and leaves its thumb_url unchanged.
            if (!FileUtils.fileExists(dir + name)) {
                Bitmap thumb = BitmapUtils.getVideoThumbnail(video.url, THUMB_MAX_WIDTH);
                if (thumb == null || !FileUtils.saveBitmap(thumb, dir, name, THUMB_QUALITY)) {
                    continue;
                }
            }
            // Reached either after a successful save or when the cached file already existed.
            video.thumb_url = dir + name;
        }
    }
}
