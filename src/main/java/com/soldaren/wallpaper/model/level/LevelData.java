/*
 * Holds a user's level state, filled by Gson from the JSON keys in the annotations and passed
 * between Android components as a Parcelable. The two updateLevelInfo overloads change the object
 * in place: one applies the result of a finished task, and the other copies every field from
 * another instance. writeToParcel and the Parcel constructor handle the same nine fields in the
 * same order, so a change to one must be matched in the other.
 */
package com.soldaren.wallpaper.model.level;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LevelData implements Parcelable {
    @SerializedName("icon")
    private String icon;
    @SerializedName("lv_icon")
    private String lvIcon;
    @SerializedName("image")
    private String image;
    @SerializedName("bg_image")
    private String bgImage;
    @SerializedName("lv")
    private int level;  // 等级
    @SerializedName("today_exp")
    private int todayExp;   // 今日经验
    @SerializedName("total_exp")
    private int totalExp;   // 累计经验
    @SerializedName("up_exp")
    private int upExp;  // 升级所需要的经验
    @SerializedName("up_total_exp")
    private int upTotalExp;   // 升级的累计经验值

    public String getBgImage() {
        return bgImage;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public int getLevel() {
        return level;
    }

    public String getLvIcon() {
        return lvIcon;
    }

    public int getTodayExp() {
        return todayExp;
    }

    public int getTotalExp() {
        return totalExp;
    }

    public int getUpExp() {
        return upExp;
    }

    public int getUpTotalExp() {
        return upTotalExp;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLvIcon(String lvIcon) {
        this.lvIcon = lvIcon;
    }

    public void setTodayExp(int todayExp) {
        this.todayExp = todayExp;
    }

    public void setTotalExp(int totalExp) {
        this.totalExp = totalExp;
    }

    public void setUpExp(int upExp) {
        this.upExp = upExp;
    }

    public void setUpTotalExp(int upTotalExp) {
        this.upTotalExp = upTotalExp;
    }

    /**
     * 使用任务返回的等级信息进行更新
     * @param data 等级信息
     */
    public void updateLevelInfo(LogTaskData data) {
        if (data == null) {
            return;
        }

        // The gained exp is added to both today's and the total experience whether or not a
        // level-up happened. For example, todayExp 40, totalExp 900 and exp 20 give 60 and 920.
        int exp = data.getExp();
        todayExp += exp;
        totalExp += exp;

        // On a level-up, upExp and upTotalExp come straight from the task result and the gained
        // exp is not subtracted from them. Without a level-up only upExp changes: upExp 50 and exp
        // 20 leave 30, while the level and the images stay as they were.
        if (data.isLevelUp()) {
            // 更新级别信息
            level = data.getNewLevel();
            upExp = data.getNewLevelUpExp();
            upTotalExp = data.getNewLevelExp();
            icon = data.getNewLevelIcon();
            lvIcon = data.getNewLvNumIcon();
            image = data.getNewLevelImage();
            bgImage = data.getNewLevelBgImage();
        } else {
            // 未升级，直接更新经验
            upExp-=exp;
        }
    }

    /**
     * 使用另一份等级信息进行更新
     * @param data 等级信息
     */
    public void updateLevelInfo(LevelData data) {
        // A null argument leaves every field unchanged.
        if (data == null) {
            return;
        }

        // 更新级别信息
        icon = data.icon;
        lvIcon = data.lvIcon;
        image = data.image;
        bgImage = data.bgImage;
        level = data.level;
        todayExp = data.todayExp;
        totalExp = data.totalExp;
        upExp = data.upExp;
        upTotalExp = data.upTotalExp;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are written first and then the five ints, and the Parcel constructor must read
        // them back in exactly this order.
        dest.writeString(this.icon);
        dest.writeString(this.lvIcon);
        dest.writeString(this.image);
        dest.writeString(this.bgImage);
        dest.writeInt(this.level);
        dest.writeInt(this.todayExp);
        dest.writeInt(this.totalExp);
        dest.writeInt(this.upExp);
        dest.writeInt(this.upTotalExp);
    }

    public LevelData() {
    }

    protected LevelData(Parcel in) {
        this.icon = in.readString();
        this.lvIcon = in.readString();
        this.image = in.readString();
        this.bgImage = in.readString();
        this.level = in.readInt();
        this.todayExp = in.readInt();
        this.totalExp = in.readInt();
        this.upExp = in.readInt();
        this.upTotalExp = in.readInt();
    }

    /**
     * Android's Parcelable contract needs this CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<LevelData> CREATOR = new Parcelable.Creator<LevelData>() {
        @Override
        public LevelData createFromParcel(Parcel source) {
            return new LevelData(source);
        }

        @Override
        public LevelData[] newArray(int size) {
            return new LevelData[size];
        }
    };
}
