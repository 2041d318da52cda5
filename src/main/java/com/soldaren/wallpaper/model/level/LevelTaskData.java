/*
 * Describes one levelling task as Gson fills it from JSON, with progress counts, a coin reward, an
 * action string and a repeat mode. Only isTaskFinish holds logic: it works out completion from the
 * progress counts.
 */
package com.soldaren.wallpaper.model.level;

import com.google.gson.annotations.SerializedName;

/**
 * 等级的任务
 */

public class LevelTaskData {
    /**
     * These are the string values the repeat field is expected to hold. Nothing in this class
     * compares repeat against them.
     */
    public static final String REPEAT_TYPE_NONE = "none";
    public static final String REPEAT_TYPE_DAY = "day";
    public static final String REPEAT_TYPE_WEEK = "week";

    @SerializedName("id")
    private int id; // 任务id
    @SerializedName("name")
    private String name;    // 任务名称
    @SerializedName("icon")
    private String iconUrl; // 任务icon的url
    @SerializedName("intro")
    private String intro;   // 任务说明
    @SerializedName("do_time")
    private int doTime; // 完成次数
    @SerializedName("max_time")
    private int maxTime;    // 总的可做次数
    @SerializedName("ddcoin")
    private int coin;   // 应该获取的任务币数量
    @SerializedName("action")
    private String action; // 任务的触发方法
    @SerializedName("repeat")
    // 任务的循环方式：day, week, none
    private String repeat;
    @SerializedName("btn_title")
    private String btnTitle; // 按钮标题

    @SerializedName("pre_exp_count")
    private int preExpCount;    // 预计增加的经验值因数

    public String getAction() {
        return action;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public int getCoin() {
        return coin;
    }

    public int getDoTime() {
        return doTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public String getName() {
        return name;
    }

    public int getPreExpCount() {
        return preExpCount;
    }

    public String getRepeat() {
        return repeat;
    }

    /**
     * A task counts as finished once doTime reaches maxTime or goes past it: 3 of 3 gives true and
     * 2 of 3 gives false. If max_time is missing from the JSON, maxTime stays 0, so any doTime of
     * 0 or more counts as finished.
     */
    public boolean isTaskFinish() {
        return doTime >= maxTime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setDoTime(int doTime) {
        this.doTime = doTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreExpCount(int preExpCount) {
        this.preExpCount = preExpCount;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }
}
