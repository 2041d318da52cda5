/*
 * Gson model of an invite code reply: the code itself, a coin amount and a URL, each bound to its
 * JSON key.
 */
package com.soldaren.wallpaper.model;

import com.google.gson.annotations.SerializedName;

public class InviteCodeData {
    /**
     * The coin amount is kept as a String, so any arithmetic on it needs parsing first.
     */
    @SerializedName("coin")
    private String coin;
    @SerializedName("invite_code")
    private String inviteCode;
    @SerializedName("url")
    private String url;

    public String getCoin() {
        return coin;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getUrl() {
        return url;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
