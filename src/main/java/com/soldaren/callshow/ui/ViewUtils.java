/*
 * Static helpers for the overlay UI: display metrics, the screen's long and short sides, the
 * status-bar height, a video's height-to-width ratio from its metadata, and creation of a View
 * from a class name by reflection. Each helper uses only the Context or path it is given and keeps
 * no state.
 */
package com.soldaren.callshow.ui;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Constructor;

/**
 * View帮助类，方便操作View
 */
class ViewUtils {
    private ViewUtils() {
    }

    /**
     * From API 17, getRealMetrics reports the full display including system bars; older versions
     * use getMetrics.
     */
    @NonNull
    static DisplayMetrics getDisplayMetrics(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Independent of orientation: a 1080 by 2340 display gives 2340 here and 1080 from
     * getScreenShortSide.
     */
    static int getScreenLongSide(@NonNull Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        return w >= h ? w : h;
    }

    static int getScreenShortSide(@NonNull Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        return w < h ? w : h;
    }

    /**
     * Looks up the framework dimen by name and returns 0 when it is not found.
     */
    static int getStatusBarHeight(@NonNull Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns 0 for an empty path or on any failure, including a missing metadata key, because
     * Float.parseFloat throws on null. The retriever is released on every path.
     */
    static float getVideoAspectRatio(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        try {
            mmr.setDataSource(path);
            String h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            float height = Float.parseFloat(h);
            float width = Float.parseFloat(w);

            return height / width;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a public constructor that takes a Context, and calls it with the application context.
     * Any failure, such as an unknown class or no such constructor, returns null. A View of the
     * wrong subclass throws ClassCastException at the caller's assignment, outside this catch.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T createViewByClassName(Context mContext, String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        T subView;
        try {
            Class clazz = Class.forName(className);
            Constructor constructor = clazz.getConstructor(Context.class);
            subView = (T) constructor.newInstance(mContext.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            subView = null;
        }
        return subView;
    }
}
