/*
 * Contract for a chat service. It covers init, login state, login and logout; offline message
 * parsing and redirect; a conversation Fragment; blackHandle and openBlackManager; muting and
 * kicking group members; one-to-one and group chats; user and member lookups; offline push setup;
 * an unread watcher; and activity start and stop hooks. Results come back as return values or
 * through this package's callback interfaces.
 */
package com.melnodex.componentbase.chat.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public interface IChatService {
    void init();

    boolean isLogin();

    void login(String userId, String signVale, ILoginCallBack callBack);

    void logout();

    Object parseOfflineMessage(Intent intent);

    boolean redirect(Object offlineMessage);

    Fragment getConversationFragment();

    void blackHandle(String userId, boolean black);

    void muteMember(String groupId, String userId, int time);

    void kickMember(String groupId, String userId, IKickMemberListener listener);

    void chatC2C(String userId, String targetId);

    void chatGroup(int targetType, String gid, String pid);

    void getUserInfo(String userId);

    void setUserPic(String url);

    void setOfflinePushConfig(long sdkAppId, String token);

    void getGroupMembersInfo(String groupId, String userId, IGroupMemberInfoCallBack callBack);

    void openBlackManager(Context context);

    void setUnreadMessageWatcher(IUnreadMessageWatcher watcher);

    void onAppActivityStarted(Activity activity);

    void onAppActivityStopped(Activity activity);
}
