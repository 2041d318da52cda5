/*
 * Runs on the main thread once saveThumb's background save has finished. It closes the loading
 * dialog, then either reports failure or returns the saved cover's path to the caller through the
 * activity result and closes the screen.
 */
package com.soldaren.wallpaper.ui.vframe;

import android.app.Activity;
import android.content.Intent;

import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.SimpleLoadingUtils;
import com.soldaren.common.utils.ToastUtils;

class ThumbSaveResultRunnable implements Runnable {
    final VideoFrameActivity activity;

    ThumbSaveResultRunnable(VideoFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SimpleLoadingUtils.dismiss();

        // A null path, or one that names no file, counts as a failed save, and the screen stays
        // open.
        if (!FileUtils.fileExists(activity.thumbPath)) {
            ToastUtils.showShort("封面图获取失败");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(VideoFrameActivity.EXTRA_KEY_VIDEO_THUMB_PATH, activity.thumbPath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
