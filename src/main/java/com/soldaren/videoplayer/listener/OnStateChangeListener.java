package com.soldaren.videoplayer.listener;

/**
 * Play-state callbacks of ZVideoView (states are ZVideoView.STATE_*). Override what you need.
 */
public abstract class OnStateChangeListener {
    public void onPlayStateChanged(int playState) {
    }
}
