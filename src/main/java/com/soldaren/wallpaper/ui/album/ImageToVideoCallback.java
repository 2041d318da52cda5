/*
 * Callback for an album's image-to-video action. Once the template is ready, it toasts instead of
 * starting while another slide video is recording; otherwise it sends the album back to the
 * adapter as a video action at index 0.
 */
package com.soldaren.wallpaper.ui.album;

import com.melnodex.componentbase.slidevideo.SlideVideoComponent;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.utils.SlideLanSongUtils;

/**
 * 套图的“图片转视频”：模板就绪后取套图的壁纸列表生成视频，已有录制在进行时不开始
 */
class ImageToVideoCallback extends SlideLanSongUtils.AETempReadyListener {
    private final AlbumAdapter adapter;
    private final AlbumData albumData;

    ImageToVideoCallback(AlbumAdapter adapter, AlbumData albumData) {
        this.adapter = adapter;
        this.albumData = albumData;
    }

    @Override
    protected void onReady(boolean isDialogExisted) {
        if (SlideVideoComponent.Ins.service().isRecording()) {
            ToastUtils.showShort("正在录制其它视频");
            return;
        }
        adapter.onAlbumClick(albumData, 0, AlbumAdapter.ACTION_VIDEO);
    }
}
