/*
 * Reads a video's duration and its display aspect ratio from file metadata with
 * MediaMetadataRetriever. Each call opens its own retriever and releases it in finally. Any
 * failure, including an unreadable path, yields 0 instead of an exception.
 */
package com.soldaren.common.utils;

import android.media.MediaMetadataRetriever;

public class VideoUtils {

    private VideoUtils() {
    }

    /**
     * 视频时长（毫秒），读取失败返回0
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The metadata string is converted with 0 passed to ConvertUtils as the fallback
            // value.
            return ConvertUtils.convertToLong(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0L);
        } catch (Exception e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * 视频显示时的高宽比（已考虑旋转角度），读取失败返回0
     */
    public static float getVideoAspect(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = ConvertUtils.convertToInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            int height = ConvertUtils.convertToInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            int rotation = ConvertUtils.convertToInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
            // Missing or non-positive dimensions give 0, which also keeps the division below from
            // dividing by zero.
            if (width <= 0 || height <= 0) {
                return 0;
            }
            // Rotation 90 or 270 swaps the axes: a 1920x1080 stream gives 1080/1920 = 0.5625 at
            // rotation 0 but 1920/1080 ≈ 1.78 at rotation 90, since 90 % 180 is not 0.
            return rotation % 180 == 0 ? (float) height / width : (float) width / height;
        } catch (Exception e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * Release failures are swallowed so they cannot replace the value already being returned from
     * the try block.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // ignore
        }
    }
}
