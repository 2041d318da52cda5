/*
 * Declares the preference store as setters paired with getters of matching name and type, covering
 * plugin updates, uploads, the user's profile and counters, ad-free allowances, live wallpaper
 * settings, message ids and various timestamps. Values are typed as boolean, int, long, String or
 * a String list. A few calls take no value, such as openApp, saveVerifyCodeTime and
 * setCloseNativeAdShowVipTime, so whatever they store comes from the implementation. Others take a
 * key argument (an id with an index, a num, or a type), so one method covers several stored
 * values.
 */
package com.soldaren.wallpaper.data.sp;

import java.util.List;

/**
 * 本地偏好设置：AppPreferencesHelper 的全部公开方法，DataManager 连同 ApiService 一起对外提供。
 */
public interface PreferencesHelper {

    boolean getOpenTest();

    void setOpenTest(boolean on);

    /**
     * setPluginUpdateTime pairs with getLastPluginUpdateTime, whose name differs; both use a long.
     */
    void setPluginUpdateTime(long time);

    long getLastPluginUpdateTime();

    void setUpdatePluginCode(int code);

    int getUpdatePluginCode();

    void setPluginUpdateShowCount(int count);

    int getPluginUpdateShowCount();

    void setUploadPath(String path);

    String getUploadPath();

    /**
     * Tags are passed as a whole List<String>. The interface has no add or remove, so changing one
     * tag means reading the list, editing it and setting it again.
     */
    void setUploadTags(List<String> gTags);

    List<String> getUploadTags();

    void setOriginAuthor(int origin);

    int getOriginAuthor();

    /**
     * Theme skin, worn medal and wear avatar data are each a single String, and any structure
     * inside them is up to the callers.
     */
    void setThemeSkinData(String skinData);

    String getThemeSkinData();

    void setUserWearMedal(String skinData);

    String getUserWearMedal();

    void setWearAvatarData(String avatarData);

    String getWearAvatarData();

    void setUserToken(String token);

    String getUserToken();

    void setUserServerId(int id);

    int getUserServerId();

    void setUserNickname(String nickname);

    String getUserNickname();

    void setUserProfileImage(String url);

    String getUserProfileImage();

    void setUserFrom(String from);

    String getUserFrom();

    void setUserPhone(String phone);

    String getUserPhone();

    void setSearchHistoryText(String searchText);

    String getSearchHistoryText();

    void setUserBirthday(String birthday);

    String getUserBirthday();

    /**
     * isFirstOpenAppToday and openApp take no arguments, so any date they compare or record comes
     * from inside the implementation.
     */
    boolean isFirstOpenAppToday();

    void openApp();

    /**
     * saveAppGoBackgroundTime also takes no time; getAppGoBackgroundTime returns a long.
     */
    void saveAppGoBackgroundTime();

    long getAppGoBackgroundTime();

    boolean isAndroidRLocalPathCompat();

    void setAndroidRLocalPathCompat(boolean compat);

    /**
     * Ad-free allowances come in two kinds: counts, typed int, and times, typed long.
     */
    void setDownAdFreeCount(int freeCount);

    int getDownAdFreeCount();

    void setDownAdFreeTime(long freeTime);

    long getDownAdFreeTime();

    void setNativeAdFreeTime(long freeTime);

    long getNativeAdFreeTime();

    void setOriginalAdFreeCount(int freeCount);

    int getOriginalAdFreeCount();

    void setBatchSetFreeAdCount(int freeCount);

    int getBatchSetFreeAdCount();

    void setLockScreenSetCount(int lockscreenSetCount);

    int getLockScreenSetCount();

    void setCallShowSetCount(int callShowSetCount);

    int getCallShowSetCount();

    /**
     * From here the getter comes before the setter. These usage counters are int, while the total
     * use duration is a long.
     */
    int getWallpaperSetCount();

    void setWallpaperSetCount(int wallpaperSetCount);

    int getWallpaperViewCount();

    void setWallpaperViewCount(int wallpaperViewCount);

    int getWallpaperCollectCount();

    void setWallpaperCollectCount(int wallpaperCollectCount);

    int getWallpaperDownloadCount();

    void setWallpaperDownloadCount(int wallpaperDownloadCount);

    long getTotalUseDuration();

    void setTotalUseDuration(long totalUseDuration);

    int getAETempSOVersion();

    void setAETempSOVersion(int version);

    /**
     * The coin count is typed String, not int, so callers must parse it before doing arithmetic.
     */
    String getUserCoinCount();

    void setUserCoinCount(String coinCount);

    boolean getTopicListSort();

    void setTopicListSort(boolean sort);

    int getServiceConfigVersion();

    void setServiceConfigVersion(int version);

    void setPersonalRecommendEnable(boolean b);

    boolean getPersonalRecommendEnable();

    void setNoDisturbMessageTipEnable(boolean b);

    boolean getNoDisturbMessageTipEnable();

    void setInteractMessageSwitch(boolean b);

    boolean getInteractMessageSwitch();

    void setNoDisturbMessageSwitch(boolean b);

    boolean getNoDisturbMessageSwitch();

    /**
     * The first and last opened app versions are int version codes. The first-open times are
     * longs, one for all versions and one for the current version.
     */
    void setFirstOpenAppVersion(int versionCode);

    int getFirstOpenAppVersion();

    void setFirstOpenAppTimeForAllVersion(long time);

    long getFirstOpenAppTimeForAllVersion();

    void setFirstOpenAppTimeForCurrentVersion(long time);

    long getFirstOpenAppTimeForCurrentVersion();

    void setLastOpenAppVersion(int versionCode);

    int getLastOpenAppVersion();

    /**
     * Checked IM ids are kept in one String with no separator given by the interface, so callers
     * that split or join it must agree on one.
     */
    String getCheckedIMIds();

    void setCheckedIMIds(String ids);

    void setNeedMobilDataAlert(boolean needAlert);

    boolean getNeedMobilDataAlert();

    void setReportUserApp(boolean needReport);

    boolean getReportUserApp();

    long getLastInterstitialMsgId();

    void setLastInterstitialMsgId(long msgId);

    long getShopLastInterstitialMsgId();

    void setShopLastInterstitialMsgId(long msgId);

    boolean getPromotionMsgDotShow();

    void setPromotionMsgDotShow(boolean show);

    boolean getPushNotificationCheckEnable();

    void setPushNotificationCheckEnable(boolean show);

    /**
     * These two remind settings are int, not boolean, so they can hold more than two states.
     */
    int getImagePluginUpdateRemindEnable();

    void setImagePluginUpdateRemindEnable(int value);

    int getPluginInstallRemindEnable();

    void setPluginInstallRemindEnable(int value);

    void setAppStartCount(int value);

    int getAppStartCount();

    /**
     * The setter takes only num, and the getter returns a boolean for a num, so each num acts as
     * its own flag.
     */
    void setLevelUpPluginInstallTask(int num);

    boolean getLevelUpPluginInstallTask(int num);

    /**
     * The verify code and the bound phone are saved as Strings. saveVerifyCodeTime takes no time,
     * so the value from getLastVerifyCodeTime is chosen by the implementation.
     */
    String getLastVerifyCode();

    void saveVerifyCode(String verifyCode);

    long getLastVerifyCodeTime();

    void saveVerifyCodeTime();

    String getLastBindPhone();

    void saveBindPhone(String phoneNumber);

    int getUserFolloweeCount();

    void setUserFolloweeCount(int cnt);

    int getUserFollowerCount();

    void setUserFollowerCount(int cnt);

    boolean getLiveWallpaperVoice();

    void setLiveWallpaperVoice(boolean value);

    boolean getLiveWallpaperKeepRatio();

    void setLiveWallpaperKeepRatio(boolean value);

    boolean getLiveWallpaperLockScreenEnable();

    void setLiveWallpaperLockScreenEnable(boolean value);

    /**
     * The live wallpaper video id is a String, while mode and media type are ints.
     */
    String getLiveWallpaperPath();

    void setLiveWallpaperPath(String path);

    int getLiveWallpaperMode();

    void setLiveWallpaperMode(int mode);

    String getLiveWallpaperLogurl();

    void setLiveWallpaperLogurl(String logurl);

    String getLiveWallpaperVideoId();

    void setLiveWallpaperVideoId(String vid);

    int getLiveWallpaperMediaType();

    void setLiveWallpaperMediaType(int type);

    void setLastVipDialogShowTime(long showTime);

    long getLastVipDialogShowTime();

    void setLastVipRenewDialogShowTime(long showTime);

    long getLastVipRenewDialogShowTime();

    /**
     * VIP and level info are single Strings, so any fields inside them are packed and unpacked by
     * the callers.
     */
    String getUserVipInfo();

    void setUserVipInfo(String vipInfo);

    String getUserLevelInfo();

    void setUserLevelInfo(String levelInfo);

    long getLastBootPermissionTime();

    void setLastBootPermissionTime(long time);

    void setLastCommentTime(long time);

    long getLastCommentTime();

    /**
     * updateLastOperCommentTime takes no time, unlike setLastCommentTime above; both read back as
     * long.
     */
    void updateLastOperCommentTime();

    long getLastOperCommentTime();

    void setLastCheckNotificationTime(long time);

    long getLastCheckNotificationTime();

    int getLastPromotionsId();

    void setLastPromotionsId(int id);

    int getLastPromotionsGetNotTipId();

    void setLastPromotionsGetNotTipId(int id);

    String getUserWithdrawWx();

    void setUserWithdrawWx(String describe);

    String getUserWeiBo();

    void setUserWeiBo(String describe);

    String getUserDouYin();

    void setUserDouYin(String describe);

    int getUserPostCount();

    void setUserPostCount(int cnt);

    int getUserForbid();

    void setUserForbid(int forbid);

    int getUserGender();

    void setUserGender(int gender);

    String getUserInviteSUid();

    void setUserInviteSUid(String suid);

    long getCurVersionInstallTime();

    void setCurrentVersionInstallTime(long installDate);

    int getUserAdmin();

    void setUserAdmin(int admin);

    long getUserFirstLogin();

    void setUserFirstLogin(long userFirstLogin);

    long getUserLastLogin();

    void setUserLastLogin(long userLastLogin);

    int getUserLoginCount();

    void setUserLoginCount(int userLoginCount);

    int getUserMessageCount();

    void setUserMessageCount(int userMessageCount);

    /**
     * The unread IM counts are long, while the user message count above is int.
     */
    long getUnReadIMMessageCount();

    long getUnReadIMOfflineMessageCount();

    void setUnReadIMMessageCount(long unReadIMMessageCount);

    void setUnReadIMOfflineMessageCount(long unReadIMOfflineMessageCount);

    /**
     * Each message kind (comment, praise, share, follow, general, post, system and system
     * interact) has a Newest id and a Used id, both long, stored as separate values.
     */
    long getUserNewestCmtMessageId();

    void setUserNewestCmtMessageId(long userNewestCmtMessageId);

    long getUserUsedCmtMessageId();

    void setUserUsedCmtMessageId(long userUsedCmtMessageId);

    long getUserNewestPraiseMessageId();

    void setUserNewestPraiseMessageId(long userNewestPraiseMessageId);

    long getUserUsedPraiseMessageId();

    void setUserUsedPraiseMessageId(long userUsedPraiseMessageId);

    long getUserNewestShareMessageId();

    void setUserNewestShareMessageId(long userNewestShareMessageId);

    long getUserUsedShareMessageId();

    void setUserUsedShareMessageId(long userUsedShareMessageId);

    long getUserNewestFollowMessageId();

    void setUserNewestFollowMessageId(long userNewestFollowMessageId);

    long getUserUsedFollowMessageId();

    void setUserUsedFollowMessageId(long userUsedFollowMessageId);

    long getUserNewestMessageId();

    void setUserNewestMessageId(long userNewestMessageId);

    long getUserUsedMessageId();

    void setUserUsedMessageId(long userUsedMessageId);

    long getUserNewestPostMessageId();

    void setUserNewestPostMessageId(long UserNewestPostMessageId);

    long getUserUsedPostMessageId();

    void setUserUsedPostMessageId(long userUsedPostMessageId);

    long getUserNewestSystemMessageId();

    void setUserNewestSystemMessageId(long userNewestSystemMessageId);

    long getUserUsedSystemMessageId();

    void setUserUsedSystemMessageId(long userUsedSystemMessageId);

    long getUserNewestSystemInteractMessageId();

    void setUserNewestSystemInteractMessageId(long userNewestSystemInteractMessageId);

    long getUserUsedSystemInteractMessageId();

    void setUserUsedSystemInteractMessageId(long userUsedSystemInteractMessageId);

    String getUserDescribe();

    void setUserDescribe(String userDescribe);

    /**
     * hasShare and setShare are keyed by both an id String and an int index, so one id can carry
     * several separate share flags.
     */
    boolean hasShare(String id,int index);

    void setShare(String id, int index);

    int getUserCommentCount();

    void setUserCommentCount(int commentCount);

    String getUserBackgroundImage();

    void setUserBackgroundImage(String bgImgUrl);

    /**
     * agreeSplashPrivacy takes no argument, so the interface offers no way to withdraw agreement;
     * isAgreeSplashPrivacy reads the state.
     */
    boolean isAgreeSplashPrivacy();

    void agreeSplashPrivacy();

    /**
     * Reward setting counts are keyed by an int type, and reset, sub and get each take that type,
     * so every type has its own count.
     */
    void resetRewardSettingCount(int type);

    void subRewardSettingCount(int type);

    int getRewardSettingCount(int type);

    /**
     * setCloseNativeAdShowVipTime takes no time, so the long returned by the getter is chosen by
     * the implementation.
     */
    long getCloseNativeAdShowVipTime();

    void setCloseNativeAdShowVipTime();
}
