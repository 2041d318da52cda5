/*
 * Models an album: up to twelve thumbnail links, counts, an intro, an original flag and the
 * uploader's profile fields. getUserData packs the uploader fields into a UserData for profile
 * views. writeToParcel and the protected Parcel constructor must read and write the same fields in
 * the same order, and CREATOR uses that constructor when a parcel is unpacked. The uploader's
 * suid, uname and user_pic_url never enter the parcel.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.vip.VipInfoData;

import java.util.List;

public class AlbumData extends BaseData {
    /**
     * Twelve fixed thumbnail slots, each an empty string until set.
     */
    public String thumblink1 = "";
    public String thumblink2 = "";
    public String thumblink3 = "";
    public String thumblink4 = "";
    public String thumblink5 = "";
    public String thumblink6 = "";
    public String thumblink7 = "";
    public String thumblink8 = "";
    public String thumblink9 = "";
    public String thumblink10 = "";
    public String thumblink11 = "";
    public String thumblink12 = "";

    public int count;
    public String intro = "";

    public String date = "";
    public int suid;
    public String uname;
    public String user_pic_url;

    // 原创信息
    public boolean original = false;
    public int view;
    public int share;
    public int collect;
    public int praise;

    /**
     * Builds a new UserData on every call; both pic and picurl receive user_pic_url.
     */
    public UserData getUserData(){
        UserData userData = new UserData();
        userData.setSuid(suid);
        userData.setPic(user_pic_url);
        userData.setPicurl(user_pic_url);
        userData.setName(uname);
        userData.setHeadPendant(headPendant);
        userData.setWearMedalList(wear_medal);
        userData.setVipInfo(vip_info);
        // Level info is attached only when levelIcon is non-empty; for example level 5 with
        // levelIcon "" yields a UserData with no level info.
        if (!StringUtils.isEmpty(levelIcon)) {
            LevelData levelData = new LevelData();
            levelData.setLevel(level);
            levelData.setLvIcon(levelIcon);
            userData.setLevelInfo(levelData);
        }
        return userData;
    }

    public int level = 0;
    public String levelIcon = "";
    public String headPendant = "";

    public List<MedalData> wear_medal;

    public VipInfoData vip_info;

    /**
     * False when vip_info is absent, so a missing VIP block counts as non-VIP.
     */
    public boolean isVip() {
        return vip_info != null && vip_info.isVip();
    }

    public AlbumData() {
        // 用户信息不参与序列化，仅在此处给默认值
        uname = "";
        user_pic_url = "";
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds albums through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AlbumData> CREATOR = new Parcelable.Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel source) {
            return new AlbumData(source);
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumblink1);
        dest.writeString(this.thumblink2);
        dest.writeString(this.thumblink3);
        dest.writeString(this.thumblink4);
        dest.writeString(this.thumblink5);
        dest.writeString(this.thumblink6);
        dest.writeString(this.thumblink7);
        dest.writeString(this.thumblink8);
        dest.writeString(this.thumblink9);
        dest.writeString(this.thumblink10);
        dest.writeString(this.thumblink11);
        dest.writeString(this.thumblink12);
        dest.writeString(this.intro);
        dest.writeString(this.date);
        dest.writeInt(this.count);
        // name, author, uploader and dataid are BaseData fields, written here because BaseData's
        // own fields are not written by this method.
        dest.writeString(this.name);
        dest.writeString(this.author);
        dest.writeString(this.uploader);
        dest.writeInt(this.dataid);
        dest.writeInt(this.view);
        dest.writeInt(this.share);
        dest.writeInt(this.collect);
        dest.writeInt(this.praise);
        // The boolean goes out as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(this.original ? 1 : 0);
        dest.writeInt(this.level);
        dest.writeString(this.levelIcon);
        dest.writeString(this.headPendant);
        // A null wear_medal list is written as a null marker and comes back as null.
        dest.writeTypedList(this.wear_medal);
        dest.writeParcelable(this.vip_info, flags);
    }

    /**
     * The read order must mirror writeToParcel field for field; a single mismatch shifts every
     * later value. Fields that are never written keep their declared defaults, so suid is 0.
     */
    protected AlbumData(Parcel in) {
        this.thumblink1 = in.readString();
        this.thumblink2 = in.readString();
        this.thumblink3 = in.readString();
        this.thumblink4 = in.readString();
        this.thumblink5 = in.readString();
        this.thumblink6 = in.readString();
        this.thumblink7 = in.readString();
        this.thumblink8 = in.readString();
        this.thumblink9 = in.readString();
        this.thumblink10 = in.readString();
        this.thumblink11 = in.readString();
        this.thumblink12 = in.readString();
        this.intro = in.readString();
        this.date = in.readString();
        this.count = in.readInt();
        this.name = in.readString();
        this.author = in.readString();
        this.uploader = in.readString();
        this.dataid = in.readInt();
        this.view = in.readInt();
        this.share = in.readInt();
        this.collect = in.readInt();
        this.praise = in.readInt();
        this.original = in.readInt() == 1;
        this.level = in.readInt();
        this.levelIcon = in.readString();
        this.headPendant = in.readString();
        this.wear_medal = in.createTypedArrayList(MedalData.CREATOR);
        // VipInfoData's class loader is passed so the nested parcelable can be found when it is
        // unpacked.
        this.vip_info = in.readParcelable(VipInfoData.class.getClassLoader());
    }
}
