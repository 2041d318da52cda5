/*
 * Holds one user's entry in a contribution ranking: rank, work count, praise count and total
 * score, together with the user's id, name, avatar, pendant, level and VIP info. It is a plain
 * holder whose getters and setters do no checks. Its only derived value is isVip, which treats
 * missing VIP info as not VIP.
 */
package com.soldaren.wallpaper.model;

import com.google.gson.annotations.SerializedName;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.vip.VipInfoData;

// 用户贡献度数据
public class UserContributionData {
    private int rank; // 相对排名
    private int post; // 作品数
    private int praise; // 获赞数
    private int score; // 贡献总分
    private int suid;
    private String uname;
    private String pic;
    /**
     * The JSON keys head_pendant, lv_info and vip_info map onto the camelCase fields here and
     * below.
     */
    @SerializedName("head_pendant")
    private String headPendant;
    @SerializedName("lv_info")
    private LevelData levelData;

    @SerializedName("vip_info")
    private VipInfoData vipInfo; // vip信息

    /**
     * Numbers start at 0 and the string and object fields start null until they are set or filled
     * from JSON.
     */
    public UserContributionData() {

    }

    public String getHeadPendant() {
        return headPendant;
    }

    public LevelData getLevelData() {
        return levelData;
    }

    public String getPic() {
        return pic;
    }

    public int getPost() {
        return post;
    }

    public int getPraise() {
        return praise;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public int getSuid() {
        return suid;
    }

    public String getUname() {
        return uname;
    }

    public VipInfoData getVipInfo() {
        return vipInfo;
    }

    public boolean isVip() {
        // A null vipInfo counts as not VIP, so callers need no null check of their own.
        return vipInfo != null && vipInfo.isVip();
    }

    public void setHeadPendant(String headPendant) {
        this.headPendant = headPendant;
    }

    public void setLevelData(LevelData levelData) {
        this.levelData = levelData;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSuid(int suid) {
        this.suid = suid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVipInfo(VipInfoData vipInfo) {
        this.vipInfo = vipInfo;
    }
}
