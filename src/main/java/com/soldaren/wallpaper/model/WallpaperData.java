/*
 * A parcelable wallpaper record that holds image links, size, counters and the uploader's profile,
 * on top of the name, author, uploader and dataid fields it gets from BaseData. The default
 * constructor sets every string to "" and every number and flag to zero or false, and the copy
 * constructor copies field by field. convertToMediaData and getUserData build new MediaData and
 * UserData objects from these fields. writeToParcel and the Parcel constructor must handle fields
 * in the same order and with the same types, because CREATOR rebuilds instances by reading the
 * parcel in that order.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.medal.MedalData;

import java.util.ArrayList;
import java.util.List;

public class WallpaperData extends BaseData {

    public int downnum; // 下载、使用数目
    public String thumblink; // 缩略图链接
    public String url; // 壁纸的图片地址链接
    public String watermark_url; // 有水印的壁纸地址
    public boolean isnew; // 是否是新壁纸
    public String localPath; // 壁纸的本地图片路径
    public int width; // 壁纸宽度
    public int height; // 壁纸高度
    public int size_in_byte; // 文件大小
    public String tag_words; // 壁纸的标签
    public int category; // 壁纸的分类
    public boolean isuse; // 是否已使用过该壁纸
    public String uname; // 用户昵称
    public int suid; // 用户id
    public String user_pic_url; // 用户头像url
    public String date; // 日期
    public int commentnum; // 评论数
    public int dissnum; // 点踩数目
    public int praisenum; // 点赞数
    public List<CommentData> hotcmt;// 热门评论列表
    public int view_count; // 浏览次数
    public int share_count; // 分享次数
    public boolean original; // 是否为原创内容
    public MediaData.TopicListBean topic_list; // 话题列表
    public boolean is_followee; //当前用户是否已关注
    public int level; //用户等级
    public String level_url; //等级资源
    public String head_pendant; //头像挂件url
    public List<MedalData> wear_medal;//佩戴的勋章列表
    public List<CirclesData> circles_tags;//圈子标签

    /**
     * The lists hotcmt, wear_medal and circles_tags, along with topic_list and is_followee, are
     * not set here, so the lists start as null and is_followee starts as false.
     */
    public WallpaperData() {
        name = "";
        downnum = 0;
        thumblink = "";
        url = "";
        watermark_url = "";
        author = "";
        uploader = "";
        isnew = false;
        localPath = "";
        width = 0;
        height = 0;
        size_in_byte = 0;
        tag_words = "";
        category = 0;
        isuse = false;
        dataid = 0;
        uname = "";
        suid = 0;
        user_pic_url = "";
        commentnum = 0;
        dissnum = 0;
        praisenum = 0;
        share_count = 0;
        view_count = 0;
        date = "";
        original = false;
        level = 0;
        level_url="";
        head_pendant="";
    }

    /**
     * Builds a new MediaData. The video flag is fixed at 0, intro is a one-element list holding
     * name, labels is set to null, and hotcmt and circles_tags are passed as the same list
     * objects, not copies.
     */
    public MediaData convertToMediaData() {
        MediaData data = new MediaData();

        data.setId(dataid);
        data.setComment(commentnum);
        data.setPraise(praisenum);
        data.setDiss(dissnum);
        data.setShare(share_count);
        data.setView(view_count);
        data.setDown(downnum);
        data.setThumb(thumblink);
        data.setUrl(url);
        data.setWatermark_url(watermark_url);
        data.setVideo(0);
        data.setDate(date);
        ArrayList<String> intro = new ArrayList<>();
        intro.add(name);
        data.setIntro(intro);
        data.setLabels(null);
        data.setHotcmt(hotcmt);
        data.setCategory(category);
        // Level data is attached only when level_url is non-empty. For example, level 3 with
        // level_url "" gives the user a null LevelData, so the level number alone is dropped.
        LevelData levelData = null;
        if (!StringUtils.isEmpty(level_url)) {
            levelData = new LevelData();
            levelData.setLevel(level);
            levelData.setLvIcon(level_url);
        }
        // The user also receives wear_medal as the same list object, so later changes to that list
        // show up in both.
        data.setUser(new SimpleUserData(suid, uname, user_pic_url, is_followee,head_pendant,levelData,wear_medal));
        data.setOriginal(original);
        data.setCircles_tags(circles_tags);

        return data;
    }

    /**
     * Equal ids always mean equal, whatever the local paths are. Different ids still count as
     * equal when localPath is non-empty and matches the other path ignoring case.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and for other types, so those inputs always return false.
        // For example, ids 5 and 7 with local paths "/a.jpg" and "/A.JPG" count as equal.
        boolean ret = false;
        if (o instanceof WallpaperData) {
            if (dataid != ((WallpaperData) o).dataid) {// 优先以id进行比较，id不同时再比较本地路径
                if (StringUtils.isEmpty(localPath) || !StringUtils.equalsIgnoreCase(localPath, ((WallpaperData) o).localPath)) {
                    return false;
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * user_pic_url fills both pic and picurl. Level and level_url are not copied into the returned
     * UserData.
     */
    public UserData getUserData() {
        UserData userData = new UserData();
        userData.setSuid(suid);
        userData.setPic(user_pic_url);
        userData.setPicurl(user_pic_url);
        userData.setName(uname);
        userData.setIs_followee(is_followee);
        userData.setHeadPendant(head_pendant);
        userData.setWearMedalList(wear_medal);
        return userData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly, since a parcel has no field names;
        // one field out of place would shift every value read after it.
        dest.writeInt(this.downnum);
        dest.writeString(this.thumblink);
        dest.writeString(this.url);
        dest.writeString(this.watermark_url);
        // isnew and isuse are written as bytes, while is_followee and original are written as
        // ints. The reader uses the same width for each field.
        dest.writeByte(this.isnew ? (byte) 1 : (byte) 0);
        dest.writeString(this.localPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.size_in_byte);
        dest.writeString(this.tag_words);
        dest.writeInt(this.category);
        dest.writeByte(this.isuse ? (byte) 1 : (byte) 0);
        dest.writeString(this.uname);
        dest.writeInt(this.suid);
        dest.writeString(this.user_pic_url);
        dest.writeInt(this.commentnum);
        dest.writeInt(this.dissnum);
        dest.writeInt(this.praisenum);
        dest.writeInt(this.share_count);
        dest.writeInt(this.view_count);
        dest.writeString(this.date);
        dest.writeString(this.name);
        dest.writeString(this.author);
        dest.writeString(this.uploader);
        dest.writeInt(this.dataid);
        // writeTypedList marks a null list in the parcel, and createTypedArrayList on the reading
        // side turns that mark back into null.
        dest.writeTypedList(this.hotcmt);
        dest.writeInt(this.is_followee ? 1:0);
        dest.writeInt(this.original ? 1 : 0);
        dest.writeInt(this.level);
        dest.writeString(this.level_url);
        dest.writeString(this.head_pendant);
        dest.writeTypedList(this.wear_medal);
        dest.writeTypedList(this.circles_tags);
    }

    /**
     * The copy is shallow: hotcmt, topic_list, wear_medal and circles_tags are shared with the
     * source object, while primitives and string references are copied.
     */
    public WallpaperData(WallpaperData data) {
        this.name = data.name;
        this.downnum = data.downnum;
        this.thumblink = data.thumblink;
        this.url = data.url;
        this.watermark_url = data.watermark_url;
        this.dataid = data.dataid;
        this.author = data.author;
        this.uploader = data.uploader;
        this.isnew = data.isnew;
        this.localPath = data.localPath;
        this.width = data.width;
        this.height = data.height;
        this.size_in_byte = data.size_in_byte;
        this.tag_words = data.tag_words;
        this.category = data.category;
        this.isuse = data.isuse;
        this.uname = data.uname;
        this.suid = data.suid;
        this.user_pic_url = data.user_pic_url;
        this.commentnum = data.commentnum;
        this.dissnum = data.dissnum;
        this.praisenum = data.praisenum;
        this.share_count = data.share_count;
        this.view_count = data.view_count;
        this.date = data.date;
        this.hotcmt = data.hotcmt;
        this.is_followee = data.is_followee;
        this.original = data.original;
        this.topic_list = data.topic_list;
        this.level = data.level;
        this.level_url = data.level_url;
        this.head_pendant=data.head_pendant;
        this.wear_medal = data.wear_medal;
        this.circles_tags = data.circles_tags;
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them. Any field that is not read here
     * keeps its Java default (null, 0 or false), not the "" set by the default constructor.
     */
    protected WallpaperData(Parcel in) {
        this.downnum = in.readInt();
        this.thumblink = in.readString();
        this.url = in.readString();
        this.watermark_url = in.readString();
        this.isnew = in.readByte() != 0;
        this.localPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.size_in_byte = in.readInt();
        this.tag_words = in.readString();
        this.category = in.readInt();
        this.isuse = in.readByte() != 0;
        this.uname = in.readString();
        this.suid = in.readInt();
        this.user_pic_url = in.readString();
        this.commentnum = in.readInt();
        this.dissnum = in.readInt();
        this.praisenum = in.readInt();
        this.share_count = in.readInt();
        this.view_count = in.readInt();
        this.date = in.readString();
        this.name = in.readString();
        this.author = in.readString();
        this.uploader = in.readString();
        this.dataid = in.readInt();
        this.hotcmt = in.createTypedArrayList(CommentData.CREATOR);
        // An int equal to 1 restores true, which matches the 1 or 0 that writeToParcel writes for
        // these flags.
        this.is_followee = in.readInt() == 1;
        this.original = in.readInt() == 1;
        this.level = in.readInt();
        this.level_url = in.readString();
        this.head_pendant = in.readString();
        this.wear_medal = in.createTypedArrayList(MedalData.CREATOR);
        this.circles_tags = in.createTypedArrayList(CirclesData.CREATOR);
    }

    /**
     * Gives Android the way to rebuild a WallpaperData from a parcel, through the protected
     * constructor, and to allocate typed arrays.
     */
    public static final Parcelable.Creator<WallpaperData> CREATOR = new Parcelable.Creator<WallpaperData>() {
        @Override
        public WallpaperData createFromParcel(Parcel source) {
            return new WallpaperData(source);
        }

        @Override
        public WallpaperData[] newArray(int size) {
            return new WallpaperData[size];
        }
    };
}
