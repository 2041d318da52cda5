/*
 * Gives BaseDisplayView a full-size, centered ZVideoView and maps its lifecycle calls onto that
 * player. setPath starts looping playback, onPause mutes and pauses, onResume restores sound from
 * the stored voice flag and restarts, onStop seeks, and onDestroy releases the player. Each call
 * checks videoView for null, so a call made before onCreateView has run does nothing.
 */
package com.soldaren.lockscreen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.soldaren.videoplayer.ZVideoView;

public class VideoDisplayView extends BaseDisplayView {


    private ZVideoView videoView;

    public VideoDisplayView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        videoView = new ZVideoView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        return videoView;
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    protected void onPause() {
        // Muted without condition while paused. onResume recomputes mute, so the stored voice flag
        // decides sound only while the view is active.
        setNeedMute(true);
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        // Mute is the inverse of the voice flag: voice off, which is the default false, means
        // muted.
        setNeedMute(!LockScreenParamsData.getInstance().isHasVoice());
        if (videoView != null) {
            videoView.restart();
        }
    }

    @Override
    protected void onStop() {
        if (videoView != null) {
            videoView.seekTo(1);
        }
    }

    public void setNeedMute(boolean mute) {
        if (videoView != null) {
            videoView.setNeedMute(mute);
        }
    }

    @Override
    public void setPath(String path) {
        if (videoView != null) {
            videoView.setVideoPath(path);
            // Looping and mute are set before start, so playback begins with the right sound
            // setting and the clip repeats.
            videoView.setLooping(true);
            videoView.setNeedMute(!LockScreenParamsData.getInstance().isHasVoice());
            videoView.start();
        }
    }
}
