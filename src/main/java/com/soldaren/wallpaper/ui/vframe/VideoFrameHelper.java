/*
 * Decodes a fixed number of evenly spaced frames from a video on the disk executor. Each frame is
 * delivered to the progress listener on the main thread, followed by one completion callback. The
 * listeners are read when each posted task runs, so clearing them stops any further delivery.
 */
package com.soldaren.wallpaper.ui.vframe;

import android.graphics.Bitmap;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.utils.BitmapUtils;

/**
 * 用于抽取视频帧
 */
public class VideoFrameHelper {
    private static final String TAG = "VideoFrameHelper";

    private OnProgressListener progressListener;
    private OnCompletedListener completedListener;

    /**
     * duration and the frame count set the spacing. thumbHeight is passed through to the decoder
     * as the frame height.
     */
    public void loadThumbs(String videoPath, long duration, int frameCount, int thumbHeight) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Dividing by frameCount - 1 puts the first frame at 0 and the last at exactly
                    // duration. For example, duration 10000 with 11 frames gives a spacing of
                    // 1000, and the frames fall at 0, 1000, …, 10000, each multiplied by 1000
                    // before decoding.
                    long frameDuration = duration / (frameCount - 1);
                    long i = 0;
                    while (i < frameCount) {
                        long frameTime = i * frameDuration * 1000;
                        Bitmap bitmap = BitmapUtils.getVideoThumbnail(videoPath, frameTime, thumbHeight);
                        // Frames that fail to decode are skipped without a placeholder, so the
                        // strip can hold fewer than frameCount images.
                        if (null != bitmap) {
                            notifyProgress(bitmap, frameDuration * 1000);
                        }

                        i++;
                    }
                } catch (Exception e) {
                }

                // Reached after a normal finish and also after an exception ends the loop early,
                // so completion is reported either way.
                notifyCompleted();
            }
        });
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Delivery is posted to the main thread so listeners can touch views directly.
     */
    private void notifyProgress(final Bitmap bitmap, final long duration) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != progressListener) {
                    progressListener.onProgress(bitmap, duration);
                }
            }
        });

    }

    private void notifyCompleted() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != completedListener) {
                    completedListener.onCompleted();
                }
            }
        });

    }

    public interface OnProgressListener{
        void onProgress(Bitmap bitmap, long duration);
    }


    public interface OnCompletedListener {
        void onCompleted();
    }
}
