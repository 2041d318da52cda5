/*
 * Holds the video player of one detail-page item. create inflates the item layout without
 * attaching it to the container, and the constructor tags the root view with this holder and finds
 * the player. preload forwards data to the player only when it is VideoData, so any other BaseData
 * or null is ignored. release switches the player to onlyImageView.
 */
package com.soldaren.wallpaper.ui.detail.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.ui.detail.view.videoplayer.DVideoView;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public DVideoView mVideoView;

    public VideoViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setTag(this);
        mVideoView = itemView.findViewById(R.id.video_view);
    }

    public static VideoViewHolder create(Context context, ViewGroup container) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wallpaperdd_item_photo_detail_video, container, false);
        return new VideoViewHolder(itemView);
    }

    // 预加载视频
    public void preload(BaseData data) {
        if (mVideoView != null && data instanceof VideoData) {
            mVideoView.preloadVideo((VideoData) data);
        }
    }

    // 释放资源
    public void release() {
        if (mVideoView != null) {
            mVideoView.onlyImageView();
        }
    }
}
