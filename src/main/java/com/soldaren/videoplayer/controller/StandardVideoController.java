/*
 * Draws a play-control overlay for a ZVideoView: a full-size thumbnail with four text buttons on
 * top, all built in code. The buttons only act on state held here. The play buttons read the
 * playing flag, which changes only when the video view reports a state through onPlayStateChanged,
 * and then call pause or restart. The full-screen button flips a flag, the button text and the
 * host Activity's orientation. setVideoView must be called first, because until then the play
 * buttons do nothing.
 */
package com.soldaren.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.videoplayer.ZVideoView;

/**
 * ZVideoView 上层的标准控制层：封面图（开始播放后隐藏）、返回、居中与底部的播放/暂停按钮、全屏按钮
 */
public class StandardVideoController extends FrameLayout {
    /**
     * Hidden the first time the playing state arrives; nothing in this class makes it visible
     * again.
     */
    private final ImageView thumbImage;
    private final TextView centerPauseBtn;
    private final TextView bottomPauseBtn;
    private final TextView fullBtn;
    private ZVideoView videoView;
    private OnVideoBackListener backListener;
    /**
     * Mirrors the last state passed to onPlayStateChanged, not what the player is actually doing.
     */
    private boolean playing;
    private boolean fullScreen;

    public StandardVideoController(@NonNull Context context) {
        super(context);
        thumbImage = new ImageView(context);
        thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added before the buttons, so the FrameLayout draws it underneath them.
        addView(thumbImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The back button is not kept in a field; it only forwards clicks to backListener, and
        // does nothing while no listener is set.
        TextView backBtn = button("返回", Gravity.TOP | Gravity.START);
        backBtn.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBack();
            }
        });
        centerPauseBtn = button("播放", Gravity.CENTER);
        bottomPauseBtn = button("播放", Gravity.BOTTOM | Gravity.START);
        fullBtn = button("全屏", Gravity.BOTTOM | Gravity.END);
        // Both play buttons share one handler, so they always do the same thing.
        centerPauseBtn.setOnClickListener(v -> togglePlay());
        bottomPauseBtn.setOnClickListener(v -> togglePlay());
        fullBtn.setOnClickListener(v -> setFullScreen(!fullScreen));
    }

    private TextView button(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // 12 dp turned into pixels; for example, density 2.0 gives 24 px of padding on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // Gravity goes into the FrameLayout params, which place the button in a corner or the
        // centre of the overlay.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /**
     * Called by ZVideoView.setController.
     */
    public void setVideoView(ZVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Play states of the video view (ZVideoView.STATE_*).
     */
    public void onPlayStateChanged(int playState) {
        // Any state other than STATE_PLAYING, including pause, error or completion, counts as not
        // playing.
        playing = playState == ZVideoView.STATE_PLAYING;
        if (playing) {
            thumbImage.setVisibility(GONE);
        }
        // Both play buttons show the same label, so they stay in step whichever one was pressed.
        centerPauseBtn.setText(playing ? "暂停" : "播放");
        bottomPauseBtn.setText(playing ? "暂停" : "播放");
    }

    private void togglePlay() {
        // Clicks before setVideoView are ignored.
        if (videoView == null) {
            return;
        }
        if (playing) {
            videoView.pause();
        } else {
            // Called for every non-playing state, not only for pause.
            videoView.restart();
        }
    }

    public ImageView getThumbImage() {
        return thumbImage;
    }

    public void setOnVideoBackListener(OnVideoBackListener listener) {
        backListener = listener;
    }

    public void setFullBtnVisible(boolean visible) {
        fullBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCenterPauseBtnVisible(boolean visible) {
        centerPauseBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomPauseBtnVisible(boolean visible) {
        bottomPauseBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 全屏即把所在页面转为横屏
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Only an Activity context gets its orientation changed; with any other context just the
        // flag and the button text change.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullScreen
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Called from the button and from outside, such as VideoPlayerManger.onBackPressed, so the
        // label always follows the flag.
        fullBtn.setText(fullScreen ? "退出全屏" : "全屏");
    }

    public interface OnVideoBackListener {
        void onBack();
    }
}
