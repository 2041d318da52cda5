/*
 * Reports the item that IChatConfig.onSelectMedia resolves: an image file, or a video file with
 * its thumbnail and duration.
 */
package com.melnodex.componentbase.chat.config;

/**
 * 选择媒体回调
 */
public interface ISelectMediaListener {

	void onImage(String file);

	void onVideo(String file, String thumb, long duration);
}
