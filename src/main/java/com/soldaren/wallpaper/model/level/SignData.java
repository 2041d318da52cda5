/*
 * Holds one day's sign-in entry: experience, coin flag, signed flag, weekday number and a
 * date-type string. The three isX checks compare dateType without regard to case against the
 * constants, so each entry falls into at most one of them. The date field has no annotation, and
 * SignInfo.updateDate sets it through setDate.
 */
package com.soldaren.wallpaper.model.level;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.StringUtils;

/**
 * 每一天的签到数据：经验，是否获得币，签到情况，日期，星期几
 */
public class SignData {
    /**
     * These values are matched without regard to case, so "TODAY" from the server also counts as
     * today.
     */
    public static final String DATA_TYPE_BEFORE = "before"; // 今天以前
    public static final String DATA_TYPE_TODAY = "today";   // 今天
    public static final String DATA_TYPE_AFTER = "after";   // 今天以后

    @SerializedName("exp")
    private int exp;    // 该天的经验值
    @SerializedName("coin")
    private boolean coin; // 是否获得币

    @SerializedName("sign_in")
    private boolean signIn;   // 是否签到
    @SerializedName("date_type")
    private String dateType;   // 是过去，今天，还是未来的时间
    @SerializedName("week")
    private int week; // 星期几

    /**
     * SignInfo.updateDate fills this as a month-day string in the form MM-dd; it stays null until
     * that method runs.
     */
    private String date; // 并没有这个字段，通过计算获取

    public String getDate() {
        return date;
    }

    public String getDateType() {
        return dateType;
    }

    public int getExp() {
        return exp;
    }

    public boolean getSignIn() {
        return signIn;
    }

    public int getWeek() {
        return week;
    }

    /**
     * Each of these three checks compares only against its own constant. An unexpected dateType
     * therefore makes all three return false.
     */
    public boolean isAfter() {
        return StringUtils.equalsIgnoreCase(dateType, DATA_TYPE_AFTER);
    }

    public boolean isBefore() {
        return StringUtils.equalsIgnoreCase(dateType, DATA_TYPE_BEFORE);
    }

    public boolean isCoin() {
        return coin;
    }

    public boolean isToday() {
        return StringUtils.equalsIgnoreCase(dateType, DATA_TYPE_TODAY);
    }

    public void setCoin(boolean coin) {
        this.coin = coin;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setSignIn(boolean signIn) {
        this.signIn = signIn;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
