/*
 * Opens SlideProxyActivity in place of the fragment's host activity once a slide template is
 * ready, unless the slide video service reports a recording in progress, in which case only a
 * short toast appears.
 */
package com.soldaren.wallpaper.user.collect;

import com.melnodex.componentbase.slidevideo.SlideVideoComponent;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.ui.SlideProxyActivity;
import com.soldaren.wallpaper.utils.SlideLanSongUtils;

class SlideProxyReadyListener extends SlideLanSongUtils.AETempReadyListener {

    final UserMediaFragment     mediaFragment;

    SlideProxyReadyListener(UserMediaFragment mediaFragment) {
        this.mediaFragment = mediaFragment;
    }


    @Override
    public void onReady(boolean isValid) {
        if (SlideVideoComponent.Ins.service().isRecording()) {
            ToastUtils.showShort("正在录制其它视频");
        } else {
            // isValid is never read. A fragment without an activity has nothing to finish or start
            // from, so nothing happens.
            if (mediaFragment.mActivity == null) {
                return;
            }
            mediaFragment.mActivity.finish();
            SlideProxyActivity.start(mediaFragment.mActivity);
        }
    }
}
