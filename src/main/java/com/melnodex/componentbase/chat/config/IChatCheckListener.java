/*
 * Result callback for IChatConfig.checkTIMLogin and checkJoinGroup. work reports a passed check,
 * and error carries a message.
 */
package com.melnodex.componentbase.chat.config;

/**
 * 检查结果回调
 */
public interface IChatCheckListener {

	void work();

	void error(String error);
}
