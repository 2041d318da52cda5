/*
 * Top-level container for the level screen response, grouping the level state, sign-in info, a
 * reward coin value kept as a string and the task list. It has no logic of its own, and
 * SignInfo.updateDate is not called from here. A caller must run it on getSignInfo() before the
 * per-day dates are read.
 */
package com.soldaren.wallpaper.model.level;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserLevelData {
    @SerializedName("lv_info")
    private LevelData levelInfo;
    @SerializedName("sign_in_info")
    private SignInfo signInfo;
    @SerializedName("reward_coin")
    private String rewardCoin;
    @SerializedName("tasks")
    private ArrayList<LevelTaskData> tasks;

    public LevelData getLevelInfo() {
        return levelInfo;
    }

    public String getRewardCoin() {
        return rewardCoin;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public ArrayList<LevelTaskData> getTasks() {
        return tasks;
    }

    public void setLevelInfo(LevelData levelInfo) {
        this.levelInfo = levelInfo;
    }

    public void setRewardCoin(String rewardCoin) {
        this.rewardCoin = rewardCoin;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public void setTasks(ArrayList<LevelTaskData> tasks) {
        this.tasks = tasks;
    }
}
