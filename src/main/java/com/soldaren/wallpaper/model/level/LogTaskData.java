/*
 * Holds the server's answer after a task is done: task progress, the experience gained, a level-up
 * flag with the new level's values and images, and nested coin data.
 * LevelData.updateLevelInfo(LogTaskData) reads exp and isLevelUp, and the new-level fields only
 * when isLevelUp is true. That method does not use oldLevel, upBgImage or the coin data.
 */
package com.soldaren.wallpaper.model.level;

import com.google.gson.annotations.SerializedName;
import com.soldaren.wallpaper.model.coin.LogCoinData;

/**
 * 完成一个任务之后返回的数据，包括任务的完成情况、升级情况和币的信息
 */

public class LogTaskData {

    // 任务进度
    @SerializedName("do_time")
    private int doTime;
    // 任务满进度
    @SerializedName("max_time")
    private int maxTime;
    // 是否已经升级
    @SerializedName("lv_up")
    private boolean isLevelUp;
    // 完成该任务的老的等级
    @SerializedName("old_lv")
    private int oldLevel;
    // 该任务所获得的经验数
    @SerializedName("exp")
    private int exp;
    // 升级后的新等级
    @SerializedName("new_lv")
    private int newLevel;
    // 新的经验值
    @SerializedName("new_level_exp")
    private int newLevelExp;
    // 升级所需要的经验值
    @SerializedName("new_lv_up_exp")
    private int newLevelUpExp;
    // 升级后的等级的icon
    @SerializedName("new_lv_num_icon")
    private String newLvNumIcon;
    // 升级后的等级角色图标
    @SerializedName("new_lv_icon")
    private String newLevelIcon;
    // 个人中心的级别头像
    @SerializedName("new_lv_image")
    private String newLevelImage;
    // 个人中心的级别头像下面的背景
    @SerializedName("new_lv_bg_image")
    private String newLevelBgImage;
    // 升级弹窗的背景图
    @SerializedName("up_bg_image")
    private String upBgImage;

    // 新增的币信息
    @SerializedName("coin_info")
    private LogCoinData logCoinData;

    public int getDoTime() {
        return doTime;
    }

    public int getExp() {
        return exp;
    }

    /**
     * Passes the call on to the nested coin data. If coin_info was absent it returns an empty
     * string instead of failing on null.
     */
    public String getIncCoin() {
        if (logCoinData != null) {
            return logCoinData.getIncCoin();
        }
        return "";
    }

    public LogCoinData getLogCoinData() {
        return logCoinData;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public int getNewLevel() {
        return newLevel;
    }

    public String getNewLevelBgImage() {
        return newLevelBgImage;
    }

    /**
     * In LevelData.updateLevelInfo this value goes into upTotalExp, not upExp.
     */
    public int getNewLevelExp() {
        return newLevelExp;
    }

    public String getNewLevelIcon() {
        return newLevelIcon;
    }

    public String getNewLevelImage() {
        return newLevelImage;
    }

    /**
     * In LevelData.updateLevelInfo this value becomes the new upExp.
     */
    public int getNewLevelUpExp() {
        return newLevelUpExp;
    }

    public String getNewLvNumIcon() {
        return newLvNumIcon;
    }

    public int getOldLevel() {
        return oldLevel;
    }

    public String getUpBgImage() {
        return upBgImage;
    }

    /**
     * When this is false, LevelData ignores every new-level field and only reduces upExp by exp.
     */
    public boolean isLevelUp() {
        return isLevelUp;
    }

    public void setDoTime(int doTime) {
        this.doTime = doTime;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    /**
     * Sets the field behind the lv_up key, which LevelData reads to choose its update branch.
     */
    public void setLevelUp(boolean levelUp) {
        isLevelUp = levelUp;
    }

    public void setLogCoinData(LogCoinData logCoinData) {
        this.logCoinData = logCoinData;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setNewLevel(int newLevel) {
        this.newLevel = newLevel;
    }

    public void setNewLevelBgImage(String newLevelBgImage) {
        this.newLevelBgImage = newLevelBgImage;
    }

    public void setNewLevelExp(int newLevelExp) {
        this.newLevelExp = newLevelExp;
    }

    public void setNewLevelIcon(String newLevelIcon) {
        this.newLevelIcon = newLevelIcon;
    }

    public void setNewLevelImage(String newLevelImage) {
        this.newLevelImage = newLevelImage;
    }

    public void setNewLevelUpExp(int newLevelUpExp) {
        this.newLevelUpExp = newLevelUpExp;
    }

    public void setNewLvNumIcon(String newLvNumIcon) {
        this.newLvNumIcon = newLvNumIcon;
    }

    public void setOldLevel(int oldLevel) {
        this.oldLevel = oldLevel;
    }

    public void setUpBgImage(String upBgImage) {
        this.upBgImage = upBgImage;
    }
}
