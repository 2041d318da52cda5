/*
 * Holds a user as listed among followed users or authors: avatar, date, follow state, follower
 * count, a media list, level, pendant, original author value, medals and VIP info, on top of the
 * fields of BaseData. JSON keys are mapped through SerializedName, with alternates for the avatar
 * and the media list. convertUserData turns the object into a UserData, and getUname falls back to
 * the inherited name. The Parcel writer and constructor first hand off to BaseData and then handle
 * this class's fields in one shared order.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.vip.VipInfoData;

import java.util.ArrayList;
import java.util.List;

// 关注的用户数据
public class UserAttentionData extends BaseData {
    private int suid;
    private String uname;
    /**
     * Gson reads the avatar from picurl or pic; if both appear, the one processed last wins.
     */
    @SerializedName(value = "picurl", alternate = {"pic"})
    private String picurl;
    private String date;
    private String temp;
    private boolean is_followee; // 是否被关注
    private int follower_cnt; //粉丝数
    /**
     * The media list is read from either the works key or the media key.
     */
    @SerializedName(value = "works", alternate = "media")
    private ArrayList<MediaData> media;
    @SerializedName("lv_info")
    private LevelData levelData;
    
    @SerializedName("head_pendant")
    private String headPendant;

    @SerializedName("origin_author")
    private int originAuthor; // 原创作者

    @SerializedName("wear_medal")
    private List<MedalData> wearMedal; // 穿戴勋章信息

    @SerializedName("vip_info")
    private VipInfoData vipInfo; // vip信息
    
    public UserAttentionData() {
        // Sets every string field of this class, along with the inherited name, author and
        // uploader, to empty; media, levelData, wearMedal and vipInfo stay null.
        name = "";
        author = "";
        uploader = "";
        uname = "";
        date = "";
        picurl = "";
        temp = "";
        follower_cnt = 0;
        headPendant = "";
    }
    
    public UserData convertUserData() {
        // Reads the uname field directly rather than getUname, so the name fallback applies only
        // if getUname ran before.
        UserData data = new UserData();
        data.setSuid(suid);
        data.setName(uname);
        data.setPic(picurl);
        // picurl goes to both setPic and setPicurl; is_followee, follower_cnt, date, temp and
        // media are not carried into the UserData.
        data.setPicurl(picurl);
        data.setLevelInfo(levelData);
        data.setHeadPendant(headPendant);
        data.setOrigin_author(originAuthor);
        data.setWearMedalList(wearMedal);
        data.setVipInfo(vipInfo);
        return data;
    }

    public String getDate() {
        return date;
    }
    
    public int getFollower_cnt() {
        return follower_cnt;
    }
    
    public String getHeadPendant() {
        return headPendant;
    }
    
    public LevelData getLevelData() {
        return levelData;
    }
    
    public ArrayList<MediaData> getMedia() {
        return media;
    }

    public int getOriginAuthor() {
        return originAuthor;
    }

    public String getPicurl() {
        return picurl;
    }
    
    public int getSuid() {
        return suid;
    }
    
    public String getTemp() {
        return temp;
    }
    
    public String getUname() {
        // When uname is null or empty it is replaced by the inherited name and kept, so the first
        // call changes state, and later calls and convertUserData see the stored value.
        if (StringUtils.isEmpty(uname)) {
            uname = name;
        }
        return uname;
    }

    public VipInfoData getVipInfo() {
        return vipInfo;
    }

    public List<MedalData> getWearMedalList() {
        return wearMedal;
    }
    
    public boolean isIs_followee() {
        return is_followee;
    }

    public boolean isVip() {
        // A null vipInfo counts as not VIP instead of throwing.
        return vipInfo != null && vipInfo.isVip();
    }

    public void setDate(String date) {
        this.date = date;
    }
    
    public void setFollower_cnt(int follower_cnt) {
        this.follower_cnt = follower_cnt;
    }
    
    public void setHeadPendant(String headPendant) {
        this.headPendant = headPendant;
    }
    
    public void setIs_followee(boolean is_followee) {
        this.is_followee = is_followee;
    }
    
    public void setLevelData(LevelData levelData) {
        this.levelData = levelData;
    }
    
    public void setMedia(ArrayList<MediaData> media) {
        this.media = media;
    }
    
    public void setOriginAuthor(int originAuthor) {
        this.originAuthor = originAuthor;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
    
    public void setSuid(int suid) {
        this.suid = suid;
    }
    
    public void setTemp(String temp) {
        this.temp = temp;
    }
    
    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVipInfo(VipInfoData vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setWearMedalList(List<MedalData> wearMedal) {
        this.wearMedal = wearMedal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseData's fields are written first, so the Parcel constructor has to call super(in)
        // before it reads the fields below.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.suid);
        dest.writeString(this.uname);
        dest.writeString(this.picurl);
        dest.writeString(this.date);
        dest.writeString(this.temp);
        // The follow flag is stored as one byte, and the reader treats any nonzero value as true.
        dest.writeByte(this.is_followee ? (byte) 1 : (byte) 0);
        dest.writeInt(this.follower_cnt);
        // The media list is written as a typed list and read back through MediaData.CREATOR; a
        // null list comes back as null.
        dest.writeTypedList(this.media);
        dest.writeString(this.headPendant);
        dest.writeInt(this.originAuthor);
        dest.writeTypedList(this.wearMedal);
        dest.writeParcelable(this.vipInfo, flags);
    }

    protected UserAttentionData(Parcel in) {
        // Reading the BaseData part first keeps the read position in step with the writer.
        super(in);
        this.suid = in.readInt();
        this.uname = in.readString();
        this.picurl = in.readString();
        this.date = in.readString();
        this.temp = in.readString();
        this.is_followee = in.readByte() != 0;
        this.follower_cnt = in.readInt();
        this.media = in.createTypedArrayList(MediaData.CREATOR);
        this.headPendant = in.readString();
        this.originAuthor = in.readInt();
        this.wearMedal = in.createTypedArrayList(MedalData.CREATOR);
        this.vipInfo = in.readParcelable(VipInfoData.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserAttentionData> CREATOR = new Parcelable.Creator<UserAttentionData>() {
        @Override
        public UserAttentionData createFromParcel(Parcel source) {
            return new UserAttentionData(source);
        }

        @Override
        public UserAttentionData[] newArray(int size) {
            return new UserAttentionData[size];
        }
    };
}
