/*
 * Holds string event IDs for the statistics layer and two helpers that report color-ringtone
 * results with one key-value detail. Each helper puts the given type and result into a fresh
 * one-entry map and hands it to StatisticsHelper.onEvent, along with the context from
 * BaseUmengEvent.getContext() and a fixed event ID. The constants carry no behavior of their own
 * and are read by callers that report events.
 */
package com.soldaren.util;

import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.statistics.StatisticsHelper;

import java.util.HashMap;

/**
 * 友盟统计需要统计的事件
 */
public class UmengEvent extends BaseUmengEvent {

	/**
	 * Each constant's value equals its own name, so the string handed to the statistics call is
	 * the identifier itself; changing a value changes the ID that gets reported.
	 */
	public static final String CLICK_BANNER_AD = "CLICK_BANNER_AD";
	public static final String START_AD_SHOW = "START_AD_SHOW";
	public static final String APK_DOWN_DIALOG_CLICK = "APK_DOWN_DIALOG_CLICK";
	public static final String CLICK_SPLASH_APK_DOWN = "CLICK_SPLASH_APK_DOWN";
	public static final String CLICK_SEARCH_AD_DOWN = "CLICK_SEARCH_AD_DOWN";
	//	hotfix相关统计
	public static final String LOAD_SO_ERROR = "LOAD_SO_ERROR";
	public static final String MODMGR_ERROR = "MODMGR_ERROR";
	public static final String DNS_CHANGE_RETRY = "DNS_CHANGE_RETRY";
	public static final String CONNECTION_ERROR = "CONNECTION_ERROR";

	/**
	 * Like the rest, these are plain IDs that callers pass when reporting an event.
	 */
	public static final String HOT_LIST_CHANGE_BATCH = "HOT_LIST_CHANGE_BATCH";
	public static final String SHARE = "SHARE";

	// (es)用户编辑铃声编辑页面的事件统计
	public static final String EDIT_RING = "EDIT_RING";
	/**
	 * EDIT_RING and EDIT_RING_SAVE share a prefix, and the same pairing recurs in RECORD_RING and
	 * RECORD_RING_SAVE.
	 */
	public static final String EDIT_RING_SAVE = "EDIT_RING_SAVE";
	public static final String RANDOM_CAILING = "RANDOM_CAILING";

	// (es)DD铃声制作相关事件统计
	public static final String RECORD_RING = "RECORD_RING";
	/**
	 * RECORD_RING_SAVE pairs with RECORD_RING, in the same way EDIT_RING_SAVE pairs with
	 * EDIT_RING.
	 */
	public static final String RECORD_RING_SAVE = "RECORD_RING_SAVE";
	public static final String COLLECT_RING_NUM = "COLLECT_RING_NUM";
	public static final String MAKE_RING_NUM = "MAKE_RING_NUM";

	/**
	 * Standalone ID with no group comment; callers choose when to report it.
	 */
	public static final String CHANGE_RING = "CHANGE_RING";

	//用户登录
	public static final String USER_LOGIN = "USER_LOGIN";
	//用户登出
	public static final String USER_LOGOUT = "USER_LOGOUT";
	// 上传铃声点击
	public static final String USER_CLICK_UPLOAD = "USER_CLICK_UPLOAD";
	// 上传铃声
	public static final String USER_RING_UPLOAD = "USER_RING_UPLOAD";
	// 用户账号信息
	public static final String USER_ACCOUNT_INFO = "USER_ACCOUNT_INFO";



	//主动触发相关
	public static final String USER_SEE_EBUSINESS_WALL = "USER_SEE_EBUSINESS_WALL";
	/**
	 * Grouped with USER_SEE_EBUSINESS_WALL under the same heading comment.
	 */
	public static final String USER_SEE_APPWALL = "USER_SEE_APPWALL";
	public static final String USER_SEE_GAME = "USER_SEE_GAME";


	//连续播放
	public static final String CONTINUOUS_PLAY_ENABLE = "CONTINUOUS_PLAY_ENABLE";
	/**
	 * Enable and disable are separate IDs, and the three _IN_NOTIF IDs below split play, pause and
	 * resume.
	 */
	public static final String CONTINUOUS_PLAY_DISABLE = "CONTINUOUS_PLAY_DISABLE";
	public static final String CONTINUOUS_PLAY_PLAY_IN_NOTIF = "CONTINUOUS_PLAY_PLAY_IN_NOTIF";
	public static final String CONTINUOUS_PLAY_PAUSE_IN_NOTIF = "CONTINUOUS_PLAY_PAUSE_IN_NOTIF";
	public static final String CONTINUOUS_PLAY_RESUME_IN_NOTIF = "CONTINUOUS_PLAY_RESUME_IN_NOTIF";

	//打开壁纸
	public static final String CLICK_WALLPAPER_SHORTCUT="CLICK_WALLPAPER_SHORTCUT";

	/**
	 * The CM_SDK_INIT family splits into a plain start ID plus _SUC and _FAIL outcome IDs.
	 */
	public static final String DD_SPLASH_AD = "DD_SPLASH_AD";
	public static final String DD_SPLASH_AD_CLICK = "DD_SPLASH_AD_CLICK";
	public static final String CM_SDK_INIT_FAIL = "CM_SDK_INIT_FAIL";
	public static final String CM_SDK_INIT_SUC = "CM_SDK_INIT_SUC";
	public static final String CM_SDK_INIT = "CM_SDK_INIT";
	public static final String CT_BUY_CAILING = "CT_BUY_CAILING";
	/**
	 * Standalone ID, reported by callers as they choose.
	 */
	public static final String DUAL_SIM_CARD_CMCC = "DUAL_SIM_CARD_CMCC";

	// 铃声播放事件
	public static final String EVENT_RING_PLAY = "EVENT_RING_PLAY";

	/**
	 * Outcome pair parallel to CM_SDK_INIT_SUC and CM_SDK_INIT_FAIL.
	 */
	public static final String CM_SDK_INIT_PHONE_NUM_FAIL = "CM_SDK_INIT_PHONE_NUM_FAIL";
	public static final String CM_SDK_INIT_PHONE_NUM_SUC = "CM_SDK_INIT_PHONE_NUM_SUC";

	/**
	 * The color-ringtone page IDs differ only in their middle words, so pick the exact constant
	 * rather than retyping the string.
	 */
	public static final String EVENT_MY_COLOR_RINGTONE_MANAGER_LIST_PAGE ="EVENT_MY_COLOR_RINGTONE_MANAGER_LIST_PAGE";
	public static final String EVENT_OPEN_COLOR_RINGTONE_MANAGER_LIST_PAGE ="EVENT_OPEN_COLOR_RINGTONE_MANAGER_LIST_PAGE";
	public static final String EVENT_OPEN_COLOR_RINGTONE_MANAGER_PAGE = "EVENT_OPEN_COLOR_RINGTONE_MANAGER_PAGE";
	public static final String EVENT_OPEN_COLOR_RINGTONE_VIP_MANAGER_PAGE = "EVENT_OPEN_COLOR_RINGTONE_VIP_MANAGER_PAGE";
	// 彩铃会员开通情况
	public static final String EVENT_OPEN_COLOR_RINGTONE_VIP_RESULT = "EVENT_OPEN_COLOR_RINGTONE_VIP_RESULT";
	/**
	 * Each _RESULT ID below is reported through a helper in this class, with details in a map.
	 */
	public static final String EVENT_SET_COLOR_RINGTONE = "EVENT_SET_COLOR_RINGTONE";
	public static final String EVENT_SET_COLOR_RINGTONE_CHECK_PHONE = "EVENT_SET_COLOR_RINGTONE_CHECK_PHONE";
	public static final String EVENT_SET_COLOR_RINGTONE_CHECK_PHONE_RESULT = "EVENT_SET_COLOR_RINGTONE_CHECK_PHONE_RESULT";
	// 设置彩铃成功与否
	public static final String EVENT_SET_COLOR_RINGTONE_RESULT = "EVENT_SET_COLOR_RINGTONE_RESULT";
	/**
	 * List-setting and set-success IDs have no helper here; callers report them directly.
	 */
	public static final String EVENT_CLICK_LIST_SETTING_RING = "EVENT_CLICK_LIST_SETTING_RING";
	public static final String EVENT_SET_RING_SUCCESS = "EVENT_SET_RING_SUCCESS";

	/**
	 * 彩铃开通情况统计
	 */
	public static void logOpenColorRingtoneVipResult(String type, String result){
		// The map holds exactly one entry with type as key and result as value, e.g. ("sms",
		// "ok").
		HashMap<String, String> map = new HashMap<>();
		// A null type or result is stored as is, since HashMap allows null keys and values.
		map.put(type, result);
		// The context comes from BaseUmengEvent rather than a parameter, so callers need no
		// Context.
		StatisticsHelper.onEvent(BaseUmengEvent.getContext(), EVENT_OPEN_COLOR_RINGTONE_VIP_RESULT, map);
	}

	/**
	 * Same pattern as logOpenColorRingtoneVipResult, but reported under
	 * EVENT_SET_COLOR_RINGTONE_RESULT.
	 */
	public static void logSetColorRingtoneResult(String type, String result){
		HashMap<String, String> map = new HashMap<>();
		map.put(type, result);
		StatisticsHelper.onEvent(BaseUmengEvent.getContext(), EVENT_SET_COLOR_RINGTONE_RESULT, map);
	}
}
