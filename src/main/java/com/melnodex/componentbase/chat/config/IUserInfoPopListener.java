/*
 * Callback passed to IChatConfig.showChatUserDialog. The dialog uses it to ask that a member,
 * identified by the tim string, be removed from the group.
 */
package com.melnodex.componentbase.chat.config;

public interface IUserInfoPopListener {

	/**
	 * 踢出群聊
	 */
	void kickMember(String tim);
}
