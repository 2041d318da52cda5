/* Stand-in for the Tencent IM SDK: a user's profile (nickname, avatar URL). */
package com.tencent.imsdk.v2;

/**
 * Only nickname and avatar URL are kept, while the SDK's profile carries more fields such as
 * gender and signature.
 */
public class V2TIMUserFullInfo {
    private String userID;
    private String nickName;
    private String faceUrl;

    public V2TIMUserFullInfo() {
    }

    V2TIMUserFullInfo(String userID, V2TIMUserFullInfo from) {
        this.userID = userID;
        if (from != null) {
            nickName = from.nickName;
            faceUrl = from.faceUrl;
        }
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
