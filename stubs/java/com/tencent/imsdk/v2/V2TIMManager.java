/* Stand-in for the Tencent IM SDK: entry of an in-memory IM for this process. Login sets the current user (any non-empty userSig is accepted); profiles, groups, blacklists, conversations and messages live in memory; results are reported on the main thread. */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_USER_SIG_INVALID = 70001;
    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static Handler sMainHandler;

    private final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    private final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return INSTANCE.messageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return INSTANCE.groupManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return INSTANCE.conversationManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return INSTANCE.friendshipManager;
    }

    static synchronized void post(Runnable runnable) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(runnable);
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    static void done(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            post(() -> {
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(code, desc);
                }
            });
        }
    }

    static <T> void result(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    /**
     * Logging in as another user replaces the current one.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID)) {
            done(callback, ERR_INVALID_PARAMETERS, "empty userID");
        } else if (TextUtils.isEmpty(userSig)) {
            done(callback, ERR_USER_SIG_INVALID, "invalid userSig");
        } else {
            loginUser = userID;
            done(callback, 0, null);
        }
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        done(callback, 0, null);
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Only the two end states are reported because login completes at once here. The SDK also has
     * a logging-in state between the call and its result.
     */
    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /**
     * A group not seen before comes into being with its first member.
     */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginUser == null) {
            done(callback, ERR_NOT_LOGGED_IN, "not logged in");
        } else if (TextUtils.isEmpty(groupID)) {
            done(callback, ERR_INVALID_PARAMETERS, "empty groupID");
        } else {
            // The SDK fails joinGroup for a group ID that was never created. Here, joining is what
            // creates the group.
            groupManager.join(groupID, loginUser);
            done(callback, 0, null);
        }
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            done(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMUserFullInfo profile = getProfile(loginUser);
        if (info.getNickName() != null) {
            profile.setNickname(info.getNickName());
        }
        if (info.getFaceUrl() != null) {
            profile.setFaceUrl(info.getFaceUrl());
        }
        done(callback, 0, null);
    }

    /**
     * Profiles of the given users; one never set has only its ID.
     */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String userID : userIDList) {
            list.add(new V2TIMUserFullInfo(userID, getProfile(userID)));
        }
        result(callback, list);
    }

    /**
     * The IM's server side: the app's server sets a user's name and picture.
     */
    public synchronized void setUserProfile(String userID, String nickName, String faceUrl) {
        getProfile(userID).setNickname(nickName);
        getProfile(userID).setFaceUrl(faceUrl);
    }

    synchronized V2TIMUserFullInfo getProfile(String userID) {
        V2TIMUserFullInfo profile = profiles.get(userID);
        if (profile == null) {
            profile = new V2TIMUserFullInfo(userID, null);
            profiles.put(userID, profile);
        }
        return profile;
    }
}
