/*
 * Callback for the slide-readiness check started from MainUploadController. When ready, it opens
 * the slide proxy screen unless another video is being recorded, and it logs events for a dialog
 * dismissal, a blocked attempt and whether a download happened.
 */
package com.soldaren.wallpaper.controller.main;

import android.app.Activity;

import com.melnodex.componentbase.slidevideo.SlideVideoComponent;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.ui.SlideProxyActivity;
import com.soldaren.wallpaper.utils.SlideLanSongUtils;

class MainUploadReadyListener extends SlideLanSongUtils.AETempReadyListener {
    final MainUploadController uploadController;
    final Activity activity;

    MainUploadReadyListener(MainUploadController controller, Activity activity) {
        this.uploadController = controller;
        this.activity = activity;
    }

    @Override
    public void onDismissListener() {
        // The parent's dismiss handling runs first; only the event log is added.
        super.onDismissListener();
        UmengEvent.logSlideRetention("底部上传-图片生成视频-下载so对话框关闭");
    }

    @Override
    public void onReady(boolean isDownloading) {
        // Recording blocks entry; isDownloading only changes which event is logged.
        if (SlideVideoComponent.Ins.service().isRecording()) {
            //限制录制时的操作
            UmengEvent.logSlideRetention("底部上传-图片生成视频-正在录制其它视频");
            ToastUtils.showShort("正在录制其它视频");
        } else {
            if (isDownloading) {
                UmengEvent.logSlideRetention("底部上传-图片生成视频-下载so进入选择页面");
            } else {
                UmengEvent.logSlideRetention("底部上传-图片生成视频-直接进入选择页面");
            }
            SlideProxyActivity.start(activity);
        }
    }
}
