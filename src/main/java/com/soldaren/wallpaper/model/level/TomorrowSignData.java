/*
 * Holds tomorrow's sign-in preview, read by Gson from the tomorrow key: the experience on offer
 * and whether a coin will be granted.
 */
package com.soldaren.wallpaper.model.level;

import com.google.gson.annotations.SerializedName;

public class TomorrowSignData {
    @SerializedName("exp")
    private int exp;
    @SerializedName("coin")
    private boolean coin;   // 是否能够获得币

    public int getExp() {
        return exp;
    }

    public boolean isCoin() {
        return coin;
    }

    public void setCoin(boolean coin) {
        this.coin = coin;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }
}
