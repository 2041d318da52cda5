/*
 * Stores the app's account, message-cursor, ad-allowance, live-wallpaper, notification and
 * usage-statistics settings in one private SharedPreferences file, exposing each as a getter and
 * setter pair of the PreferencesHelper interface. Nearly every pair maps to a single key with a
 * fixed default, so reading a key that was never written returns that default instead of failing.
 * A few pairs do more. The open-test flag is mirrored into MmkvUtils.WALLPAPER, and several usage
 * counters call AdStrategy.resetOldUser after writing. Reward counts are seeded from
 * DownRewardAd.getConfigRewardCount, and the install time and the plugin tasks use keys built by
 * appending a number. openApp has to run before isFirstOpenAppToday, because it loads the previous
 * launch time into the only field that is not persisted.
 */
package com.soldaren.wallpaper.data.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.utils.MmkvUtils;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.rewardad.DownRewardAd;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds one SharedPreferences instance for its whole life. Every write to it except the one in
 * setTotalUseDuration goes through apply(), which updates the in-memory values at once and saves
 * to disk in the background, so a read right after a setter already sees the new value.
 */
public class AppPreferencesHelper implements PreferencesHelper {
    /**
     * The string values, not the constant names, are the keys on disk. Changing a value strands
     * the data saved under the old key, and the getter falls back to its default. Several names
     * differ from their values; PREF_REPORT_USER_APP, for example, stores under a shared_pref_
     * key.
     */
    private static final String PREF_UPLOAD_PATH = "pref_upload_path";
    /**
     * Upload tags are kept as one string joined with a pipe character. The format is defined by
     * setUploadTags and read back by getUploadTags.
     */
    private static final String PREF_UPLOAD_TAGS_V2 = "pref_upload_tags_v2";

    private static final String PREF_SHARE_FLAG = "pref_share_flag";
    private static final String PREF_USER_BIRTHDAY = "pref_user_birthday";
    private static final String PREF_USER_LEVEL_INFO = "pref_user_level_info";
    private static final String PREF_USER_VIP_INFO = "pref_user_vip_info";

    /**
     * Used only as a prefix with the task number appended, so task 3 is stored under
     * pref_level_up_plugin_install_task3 and each task number gets its own boolean.
     */
    private static final String PREF_LEVEL_UP_PLUGIN_INSTALL_TASK = "pref_level_up_plugin_install_task";

    private static final String PREF_LIVE_WALLPAPER_PATH = "pref_live_wallpaper_path";
    private static final String PREF_LIVE_WALLPAPER_MODE = "pref_live_wallpaper_mode";
    private static final String PREF_LIVE_WALLPAPER_LOGURL = "pref_live_wallpaper_logurl";
    private static final String PREF_LIVE_WALLPAPER_VIDEO_ID = "pref_live_wallpaper_video_id";
    /**
     * This key, PREF_LIVE_WALLPAPER_VOICE, PREF_LIVE_WALLPAPER_LOCK_SCREEN_ENABLE,
     * PREF_NEED_MOBIL_DATA_ALERT and PREF_REPORT_USER_APP hold the text "true" or "false" written
     * by String.valueOf, not boolean values. SharedPreferences.getBoolean on any of them would
     * throw ClassCastException, so their stored type has to stay string.
     */
    private static final String PREF_LIVE_WALLPAPER_KEEP_RATIO = "pref_live_wallpaper_keep_ratio";
    private static final String PREF_LIVE_WALLPAPER_VOICE = "pref_live_wallpaper_voice";
    private static final String PREF_LIVE_WALLPAPER_LOCK_SCREEN_ENABLE = "pref_live_wallpaper_lock_screen_enable";
    private static final String PREF_NEED_MOBIL_DATA_ALERT = "pref_need_mobil_data_alert";//流量提醒

    private static final String PREF_LIVE_WALLPAPER_MEDIA_TYPE = "pref_live_wallpaper_media_type";
    private static final String SHARED_PREF_USER_BG_IMG_URL = "shared_pref_user_bg_img_url";
	private static final String SHARED_PREF_USER_ADMIN = "shared_pref_user_admin";
	private static final String SHARED_PREF_USER_FIRST_LOGIN = "shared_pref_user_first_login";
	private static final String SHARED_PREF_USER_LAST_LOGIN = "shared_pref_user_last_login";
	private static final String SHARED_PREF_USER_LOGIN_COUNT = "shared_pref_user_login_count";
	private static final String SHARED_PREF_USER_MSG_COUNT = "shared_pref_user_msg_count";

	private static final String SHARED_PREF_USER_UNREAD_IM_MSG_COUNT = "shared_pref_user_unread_im_msg_count";
	private static final String PREF_USER_UNREAD_IM_OFFLINE_MESSAGE_COUNT = "pref_user_unread_im_offline_message_count";

	/**
	 * Each message kind has a newest id and a used id, both longs defaulting to 0. This class only
	 * stores the pairs and does no comparison between them.
	 */
	private static final String SHARED_PREF_USER_NEWEST_CMT_MSG_ID = "shared_pref_user_newest_cmt_msg_id";
	private static final String SHARED_PREF_USER_USED_CMT_MSG_ID = "shared_pref_user_used_cmt_msg_id";
	private static final String SHARED_PREF_USER_NEWEST_PRAISE_MSG_ID = "shared_pref_user_newest_praise_msg_id";
	private static final String SHARED_PREF_USER_USED_PRAISE_MSG_ID = "shared_pref_user_used_praise_msg_id";
	private static final String SHARED_PREF_USER_NEWEST_SHARE_MSG_ID = "shared_pref_user_newest_share_msg_id";
	private static final String SHARED_PREF_USER_USED_SHARE_MSG_ID = "shared_pref_user_used_share_msg_id";
	private static final String SHARED_PREF_USER_NEWEST_FOLLOW_MSG_ID = "shared_pref_user_newest_follow_msg_id";
	private static final String SHARED_PREF_USER_USED_FOLLOW_MSG_ID = "shared_pref_user_used_follow_msg_id";
	private static final String SHARED_PREF_USER_NEWEST_MSG_ID = "shared_pref_user_newest_msg_id";
	private static final String SHARED_PREF_USER_USED_MSG_ID = "shared_pref_user_used_msg_id";
	private static final String SHARED_PREF_USER_NEWEST_POST_MSG_ID = "shared_pref_user_newest_post_msg_id";
	private static final String SHARED_PREF_USER_USED_POST_MSG_ID = "shared_pref_user_used_post_msg_id";
	private static final String SHARED_PREF_USER_NEWEST_SYS_MSG_ID = "shared_pref_user_newest_sys_msg_id";
	private static final String SHARED_PREF_USER_USED_SYS_MSG_ID = "shared_pref_user_used_sys_msg_id";

	private static final String SHARED_PREF_USER_DESP = "shared_pref_user_desp";

	private static final String SHARED_PREF_USER_CMT_COUNT = "shared_pref_user_cmt_count";

	private static final String PREF_USER_FORBID = "pref_user_forbid";
	private static final String PREF_USER_GENDER = "pref_user_gender";
	private static final String PREF_USER_INVITE_SUID = "pref_user_invite_suid";
	private static final String PREF_USER_POST_COUNT = "pref_user_post_count";

	private static final String PREF_USER_ORIGINAL_AD_FREE_COUNT = "pref_user_original_ad_free_count";	// 赠送免广告次数（上传原创）
    private static final String PREF_USER_BATCH_SET_AD_FREE_COUNT = "pref_user_batch_set_ad_free_count";	// 赠送免广告次数（批量设置）
    /**
     * The down-ad free count is an int and both free times are longs. They are stored exactly as
     * passed, and nothing in this class decrements the count or checks the times against the
     * clock.
     */
    private static final String PREF_USER_DOWN_AD_FREE_COUNT = "pref_user_down_ad_free_count";
    private static final String PREF_USER_DOWN_AD_FREE_TIME = "pref_user_down_ad_free_time";
    private static final String PREF_USER_NATIVE_AD_FREE_TIME = "pref_user_native_ad_free_time";
	private static final String PREF_LAST_GO_BACKGROUND_TIME = "pref_last_go_background_time";				// app上次切换到后台的时间
	private static final String PREF_LOCKSCREEN_SET_COUNT = "pref_lockscreen_set_count";
	private static final String PREF_CALL_SHOW_SET_COUNT = "pref_call_show_set_count";
	private static final String PREF_WALLPAPER_SET_COUNT = "pref_wallpaper_set_count";
	private static final String PREF_WALLPAPER_DOWNLOAD_COUNT = "pref_wallpaper_download_count";
	private static final String PREF_WALLPAPER_COLLECT_COUNT = "pref_wallpaper_collect_count";
	private static final String PREF_TOTAL_USE_DURATION = "pref_total_use_duration";                        // 累计使用时长

	private static final String PREF_WALLPAPER_VIEW_COUNT = "pref_wallpaper_view_count";
    private static final String PREF_USER_COIN_COUNT = "pref_user_coin_count";

	private static final String PREF_UPDATE_PLUGIN_CODE = "pref_update_plugin_code";
	private static final String PREF_UPDATE_PLUGIN_CANCEL_COUNT = "pref_update_plugin_cancel_count";
	private static final String PREF_UPDATE_PLUGIN_SHOW_COUNT = "pref_update_plugin_show_count";
	private static final String PREF_UPDATE_PLUGIN_SHOW_TIME = "pref_update_plugin_show_time";

	private static final String PREF_LAST_INTERSTITIAL_MSG_ID = "pref_last_interstitial_msg_id";		// 上次获取的插屏广告
	private static final String PREF_SHOP_LAST_INTERSTITIAL_MSG_ID = "pref_shop_last_interstitial_msg_id";		// 上次获取的插屏广告
	private static final String PREF_USER_ORIGIN_AUTHOR = "pref_user_origin_author";
	private static final String PREF_AETEMP_SO_VERSION = "pref_aetemp_so_version";		// AETemp.so 的版本
	private static final String PREF_TOPIC_LIST_SORT = "pref_topic_list_sort";		// 排序方式
	private static final String PREF_OPEN_TEST = "pref_open_test";
	/**
	 * The value contains a double underscore and must stay exactly as written to keep reading the
	 * flag already saved under it.
	 */
	private static final String PREF_ANDROID_R_LOCAL_PATH_COMPAT = "pref_android_r_local_path__compat";
	private static final String PREF_SERVICE_CONFIG_VERSION = "pref_service_config_version";
	/**
	 * Used only as a prefix with the current version code appended, so version code 120 gives
	 * pref_cur_version_install_time120 and each app version keeps its own install time.
	 */
	private static final String PREF_CUR_VERSION_INSTALL_TIME = "pref_cur_version_install_time";
	/**
	 * Holds the time of the most recent openApp call. openApp copies it into openAppTime before
	 * overwriting it with the current time.
	 */
	private static final String PREF_OPEN_APP_TIME = "pref_open_app_time";
	private static final String PREF_IS_AGREE_PRIVACY = "pref_is_agree_privacy";
	private static final String PREF_CLOSE_NATIVE_AD_SHOW_VIP_TIME = "pref_close_native_ad_show_vip_time";

	// 用户账户相关
	private static final String PREF_WALLPAPERDUODUO_USER_TOKEN = "pref_wallpaperduoduo_user_token";
	/**
	 * The server id defaults to 0 when never written, while setUserServerId stores -1 for any
	 * value not above 0. A 0 therefore means nothing was saved, and -1 means a non-positive id was
	 * saved.
	 */
	private static final String PREF_WALLPAPERDUODUO_USER_SERVERID = "pref_wallpaperduoduo_user_serverid";
	/**
	 * This value and the one for the phone key are spelled dudouo; the spelling is part of the
	 * stored key and must be kept as written.
	 */
	private static final String PREF_WALLPAPERDUDOUO_USER_NICKNAME = "pref_wallpaperdudouo_user_nickname";
	private static final String PREF_WALLPAPERDUODUO_USER_PROFILE_IMAGE_URL = "pref_wallpaperduoduo_user_profile_image_url";
	private static final String PREF_WALLPAPERDUODUO_USER_FROM = "pref_wallpaperduoduo_user_from";
	private static final String PREF_WALLPAPERDUDOUO_USER_PHONE = "pref_wallpaperdudouo_user_phone";

	/**
	 * The verify code, the phone number it was sent to and the send time are three independent
	 * keys. saveVerifyCode, saveBindPhone and saveVerifyCodeTime each write only one of them, so
	 * keeping the three consistent is up to the callers.
	 */
	private static final String PREF_BIND_PHONE_VERIFY_CODE = "pref_bind_phone_verify_code";
	private static final String PREF_BIND_PHONE_NUMBER = "pref_bind_phone_number";
	private static final String PREF_BIND_PHONE_SEND_TIME = "pref_bind_phone_send_time";

	private static final String PREF_USER_USED_SYSTEM_INTERACT_MESSAGE_ID = "pref_user_used_system_interact_message_id";
	private static final String PREF_USER_NEWEST_SYSTEM_INTERACT_MESSAGE_ID = "pref_user_newest_system_interact_message_id";

	private static final String SHARED_PREF_USER_FOLLOWEE_COUNT = "shared_pref_user_followee_count";    // 关注数量
	private static final String SHARED_PREF_USER_FOLLOWER_COUNT = "shared_pref_user_follower_count";    // 粉丝数量

	private static final String PREF_PERSONAL_RECOMMEND_ENABLE = "pref_personal_recommend_enable";	// 个性化推荐开关
	/**
	 * The value says free_disturb while the constant says NO_DISTURB; only the value matters for
	 * what is stored.
	 */
	private static final String PREF_NO_DISTURB_MESSAGE_TIP_ENABLE = "pref_free_disturb_message_tip_enable";	// 免打扰消息提示开关
	private static final String PREF_USER_INTERACT_MESSAGE_SWITCH = "pref_user_interact_message_switch";	// 接收用户互动消息开关
	private static final String PREF_USER_NO_DISTURB_MESSAGE_SWITCH = "pref_user_no_disturb_message_switch";	// 免打扰模式开关
	private static final String PREF_SEARCH_HISTORY_TEXT = "pref_search_history_text";	// 搜索历史
	/**
	 * Despite its name, this key backs setLastOpenAppVersion and getLastOpenAppVersion. The
	 * first-open version has its own key, PREF_FIRST_OPEN_APP_VERSION.
	 */
	private static final String PREF_FIRST_START_VERSION = "pref_first_start_version";
	/**
	 * Backs the first-open time for the current version. This is separate from
	 * PREF_FIRST_OPEN_APP_TIME, which backs the first-open time across all versions.
	 */
	private static final String PREF_FIRST_START_TIME = "pref_first_start_time";
	private static final String PREF_REPORT_USER_APP = "shared_pref_report_user_app";
	private static final String PREF_CHECKED_TIM_IDS = "pref_checked_tim_ids"; // 已处理过的IM消息id

	private static final String PREF_FIRST_OPEN_APP_VERSION = "pref_first_open_app_version";
	private static final String PREF_FIRST_OPEN_APP_TIME = "pref_first_open_app_time";

	private static final String PREF_LAST_PROMOTIONS_ID = "pref_last_promotions_id";
	private static final String PREF_LAST_PROMOTIONS_GET_NOT_TIP_ID = "pref_last_promotions_get_not_tip_id";

	// 福利中心消息红点
	private static final String PREF_PROMOTION_MSG_DOT_SHOW = "pref_promotion_msg_dot_show";
	private static final String PREF_PUSH_NOTIFICATION_CHECK_ENABLE = "pref_push_notification_check_enable";
	private static final String PREF_USER_WITHDRAW_WX = "pref_user_withdraw_wx";
	private static final String PREF_USER_WEIBO_ID = "pref_user_weibo_id";
	private static final String PREF_USER_DOUYIN_ID = "pref_user_douyin_id";

	private static final String PREF_PLUGIN_IMAGE_UPDATE_REMIND_ENABLE = "pref_plugin_image_update_remind_enable";
	private static final String PREF_PLUGIN_SET_INSTALL_REMIND_ENABLE = "pref_plugin_set_install_remind_enable";
	private static final String PREF_PLUGIN_AUTO_INSTALL_REMIND_ENABLE = "pref_plugin_auto_install_remind_enable";
	private static final String SHARED_PREF_APP_START_TIMES = "shared_pref_app_start_times";// app运行总次数
	private static final String PREF_USER_WEAR_AVATAR_WIDGET = "pref_user_wear_avatar_widget";// app用户当前穿戴的头像数据
	private static final String PREF_USER_WEAR_THEME_SKIN = "pref_user_wear_theme_skin";// app用户当前穿戴的皮肤数据
	private static final String PREF_USER_WEAR_MEDAL = "pref_user_wear_medal";// app用户当前穿戴的勋章数据
	private static final String PREF_LAST_BOOT_PERMISSION_TIME = "pref_last_boot_permission_time";

	private static final String PREF_LAST_VIP_DIALOG_SHOW_TIME = "pref_last_vip_dialog_show_time";
	private static final String PREF_LAST_VIP_RENEW_DIALOG_SHOW_TIME = "pref_last_vip_renew_dialog_show_time";
	private static final String SHARED_PREF_LAST_COMMENT_TIME = "shared_pref_last_comment_time";
	private static final String PREF_LAST_OPER_COMMENT_TIME = "pref_last_oper_comment_time";
	private static final String PREF_LAST_CHECK_NOTIFICATION_TIME = "pref_last_check_notification_time";
	private static final String PREF_SUPPORT_LIVE_SERVICE_IMAGE_TYPE = "pref_support_live_service_image_type";// 支持实时壁纸的图片类型
	/**
	 * rewardSettingKey maps DownRewardAd.VIDEO_REWARD to this key and DownRewardAd.IMAGE_REWARD to
	 * PREF_IMAGE_REWARD_SETTING_COUNT.
	 */
	private static final String PREF_REWARD_SETTING_COUNT = "pref_reward_setting_count";// 普通图片广告权限领取次数
	private static final String PREF_IMAGE_REWARD_SETTING_COUNT = "pref_image_reward_setting_count";

	/**
	 * The previous launch time, loaded by openApp and kept only in memory. It stays 0 until
	 * openApp runs, and also after openApp when no launch time had ever been stored;
	 * isFirstOpenAppToday treats 0 as a first open.
	 */
	private long openAppTime = 0;

	/**
	 * The single backing file, assigned once in the constructor. Every accessor reads or writes
	 * it, and only the open-test pair also touches a second store.
	 */
	private SharedPreferences prefs;

    /**
     * Opens or creates the named preferences file in MODE_PRIVATE. Two helpers built with the same
     * file name get the same underlying SharedPreferences and therefore the same data.
     */
    public AppPreferencesHelper(Context context, String prefFileName) {
	    prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }

	@Override
	public boolean getOpenTest() {
		// The flag counts as on if either store holds true. With prefs false and
		// MmkvUtils.WALLPAPER true this returns true, so clearing only one store does not turn it
		// off.
		return prefs.getBoolean(PREF_OPEN_TEST, false) || MmkvUtils.WALLPAPER.decodeBool(PREF_OPEN_TEST, false);
	}

	@Override
	public void setOpenTest(boolean on) {
	    // Writes the same value to both stores so that getOpenTest, which ORs them, reads it back.
	    // Turning it off needs false in both.
	    prefs.edit().putBoolean(PREF_OPEN_TEST, on).apply();
	    MmkvUtils.WALLPAPER.encode(PREF_OPEN_TEST, on);
    }

	@Override
	public void setPluginUpdateTime(long time) {
		// The plugin update prompt keeps three separate values: last show time, version code and
		// show count. Each is stored as given, and none is derived from the others.
		prefs.edit().putLong(PREF_UPDATE_PLUGIN_SHOW_TIME, time).apply();
	}

	@Override
	public long getLastPluginUpdateTime() {
		return prefs.getLong(PREF_UPDATE_PLUGIN_SHOW_TIME, 0L);
	}

	@Override
	public void setUpdatePluginCode(int code) {
		prefs.edit().putInt(PREF_UPDATE_PLUGIN_CODE, code).apply();
	}

	@Override
	public int getUpdatePluginCode() {
		return prefs.getInt(PREF_UPDATE_PLUGIN_CODE, 0);
	}

	@Override
	public void setPluginUpdateShowCount(int count) {
		prefs.edit().putInt(PREF_UPDATE_PLUGIN_SHOW_COUNT, count).apply();
	}

	@Override
	public int getPluginUpdateShowCount() {
		return prefs.getInt(PREF_UPDATE_PLUGIN_SHOW_COUNT, 0);
	}

	@Override
	public void setUploadPath(String path) {
	    // The upload path is stored verbatim with an empty-string default; no check is made that
	    // the path exists.
	    prefs.edit().putString(PREF_UPLOAD_PATH, path).apply();
    }

	@Override
	public String getUploadPath() {
        return prefs.getString(PREF_UPLOAD_PATH, "");
    }

	@Override
	public void setUploadTags(List<String> gTags) {
		// The separator is added only once the builder holds text, so ["a","b"] becomes a|b and an
		// empty list stores an empty string. gTags must not be null, or the loop throws
		// NullPointerException.
		StringBuilder sb = new StringBuilder();
		for(String tag : gTags) {
			if(sb.length() != 0) {
				sb.append("|");
            }
			sb.append(tag);
        }
		prefs.edit().putString(PREF_UPLOAD_TAGS_V2, sb.toString()).apply();
    }

	@Override
	public List<String> getUploadTags() {
		// Reads null when the key is unset, so the emptiness check covers both a missing key and
		// an empty stored string. Either case returns a fresh empty ArrayList.
		String strTags = prefs.getString(PREF_UPLOAD_TAGS_V2, null);
		List<String> listTags = new ArrayList<>();
		if(!StringUtils.isEmpty(strTags)) {
			// split takes a regular expression, so the pipe has to be escaped. Trailing empty
			// pieces are dropped, and a tag that itself contained a pipe comes back as two tags;
			// for example a|b| reads as ["a","b"].
			String[] splits = strTags.split("\\|");
			// Arrays.asList gives a fixed-size list: callers may replace elements, but adding or
			// removing throws UnsupportedOperationException. The ArrayList returned when nothing
			// is stored is growable.
			listTags = Arrays.asList(splits);
		}
		return listTags;
    }

    @Override
	public void setOriginAuthor(int origin) {
	    // The origin-author flag is an int with 0 as default; no range check is applied to the
	    // value written.
	    prefs.edit().putInt(PREF_USER_ORIGIN_AUTHOR, origin).apply();
    }

	@Override
	public int getOriginAuthor() {
        return prefs.getInt(PREF_USER_ORIGIN_AUTHOR, 0);
    }

	@Override
	public void setThemeSkinData(String skinData) {
		// Theme skin, medal and avatar data are stored as opaque strings defaulting to empty.
		// Nothing here parses or validates them.
		prefs.edit().putString(PREF_USER_WEAR_THEME_SKIN, skinData).apply();
	}

	@Override
	public String getThemeSkinData() {
		return prefs.getString(PREF_USER_WEAR_THEME_SKIN, "");
	}

	@Override
	public void setUserWearMedal(String skinData) {
		prefs.edit().putString(PREF_USER_WEAR_MEDAL, skinData).apply();
	}

	@Override
	public String getUserWearMedal() {
		return prefs.getString(PREF_USER_WEAR_MEDAL, "");
	}

	@Override
	public void setWearAvatarData(String avatarData) {
		prefs.edit().putString(PREF_USER_WEAR_AVATAR_WIDGET, avatarData).apply();
	}

	@Override
	public String getWearAvatarData() {
		return prefs.getString(PREF_USER_WEAR_AVATAR_WIDGET, "");
	}

    @Override
	public void setUserToken(String token) {
		prefs.edit().putString(PREF_WALLPAPERDUODUO_USER_TOKEN, token).apply();
    }

    @Override
	@NonNull
	public String getUserToken() {
		// Falls back to an empty string when no token is stored, which keeps the NonNull promise
		// for a missing key.
		return prefs.getString(PREF_WALLPAPERDUODUO_USER_TOKEN, "");
    }

    @Override
	public void setUserServerId(int id) {
		// Any zero or negative id is normalised to -1. For example, 0 becomes -1 while 57 stays
		// 57, so the getter's default of 0 only appears when no id was ever written.
		id = id > 0 ? id : -1;
		prefs.edit().putInt(PREF_WALLPAPERDUODUO_USER_SERVERID, id).apply();
    }

    @Override
	public int getUserServerId() {
		return prefs.getInt(PREF_WALLPAPERDUODUO_USER_SERVERID, 0);
    }

    @Override
	public void setUserNickname(String nickname) {
		// Null becomes an empty string before storing. setUserProfileImage, setUserFrom,
		// setUserPhone, setUserDescribe and setUserBackgroundImage apply the same substitution.
		nickname = nickname != null ? nickname : "";
		prefs.edit().putString(PREF_WALLPAPERDUDOUO_USER_NICKNAME, nickname).apply();
    }

    @Override
	public String getUserNickname() {
		return prefs.getString(PREF_WALLPAPERDUDOUO_USER_NICKNAME, "");
    }

    @Override
	public void setUserProfileImage(String url) {
		url = url != null ? url : "";
		prefs.edit().putString(PREF_WALLPAPERDUODUO_USER_PROFILE_IMAGE_URL, url).apply();
    }

    @Override
	public String getUserProfileImage() {
		return prefs.getString(PREF_WALLPAPERDUODUO_USER_PROFILE_IMAGE_URL, "");
    }

    @Override
	public void setUserFrom(String from) {
		from = from != null ? from : "";
		prefs.edit().putString(PREF_WALLPAPERDUODUO_USER_FROM, from).apply();
    }

    @Override
	public String getUserFrom() {
		return prefs.getString(PREF_WALLPAPERDUODUO_USER_FROM, "");
    }

    @Override
	public void setUserPhone(String phone) {
		prefs.edit().putString(PREF_WALLPAPERDUDOUO_USER_PHONE, phone != null ? phone : "").apply();
    }

    @Override
	public String getUserPhone() {
		return prefs.getString(PREF_WALLPAPERDUDOUO_USER_PHONE, "");
    }

    @Override
	public void setSearchHistoryText(String searchText) {
		// The whole search history is one string stored as given. Splitting it into entries or
		// limiting its length is left to the caller.
		prefs.edit().putString(PREF_SEARCH_HISTORY_TEXT, searchText).apply();
    }

    @Override
	public String getSearchHistoryText() {
		return prefs.getString(PREF_SEARCH_HISTORY_TEXT, "");
    }

    @Override
	public void setUserBirthday(String birthday){
		// The birthday is kept as free text with an empty default; no date parsing happens here.
		prefs.edit().putString(PREF_USER_BIRTHDAY, birthday).apply();
    }

    @Override
	public String getUserBirthday(){
		return prefs.getString(PREF_USER_BIRTHDAY, "");
    }

    @Override
	public boolean isFirstOpenAppToday() {
		// 首次启动，时间未赋值
		if (openAppTime == 0)
			return true;
		// Both instants go through Calendar.getInstance, so the day boundary is local midnight in
		// the device's default time zone.
		Calendar oup = Calendar.getInstance();
		oup.setTime(new Date(openAppTime));
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		int oupYear = oup.get(Calendar.YEAR);
		int nowYear = now.get(Calendar.YEAR);
		// A later year always counts as a new day, even when its day of year is smaller, for
		// example day 365 of one year against day 2 of the next.
		if(nowYear > oupYear) {
			return true;
		} else {
			// Reached when the stored year is the same as or later than the current one. Within
			// one year, a stored day 45 against a current day 46 returns true, while two opens on
			// day 46 return false.
			int oupDayOfYear = oup.get(Calendar.DAY_OF_YEAR);
			int nowDayOfYear = now.get(Calendar.DAY_OF_YEAR);
			if(nowDayOfYear>oupDayOfYear) return true;
			else return false;
		}
	}

	@Override
	public void openApp() {
		// Order matters: the previous timestamp is read into openAppTime before the current time
		// replaces it. A second call in the same run makes openAppTime the time of the first call
		// rather than that of the previous launch.
		openAppTime = prefs.getLong(PREF_OPEN_APP_TIME, 0);
		prefs.edit().putLong(PREF_OPEN_APP_TIME, System.currentTimeMillis()).apply();
	}

	@Override
	public void saveAppGoBackgroundTime() {
		// Stamps the current time itself. The getter returns 0 if this was never called.
		prefs.edit().putLong(PREF_LAST_GO_BACKGROUND_TIME, System.currentTimeMillis()).apply();
	}

	@Override
	public long getAppGoBackgroundTime() {
		return prefs.getLong(PREF_LAST_GO_BACKGROUND_TIME, 0L);
	}

	@Override
	public boolean isAndroidRLocalPathCompat() {
		// The compat flag defaults to false, so the compatible path handling is off until set.
		return prefs.getBoolean(PREF_ANDROID_R_LOCAL_PATH_COMPAT, false);

	}

	@Override
	public void setAndroidRLocalPathCompat(boolean compat) {
		prefs.edit().putBoolean(PREF_ANDROID_R_LOCAL_PATH_COMPAT, compat).apply();
	}


	@Override
	public void setDownAdFreeCount(int freeCount) {
		// Free counts and times are stored exactly as passed. Nothing here decrements a count or
		// compares a time with the clock.
		prefs.edit().putInt(PREF_USER_DOWN_AD_FREE_COUNT, freeCount).apply();
	}

	@Override
	public int getDownAdFreeCount() {
        return prefs.getInt(PREF_USER_DOWN_AD_FREE_COUNT, 0);
	}

    @Override
    public void setDownAdFreeTime(long freeTime) {
        prefs.edit().putLong(PREF_USER_DOWN_AD_FREE_TIME, freeTime).apply();
    }

    @Override
    public long getDownAdFreeTime() {
        return prefs.getLong(PREF_USER_DOWN_AD_FREE_TIME, 0);
    }

    @Override
    public void setNativeAdFreeTime(long freeTime) {
        prefs.edit().putLong(PREF_USER_NATIVE_AD_FREE_TIME, freeTime).apply();
    }

    @Override
    public long getNativeAdFreeTime() {
        return prefs.getLong(PREF_USER_NATIVE_AD_FREE_TIME, 0);
    }

    @Override
	public void setOriginalAdFreeCount(int freeCount) {
        prefs.edit().putInt(PREF_USER_ORIGINAL_AD_FREE_COUNT, freeCount).apply();
	}

	@Override
	public int getOriginalAdFreeCount() {
        return prefs.getInt(PREF_USER_ORIGINAL_AD_FREE_COUNT, 0);
	}

	@Override
	public void setBatchSetFreeAdCount(int freeCount) {
        prefs.edit().putInt(PREF_USER_BATCH_SET_AD_FREE_COUNT, freeCount).apply();
	}

	@Override
	public int getBatchSetFreeAdCount() {
        return prefs.getInt(PREF_USER_BATCH_SET_AD_FREE_COUNT, 0);
	}

	@Override
	public void setLockScreenSetCount(int lockscreenSetCount) {
		// The lockscreen, call-show and wallpaper set counts are plain integers. Unlike the view,
		// collect and download counts, writing them does not call AdStrategy.resetOldUser.
		prefs.edit().putInt(PREF_LOCKSCREEN_SET_COUNT, lockscreenSetCount).apply();
	}

	@Override
	public int getLockScreenSetCount() {
		return prefs.getInt(PREF_LOCKSCREEN_SET_COUNT, 0);
	}

	@Override
	public void setCallShowSetCount(int callShowSetCount) {
		prefs.edit().putInt(PREF_CALL_SHOW_SET_COUNT, callShowSetCount).apply();
	}

	@Override
	public int getCallShowSetCount() {
		return prefs.getInt(PREF_CALL_SHOW_SET_COUNT, 0);
	}

	@Override
	public int getWallpaperSetCount() {
    	return prefs.getInt(PREF_WALLPAPER_SET_COUNT, 0);
	}

	@Override
	public void setWallpaperSetCount(int wallpaperSetCount) {
		prefs.edit().putInt(PREF_WALLPAPER_SET_COUNT, wallpaperSetCount).apply();
    }

    @Override
    public int getWallpaperViewCount() {
    	return prefs.getInt(PREF_WALLPAPER_VIEW_COUNT, 0);
	}

	@Override
	public void setWallpaperViewCount(int wallpaperViewCount) {
		prefs.edit().putInt(PREF_WALLPAPER_VIEW_COUNT, wallpaperViewCount).apply();
		// apply has already updated the in-memory value, so if resetOldUser reads this count back
		// it gets the new number. The collect, download, total-duration and post-count setters
		// follow the same write-then-reset order.
		AdStrategy.resetOldUser();
	}

	@Override
	public int getWallpaperCollectCount() {
    	return prefs.getInt(PREF_WALLPAPER_COLLECT_COUNT, 0);
	}

	@Override
	public void setWallpaperCollectCount(int wallpaperCollectCount) {
		prefs.edit().putInt(PREF_WALLPAPER_COLLECT_COUNT, wallpaperCollectCount).apply();
		AdStrategy.resetOldUser();
    }

	@Override
	public int getWallpaperDownloadCount() {
    	return prefs.getInt(PREF_WALLPAPER_DOWNLOAD_COUNT, 0);
	}

	@Override
	public void setWallpaperDownloadCount(int wallpaperDownloadCount) {
		prefs.edit().putInt(PREF_WALLPAPER_DOWNLOAD_COUNT, wallpaperDownloadCount).apply();
		AdStrategy.resetOldUser();
    }

	@Override
	public long getTotalUseDuration() {
		return prefs.getLong(PREF_TOTAL_USE_DURATION, 0L);
	}

	@Override
	public void setTotalUseDuration(long totalUseDuration) {
		// commit writes to disk synchronously on the calling thread and returns only once done,
		// unlike apply used everywhere else. This call therefore blocks until the duration is
		// saved, and only then runs resetOldUser.
		prefs.edit().putLong(PREF_TOTAL_USE_DURATION, totalUseDuration).commit();
		AdStrategy.resetOldUser();
    }

	@Override
	public int getAETempSOVersion() {
		// The AETemp version defaults to 0 when no version was ever recorded, and is stored
		// exactly as given.
		return prefs.getInt(PREF_AETEMP_SO_VERSION, 0);
	}

	@Override
	public void setAETempSOVersion(int version) {
		prefs.edit().putInt(PREF_AETEMP_SO_VERSION, version).apply();
    }

	@Override
	public String getUserCoinCount() {
		// The coin count is held as a string with an empty default, so callers must parse it and
		// handle the empty case themselves.
		return prefs.getString(PREF_USER_COIN_COUNT, "");
	}

	@Override
	public void setUserCoinCount(String coinCount) {
		prefs.edit().putString(PREF_USER_COIN_COUNT, coinCount).apply();
	}

	@Override
	public boolean getTopicListSort() {
		// Defaults to true when never set, as do the personal recommend, interact message and push
		// notification check switches. Both no-disturb switches default to false.
		return prefs.getBoolean(PREF_TOPIC_LIST_SORT, true);
	}

	@Override
	public void setTopicListSort(boolean sort) {
		prefs.edit().putBoolean(PREF_TOPIC_LIST_SORT, sort).apply();
	}

	@Override
	public int getServiceConfigVersion() {
		return prefs.getInt(PREF_SERVICE_CONFIG_VERSION, 0);
	}

	@Override
	public void setServiceConfigVersion(int version) {
		// The service config version is overwritten on each call, with no check that the new
		// number is higher.
		prefs.edit().putInt(PREF_SERVICE_CONFIG_VERSION, version).apply();
	}

    @Override
    public void setPersonalRecommendEnable(boolean b) {
        prefs.edit().putBoolean(PREF_PERSONAL_RECOMMEND_ENABLE, b).apply();
    }

    @Override
    public boolean getPersonalRecommendEnable() {
        return prefs.getBoolean(PREF_PERSONAL_RECOMMEND_ENABLE, true);
    }

    @Override
    public void setNoDisturbMessageTipEnable(boolean b) {
        prefs.edit().putBoolean(PREF_NO_DISTURB_MESSAGE_TIP_ENABLE, b).apply();
    }

    @Override
    public boolean getNoDisturbMessageTipEnable() {
        return prefs.getBoolean(PREF_NO_DISTURB_MESSAGE_TIP_ENABLE, false);
    }

    @Override
    public void setInteractMessageSwitch(boolean b) {
        prefs.edit().putBoolean(PREF_USER_INTERACT_MESSAGE_SWITCH, b).apply();
    }

    @Override
    public boolean getInteractMessageSwitch() {
        return prefs.getBoolean(PREF_USER_INTERACT_MESSAGE_SWITCH, true);
    }

    @Override
    public void setNoDisturbMessageSwitch(boolean b) {
        prefs.edit().putBoolean(PREF_USER_NO_DISTURB_MESSAGE_SWITCH, b).apply();
    }

    @Override
    public boolean getNoDisturbMessageSwitch() {
        return prefs.getBoolean(PREF_USER_NO_DISTURB_MESSAGE_SWITCH, false);
    }

    @Override
    public void setFirstOpenAppVersion(int versionCode) {
        prefs.edit().putInt(PREF_FIRST_OPEN_APP_VERSION, versionCode).apply();
    }

    @Override
    public int getFirstOpenAppVersion() {
	    return prefs.getInt(PREF_FIRST_OPEN_APP_VERSION, 0);
    }

	@Override
	public void setFirstOpenAppTimeForAllVersion(long time) {
    	// Uses PREF_FIRST_OPEN_APP_TIME, separate from the current-version time stored under
    	// PREF_FIRST_START_TIME, so the two can be set and read independently.
    	prefs.edit().putLong(PREF_FIRST_OPEN_APP_TIME, time).apply();
	}

	@Override
	public long getFirstOpenAppTimeForAllVersion() {
		return prefs.getLong(PREF_FIRST_OPEN_APP_TIME, 0);
	}

	@Override
    public void setFirstOpenAppTimeForCurrentVersion(long time) {
	    prefs.edit().putLong(PREF_FIRST_START_TIME, time).apply();
    }

    @Override
    public long getFirstOpenAppTimeForCurrentVersion() {
	    return prefs.getLong(PREF_FIRST_START_TIME, 0);
    }

    @Override
    public void setLastOpenAppVersion(int versionCode) {
	    // Overwrites any earlier value, so the getter returns the latest version code passed, or 0
	    // if none was stored.
	    prefs.edit().putInt(PREF_FIRST_START_VERSION, versionCode).apply();
    }

    @Override
    public int getLastOpenAppVersion() {
	    return prefs.getInt(PREF_FIRST_START_VERSION, 0);
    }

	@Override
	public String getCheckedIMIds() {
		// Processed IM ids are kept as one string. This class neither splits, merges nor trims it,
		// so its format and growth are up to the caller.
		return prefs.getString(PREF_CHECKED_TIM_IDS, "");
	}

	@Override
	public void setCheckedIMIds(String ids) {
		prefs.edit().putString(PREF_CHECKED_TIM_IDS, ids).apply();
	}

	@Override
	public void setNeedMobilDataAlert( boolean needAlert) {
		// Stored as "true" or "false" text. The getter passes null for an absent key, together
		// with true as the fallback, to ConvertUtils.convertToBoolean.
		prefs.edit().putString(PREF_NEED_MOBIL_DATA_ALERT,String.valueOf(needAlert)).apply();
	}

	@Override
	public boolean getNeedMobilDataAlert() {
		return ConvertUtils.convertToBoolean(prefs.getString(PREF_NEED_MOBIL_DATA_ALERT,null),true);

	}

	@Override
    public void setReportUserApp(boolean needReport) {
	    // Same text encoding as the data alert, but the getter passes false as the fallback.
	    prefs.edit().putString(PREF_REPORT_USER_APP, String.valueOf(needReport)).apply();
    }

    @Override
    public boolean getReportUserApp() {
	    return  ConvertUtils.convertToBoolean(prefs.getString(PREF_REPORT_USER_APP,null),false);
    }

    @Override
    public long getLastInterstitialMsgId() {
	    // Returns -1 when no id was stored, as does the shop variant, so -1 marks an unset id
	    // unless -1 itself was written.
	    return prefs.getLong(PREF_LAST_INTERSTITIAL_MSG_ID, -1);
    }

    @Override
    public void setLastInterstitialMsgId(long msgId) {
	    prefs.edit().putLong(PREF_LAST_INTERSTITIAL_MSG_ID, msgId).apply();
    }

	@Override
	public long getShopLastInterstitialMsgId(){
		return prefs.getLong(PREF_SHOP_LAST_INTERSTITIAL_MSG_ID, -1);
	}

	@Override
	public void setShopLastInterstitialMsgId(long msgId){
		prefs.edit().putLong(PREF_SHOP_LAST_INTERSTITIAL_MSG_ID, msgId).apply();
	}

	@Override
	public boolean getPromotionMsgDotShow() {
		return prefs.getBoolean(PREF_PROMOTION_MSG_DOT_SHOW, false);
	}

	@Override
	public void setPromotionMsgDotShow(boolean show) {
		prefs.edit().putBoolean(PREF_PROMOTION_MSG_DOT_SHOW, show).apply();
	}

	@Override
	public boolean getPushNotificationCheckEnable() {
		return prefs.getBoolean(PREF_PUSH_NOTIFICATION_CHECK_ENABLE, true);
	}

	@Override
	public void setPushNotificationCheckEnable(boolean show) {
		prefs.edit().putBoolean(PREF_PUSH_NOTIFICATION_CHECK_ENABLE, show).apply();
	}

	@Override
	public int getImagePluginUpdateRemindEnable() {
		// Both plugin remind settings are ints rather than booleans and default to 0. The values
		// are stored exactly as passed.
		return prefs.getInt(PREF_PLUGIN_IMAGE_UPDATE_REMIND_ENABLE, 0);
	}

	@Override
	public void setImagePluginUpdateRemindEnable(int value) {
		prefs.edit().putInt(PREF_PLUGIN_IMAGE_UPDATE_REMIND_ENABLE, value).apply();
	}

	@Override
	public int getPluginInstallRemindEnable() {
		return prefs.getInt(PREF_PLUGIN_SET_INSTALL_REMIND_ENABLE, 0);
	}

	@Override
	public void setPluginInstallRemindEnable(int value) {
		prefs.edit().putInt(PREF_PLUGIN_SET_INSTALL_REMIND_ENABLE, value).apply();
	}

	@Override
	public void setAppStartCount(int value) {
		// The start count is stored as given. Incrementing it is done by callers reading the
		// getter and writing back the new number.
		prefs.edit().putInt(SHARED_PREF_APP_START_TIMES, value).apply();
	}

	@Override
	public int getAppStartCount() {
		return prefs.getInt(SHARED_PREF_APP_START_TIMES, 0);
	}

	/**
	 * 标记对应编号的插件安装任务已完成
	 * @param num 任务编号
	 */
	@Override
	public void setLevelUpPluginInstallTask(int num) {
		// Only ever writes true, and no method here clears a task, so a task marked done stays
		// done while the preferences file keeps the key.
		prefs.edit().putBoolean(PREF_LEVEL_UP_PLUGIN_INSTALL_TASK + num, true).apply();
	}

	@Override
	public boolean getLevelUpPluginInstallTask(int num) {
		// A task that was never marked reads as false, whatever its number.
		return  prefs.getBoolean(PREF_LEVEL_UP_PLUGIN_INSTALL_TASK + num, false);
	}

	@Override
	public String getLastVerifyCode() {
		return prefs.getString(PREF_BIND_PHONE_VERIFY_CODE,"");
	}

	@Override
	public void saveVerifyCode(String verifyCode) {
		prefs.edit().putString(PREF_BIND_PHONE_VERIFY_CODE,verifyCode).apply();
	}

	@Override
	public long getLastVerifyCodeTime() {
		// Returns 0 until saveVerifyCodeTime has run at least once.
		return prefs.getLong(PREF_BIND_PHONE_SEND_TIME,0);

	}

	@Override
	public void saveVerifyCodeTime() {
		// Stamps System.currentTimeMillis rather than taking a value, so it records the moment of
		// the call itself.
		prefs.edit().putLong(PREF_BIND_PHONE_SEND_TIME,System.currentTimeMillis()).apply();
	}

	@Override
	public String getLastBindPhone() {
		return prefs.getString(PREF_BIND_PHONE_NUMBER,"");
	}

	@Override
	public void saveBindPhone(String phoneNumber) {
		prefs.edit().putString(PREF_BIND_PHONE_NUMBER,phoneNumber).apply();
	}

	@Override
	public int getUserFolloweeCount() {
		// Followee and follower counts are separate ints defaulting to 0, and nothing here keeps
		// them in step.
		return prefs.getInt(SHARED_PREF_USER_FOLLOWEE_COUNT, 0);
	}

	@Override
	public void setUserFolloweeCount(int cnt) {
		prefs.edit().putInt(SHARED_PREF_USER_FOLLOWEE_COUNT, cnt).apply();
	}

	@Override
	public int getUserFollowerCount() {
		return prefs.getInt(SHARED_PREF_USER_FOLLOWER_COUNT, 0);
	}

	@Override
	public void setUserFollowerCount(int cnt) {
		prefs.edit().putInt(SHARED_PREF_USER_FOLLOWER_COUNT, cnt).apply();
	}

	@Override
	public boolean getLiveWallpaperVoice() {
		// Read through the same text conversion as the other string-stored booleans: voice falls
		// back to false, while keep-ratio and lock-screen fall back to true.
		return ConvertUtils.convertToBoolean(prefs.getString(PREF_LIVE_WALLPAPER_VOICE, null), false);
	}

	@Override
	public void setLiveWallpaperVoice(boolean value) {
		prefs.edit().putString(PREF_LIVE_WALLPAPER_VOICE, String.valueOf(value)).apply();
	}

	@Override
	public boolean getLiveWallpaperKeepRatio() {
		return ConvertUtils.convertToBoolean(prefs.getString(PREF_LIVE_WALLPAPER_KEEP_RATIO, null), true);
	}

	@Override
	public void setLiveWallpaperKeepRatio(boolean value) {
		prefs.edit().putString(PREF_LIVE_WALLPAPER_KEEP_RATIO, String.valueOf(value)).apply();
	}

	@Override
	public boolean getLiveWallpaperLockScreenEnable() {
		return ConvertUtils.convertToBoolean(prefs.getString(PREF_LIVE_WALLPAPER_LOCK_SCREEN_ENABLE, null), true);
	}

	@Override
	public void setLiveWallpaperLockScreenEnable(boolean value) {
		prefs.edit().putString(PREF_LIVE_WALLPAPER_LOCK_SCREEN_ENABLE, String.valueOf(value)).apply();
	}

	@Override
	public String getLiveWallpaperPath() {
		return prefs.getString(PREF_LIVE_WALLPAPER_PATH, "");
	}

	@Override
	public void setLiveWallpaperPath(String path) {
		prefs.edit().putString(PREF_LIVE_WALLPAPER_PATH, path).apply();
	}

	@Override
	public int getLiveWallpaperMode() {

		// Returns 201 when no mode was stored. Any int passed to setLiveWallpaperMode is kept
		// without a range check.
		return prefs.getInt(PREF_LIVE_WALLPAPER_MODE, 201);
	}

	@Override
	public void setLiveWallpaperMode(int mode) {
		prefs.edit().putInt(PREF_LIVE_WALLPAPER_MODE, mode).apply();
	}

	@Override
	public String getLiveWallpaperLogurl() {

		// The log url and the video id both return an empty string when unset.
		String url = prefs.getString(PREF_LIVE_WALLPAPER_LOGURL, "");
		return url;
	}

	@Override
	public void setLiveWallpaperLogurl(String logurl) {
		prefs.edit().putString(PREF_LIVE_WALLPAPER_LOGURL, logurl).apply();
	}

	@Override
	public String getLiveWallpaperVideoId() {

		String vid = prefs.getString(PREF_LIVE_WALLPAPER_VIDEO_ID, "");
		return vid;
	}

	@Override
	public void setLiveWallpaperVideoId(String vid) {
		prefs.edit().putString(PREF_LIVE_WALLPAPER_VIDEO_ID, vid).apply();
	}

	@Override
	public int getLiveWallpaperMediaType() {
		// The media type defaults to 0 and is stored exactly as given.
		return prefs.getInt(PREF_LIVE_WALLPAPER_MEDIA_TYPE, 0);
	}

	@Override
	public void setLiveWallpaperMediaType(int type) {
		prefs.edit().putInt(PREF_LIVE_WALLPAPER_MEDIA_TYPE, type).apply();
	}
	
    @Override
    public void setLastVipDialogShowTime(long showTime) {
        // Both VIP dialog times default to 0 and store whatever time the caller passes.
        prefs.edit().putLong(PREF_LAST_VIP_DIALOG_SHOW_TIME, showTime).apply();
	}

    @Override
    public long getLastVipDialogShowTime() {
        return prefs.getLong(PREF_LAST_VIP_DIALOG_SHOW_TIME, 0L);
    }

    @Override
    public void setLastVipRenewDialogShowTime(long showTime) {
        prefs.edit().putLong(PREF_LAST_VIP_RENEW_DIALOG_SHOW_TIME, showTime).apply();
	}

    @Override
    public long getLastVipRenewDialogShowTime() {
        return prefs.getLong(PREF_LAST_VIP_RENEW_DIALOG_SHOW_TIME, 0L);
    }

	@Override
	public String getUserVipInfo() {
		// VIP and level info are opaque strings defaulting to empty; no parsing happens here.
		return prefs.getString(PREF_USER_VIP_INFO, "");
	}

	@Override
	public void setUserVipInfo(String vipInfo) {
		prefs.edit().putString(PREF_USER_VIP_INFO, vipInfo).apply();
	}

	@Override
	public String getUserLevelInfo() {
		return prefs.getString(PREF_USER_LEVEL_INFO, "");
	}

	@Override
	public void setUserLevelInfo(String levelInfo) {
		prefs.edit().putString(PREF_USER_LEVEL_INFO, levelInfo).apply();
	}

	@Override
	public long getLastBootPermissionTime() {
		// Defaults to -1, unlike most times here which default to 0, so -1 marks a value never
		// set.
		return prefs.getLong(PREF_LAST_BOOT_PERMISSION_TIME, -1L);
	}

	@Override
	public void setLastBootPermissionTime(long time) {
		prefs.edit().putLong(PREF_LAST_BOOT_PERMISSION_TIME, time).apply();
	}

	@Override
	public void setLastCommentTime(long time) {
		// setLastCommentTime stores the time the caller passes, while updateLastOperCommentTime
		// stamps the current time; the two keys are independent.
		prefs.edit().putLong(SHARED_PREF_LAST_COMMENT_TIME, time).apply();
	}

	@Override
	public long getLastCommentTime() {
		return  prefs.getLong(SHARED_PREF_LAST_COMMENT_TIME, 0L);
	}

	@Override
	public void updateLastOperCommentTime() {
		prefs.edit().putLong(PREF_LAST_OPER_COMMENT_TIME, System.currentTimeMillis()).apply();
	}

	@Override
	public long getLastOperCommentTime() {
		return prefs.getLong(PREF_LAST_OPER_COMMENT_TIME, 0L);
	}

	@Override
	public void setLastCheckNotificationTime(long time) {
		prefs.edit().putLong(PREF_LAST_CHECK_NOTIFICATION_TIME, time).apply();
	}

	@Override
	public long getLastCheckNotificationTime() {
		// Also defaults to -1 rather than 0 when no check time was stored.
		return prefs.getLong(PREF_LAST_CHECK_NOTIFICATION_TIME, -1L);
	}

	@Override
	public int getLastPromotionsId() {
		// Both promotion ids default to -1 when nothing was stored, and are written exactly as
		// passed.
		return prefs.getInt(PREF_LAST_PROMOTIONS_ID, -1);
	}

	@Override
	public void setLastPromotionsId(int id) {
		prefs.edit().putInt(PREF_LAST_PROMOTIONS_ID, id).apply();
	}

	@Override
	public int getLastPromotionsGetNotTipId() {
		return prefs.getInt(PREF_LAST_PROMOTIONS_GET_NOT_TIP_ID, -1);
	}

	@Override
	public void setLastPromotionsGetNotTipId(int id) {
		prefs.edit().putInt(PREF_LAST_PROMOTIONS_GET_NOT_TIP_ID, id).apply();
	}

	@Override
	public String getUserWithdrawWx() {
		// The withdraw, Weibo and Douyin values are plain strings defaulting to empty, stored
		// without null substitution.
		return prefs.getString(PREF_USER_WITHDRAW_WX, "");
	}

	@Override
	public void setUserWithdrawWx(String describe) {
		prefs.edit().putString(PREF_USER_WITHDRAW_WX, describe).apply();
	}

	@Override
	public String getUserWeiBo() {
		return prefs.getString(PREF_USER_WEIBO_ID, "");
	}

	@Override
	public void setUserWeiBo(String describe) {
		prefs.edit().putString(PREF_USER_WEIBO_ID, describe).apply();
	}

	@Override
	public String getUserDouYin() {
		return prefs.getString(PREF_USER_DOUYIN_ID, "");
	}

	@Override
	public void setUserDouYin(String describe) {
		prefs.edit().putString(PREF_USER_DOUYIN_ID, describe).apply();
	}

	@Override
	public int getUserPostCount() {
		return prefs.getInt(PREF_USER_POST_COUNT, 0);
	}

	@Override
	public void setUserPostCount(int cnt) {
    	prefs.edit().putInt(PREF_USER_POST_COUNT, cnt).apply();
		// Like the other usage counters, resetOldUser is called only after the new post count has
		// been applied.
		AdStrategy.resetOldUser();
	}

	@Override
	public int getUserForbid() {
		// The forbid, gender and admin values are ints defaulting to 0, with no range checks on
		// write.
		return prefs.getInt(PREF_USER_FORBID, 0);
	}

	@Override
	public void setUserForbid(int forbid) {
		prefs.edit().putInt(PREF_USER_FORBID, forbid).apply();
	}

	@Override
	public int getUserGender() {
		return prefs.getInt(PREF_USER_GENDER, 0);
	}

	@Override
	public void setUserGender(int gender) {
		prefs.edit().putInt(PREF_USER_GENDER, gender).apply();
	}

	@Override
	public String getUserInviteSUid() {
		return prefs.getString(PREF_USER_INVITE_SUID, "");
	}

	@Override
	public void setUserInviteSUid(String suid) {
		prefs.edit().putString(PREF_USER_INVITE_SUID, suid).apply();
	}

	@Override
	public long getCurVersionInstallTime() {
		// The key depends on CommonUtils.getVersionCode at the moment of the call, so a time saved
		// under one version reads as 0 once the code changes. A code of 0 or below skips the
		// lookup and returns 0.
		int versionCode = CommonUtils.getVersionCode();
		if (versionCode > 0) {
			return prefs.getLong(PREF_CUR_VERSION_INSTALL_TIME + versionCode, 0);
		}
		return 0L;
	}

	@Override
	public void setCurrentVersionInstallTime(long installDate) {
		int versionCode = CommonUtils.getVersionCode();
		// With a version code of 0 or below nothing is written, which matches the getter returning
		// 0 in that case.
		if (versionCode > 0) {
			prefs.edit().putLong(PREF_CUR_VERSION_INSTALL_TIME + versionCode, installDate).apply();
		}
	}

	@Override
	public int getUserAdmin() {
		return prefs.getInt(SHARED_PREF_USER_ADMIN, 0);
	}

	@Override
	public void setUserAdmin(int admin) {
		prefs.edit().putInt(SHARED_PREF_USER_ADMIN, admin).apply();
	}

	@Override
	public long getUserFirstLogin() {
		// First and last login times are longs defaulting to 0, and the login count is a separate
		// int; nothing here updates one from another.
		return prefs.getLong(SHARED_PREF_USER_FIRST_LOGIN, 0l);
	}

	@Override
	public void setUserFirstLogin(long userFirstLogin) {
		prefs.edit().putLong(SHARED_PREF_USER_FIRST_LOGIN, userFirstLogin).apply();
	}

	@Override
	public long getUserLastLogin() {
		return prefs.getLong(SHARED_PREF_USER_LAST_LOGIN, 0l);
	}

	@Override
	public void setUserLastLogin(long userLastLogin) {
		prefs.edit().putLong(SHARED_PREF_USER_LAST_LOGIN, userLastLogin).apply();
	}

	@Override
	public int getUserLoginCount() {
		return prefs.getInt(SHARED_PREF_USER_LOGIN_COUNT, 0);
	}

	@Override
	public void setUserLoginCount(int userLoginCount) {
		prefs.edit().putInt(SHARED_PREF_USER_LOGIN_COUNT, userLoginCount).apply();
	}

	@Override
	public int getUserMessageCount() {
		return prefs.getInt(SHARED_PREF_USER_MSG_COUNT, 0);
	}

	@Override
	public void setUserMessageCount(int userMessageCount) {
		prefs.edit().putInt(SHARED_PREF_USER_MSG_COUNT, userMessageCount).apply();
	}

	@Override
	public long getUnReadIMMessageCount() {
		// The online and offline unread IM counts are two separate longs; nothing here adds them
		// together.
		return prefs.getLong(SHARED_PREF_USER_UNREAD_IM_MSG_COUNT, 0l);
	}

	@Override
	public long getUnReadIMOfflineMessageCount() {
		return prefs.getLong(PREF_USER_UNREAD_IM_OFFLINE_MESSAGE_COUNT, 0l);
	}

	@Override
	public void setUnReadIMMessageCount(long unReadIMMessageCount) {
		prefs.edit().putLong(SHARED_PREF_USER_UNREAD_IM_MSG_COUNT, unReadIMMessageCount).apply();
	}

	@Override
	public void setUnReadIMOfflineMessageCount(long unReadIMOfflineMessageCount) {
		prefs.edit().putLong(PREF_USER_UNREAD_IM_OFFLINE_MESSAGE_COUNT, unReadIMOfflineMessageCount).apply();
	}

	@Override
	public long getUserNewestCmtMessageId() {
		// Comment, praise, share, follow, post, system and interact message cursors all follow
		// this pattern: newest and used ids stored as given, each defaulting to 0.
		return prefs.getLong(SHARED_PREF_USER_NEWEST_CMT_MSG_ID, 0l);
	}

	@Override
	public void setUserNewestCmtMessageId(long userNewestCmtMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_NEWEST_CMT_MSG_ID, userNewestCmtMessageId).apply();
	}

	@Override
	public long getUserUsedCmtMessageId() {
		return prefs.getLong(SHARED_PREF_USER_USED_CMT_MSG_ID, 0l);
	}

	@Override
	public void setUserUsedCmtMessageId(long userUsedCmtMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_USED_CMT_MSG_ID, userUsedCmtMessageId).apply();
	}

	@Override
	public long getUserNewestPraiseMessageId() {
		return prefs.getLong(SHARED_PREF_USER_NEWEST_PRAISE_MSG_ID, 0l);
	}

	@Override
	public void setUserNewestPraiseMessageId(long userNewestPraiseMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_NEWEST_PRAISE_MSG_ID, userNewestPraiseMessageId).apply();
	}

	@Override
	public long getUserUsedPraiseMessageId() {
		return prefs.getLong(SHARED_PREF_USER_USED_PRAISE_MSG_ID, 0l);
	}

	@Override
	public void setUserUsedPraiseMessageId(long userUsedPraiseMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_USED_PRAISE_MSG_ID, userUsedPraiseMessageId).apply();
	}

	@Override
	public long getUserNewestShareMessageId() {
		return prefs.getLong(SHARED_PREF_USER_NEWEST_SHARE_MSG_ID, 0l);
	}

	@Override
	public void setUserNewestShareMessageId(long userNewestShareMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_NEWEST_SHARE_MSG_ID, userNewestShareMessageId).apply();
	}

	@Override
	public long getUserUsedShareMessageId() {
		return prefs.getLong(SHARED_PREF_USER_USED_SHARE_MSG_ID, 0l);
	}

	@Override
	public void setUserUsedShareMessageId(long userUsedShareMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_USED_SHARE_MSG_ID, userUsedShareMessageId).apply();
	}

	@Override
	public long getUserNewestFollowMessageId() {
		return prefs.getLong(SHARED_PREF_USER_NEWEST_FOLLOW_MSG_ID, 0l);
	}

	@Override
	public void setUserNewestFollowMessageId(long userNewestFollowMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_NEWEST_FOLLOW_MSG_ID, userNewestFollowMessageId).apply();
	}

	@Override
	public long getUserUsedFollowMessageId() {
		return prefs.getLong(SHARED_PREF_USER_USED_FOLLOW_MSG_ID, 0l);
	}

	@Override
	public void setUserUsedFollowMessageId(long userUsedFollowMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_USED_FOLLOW_MSG_ID, userUsedFollowMessageId).apply();
	}

	@Override
	public long getUserNewestMessageId() {
		return prefs.getLong(SHARED_PREF_USER_NEWEST_MSG_ID, 0l);
	}

	@Override
	public void setUserNewestMessageId(long userNewestMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_NEWEST_MSG_ID, userNewestMessageId).apply();
	}

	@Override
	public long getUserUsedMessageId() {
		return prefs.getLong(SHARED_PREF_USER_USED_MSG_ID, 0l);
	}

	@Override
	public void setUserUsedMessageId(long userUsedMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_USED_MSG_ID, userUsedMessageId).apply();
	}

	@Override
	public long getUserNewestPostMessageId() {
		return prefs.getLong(SHARED_PREF_USER_NEWEST_POST_MSG_ID, 0l);
	}

	@Override
	public void setUserNewestPostMessageId(long UserNewestPostMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_NEWEST_POST_MSG_ID, UserNewestPostMessageId).apply();
	}

	@Override
	public long getUserUsedPostMessageId() {
		return prefs.getLong(SHARED_PREF_USER_USED_POST_MSG_ID, 0l);
	}

	@Override
	public void setUserUsedPostMessageId(long userUsedPostMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_USED_POST_MSG_ID, userUsedPostMessageId).apply();
	}

	@Override
	public long getUserNewestSystemMessageId() {
		return prefs.getLong(SHARED_PREF_USER_NEWEST_SYS_MSG_ID, 0l);
	}

	@Override
	public void setUserNewestSystemMessageId(long userNewestSystemMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_NEWEST_SYS_MSG_ID, userNewestSystemMessageId).apply();
	}

	@Override
	public long getUserUsedSystemMessageId() {
		return prefs.getLong(SHARED_PREF_USER_USED_SYS_MSG_ID, 0l);
	}

	@Override
	public void setUserUsedSystemMessageId(long userUsedSystemMessageId) {
		prefs.edit().putLong(SHARED_PREF_USER_USED_SYS_MSG_ID, userUsedSystemMessageId).apply();
	}

	@Override
	public long getUserNewestSystemInteractMessageId() {
		return prefs.getLong(PREF_USER_NEWEST_SYSTEM_INTERACT_MESSAGE_ID, 0l);
	}

	@Override
	public void setUserNewestSystemInteractMessageId(long userNewestSystemInteractMessageId) {
		prefs.edit().putLong(PREF_USER_NEWEST_SYSTEM_INTERACT_MESSAGE_ID, userNewestSystemInteractMessageId).apply();
	}

	@Override
	public long getUserUsedSystemInteractMessageId() {
		return prefs.getLong(PREF_USER_USED_SYSTEM_INTERACT_MESSAGE_ID, 0l);
	}

	@Override
	public void setUserUsedSystemInteractMessageId(long userUsedSystemInteractMessageId) {
		prefs.edit().putLong(PREF_USER_USED_SYSTEM_INTERACT_MESSAGE_ID, userUsedSystemInteractMessageId).apply();
	}

	@Override
	public String getUserDescribe() {
		return prefs.getString(SHARED_PREF_USER_DESP, "");
	}

	@Override
	public void setUserDescribe(String userDescribe) {
		// Null becomes an empty string, so the getter returns an empty description both when unset
		// and when cleared with null.
		prefs.edit().putString(SHARED_PREF_USER_DESP, userDescribe != null ? userDescribe : "").apply();
	}

	/**
	 * Looks for id and index concatenated as text as one whole entry of the stored list. For
	 * example, id "w12" with index 3 looks for the entry "w123".
	 */
	@Override
	public boolean hasShare(String id,int index) {
		String ids=prefs.getString(PREF_SHARE_FLAG, "");
		// Appending "$" to the stored string lets the last entry match the same "$entry$" pattern
		// as the others. For stored "$a1$b2", searching "$b2$" in "$a1$b2$" finds it, while id "b"
		// with index 20 searches "$b20$" and does not.
		return (ids+"$").contains("$"+id+index+"$");
	}

	@Override
	public void setShare(String id, int index) {
		String ids=prefs.getString(PREF_SHARE_FLAG, "");
		// Each call appends "$" plus the entry even if it is already present, so the string only
		// grows. A null id adds only the index, for example null with 4 appends "$4".
		ids=ids+"$"+(id==null?"":id)+index;
		prefs.edit().putString(PREF_SHARE_FLAG, ids).apply();
	}

	@Override
	public int getUserCommentCount() {
		// The comment count is an int defaulting to 0, stored as given.
		return prefs.getInt(SHARED_PREF_USER_CMT_COUNT, 0);
	}

	@Override
	public void setUserCommentCount(int commentCount) {
		prefs.edit().putInt(SHARED_PREF_USER_CMT_COUNT, commentCount).apply();
	}

	@Override
	public String getUserBackgroundImage() {
		return prefs.getString(SHARED_PREF_USER_BG_IMG_URL, "");
	}

	@Override
	public void setUserBackgroundImage(String bgImgUrl) {
		// Null becomes an empty string before storing, so the getter returns empty in both cases.
		prefs.edit().putString(SHARED_PREF_USER_BG_IMG_URL, bgImgUrl != null ? bgImgUrl : "").apply();
	}

	@Override
	public boolean isAgreeSplashPrivacy() {
		return prefs.getBoolean(PREF_IS_AGREE_PRIVACY, false);
	}

	@Override
	public void agreeSplashPrivacy() {
		// Agreement only ever sets true, and this class has no method that resets it to false.
		prefs.edit().putBoolean(PREF_IS_AGREE_PRIVACY, true).apply();
	}

    @Override
    public void resetRewardSettingCount(@DownRewardAd.RewardType int type) {
		// Resets the stored count to the configured total for this type. That is the same value
		// the getter returns when nothing is stored yet.
		prefs.edit().putInt(rewardSettingKey(type), DownRewardAd.getConfigRewardCount(type)).apply();
    }

    @Override
    public void subRewardSettingCount(@DownRewardAd.RewardType int type) {
		// Reads through the getter, so a type never reset starts from its configured count. With a
		// configured 3 and no stored value, the first call stores 2.
		int newCnt = getRewardSettingCount(type) - 1;
		// Clamps at zero, so calling this when the count is 0 or 1 stores 0 rather than a negative
		// number.
		prefs.edit().putInt(rewardSettingKey(type), newCnt <= 0 ? 0 : newCnt).apply();
    }

    @Override
    public int getRewardSettingCount(@DownRewardAd.RewardType int type) {
		// The default is fetched from DownRewardAd.getConfigRewardCount on every call, so until a
		// reset or decrement is stored, the returned count follows the configuration.
		return prefs.getInt(rewardSettingKey(type), DownRewardAd.getConfigRewardCount(type));
    }

    /**
     * Only VIDEO_REWARD and IMAGE_REWARD get their own key. Every other type falls through the
     * switch and shares one fallback key.
     */
    private String rewardSettingKey(@DownRewardAd.RewardType int adType) {
		String settingKey = "";
		switch (adType) {
			case DownRewardAd.VIDEO_REWARD:
				settingKey = PREF_REWARD_SETTING_COUNT;
				break;
			case DownRewardAd.IMAGE_REWARD:
				settingKey = PREF_IMAGE_REWARD_SETTING_COUNT;
				break;
		}
		return settingKey;
    }

	@Override
	public long getCloseNativeAdShowVipTime() {
		// Returns 0 until setCloseNativeAdShowVipTime has run.
		return prefs.getLong(PREF_CLOSE_NATIVE_AD_SHOW_VIP_TIME, 0);
	}

	@Override
	public void setCloseNativeAdShowVipTime() {
		// Stamps the current time rather than taking a value, recording the moment the call is
		// made.
		prefs.edit().putLong(PREF_CLOSE_NATIVE_AD_SHOW_VIP_TIME, System.currentTimeMillis()).apply();
	}
}
