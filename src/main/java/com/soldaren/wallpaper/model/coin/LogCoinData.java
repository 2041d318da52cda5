/*
 * Holds a pair of coin values as strings, mapped to the JSON keys ddcoin and inc_coin; both are
 * set in the constructor and can be replaced through setters.
 */
package com.soldaren.wallpaper.model.coin;

import com.google.gson.annotations.SerializedName;

public class LogCoinData {
    @SerializedName("ddcoin")
    private String ddCoin;

    @SerializedName("inc_coin")
    private String incCoin;

    public LogCoinData(String ddCoin, String incCoin) {
        this.ddCoin = ddCoin;
        this.incCoin = incCoin;
    }

    public String getDdCoin() {
        return ddCoin;
    }

    public void setDdCoin(String ddCoin) {
        this.ddCoin = ddCoin;
    }

    public String getIncCoin() {
        return incCoin;
    }

    public void setIncCoin(String incCoin) {
        this.incCoin = incCoin;
    }
}
