package com.melnodex.componentbase.slidevideo.service;

import android.app.Activity;

import java.util.List;

/**
 * SlideVideoComponent.service() never returns null; it falls back to EmptySlideVideoService.
 */
public interface ISlideVideoService {
    /**
     * @param from    where the user came from, e.g. "图片转视频" or a list name
     * @param title   album name, null for picked images
     * @param albumId album id, -1 for picked images
     * @param images  image paths or urls, at most 9
     */
    void startSlidePreviewActivity(Activity activity, String from, String title, int albumId, List<String> images);

    /**
     * True while a slide video is being made; a second one must not start then.
     */
    boolean isRecording();
}
