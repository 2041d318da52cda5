/*
 * Callbacks that follow a video ad from loading through playback, pause, resume, completion and
 * progress.
 */
package com.soldaren.common.ad.nativead;

public interface IVideoAdListener {
	void onVideoLoad();
	void onVideoError(String error);
	void onVideoAdStartPlay();
	void onVideoAdPaused();
	void onVideoAdContinuePlay();
	void onVideoAdComplete();
	void onProgressUpdate(long current, long duration);
}
