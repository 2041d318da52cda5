/*
 * Keeps two copies of the current user in step: the UserData object returned by
 * WallpaperLoginUtils.getInstance().getUserData(), and the field-by-field values held by the data
 * manager from AppDepend.Ins.provideDataManager(). loadCacheUserData rebuilds a UserData from the
 * stored values, parsing JSON strings back into the level, withdraw, pendant, theme, medal and VIP
 * objects. updateUserData writes a whole UserData out the same way, or blanks every stored value
 * when given null. The narrower update and setWear methods change one field on the in-memory
 * object and write the same value to the store, and do nothing when there is no user object.
 * Several of them then send an EventManager event so listeners can refresh.
 */
package com.soldaren.wallpaper.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.UserWithdrawData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.model.level.LevelData;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.vip.VipInfoData;
import com.soldaren.wallpaper.utils.MelnodexUserID;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.List;

/**
 * 用户数据的缓存与更新
 */
public class UserDataManager {

  /**
   * Log tag used by the message-id and followee-count updaters when they record a change.
   */
  private static final String TAG = "UserDataManager";

  /**
   * Shared notifier for the four system and interaction message-id updaters below; each calls it
   * only after it has really moved an id forward, so listeners are not woken for ignored ids.
   */
  private static void sendUserMessageChangedEvent() {

    Bundle bundle = new Bundle();
    bundle.putInt("key_user_message_changed", 104);

    // Listeners subscribe by the event name; the Bundle only carries the key_user_message_changed
    // entry set just above.
    EventManager.getInstance().sendEvent("event_user_message_changed", bundle);
  }

  /**
   * 批量设置的免广告次数
   */
  public static int getBatchSetFreeAdCount () {
    // Reads the live in-memory user rather than the store, so a value changed by the setters in
    // this class is seen at once.
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    if (userData != null) {
      return userData.getBatchSetFreeAdCount();
    } else {
      // With no user object the count falls back to 0, so callers treat a logged-out state as
      // having no free-ad uses.
      return 0;
    }
  }

  /**
   * 用户金币数
   */
  public static String getCoinCount() {
    // The coin count is kept as a String end to end, matching updateDDCoin and the stored value.
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    if (userData != null) {
      return userData.getCoinCount();
    } else {
      // Returns an empty string, not null, when no user is present, so callers can display or
      // compare the value without a null check.
      return "";
    }
  }

  /**
   * 下载免广告次数
   */
  public static int getDownFreeAdCount() {
    // Same lookup as getBatchSetFreeAdCount, but reads the download free-ad count that
    // loadCacheUserData fills from getDownAdFreeCount in the store.
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    if (userData != null) {
      return userData.getDownAdFreeCount();
    } else {
      return 0;
    }
  }

  /**
   * 头像挂件
   */
  public static String getHeadPendant() {
    // The pendant string mirrors the content of the worn avatar OrderData; setWearHeadPendant and
    // loadCacheUserData keep the two together.
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    if (userData != null) {
      return userData.getHeadPendant();
    } else {
      return "";
    }
  }

  /**
   * 从本地缓存读取用户信息，未登录时返回null
   */
  public static UserData loadCacheUserData() {
    // The token and server id are read first because together they decide whether a stored login
    // exists at all.
    String token = AppDepend.Ins.provideDataManager().getUserToken();
    int suid = AppDepend.Ins.provideDataManager().getUserServerId();

    // A stored login needs a non-empty token and a positive server id. updateUserData(null) writes
    // "" and 0 to exactly these two, so after a logout this method returns null instead of a
    // half-empty user.
    if (TextUtils.isEmpty(token) || suid <= 0) {
      return null;
    }

    // Every remaining field is read from the store as-is; strings that hold JSON are parsed
    // further down, after the plain values are copied.
    String nickname = AppDepend.Ins.provideDataManager().getUserNickname();
    String phone = AppDepend.Ins.provideDataManager().getUserPhone();
    String pic = AppDepend.Ins.provideDataManager().getUserProfileImage();
    String bg = AppDepend.Ins.provideDataManager().getUserBackgroundImage();
    String desc = AppDepend.Ins.provideDataManager().getUserDescribe();
    String form = AppDepend.Ins.provideDataManager().getUserFrom();
    long firstLogin = AppDepend.Ins.provideDataManager().getUserFirstLogin();
    long lastLogin = AppDepend.Ins.provideDataManager().getUserLastLogin();
    int loginCount = AppDepend.Ins.provideDataManager().getUserLoginCount();
    int follower = AppDepend.Ins.provideDataManager().getUserFollowerCount();
    int followee = AppDepend.Ins.provideDataManager().getUserFolloweeCount();
    int cmtCount = AppDepend.Ins.provideDataManager().getUserCommentCount();
    int msgCount = AppDepend.Ins.provideDataManager().getUserMessageCount();
    long newestMsgId = AppDepend.Ins.provideDataManager().getUserNewestMessageId();
    long usedMsgId = AppDepend.Ins.provideDataManager().getUserUsedMessageId();
    long newestPostMsgId = AppDepend.Ins.provideDataManager().getUserNewestPostMessageId();
    long usedPostMsgId = AppDepend.Ins.provideDataManager().getUserUsedPostMessageId();
    long newestSysMsgId = AppDepend.Ins.provideDataManager().getUserNewestSystemMessageId();
    long usedSysMsgId = AppDepend.Ins.provideDataManager().getUserUsedSystemMessageId();
    long newestSysInteractMsgId = AppDepend.Ins.provideDataManager().getUserNewestSystemInteractMessageId();
    long usedSysInteractMsgId = AppDepend.Ins.provideDataManager().getUserUsedSystemInteractMessageId();
    long newestPraiseMsgId = AppDepend.Ins.provideDataManager().getUserNewestPraiseMessageId();
    long usedPraiseMsgId = AppDepend.Ins.provideDataManager().getUserUsedPraiseMessageId();
    long newestCmtMsgId = AppDepend.Ins.provideDataManager().getUserNewestCmtMessageId();
    long usedCmtMsgId = AppDepend.Ins.provideDataManager().getUserUsedCmtMessageId();
    long newestShareMsgId = AppDepend.Ins.provideDataManager().getUserNewestShareMessageId();
    long usedShareMsgId = AppDepend.Ins.provideDataManager().getUserUsedShareMessageId();
    long newestFollowMsgId = AppDepend.Ins.provideDataManager().getUserNewestFollowMessageId();
    long usedFollowMsgId = AppDepend.Ins.provideDataManager().getUserUsedFollowMessageId();
    long unReadIMMsgCount = AppDepend.Ins.provideDataManager().getUnReadIMMessageCount();
    long unReadIMOfflineMsgCount = AppDepend.Ins.provideDataManager().getUnReadIMOfflineMessageCount();
    int admin = AppDepend.Ins.provideDataManager().getUserAdmin();
    int originAuthor = AppDepend.Ins.provideDataManager().getOriginAuthor();
    String weibo = AppDepend.Ins.provideDataManager().getUserWeiBo();
    String douyin = AppDepend.Ins.provideDataManager().getUserDouYin();
    int forbid = AppDepend.Ins.provideDataManager().getUserForbid();
    String withdraw = AppDepend.Ins.provideDataManager().getUserWithdrawWx();
    int gender = AppDepend.Ins.provideDataManager().getUserGender();
    String birthday = AppDepend.Ins.provideDataManager().getUserBirthday();
    String levelInfo = AppDepend.Ins.provideDataManager().getUserLevelInfo();
    String inviteSUid = AppDepend.Ins.provideDataManager().getUserInviteSUid();
    String coin = AppDepend.Ins.provideDataManager().getUserCoinCount();

    // Ad-skip counts and durations are kept as separate stored values, not inside the JSON blobs,
    // and updateUserData writes them back one by one.
    int initialAdSkipCount = AppDepend.Ins.provideDataManager().getOriginalAdFreeCount();
    int dailyAdSkipCount = AppDepend.Ins.provideDataManager().getDownAdFreeCount();
    long adSkipDurationForDownload = AppDepend.Ins.provideDataManager().getDownAdFreeTime();
    long adSkipDurationForNative = AppDepend.Ins.provideDataManager().getNativeAdFreeTime();

    // These four values are JSON strings produced by GsonUtils.toJsonString in updateUserData,
    // setWearHeadPendant, setWearTheme, updateUserWearMedal and updateVipInfo.
    String headPendant = AppDepend.Ins.provideDataManager().getWearAvatarData();
    String theme = AppDepend.Ins.provideDataManager().getThemeSkinData();
    String medal = AppDepend.Ins.provideDataManager().getUserWearMedal();
    String vipInfo = AppDepend.Ins.provideDataManager().getUserVipInfo();

    // The uid is not read from the store; it always comes from MelnodexUserID.ANDROID_ID, and
    // updateUserData never writes it.
    String uid = MelnodexUserID.ANDROID_ID;

    UserData userData = new UserData();
    userData.setName(nickname);
    userData.setPhone(phone);
    userData.setPic(pic);
    // The single stored profile image feeds both pic and picurl, so both fields hold the same
    // value after a reload.
    userData.setPicurl(pic);
    userData.setBg(bg);
    userData.setDesp(desc);
    userData.setSuid(suid);
    userData.setUtoken(token);
    // uid
    userData.setUid(uid);
    // 登陆时间
    userData.setFirst_login(firstLogin);
    userData.setLast_login(lastLogin);
    // form
    userData.setFrom(form);
    //登陆次数
    userData.setLogin_count(loginCount);
    //粉丝数
    userData.setFollower_count(follower);
    // 关注数
    userData.setFollowee_count(followee);
    //评论数
    userData.setCmt_count(cmtCount);
    // 消息数
    userData.setMsg_count(msgCount);
    // 新消息ID
    userData.setNewest_msg_id(newestMsgId);
    // 已使用消息ID
    userData.setUsed_msg_id(usedMsgId);
    // 新动态消息ID
    userData.setNewest_post_msg_id(newestPostMsgId);
    userData.setUsed_post_msg_id(usedPostMsgId);
    // 新系统消息ID
    userData.setNewest_sys_msg_id(newestSysMsgId);
    userData.setUsed_sys_msg_id(usedSysMsgId);
    // 新系统互动消息ID
    userData.setNewest_sys_interact_msg_id(newestSysInteractMsgId);
    userData.setUsed_sys_interact_msg_id(usedSysInteractMsgId);
    // 新收到的赞消息Id
    userData.setNewest_praise_msgid(newestPraiseMsgId);
    userData.setUsed_praise_msgid(usedPraiseMsgId);
    // 新收到的评论消息Id
    userData.setNewest_cmt_msgid(newestCmtMsgId);
    userData.setUsed_cmt_msgid(usedCmtMsgId);
    // 新收到的分享消息Id
    userData.setNewest_share_msgid(newestShareMsgId);
    userData.setUsed_share_msgid(usedShareMsgId);
    // 新收到的关注消息id
    userData.setNewest_follow_msgid(newestFollowMsgId);
    userData.setUsed_follow_msgid(usedFollowMsgId);
    // 未读IM消息数量
    userData.setUnread_im_msg(unReadIMOfflineMsgCount); // 离线消息
    userData.setUnreadImMsgCount(unReadIMMsgCount);
    // admin
    userData.setAdmin(admin);
    // origin_author
    userData.setOrigin_author(originAuthor);
    // weibo
    userData.setWeibo(weibo);
    // douyin
    userData.setDouyin(douyin);
    // forbid
    userData.setForbid(forbid);
    // 性别
    userData.setGender(gender);
    // 生日
    userData.setBirthday(birthday);
    // 等级
    userData.setLevelInfo(GsonUtils.jsonToBean(levelInfo, LevelData.class));
    // 提现账号
    userData.setWithdraw(GsonUtils.jsonToBean(withdraw, UserWithdrawData.class));
    // 邀请人的ID
    userData.setInviteSUid(inviteSUid);
    // DDCoin
    userData.setCoinCount(coin);

    // 初始的免广告次数
    userData.setOriginalAdFreeCount(initialAdSkipCount);
    // 下载免广告次数
    userData.setDownAdFreeCount(dailyAdSkipCount);
    // 下载免广告时长
    userData.setDownAdFreeTime(adSkipDurationForDownload);
    // 原生广告免广告时长
    userData.setNativeAdFreeTime(adSkipDurationForNative);

    // 佩戴头像挂件
    OrderData wearAvatar = GsonUtils.jsonToBean(headPendant, OrderData.class);
    // The pendant fields are set only when the stored JSON parsed into an object. Otherwise, for
    // example after setWearHeadPendant(null) stored "", they keep whatever a fresh UserData holds.
    if (wearAvatar != null) {
      userData.setWearAvatarData(wearAvatar);
      userData.setHeadPendant(wearAvatar.getContent());
    }
    // 佩戴皮肤
    userData.setThemeData(GsonUtils.jsonToBean(theme, OrderData.class));
    // 佩戴勋章
    userData.setWearMedalList(GsonUtils.jsonToList(medal, MedalData.class));
    // 会员信息
    userData.setVipInfo(GsonUtils.jsonToBean(vipInfo, VipInfoData.class));

    // The result is only built here; this method neither installs it as the current user nor sends
    // an event.
    return userData;
  }

  /**
   * 更新佩戴头像挂件
   */
  public static void setWearHeadPendant(OrderData orderData) {
    // Changes apply only while a user object exists; with none, the call is ignored and the store
    // is left untouched.
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    if (userData != null) {
      // The avatar object, its content string and the stored JSON are always changed together, so
      // getHeadPendant and a later loadCacheUserData agree on the same pendant.
      if (orderData != null) {
        userData.setWearAvatarData(orderData);
        userData.setHeadPendant(orderData.getContent());
        // The whole OrderData is stored as JSON, and loadCacheUserData parses it back to restore
        // both the avatar object and the pendant content.
        AppDepend.Ins.provideDataManager().setWearAvatarData(GsonUtils.toJsonString(orderData));
      } else {
        // Passing null takes the pendant off: the object becomes null, the content becomes "" and
        // "" is stored.
        userData.setWearAvatarData(null);
        userData.setHeadPendant("");
        AppDepend.Ins.provideDataManager().setWearAvatarData("");
      }
    }
  }

  /**
   * 更新佩戴皮肤
   */
  public static void setWearTheme(OrderData orderData) {
    // Works like setWearHeadPendant, but a theme has no separate content string, so only the
    // object and its stored JSON change.
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    if (userData != null) {
      if (orderData != null) {
        userData.setThemeData(orderData);
        AppDepend.Ins.provideDataManager().setThemeSkinData(GsonUtils.toJsonString(orderData));
      } else {
        userData.setThemeData(null);
        // Storing "" for a removed theme matches what updateUserData(null) writes for the same
        // key.
        AppDepend.Ins.provideDataManager().setThemeSkinData("");
      }

    }
  }

  // 更新DDCoin数量，有变化时返回true
  public static boolean updateDDCoin(String coinCount) {
    // An empty or null count is ignored and reported as no change, so a missing server value never
    // wipes the cached coins.
    if (StringUtils.isEmpty(coinCount)) {
      return false;
    }

    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    // The cache is written only when the value really differs. For example, cached "120" and new
    // "120" returns false with no event, while new "150" is stored and returns true. With no user
    // object the method also returns false.
    if (userData != null && !StringUtils.equalsIgnoreCase(coinCount, userData.getCoinCount())) {
      userData.setCoinCount(coinCount);
      AppDepend.Ins.provideDataManager().setUserCoinCount(coinCount);
      // This event fires only on a real change, after both the object and the store hold the new
      // value.
      EventManager.getInstance().sendEvent("event_user_coin_count_change");
      return true;
    }

    return false;
  }

  // 设置用户邀请人ID
  public static void updateInviteSUid(String suid) {
    // The new inviter id is copied as given, including null or "", to both the object and the
    // store, with no check on its value.
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    if (userData != null) {
      userData.setInviteSUid(suid);
      AppDepend.Ins.provideDataManager().setUserInviteSUid(suid);
    }
  }

  /**
   * 更新最新的互动通知消息ID
   */
  public static void updateNewsSysInteractMessageId(long messageId) {
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    // The newest id only moves forward. If the current id is 10, a call with 8 or 10 is ignored;
    // 12 is stored, the message-changed event is sent and the change is logged.
    if (userData != null && messageId > userData.getNewest_sys_interact_msg_id()) {
      userData.setNewest_sys_interact_msg_id(messageId);
      AppDepend.Ins.provideDataManager().setUserNewestSystemInteractMessageId(messageId);
      sendUserMessageChangedEvent();
      DDLog.d(TAG, "updateNewsSysInteractMessageId msgId: " + messageId);
    }
  }

  /**
   * 更新最新的官方通知消息ID
   */
  public static void updateNewsSysOfficialMessageId(long messageId) {
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    // Same forward-only rule as the interaction id, applied to the official system message id.
    if (userData != null && messageId > userData.getNewest_sys_msg_id()) {
      userData.setNewest_sys_msg_id(messageId);
      AppDepend.Ins.provideDataManager().setUserNewestSystemMessageId(messageId);
      sendUserMessageChangedEvent();
      DDLog.d(TAG, "updateNewsSysOfficialMessageId msgId: " + messageId);
    }
  }

  /**
   * 更新已读的互动消息id
   */
  public static void updateUsedSysInteractMessageId(long messageId){
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    // The read marker for interaction messages also only advances, so a late call with an older id
    // cannot mark fewer messages as read.
    if (userData != null && messageId > userData.getUsed_sys_interact_msg_id()) {
      userData.setUsed_sys_interact_msg_id(messageId);
      AppDepend.Ins.provideDataManager().setUserUsedSystemInteractMessageId(messageId);
      sendUserMessageChangedEvent();
      DDLog.d(TAG, "updateUsedSysInteractMessageId msgId: " + messageId);
    }
  }

  /**
   * 更新已读的官方消息id
   */
  public static void updateUsedSysOfficialMessageId(long messageId) {
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    // Forward-only read marker for official system messages, following the same pattern as the
    // three updaters above.
    if (userData != null && messageId > userData.getUsed_sys_msg_id()) {
      userData.setUsed_sys_msg_id(messageId);
      AppDepend.Ins.provideDataManager().setUserUsedSystemMessageId(messageId);
      sendUserMessageChangedEvent();
      DDLog.d(TAG, "updateUsedSysOfficialMessageId msgId: " + messageId);
    }
  }

  /**
   * 更新用户关注数
   *
   * @param count 用户的关注数，小于0时按0处理
   */
  public static void updateUserAttentionCount(int count) {
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    if (userData != null) {
      // Negative counts are clamped to 0 before they are cached and stored. For example, -3
      // becomes 0, while the log line below still prints the raw -3.
      int value = Math.max(count, 0);
      userData.setFollowee_count(value);
      AppDepend.Ins.provideDataManager().setUserFolloweeCount(value);
      // Unlike the message-id updaters, this sends no event, and it writes the value even when it
      // has not changed.
      DDLog.d(TAG, "updateUserAttentionCount count: " + count);
    }
  }

  /**
   * 更新用户信息，传null时清空本地缓存
   *
   * @param userData 用户信息
   */
  public static void updateUserData(UserData userData) {
    // Null means clear the stored login. Every stored key is reset to "", 0 or a default switch
    // state, and the in-memory object is not touched here.
    if (userData == null) { // 清空
      AppDepend.Ins.provideDataManager().setUserToken("");
      AppDepend.Ins.provideDataManager().setUserNickname("");
      AppDepend.Ins.provideDataManager().setUserPhone("");
      AppDepend.Ins.provideDataManager().setUserProfileImage("");
      AppDepend.Ins.provideDataManager().setUserBackgroundImage("");
      AppDepend.Ins.provideDataManager().setUserDescribe("");
      AppDepend.Ins.provideDataManager().setUserFrom("");
      AppDepend.Ins.provideDataManager().setUserFirstLogin(0);
      AppDepend.Ins.provideDataManager().setUserLastLogin(0);
      AppDepend.Ins.provideDataManager().setUserLoginCount(0);
      AppDepend.Ins.provideDataManager().setUserServerId(0);
      AppDepend.Ins.provideDataManager().setUserFollowerCount(0);
      AppDepend.Ins.provideDataManager().setUserFolloweeCount(0);
      AppDepend.Ins.provideDataManager().setUserCommentCount(0);
      AppDepend.Ins.provideDataManager().setUserMessageCount(0);
      AppDepend.Ins.provideDataManager().setUserNewestMessageId(0);
      AppDepend.Ins.provideDataManager().setUserUsedMessageId(0);
      AppDepend.Ins.provideDataManager().setUserNewestPostMessageId(0);
      AppDepend.Ins.provideDataManager().setUserUsedPostMessageId(0);
      AppDepend.Ins.provideDataManager().setUserNewestSystemMessageId(0);
      AppDepend.Ins.provideDataManager().setUserUsedSystemMessageId(0);
      AppDepend.Ins.provideDataManager().setUserNewestSystemInteractMessageId(0);
      AppDepend.Ins.provideDataManager().setUserUsedSystemInteractMessageId(0);
      AppDepend.Ins.provideDataManager().setUserNewestPraiseMessageId(0);
      AppDepend.Ins.provideDataManager().setUserUsedPraiseMessageId(0);
      AppDepend.Ins.provideDataManager().setUserNewestCmtMessageId(0);
      AppDepend.Ins.provideDataManager().setUserUsedCmtMessageId(0);
      AppDepend.Ins.provideDataManager().setUserNewestShareMessageId(0);
      AppDepend.Ins.provideDataManager().setUserUsedShareMessageId(0);
      AppDepend.Ins.provideDataManager().setUserNewestFollowMessageId(0);
      AppDepend.Ins.provideDataManager().setUserUsedFollowMessageId(0);
      AppDepend.Ins.provideDataManager().setUnReadIMMessageCount(0);
      AppDepend.Ins.provideDataManager().setUnReadIMOfflineMessageCount(0);
      AppDepend.Ins.provideDataManager().setUserAdmin(0);
      AppDepend.Ins.provideDataManager().setOriginAuthor(0);
      AppDepend.Ins.provideDataManager().setUserWeiBo("");
      AppDepend.Ins.provideDataManager().setUserDouYin("");
      AppDepend.Ins.provideDataManager().setUserForbid(0);
      AppDepend.Ins.provideDataManager().setUserWithdrawWx("");
      AppDepend.Ins.provideDataManager().setUserGender(0);
      AppDepend.Ins.provideDataManager().setUserBirthday("");
      AppDepend.Ins.provideDataManager().setUserLevelInfo("");
      AppDepend.Ins.provideDataManager().setUserInviteSUid("");
      AppDepend.Ins.provideDataManager().setUserCoinCount("");
      AppDepend.Ins.provideDataManager().setOriginalAdFreeCount(0);
      AppDepend.Ins.provideDataManager().setDownAdFreeTime(0);
      AppDepend.Ins.provideDataManager().setDownAdFreeCount(0);
      AppDepend.Ins.provideDataManager().setNativeAdFreeTime(0);
      AppDepend.Ins.provideDataManager().setWearAvatarData("");
      AppDepend.Ins.provideDataManager().setThemeSkinData("");
      AppDepend.Ins.provideDataManager().setUserWearMedal("");
      AppDepend.Ins.provideDataManager().setUserVipInfo("");
      // The two push switches are reset to fixed defaults, no-disturb off and interaction messages
      // on, rather than to a zero value.
      AppDepend.Ins.provideDataManager().setNoDisturbMessageSwitch(false);
      AppDepend.Ins.provideDataManager().setInteractMessageSwitch(true);
    } else { // 保存用户数据到本地
      // The stored values are copied from the given object field by field; the in-memory current
      // user is not replaced by this method.
      AppDepend.Ins.provideDataManager().setUserToken(userData.getUtoken());
      AppDepend.Ins.provideDataManager().setUserNickname(userData.getName());
      AppDepend.Ins.provideDataManager().setUserPhone(userData.getPhone());
      AppDepend.Ins.provideDataManager().setUserProfileImage(userData.getPic());
      AppDepend.Ins.provideDataManager().setUserBackgroundImage(userData.getBg());
      AppDepend.Ins.provideDataManager().setUserDescribe(userData.getDesp());
      AppDepend.Ins.provideDataManager().setUserFrom(userData.getFrom());
      AppDepend.Ins.provideDataManager().setUserFirstLogin(userData.getFirst_login());
      AppDepend.Ins.provideDataManager().setUserLastLogin(userData.getLast_login());
      AppDepend.Ins.provideDataManager().setUserLoginCount(userData.getLogin_count());
      AppDepend.Ins.provideDataManager().setUserServerId(userData.getSuid());
      AppDepend.Ins.provideDataManager().setUserFollowerCount(userData.getFollower_count());
      AppDepend.Ins.provideDataManager().setUserFolloweeCount(userData.getFollowee_count());
      AppDepend.Ins.provideDataManager().setUserCommentCount(userData.getCmt_count());
      AppDepend.Ins.provideDataManager().setUserMessageCount(userData.getMsg_count());
      AppDepend.Ins.provideDataManager().setUserNewestMessageId(userData.getNewest_msg_id());
      AppDepend.Ins.provideDataManager().setUserUsedMessageId(userData.getUsed_msg_id());
      AppDepend.Ins.provideDataManager().setUserNewestPostMessageId(userData.getNewest_post_msg_id());
      AppDepend.Ins.provideDataManager().setUserUsedPostMessageId(userData.getUsed_post_msg_id());
      AppDepend.Ins.provideDataManager().setUserNewestPraiseMessageId(userData.getNewest_praise_msgid());
      AppDepend.Ins.provideDataManager().setUserUsedPraiseMessageId(userData.getUsed_praise_msgid());
      AppDepend.Ins.provideDataManager().setUserNewestCmtMessageId(userData.getNewest_cmt_msgid());
      AppDepend.Ins.provideDataManager().setUserUsedCmtMessageId(userData.getUsed_cmt_msgid());
      AppDepend.Ins.provideDataManager().setUserNewestShareMessageId(userData.getNewest_share_msgid());
      AppDepend.Ins.provideDataManager().setUserUsedShareMessageId(userData.getUsed_share_msgid());
      AppDepend.Ins.provideDataManager().setUserNewestFollowMessageId(userData.getNewest_follow_msgid());
      AppDepend.Ins.provideDataManager().setUserUsedFollowMessageId(userData.getUsed_follow_msgid());
      AppDepend.Ins.provideDataManager().setUnReadIMMessageCount(userData.getUnreadImMsgCount());
      AppDepend.Ins.provideDataManager().setUnReadIMOfflineMessageCount(userData.getUnread_im_msg());
      AppDepend.Ins.provideDataManager().setUserAdmin(userData.getAdmin());
      AppDepend.Ins.provideDataManager().setOriginAuthor(userData.getOrigin_author());
      AppDepend.Ins.provideDataManager().setUserWeiBo(userData.getWeibo());
      AppDepend.Ins.provideDataManager().setUserDouYin(userData.getDouyin());
      AppDepend.Ins.provideDataManager().setUserForbid(userData.getForbid());
      // Object-valued fields are stored as JSON strings, which loadCacheUserData turns back into
      // objects with GsonUtils.jsonToBean or jsonToList.
      AppDepend.Ins.provideDataManager().setUserWithdrawWx(GsonUtils.toJsonString(userData.getWithdraw()));
      AppDepend.Ins.provideDataManager().setUserGender(userData.getGender());
      AppDepend.Ins.provideDataManager().setUserBirthday(userData.getBirthday());
      AppDepend.Ins.provideDataManager().setUserLevelInfo(GsonUtils.toJsonString(userData.getLevelInfo()));
      AppDepend.Ins.provideDataManager().setUserInviteSUid(userData.getInviteSUid());
      AppDepend.Ins.provideDataManager().setUserCoinCount(userData.getCoinCount());

      AppDepend.Ins.provideDataManager().setOriginalAdFreeCount(userData.getOriginalAdFreeCount());
      AppDepend.Ins.provideDataManager().setDownAdFreeCount(userData.getDownAdFreeCount());
      AppDepend.Ins.provideDataManager().setDownAdFreeTime(userData.getDownAdFreeTime());
      AppDepend.Ins.provideDataManager().setNativeAdFreeTime(userData.getNativeAdFreeTime());

      // The worn avatar is stored as JSON; on reload its content becomes the head pendant again,
      // so the pendant string itself is not stored separately.
      AppDepend.Ins.provideDataManager().setWearAvatarData(GsonUtils.toJsonString(userData.getWearAvatarData()));
      AppDepend.Ins.provideDataManager().setThemeSkinData(GsonUtils.toJsonString(userData.getThemeData()));
      AppDepend.Ins.provideDataManager().setUserWearMedal(GsonUtils.toJsonString(userData.getWearMedalList()));
      AppDepend.Ins.provideDataManager().setUserVipInfo(GsonUtils.toJsonString(userData.getVipInfo()));
      // The push switch states are stored from the user object but are not read back by
      // loadCacheUserData.
      AppDepend.Ins.provideDataManager().setNoDisturbMessageSwitch(userData.isPushNoDisturb());
      AppDepend.Ins.provideDataManager().setInteractMessageSwitch(userData.isPushInteractSwitch());
    }
  }

  /**
   * 把最新的动态消息ID标记为已读
   *
   * @param msgId 要处理的消息ID，不小于最新动态消息ID时才标记
   */
  public static void updateUserDynamicMessageId(int msgId) {
    // The argument only gates the action; the read marker is always set to the cached newest post
    // id, never to msgId itself.
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    // Acts only when the caller has seen at least the newest known post message. For example, with
    // newest 50, msgId 49 does nothing while 50 or 51 goes on.
    if (userData != null && msgId >= userData.getNewest_post_msg_id()) {
      // Marks the post messages read only if some are unread. With newest 50 and used 40, used
      // becomes 50, is stored, and the home-tab dot event fires. With used already 50, nothing
      // happens.
      if (userData.getNewest_post_msg_id() > userData.getUsed_post_msg_id()) {
        userData.setUsed_post_msg_id(userData.getNewest_post_msg_id());
        AppDepend.Ins.provideDataManager().setUserUsedPostMessageId(userData.getNewest_post_msg_id());
        EventManager.getInstance().sendEvent("event_update_home_tab_dot_status");
        DDLog.d(TAG, "updateUserDynamicMessageId:");
      }
    }
  }

  /**
   * 更新佩戴勋章
   */
  public static void updateUserWearMedal(List<MedalData> medalList) {
    // The list is stored and cached as given, so null or an empty list also replaces the medals
    // currently worn.
    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    if (userData != null) {
      userData.setWearMedalList(medalList);
      // The medal list is saved as one JSON string, which loadCacheUserData parses back with
      // GsonUtils.jsonToList.
      AppDepend.Ins.provideDataManager().setUserWearMedal(GsonUtils.toJsonString(medalList));
    }
  }

  /**
   * 更新会员信息
   */
  public static void updateVipInfo(String vipInfoStr, VipInfoData vipInfoData) {
    // An empty string stops the update before anything changes, even when a non-null vipInfoData
    // is passed.
    if (StringUtils.isEmpty(vipInfoStr)) {
      return;
    }

    UserData userData = WallpaperLoginUtils.getInstance().getUserData();
    if (userData != null) {
      // The object and the string are saved separately, so the caller must pass a vipInfoStr and
      // vipInfoData that describe the same VIP info; the stored string is what a later
      // loadCacheUserData parses.
      userData.setVipInfo(vipInfoData);
      AppDepend.Ins.provideDataManager().setUserVipInfo(vipInfoStr);
    }
  }
}
