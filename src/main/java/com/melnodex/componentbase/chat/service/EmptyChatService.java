/*
 * Implements IChatService without doing anything. Every void method has an empty body, and every
 * method that returns a value gives back false or null. Code written against IChatService can
 * therefore call it with no null check on the service and with no effect.
 */
package com.melnodex.componentbase.chat.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class EmptyChatService implements IChatService {
    @Override
    public void init() {

    }

    @Override
    public boolean isLogin() {
        // Always reports logged out, because login below changes no state.
        return false;
    }

    @Override
    public void login(String userId, String signVale, ILoginCallBack callBack) {

    }

    @Override
    public void logout() {

    }

    @Override
    public Object parseOfflineMessage(Intent intent) {
        // Returns null for any intent, and redirect returns false for any input, so no offline
        // message is ever handled.
        return null;
    }

    @Override
    public boolean redirect(Object offlineMessage) {
        return false;
    }

    @Override
    public Fragment getConversationFragment() {
        // Returns null, so a caller that embeds this fragment has to check for null first.
        return null;
    }

    @Override
    public void blackHandle(String userId, boolean black) {

    }

    @Override
    public void muteMember(String groupId, String userId, int time) {

    }

    @Override
    public void kickMember(String groupId, String userId, IKickMemberListener listener) {

    }

    @Override
    public void chatC2C(String userId, String targetId) {

    }

    @Override
    public void chatGroup(int targetType, String gid, String pid) {

    }

    @Override
    public void getUserInfo(String userId) {

    }

    @Override
    public void setUserPic(String userId) {

    }

    @Override
    public void setOfflinePushConfig(long sdkappid, String token) {

    }

    @Override
    public void getGroupMembersInfo(String groupId, String userId, IGroupMemberInfoCallBack callBack) {

    }


    @Override
    public void openBlackManager(Context context) {

    }

    @Override
    public void setUnreadMessageWatcher(IUnreadMessageWatcher watcher) {

    }

    @Override
    public void onAppActivityStarted(Activity activity) {

    }

    @Override
    public void onAppActivityStopped(Activity activity) {

    }
}
