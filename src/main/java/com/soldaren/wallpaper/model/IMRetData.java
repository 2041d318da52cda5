/*
 * Gson model of a server reply whose capitalized JSON keys map onto lowercase fields through
 * @SerializedName. Callers check retCode through isSuccess before relying on the ids, signature or
 * message.
 */
package com.soldaren.wallpaper.model;

import com.google.gson.annotations.SerializedName;

public class IMRetData {
    @SerializedName("MelnodexId")
    private String melnodexId;
    @SerializedName("Message")
    private String message;
    @SerializedName("RetCode")
    private int retCode;
    @SerializedName("TencentId")
    private String tencentId;
    @SerializedName("UserSig")
    private String userSig;

    public String getMelnodexId() {
        return melnodexId;
    }

    public String getMessage() {
        return message;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getTencentId() {
        return tencentId;
    }

    public String getUserSig() {
        return userSig;
    }

    /**
     * Only a retCode of exactly 200 counts as success. A reply with no RetCode key leaves the int
     * at 0, which reads as failure.
     */
    public boolean isSuccess() {
        return retCode == 200;
    }

    public void setMelnodexId(String melnodexId) {
        this.melnodexId = melnodexId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setTencentId(String tencentId) {
        this.tencentId = tencentId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
