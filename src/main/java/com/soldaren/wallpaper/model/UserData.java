/*
 * Carries one user's profile, counters, message ids, ad-free allowances and worn decorations as a
 * mutable bean, with @SerializedName mapping server keys onto differently named fields. Few
 * methods derive anything: getPic and getPicurl each fall back to the other avatar string, isVip
 * reads the nested VIP info, and convertSimpleUserData builds a smaller summary object. A Parcel
 * is a flat stream with no field names, so one read missing or out of place in the constructor
 * shifts every later value.
 */
package com.soldaren.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.level.SignInfo;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.medal.UserMedalData;
import com.soldaren.wallpaper.model.vip.VipInfoData;

import java.util.List;

/**
 * 用户信息：登录、getUserInfo 等接口返回的用户 JSON（Gson 解析），也由 UserDataManager 存取本地缓存。
 * VIP、管理员等标记只来自服务端数据。writeToParcel 与 UserData(Parcel) 的字段顺序必须一致；
 * withdraw、signInfo、userMedalData 不随 Parcel 传递。
 */
public class UserData implements Parcelable {
    /**
     * Integer server id; convertSimpleUserData passes it as the summary's id, and it is the first
     * value written to a Parcel.
     */
    private int suid; // 用户服务端id
    /**
     * Has a getter and setter and is parcelled, so it travels with every Parcel copy of this
     * object.
     */
    private String utoken; // 用户token
    /**
     * Only a setter exists here, so this value is set by hand or by Gson and leaves the object
     * only through a Parcel.
     */
    private String uid; // 设备id
    private String name; // 昵称
    private String phone; // 绑定的手机号
    /**
     * Either pic or picurl alone suffices for display, because getPic and getPicurl each fall back
     * to the other when their own value is null or empty.
     */
    private String pic; // 头像
    private String picurl; // 头像url
    private String bg; // 个人主页背景图
    private String desp; // 个性签名
    private String from; // 登录来源
    private int gender; // 性别
    private String birthday; // 生日
    private String weibo; // 微博
    private String douyin; // 抖音
    private UserWithdrawData withdraw; // 提现账号
    /**
     * first_login and last_login are longs and login_count an int, all kept as received and
     * parcelled in that order.
     */
    private long first_login; // 首次登录时间
    private long last_login; // 最近登录时间
    private int login_count; // 登录次数
    /**
     * Follower, followee, comment and message counts are snapshots from the last parse; setters
     * exist but nothing here adjusts them when a follow changes.
     */
    private int follower_count; // 粉丝数
    private int followee_count; // 关注数
    private int cmt_count; // 评论数
    private int msg_count; // 消息数
    /**
     * Copied into the summary by convertSimpleUserData and parcelled as a single byte.
     */
    private boolean is_followee; // 当前用户是否已关注
    /**
     * Raw int kept as received; no method here interprets it, so callers compare against 1
     * themselves.
     */
    private int admin; // 1 = 管理员
    private int origin_author; // 1 = 原创作者
    private int forbid; // 是否被禁言
    /**
     * A String, unlike the int suid; Gson reads it from the JSON key invite_suid.
     */
    @SerializedName("invite_suid")
    private String inviteSUid; // 邀请人的ID
    /**
     * Held as a String, so callers must parse it before doing arithmetic and handle a null or
     * non-numeric value.
     */
    @SerializedName("ddcoin")
    private String coinCount; // DDCoin数量
    /**
     * The newest_ and used_ ids come in pairs per message kind, all longs defaulting to 0, and are
     * parcelled pair by pair in declaration order.
     */
    private long newest_msg_id;
    private long used_msg_id;
    private long newest_post_msg_id; // 动态消息
    private long used_post_msg_id;
    private long newest_sys_msg_id; // 官方消息
    private long used_sys_msg_id;
    private long newest_sys_interact_msg_id; // 互动通知消息
    private long used_sys_interact_msg_id;
    private long newest_praise_msgid; // 赞
    private long used_praise_msgid;
    private long newest_cmt_msgid; // 评论
    private long used_cmt_msgid;
    private long newest_share_msgid; // 分享
    private long used_share_msgid;
    private long newest_follow_msgid; // 关注
    private long used_follow_msgid;
    /**
     * Gson fills this from unread_im_msg; unreadImMsgCount below is a separate field, and neither
     * is derived from the other here.
     */
    private long unread_im_msg; // 未读的IM离线消息数
    private long unreadImMsgCount; // 未读IM消息数（本地）
    /**
     * The ad-free counts and times below are only stored; no method here decrements a count or
     * compares a time with the clock.
     */
    @SerializedName("origin_free_ad")
    private int originalAdFreeCount; // 查看原图免广剩余次数
    @SerializedName("down_free_ad_count")
    private int downAdFreeCount; // 下载免广剩余次数
    @SerializedName("down_free_ad_time")
    private long downAdFreeTime; // 下载免广到期时间（秒）
    @SerializedName("batch_set_free_ad")
    private int batchSetFreeAdCount; // 批量设壁纸免广剩余次数
    @SerializedName("native_free_ad")
    private long nativeAdFreeTime; // 会员专享无广告到期时间（秒）
    @SerializedName("push_no_disturb")
    private boolean pushNoDisturb; // 消息免打扰
    /**
     * Starts true: Gson builds this class through its public no-arg constructor, so the
     * initializer runs and a response lacking push_interact_switch leaves interaction pushes on.
     */
    @SerializedName("push_interact_switch")
    private boolean pushInteractSwitch = true; // 互动消息推送
    @SerializedName("head_pendant")
    private String headPendant; // 头像挂件url
    /**
     * No setter exists, so only Gson or a Parcel sets it; otherwise getHeadPendantId returns 0.
     */
    @SerializedName("head_pendant_id")
    private int headPendantId; // 头像挂件的商品id
    @SerializedName("wear_avatar")
    private OrderData wearAvatarData; // 佩戴的头像挂件
    /**
     * Same OrderData type as wearAvatarData and parcelled right after it.
     */
    @SerializedName("wear_theme")
    private OrderData themeData; // 佩戴的皮肤
    /**
     * Passed unchanged into the summary by convertSimpleUserData.
     */
    @SerializedName("lv_info")
    private LevelData levelInfo; // 等级信息
    @SerializedName("sign_in_info")
    private SignInfo signInfo; // 签到信息
    /**
     * Null when the JSON omits vip_info, which isVip treats as not VIP.
     */
    @SerializedName("vip_info")
    private VipInfoData vipInfo; // 会员信息
    /**
     * May be null when the JSON omits it; convertSimpleUserData passes it to the summary as is.
     */
    @SerializedName("wear_medal")
    private List<MedalData> wearMedalList; // 佩戴的勋章
    /**
     * medalList and originalGoods have no setters, so only Gson or a Parcel sets them.
     */
    @SerializedName("medals")
    private List<MedalData> medalList; // 获得的勋章
    @SerializedName("medal_info")
    private UserMedalData userMedalData; // 勋章数量
    @SerializedName("original_goods")
    private List<GoodsData> originalGoods; // 原创商品

    /**
     * Required by Gson, which creates the object here and then sets fields by reflection, and by
     * code that builds a user through the setters.
     */
    public UserData() {
    }

    /**
     * 帖子/评论的作者转成媒体数据上显示的用户摘要。
     */
    public SimpleUserData convertSimpleUserData() {
        // The avatar comes from getPic, so a user with only picurl set still gets an avatar; the
        // VIP info is attached afterwards through setVip_info.
        SimpleUserData data = new SimpleUserData(suid, name, getPic(), is_followee, headPendant, levelInfo, wearMedalList);
        data.setVip_info(vipInfo);
        return data;
    }

    public boolean isVip() {
        // Returns false whenever vipInfo is null, so a user parsed without vip_info counts as
        // non-VIP and callers need no null check.
        return vipInfo != null && vipInfo.isVip();
    }

    public int getSuid() {
        return suid;
    }

    public String getUtoken() {
        return utoken;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Example: pic "" and picurl "a.png" give "a.png"; both set give pic; both empty give picurl,
     * which may itself be null or empty.
     */
    public String getPic() {
        // pic 与 picurl 是同一个头像，缺一个时用另一个
        return TextUtils.isEmpty(pic) ? picurl : pic;
    }

    /**
     * Mirror of getPic with picurl preferred: pic "p" and picurl null give "p", and when both are
     * set the two getters return different strings.
     */
    public String getPicurl() {
        return TextUtils.isEmpty(picurl) ? pic : picurl;
    }

    public String getBg() {
        return bg;
    }

    public String getDesp() {
        return desp;
    }

    public String getFrom() {
        return from;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getWeibo() {
        return weibo;
    }

    public String getDouyin() {
        return douyin;
    }

    public UserWithdrawData getWithdraw() {
        return withdraw;
    }

    public long getFirst_login() {
        return first_login;
    }

    public long getLast_login() {
        return last_login;
    }

    public int getLogin_count() {
        return login_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public int getFollowee_count() {
        return followee_count;
    }

    public int getCmt_count() {
        return cmt_count;
    }

    public int getMsg_count() {
        return msg_count;
    }

    public int getAdmin() {
        return admin;
    }

    public int getOrigin_author() {
        return origin_author;
    }

    public int getForbid() {
        return forbid;
    }

    public String getInviteSUid() {
        return inviteSUid;
    }

    public String getCoinCount() {
        return coinCount;
    }

    public long getNewest_msg_id() {
        return newest_msg_id;
    }

    public long getUsed_msg_id() {
        return used_msg_id;
    }

    public long getNewest_post_msg_id() {
        return newest_post_msg_id;
    }

    public long getUsed_post_msg_id() {
        return used_post_msg_id;
    }

    public long getNewest_sys_msg_id() {
        return newest_sys_msg_id;
    }

    public long getUsed_sys_msg_id() {
        return used_sys_msg_id;
    }

    public long getNewest_sys_interact_msg_id() {
        return newest_sys_interact_msg_id;
    }

    public long getUsed_sys_interact_msg_id() {
        return used_sys_interact_msg_id;
    }

    public long getNewest_praise_msgid() {
        return newest_praise_msgid;
    }

    public long getUsed_praise_msgid() {
        return used_praise_msgid;
    }

    public long getNewest_cmt_msgid() {
        return newest_cmt_msgid;
    }

    public long getUsed_cmt_msgid() {
        return used_cmt_msgid;
    }

    public long getNewest_share_msgid() {
        return newest_share_msgid;
    }

    public long getUsed_share_msgid() {
        return used_share_msgid;
    }

    public long getNewest_follow_msgid() {
        return newest_follow_msgid;
    }

    public long getUsed_follow_msgid() {
        return used_follow_msgid;
    }

    public long getUnread_im_msg() {
        return unread_im_msg;
    }

    public long getUnreadImMsgCount() {
        return unreadImMsgCount;
    }

    public int getOriginalAdFreeCount() {
        return originalAdFreeCount;
    }

    public int getDownAdFreeCount() {
        return downAdFreeCount;
    }

    public long getDownAdFreeTime() {
        return downAdFreeTime;
    }

    public int getBatchSetFreeAdCount() {
        return batchSetFreeAdCount;
    }

    public long getNativeAdFreeTime() {
        return nativeAdFreeTime;
    }

    public String getHeadPendant() {
        return headPendant;
    }

    public int getHeadPendantId() {
        return headPendantId;
    }

    public OrderData getWearAvatarData() {
        return wearAvatarData;
    }

    public OrderData getThemeData() {
        return themeData;
    }

    public LevelData getLevelInfo() {
        return levelInfo;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public VipInfoData getVipInfo() {
        return vipInfo;
    }

    public List<MedalData> getWearMedalList() {
        return wearMedalList;
    }

    public List<MedalData> getMedalList() {
        return medalList;
    }

    public UserMedalData getUserMedalData() {
        return userMedalData;
    }

    public List<GoodsData> getOriginalGoods() {
        return originalGoods;
    }

    public boolean isIs_followee() {
        return is_followee;
    }

    public boolean isPushNoDisturb() {
        return pushNoDisturb;
    }

    public boolean isPushInteractSwitch() {
        return pushInteractSwitch;
    }

    /**
     * Changes the id that convertSimpleUserData uses and that a Parcel writes first.
     */
    public void setSuid(int suid) {
        this.suid = suid;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public void setDouyin(String douyin) {
        this.douyin = douyin;
    }

    public void setWithdraw(UserWithdrawData withdraw) {
        this.withdraw = withdraw;
    }

    public void setFirst_login(long first_login) {
        this.first_login = first_login;
    }

    public void setLast_login(long last_login) {
        this.last_login = last_login;
    }

    public void setLogin_count(int login_count) {
        this.login_count = login_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public void setFollowee_count(int followee_count) {
        this.followee_count = followee_count;
    }

    public void setCmt_count(int cmt_count) {
        this.cmt_count = cmt_count;
    }

    public void setMsg_count(int msg_count) {
        this.msg_count = msg_count;
    }

    /**
     * Only affects summaries built afterwards; a SimpleUserData already returned by
     * convertSimpleUserData received the boolean by value and keeps the old flag.
     */
    public void setIs_followee(boolean is_followee) {
        this.is_followee = is_followee;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public void setOrigin_author(int origin_author) {
        this.origin_author = origin_author;
    }

    public void setForbid(int forbid) {
        this.forbid = forbid;
    }

    public void setInviteSUid(String inviteSUid) {
        this.inviteSUid = inviteSUid;
    }

    public void setCoinCount(String coinCount) {
        this.coinCount = coinCount;
    }

    public void setNewest_msg_id(long newest_msg_id) {
        this.newest_msg_id = newest_msg_id;
    }

    public void setUsed_msg_id(long used_msg_id) {
        this.used_msg_id = used_msg_id;
    }

    public void setNewest_post_msg_id(long newest_post_msg_id) {
        this.newest_post_msg_id = newest_post_msg_id;
    }

    public void setUsed_post_msg_id(long used_post_msg_id) {
        this.used_post_msg_id = used_post_msg_id;
    }

    public void setNewest_sys_msg_id(long newest_sys_msg_id) {
        this.newest_sys_msg_id = newest_sys_msg_id;
    }

    public void setUsed_sys_msg_id(long used_sys_msg_id) {
        this.used_sys_msg_id = used_sys_msg_id;
    }

    public void setNewest_sys_interact_msg_id(long newest_sys_interact_msg_id) {
        this.newest_sys_interact_msg_id = newest_sys_interact_msg_id;
    }

    public void setUsed_sys_interact_msg_id(long used_sys_interact_msg_id) {
        this.used_sys_interact_msg_id = used_sys_interact_msg_id;
    }

    public void setNewest_praise_msgid(long newest_praise_msgid) {
        this.newest_praise_msgid = newest_praise_msgid;
    }

    public void setUsed_praise_msgid(long used_praise_msgid) {
        this.used_praise_msgid = used_praise_msgid;
    }

    public void setNewest_cmt_msgid(long newest_cmt_msgid) {
        this.newest_cmt_msgid = newest_cmt_msgid;
    }

    public void setUsed_cmt_msgid(long used_cmt_msgid) {
        this.used_cmt_msgid = used_cmt_msgid;
    }

    public void setNewest_share_msgid(long newest_share_msgid) {
        this.newest_share_msgid = newest_share_msgid;
    }

    public void setUsed_share_msgid(long used_share_msgid) {
        this.used_share_msgid = used_share_msgid;
    }

    public void setNewest_follow_msgid(long newest_follow_msgid) {
        this.newest_follow_msgid = newest_follow_msgid;
    }

    public void setUsed_follow_msgid(long used_follow_msgid) {
        this.used_follow_msgid = used_follow_msgid;
    }

    public void setUnread_im_msg(long unread_im_msg) {
        this.unread_im_msg = unread_im_msg;
    }

    public void setUnreadImMsgCount(long unreadImMsgCount) {
        this.unreadImMsgCount = unreadImMsgCount;
    }

    public void setOriginalAdFreeCount(int originalAdFreeCount) {
        this.originalAdFreeCount = originalAdFreeCount;
    }

    public void setDownAdFreeCount(int downAdFreeCount) {
        this.downAdFreeCount = downAdFreeCount;
    }

    public void setDownAdFreeTime(long downAdFreeTime) {
        this.downAdFreeTime = downAdFreeTime;
    }

    public void setBatchSetFreeAdCount(int batchSetFreeAdCount) {
        this.batchSetFreeAdCount = batchSetFreeAdCount;
    }

    public void setNativeAdFreeTime(long nativeAdFreeTime) {
        this.nativeAdFreeTime = nativeAdFreeTime;
    }

    /**
     * Changes only the url; headPendantId is left as it was.
     */
    public void setHeadPendant(String headPendant) {
        this.headPendant = headPendant;
    }

    public void setWearAvatarData(OrderData wearAvatarData) {
        this.wearAvatarData = wearAvatarData;
    }

    public void setThemeData(OrderData themeData) {
        this.themeData = themeData;
    }

    public void setLevelInfo(LevelData levelInfo) {
        this.levelInfo = levelInfo;
    }

    /**
     * Replacing the VIP info changes isVip at once and what convertSimpleUserData attaches to the
     * next summary.
     */
    public void setVipInfo(VipInfoData vipInfo) {
        this.vipInfo = vipInfo;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it show through here.
     */
    public void setWearMedalList(List<MedalData> wearMedalList) {
        this.wearMedalList = wearMedalList;
    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitives and strings are written first, then nested Parcelables, then typed lists;
        // writeString and writeParcelable both accept null, so values missing from the JSON
        // survive the round trip.
        dest.writeInt(this.suid);
        dest.writeString(this.utoken);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.pic);
        dest.writeString(this.picurl);
        dest.writeString(this.bg);
        dest.writeString(this.desp);
        dest.writeString(this.from);
        dest.writeInt(this.gender);
        dest.writeString(this.birthday);
        dest.writeString(this.weibo);
        dest.writeString(this.douyin);
        dest.writeLong(this.first_login);
        dest.writeLong(this.last_login);
        dest.writeInt(this.login_count);
        dest.writeInt(this.follower_count);
        dest.writeInt(this.followee_count);
        dest.writeInt(this.cmt_count);
        dest.writeInt(this.msg_count);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.is_followee ? (byte) 1 : (byte) 0);
        dest.writeInt(this.admin);
        dest.writeInt(this.origin_author);
        dest.writeInt(this.forbid);
        dest.writeString(this.inviteSUid);
        dest.writeString(this.coinCount);
        dest.writeLong(this.newest_msg_id);
        dest.writeLong(this.used_msg_id);
        dest.writeLong(this.newest_post_msg_id);
        dest.writeLong(this.used_post_msg_id);
        dest.writeLong(this.newest_sys_msg_id);
        dest.writeLong(this.used_sys_msg_id);
        dest.writeLong(this.newest_sys_interact_msg_id);
        dest.writeLong(this.used_sys_interact_msg_id);
        dest.writeLong(this.newest_praise_msgid);
        dest.writeLong(this.used_praise_msgid);
        dest.writeLong(this.newest_cmt_msgid);
        dest.writeLong(this.used_cmt_msgid);
        dest.writeLong(this.newest_share_msgid);
        dest.writeLong(this.used_share_msgid);
        dest.writeLong(this.newest_follow_msgid);
        dest.writeLong(this.used_follow_msgid);
        dest.writeLong(this.unread_im_msg);
        dest.writeLong(this.unreadImMsgCount);
        // Ad-free counts and times follow in declaration order, ints and longs mixed, so the read
        // side must use readInt and readLong at exactly the same spots.
        dest.writeInt(this.originalAdFreeCount);
        dest.writeInt(this.downAdFreeCount);
        dest.writeLong(this.downAdFreeTime);
        dest.writeInt(this.batchSetFreeAdCount);
        dest.writeLong(this.nativeAdFreeTime);
        dest.writeByte(this.pushNoDisturb ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pushInteractSwitch ? (byte) 1 : (byte) 0);
        dest.writeString(this.headPendant);
        dest.writeInt(this.headPendantId);
        // writeParcelable also writes the class name, which the constructor resolves with the
        // loader it passes to readParcelable.
        dest.writeParcelable(this.wearAvatarData, flags);
        dest.writeParcelable(this.themeData, flags);
        dest.writeParcelable(this.levelInfo, flags);
        dest.writeParcelable(this.vipInfo, flags);
        // Each typed list is written as a count followed by its elements, or as a null marker; the
        // constructor must use the same element CREATOR in the same order.
        dest.writeTypedList(this.wearMedalList);
        dest.writeTypedList(this.medalList);
        dest.writeTypedList(this.originalGoods);
    }

    /**
     * Values not in the stream keep their Java defaults, so an unparcelled copy has withdraw,
     * signInfo and userMedalData null even if the source had them.
     */
    protected UserData(Parcel in) {
        this.suid = in.readInt();
        this.utoken = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.pic = in.readString();
        this.picurl = in.readString();
        this.bg = in.readString();
        this.desp = in.readString();
        this.from = in.readString();
        this.gender = in.readInt();
        this.birthday = in.readString();
        this.weibo = in.readString();
        this.douyin = in.readString();
        this.first_login = in.readLong();
        this.last_login = in.readLong();
        this.login_count = in.readInt();
        this.follower_count = in.readInt();
        this.followee_count = in.readInt();
        this.cmt_count = in.readInt();
        this.msg_count = in.readInt();
        // Any non-zero byte reads as true, matching the 1 written for true.
        this.is_followee = in.readByte() != 0;
        this.admin = in.readInt();
        this.origin_author = in.readInt();
        this.forbid = in.readInt();
        this.inviteSUid = in.readString();
        this.coinCount = in.readString();
        this.newest_msg_id = in.readLong();
        this.used_msg_id = in.readLong();
        this.newest_post_msg_id = in.readLong();
        this.used_post_msg_id = in.readLong();
        this.newest_sys_msg_id = in.readLong();
        this.used_sys_msg_id = in.readLong();
        this.newest_sys_interact_msg_id = in.readLong();
        this.used_sys_interact_msg_id = in.readLong();
        this.newest_praise_msgid = in.readLong();
        this.used_praise_msgid = in.readLong();
        this.newest_cmt_msgid = in.readLong();
        this.used_cmt_msgid = in.readLong();
        this.newest_share_msgid = in.readLong();
        this.used_share_msgid = in.readLong();
        this.newest_follow_msgid = in.readLong();
        this.used_follow_msgid = in.readLong();
        this.unread_im_msg = in.readLong();
        this.unreadImMsgCount = in.readLong();
        this.originalAdFreeCount = in.readInt();
        this.downAdFreeCount = in.readInt();
        this.downAdFreeTime = in.readLong();
        this.batchSetFreeAdCount = in.readInt();
        this.nativeAdFreeTime = in.readLong();
        this.pushNoDisturb = in.readByte() != 0;
        // Overwrites the true set by the field initializer, so a false value survives the round
        // trip.
        this.pushInteractSwitch = in.readByte() != 0;
        this.headPendant = in.readString();
        this.headPendantId = in.readInt();
        // The loader must be able to find the class whose name writeParcelable recorded;
        // OrderData's loader serves both avatar and theme.
        this.wearAvatarData = in.readParcelable(OrderData.class.getClassLoader());
        this.themeData = in.readParcelable(OrderData.class.getClassLoader());
        this.levelInfo = in.readParcelable(LevelData.class.getClassLoader());
        this.vipInfo = in.readParcelable(VipInfoData.class.getClassLoader());
        // A list written as null comes back null, not empty, so getWearMedalList can still return
        // null on a copy.
        this.wearMedalList = in.createTypedArrayList(MedalData.CREATOR);
        this.medalList = in.createTypedArrayList(MedalData.CREATOR);
        // Last value read; any field appended to writeToParcel has to be read after this line.
        this.originalGoods = in.createTypedArrayList(GoodsData.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild UserData from a Parcel and to allocate
     * UserData arrays.
     */
    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            // Returns an array of nulls of the given size.
            return new UserData[size];
        }
    };
}
