/*
 * Watcher registered through setUnreadMessageWatcher that receives an unread count.
 */
package com.melnodex.componentbase.chat.service;

public interface IUnreadMessageWatcher {
    void updateUnread(final int count);
}
