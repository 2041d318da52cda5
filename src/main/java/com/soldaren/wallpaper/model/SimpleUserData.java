/*
 * Holds a compact user profile (id, name, avatar, follow flag, level, pendant, worn medals and VIP
 * info) that can be read from JSON under several avatar key names, sent between Android components
 * as a Parcelable, and widened into a UserData. writeToParcel and the Parcel constructor must list
 * the fields in the same order, and CREATOR links the Parcel constructor to the platform's
 * unmarshalling. The avatar getter and isVip smooth over missing values, while the other getters
 * return fields as stored.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.vip.VipInfoData;

import java.util.List;

public class SimpleUserData implements Parcelable {
    private int suid;
    private String name;
    /**
     * Gson fills pic from whichever of the keys pic, picurl or icon appears in the JSON; if more
     * than one appears, the one processed last wins.
     */
    @SerializedName(value = "pic", alternate = {"picurl", "icon"})
    private String pic;
    private boolean is_followee;
    private LevelData lv_info; // 用户等级信息
    
    private String head_pendant; // 头像挂件
    
    private List<MedalData> wear_medal; // 穿戴勋章信息

    private VipInfoData vip_info; // vip信息

    /**
     * Strings start empty and lv_info starts null; wear_medal and vip_info are left null.
     */
    public SimpleUserData() {
        this.suid = 0;
        this.pic = "";
        this.name = "";
        this.is_followee = false;
        this.lv_info = null;
        this.head_pendant = "";
    }
    
    /**
     * vip_info is not a parameter here, so it stays null until setVip_info is called.
     */
    public SimpleUserData(int suid, String name, String pic, boolean is_followee,
                          String head_pendant, LevelData lv_info, List<MedalData> medals) {
        this.suid = suid;
        this.name = name;
        this.pic = pic;
        this.is_followee = is_followee;
        this.lv_info = lv_info;
        this.head_pendant = head_pendant;
        wear_medal = medals;
    }
    
    public String getHead_Pendant() {
        return head_pendant;
    }
    
    public LevelData getLv_info() {
        return lv_info;
    }

    public String getName() {
        return name;
    }
    
    public String getPic() {
        // Returns an empty string when pic is null or empty, so callers of this getter never
        // receive null.
        return StringUtils.isEmpty(pic) ? "" : pic;
    }
    
    public int getSuid() {
        return suid;
    }

    public VipInfoData getVip_info() {
        return vip_info;
    }

    public boolean isVip() {
        // A missing vip_info counts as not VIP instead of throwing.
        return vip_info != null && vip_info.isVip();
    }

    public List<MedalData> getWear_medal() {
        return wear_medal;
    }
    
    public boolean isIs_followee() {
        return is_followee;
    }
    
    public void setHead_Pendant(String head_pendant) {
        this.head_pendant = head_pendant;
    }
    
    public void setIs_followee(boolean is_followee) {
        this.is_followee = is_followee;
    }
    
    public void setLv_info(LevelData lv_info) {
        this.lv_info = lv_info;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void setPic(String pic) {
        this.pic = pic;
    }
    
    public void setSuid(int suid) {
        this.suid = suid;
    }

    public void setVip_info(VipInfoData vip_info) {
        this.vip_info = vip_info;
    }

    public void setWear_medal(List<MedalData> wear_medal) {
        this.wear_medal = wear_medal;
    }

    public UserData toUserData() {
        UserData data = new UserData();
        data.setSuid(suid);
        data.setName(name);
        // Copies the raw pic field rather than getPic, so a null avatar stays null in the
        // UserData; vip_info is passed across as well.
        data.setPic(pic);
        data.setIs_followee(is_followee);
        data.setLevelInfo(lv_info);
        data.setHeadPendant(head_pendant);
        data.setWearMedalList(wear_medal);
        data.setVipInfo(vip_info);
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; a new field has to be added at the same position on both sides.
        dest.writeInt(this.suid);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        // The flag travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.is_followee ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.lv_info, flags);
        dest.writeString(this.head_pendant);
        dest.writeTypedList(this.wear_medal);
        dest.writeParcelable(this.vip_info, flags);
    }

    protected SimpleUserData(Parcel in) {
        this.suid = in.readInt();
        this.name = in.readString();
        this.pic = in.readString();
        this.is_followee = in.readByte() != 0;
        // Nested parcelables are read with their own class's loader so their CREATOR can be
        // resolved.
        this.lv_info = in.readParcelable(LevelData.class.getClassLoader());
        this.head_pendant = in.readString();
        // The medal list is rebuilt through MedalData.CREATOR to match writeTypedList on the write
        // side; a list written as null is read back as null.
        this.wear_medal = in.createTypedArrayList(MedalData.CREATOR);
        this.vip_info = in.readParcelable(VipInfoData.class.getClassLoader());
    }

    public static final Creator<SimpleUserData> CREATOR = new Creator<SimpleUserData>() {
        @Override
        public SimpleUserData createFromParcel(Parcel source) {
            return new SimpleUserData(source);
        }

        @Override
        public SimpleUserData[] newArray(int size) {
            return new SimpleUserData[size];
        }
    };
}
