package com.melnodex.componentbase.slidevideo.service;

import android.app.Activity;

import java.util.List;

/**
 * No-op service used while the slide-video module is absent: nothing opens and nothing records.
 */
public class EmptySlideVideoService implements ISlideVideoService {
    @Override
    public void startSlidePreviewActivity(Activity activity, String from, String title, int albumId, List<String> images) {

    }

    @Override
    public boolean isRecording() {
        return false;
    }
}
