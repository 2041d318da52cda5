/* Stand-in for the Tencent IM SDK: a group member (role, mute end; nickname from the user's profile). */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo {
    public static final int V2TIM_GROUP_MEMBER_ROLE_MEMBER = 200;
    public static final int V2TIM_GROUP_MEMBER_ROLE_ADMIN = 300;
    public static final int V2TIM_GROUP_MEMBER_ROLE_SUPER = 400;

    private final String userID;
    int role = V2TIM_GROUP_MEMBER_ROLE_MEMBER;
    long muteUntil;

    V2TIMGroupMemberFullInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return V2TIMManager.getInstance().getProfile(userID).getNickName();
    }

    public int getRole() {
        return role;
    }

    /**
     * Seconds since the epoch; 0 or past when the member may speak.
     */
    public long getMuteUntil() {
        return muteUntil;
    }
}
