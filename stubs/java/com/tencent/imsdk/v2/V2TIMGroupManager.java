/* Stand-in for the Tencent IM SDK: in-memory groups with their members, roles and mute ends, set as the calls ask (no permission checks: the app's server decides who administers a circle). */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
    public static final int V2TIM_GROUP_MEMBER_FILTER_OWNER = 1;
    public static final int V2TIM_GROUP_MEMBER_FILTER_ADMIN = 2;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 4;

    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_NOT_GROUP_MEMBER = 10007;
    public static final int ERR_MEMBER_MUTED = 10017;

    private static final int PAGE_SIZE = 100;

    private final Map<String, Map<String, V2TIMGroupMemberFullInfo>> groups = new LinkedHashMap<>();

    V2TIMGroupManager() {
    }

    void join(String groupID, String userID) {
        Map<String, V2TIMGroupMemberFullInfo> members = groups.get(groupID);
        if (members == null) {
            members = new LinkedHashMap<>();
            groups.put(groupID, members);
        }
        if (!members.containsKey(userID)) {
            members.put(userID, new V2TIMGroupMemberFullInfo(userID));
        }
    }

    List<String> memberIDs(String groupID) {
        Map<String, V2TIMGroupMemberFullInfo> members = groups.get(groupID);
        return members == null ? new ArrayList<>() : new ArrayList<>(members.keySet());
    }

    /**
     * 0 when userID may speak in the group, else the error code.
     */
    int checkSpeak(String groupID, String userID) {
        Map<String, V2TIMGroupMemberFullInfo> members = groups.get(groupID);
        if (members == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        V2TIMGroupMemberFullInfo member = members.get(userID);
        if (member == null) {
            return ERR_NOT_GROUP_MEMBER;
        }
        return member.muteUntil > System.currentTimeMillis() / 1000 ? ERR_MEMBER_MUTED : 0;
    }

    /**
     * nextSeq is where the page starts (0 for the first).
     */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        Map<String, V2TIMGroupMemberFullInfo> members = groups.get(groupID);
        if (members == null) {
            V2TIMManager.fail(callback, ERR_GROUP_NOT_FOUND, "group not found");
            return;
        }
        List<V2TIMGroupMemberFullInfo> matched = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo member : members.values()) {
            if (filter == V2TIM_GROUP_MEMBER_FILTER_ALL
                    || (filter == V2TIM_GROUP_MEMBER_FILTER_OWNER && member.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER)
                    || (filter == V2TIM_GROUP_MEMBER_FILTER_ADMIN && member.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN)
                    || (filter == V2TIM_GROUP_MEMBER_FILTER_COMMON && member.role == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER)) {
                matched.add(member);
            }
        }
        int from = (int) Math.min(nextSeq, matched.size());
        int to = Math.min(from + PAGE_SIZE, matched.size());
        V2TIMManager.result(callback, new V2TIMGroupMemberInfoResult(to < matched.size() ? to : 0,
                new ArrayList<>(matched.subList(from, to))));
    }

    /**
     * Users who are not members are left out of the result.
     */
    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        Map<String, V2TIMGroupMemberFullInfo> members = groups.get(groupID);
        if (members == null) {
            V2TIMManager.fail(callback, ERR_GROUP_NOT_FOUND, "group not found");
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        for (String userID : memberList) {
            if (members.containsKey(userID)) {
                list.add(members.get(userID));
            }
        }
        V2TIMManager.result(callback, list);
    }

    /**
     * seconds 0 lifts the mute.
     */
    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        V2TIMGroupMemberFullInfo member = member(groupID, userID, callback);
        if (member != null) {
            member.muteUntil = seconds > 0 ? System.currentTimeMillis() / 1000 + seconds : 0;
            V2TIMManager.done(callback, 0, null);
        }
    }

    /**
     * Any role value is stored here, including the owner role. The SDK only lets this call set a
     * member or an admin, and changes the owner through a separate transfer call.
     */
    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        V2TIMGroupMemberFullInfo member = member(groupID, userID, callback);
        if (member != null) {
            member.role = role;
            V2TIMManager.done(callback, 0, null);
        }
    }

    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMCallback callback) {
        Map<String, V2TIMGroupMemberFullInfo> members = groups.get(groupID);
        if (members == null) {
            V2TIMManager.done(callback, ERR_GROUP_NOT_FOUND, "group not found");
            return;
        }
        members.keySet().removeAll(memberList);
        V2TIMManager.done(callback, 0, null);
    }

    private V2TIMGroupMemberFullInfo member(String groupID, String userID, V2TIMCallback callback) {
        Map<String, V2TIMGroupMemberFullInfo> members = groups.get(groupID);
        V2TIMGroupMemberFullInfo member = members == null ? null : members.get(userID);
        if (member == null) {
            V2TIMManager.done(callback, members == null ? ERR_GROUP_NOT_FOUND : ERR_NOT_GROUP_MEMBER, "no such member");
        }
        return member;
    }
}
