/* Stand-in for the Tencent IM SDK: per-user blacklists in memory; a user on the receiver's blacklist cannot send to them. */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMFriendshipManager {
    /**
     * Blacklists sit in memory for every user and are lost when the process ends; the SDK keeps
     * them on its server.
     */
    private final Map<String, Set<String>> blackLists = new HashMap<>();

    V2TIMFriendshipManager() {
    }

    boolean isBlocked(String owner, String userID) {
        Set<String> list = blackLists.get(owner);
        return list != null && list.contains(userID);
    }

    private Set<String> own() {
        String self = V2TIMManager.getInstance().getLoginUser();
        Set<String> list = blackLists.get(self);
        if (list == null) {
            list = new LinkedHashSet<>();
            blackLists.put(self, list);
        }
        return list;
    }

    /**
     * Reports plain success through a no-value callback; the SDK's method hands back one operation
     * result per user instead.
     */
    public void addToBlackList(List<String> userIDList, V2TIMCallback callback) {
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            V2TIMManager.done(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        own().addAll(userIDList);
        V2TIMManager.done(callback, 0, null);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMCallback callback) {
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            V2TIMManager.done(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        own().removeAll(userIDList);
        V2TIMManager.done(callback, 0, null);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            V2TIMManager.fail(callback, V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String userID : own()) {
            list.add(new V2TIMUserFullInfo(userID, V2TIMManager.getInstance().getProfile(userID)));
        }
        V2TIMManager.result(callback, list);
    }
}
