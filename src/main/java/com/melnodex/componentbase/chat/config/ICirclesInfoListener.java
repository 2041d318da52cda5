/*
 * Receives the result of IChatConfig.getCirclesInfo: a timId with an isCreator flag on success, or
 * an error message.
 */
package com.melnodex.componentbase.chat.config;

public interface ICirclesInfoListener {

	void success(String timId, boolean isCreator);

	void error(String msg);
}
