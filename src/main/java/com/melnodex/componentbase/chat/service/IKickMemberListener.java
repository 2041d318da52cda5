/*
 * Listener passed to kickMember and called with a chat id.
 */
package com.melnodex.componentbase.chat.service;

public interface IKickMemberListener {
    void kickMember(String chatId);
}
