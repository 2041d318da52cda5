/*
 * Routes named events to observers: a lazily created single instance keeps a map from each event
 * name to an Observable that holds its observers by priority. registerEvent creates the Observable
 * the first time a name is seen and adds the observer to it. unregisterEvent removes the observer
 * but leaves the Observable in the map. sendEvent wraps the name and optional Bundle in an
 * EventInfo and posts delivery to the main thread through AppExecutors. Each public method that
 * takes a name ignores a null or empty one.
 */
package com.soldaren.common.eventbus;

import android.os.Bundle;

import com.soldaren.common.AppExecutors;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件管理器，使用单例模式在整个应用中唯一
 * 因此需要保证key不冲突，建议使用唯一的包名+动作区分
 */
public class EventManager {
	/**
	 * volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile EventManager instance = null;
	/**
	 * Keyed by the exact event string; entries are added by registerEvent and no method here
	 * removes them.
	 */
	private Map<String, Observable> eventObservers = new HashMap<>();

	/**
	 * Middle of the 1 to 10 range Observable accepts, where lower numbers are notified first.
	 */
	public static final int DEFAULT_PRIORITY = 5;

	private EventManager() {
	}

	public static EventManager getInstance() {
		if (instance == null) {
			synchronized (EventManager.class) {
				if (instance == null) {
					instance = new EventManager();
				}
			}
		}

		return instance;
	}

	/**
	 * With DEFAULT_PRIORITY the observer runs after any registered for the same event with 1 to 4
	 * and before those with 6 to 10.
	 */
	public void registerEvent(String event, Observer observer) {
		registerEvent(event, DEFAULT_PRIORITY, observer);
	}

	/**
	 * The cast selects the Bundle overload, so observers receive an EventInfo whose Bundle is
	 * null.
	 */
	public void sendEvent(String event) {
		sendEvent(event, (Bundle)null);
	}

	// 解除事件绑定，在Activity或Fragment的OnDestroy中使用
	public void unregisterEvent(String event, Observer observer) {
		if (event == null || event.isEmpty()) {
			return;
		}

		if (observer == null) {
			return;
		}

		// An unknown event has nothing to remove, and a known one keeps its Observable even when
		// this call removes its last observer.
		if (!eventObservers.containsKey(event)) {
			return;
		}

		Observable eventObservable = eventObservers.get(event);
		if (eventObservable != null) {
			eventObservable.deleteObserver(observer);
		}
	}
	/**
	 * The priority is passed through as given, and Observable clamps it into 1 to 10.
	 */
	public void registerEvent(String event, int priority, Observer observer) {
		if (event == null || event.isEmpty()) {
			return;
		}

		if (observer == null) {
			return;
		}

		Observable eventObservable = null;
		// 如果新注册事件，需要创建一个新的Observable，否则使用旧的
		if (!eventObservers.containsKey(event)) {
			eventObservable = new Observable();
			eventObservers.put(event, eventObservable);
		} else {
			eventObservable = eventObservers.get(event);
		}

		// 将观察者加入待通知列表
		if (eventObservable != null) {
			eventObservable.addObserver(observer, priority);
		}
	}

	public void sendEvent(String event, Bundle data) {
		if (event == null || event.isEmpty()) {
			return;
		}

		if (!eventObservers.containsKey(event)) {
			return;
		}

		Observable eventObservable = eventObservers.get(event);
		if (eventObservable == null) {
			return;
		}

		// Nothing is posted when the event has no observers, which also covers an Observable left
		// empty by unregisterEvent.
		if (eventObservable.countObservers() == 0) {
			return;
		}

		final String evt = event;
		final Bundle bdl = data;

		// Delivery runs later on the main thread, so sendEvent returns before any observer runs.
		// The set of observers is copied when the task runs, not when the event was sent.
		AppExecutors.getInstance().mainThread().execute(()-> eventObservable.notifyObservers(new EventInfo(evt, bdl)));
	}

	/**
	 * Event names used as map keys; sender and receiver must pass the same string, since lookup is
	 * an exact key match.
	 */
	public static final String EVENT_LOCAL_VIDEO_CHANGED = "event_local_video_changed"; // 扫描完本地视频
	public static final String EVENT_CIRCLES_FOLLOW_STATE_CHANGE = "event_circles_follow_state_change";//关注的圈子有变化
	public static final String EVENT_USER_FOLLOW_STATE_CHANGE = "event_user_follow_state_change";//用户关注有改变
	public static final String EVENT_USER_ATTENTION_DELETE = "event_user_attention_delete";
	public static final String EVENT_USER_ATTENTION_ADD = "event_user_attention_add";
	public static final String EVENT_USER_WEAR_MEDAL_CHANGE = "event_user_wear_medal_change";
	public static final String EVENT_COIN_GOODS_BUY_SUCCESS = "event_coin_goods_buy_success";
	public static final String EVENT_TOPIC_COLL_NEW_UPDATE = "event_topic_coll_new_update";

	public static final String EVENT_BIND_PHONE_SUCCESS = "event_bind_phone_success"; 	//绑定手机号码成功
	public static final String EVENT_USER_COIN_COUNT_CHANGE = "event_user_coin_count_change"; //个人金币数量有变化
	public static final String EVENT_UPDATE_USER_LEVEL_INFO = "event_update_user_level_info"; // 更新用户等级信息
	public static final String EVENT_FORCE_UPDATE_USER_LEVEL_INFO = "event_force_update_user_level_info"; // 强制更新用户等级信息
	public static final String EVENT_USER_MESSAGE_CHANGED = "event_user_message_changed"; // 用户消息有变化
	public static final String EVENT_CLEAR_EDIT_TEXT_FOCUS = "event_clear_edit_text_focus"; // 清空输入框焦点
	public static final String EVENT_GOODS_LIST_NEW_CLICK = "event_goods_list_new_click"; // 商品列表新增点击

	public static final String EVENT_AUTOCHANGELIVEWALLPAPERLIST_ADDDATA = "event_autochangelivewallpaperlist_adddata"; // 自动切换动态壁纸列表添加数据
	public static final String EVENT_AUTOCHANGELIVEWALLPAPER_MODE_CHANGED = "event_autochangelivewallpaper_mode_changed"; // 动态壁纸展示模式切换
	public static final String EVENT_AUTOCHANGELIVEWALLPAPER_VIDEO_RATION = "event_autochangelivewallpaper_video_ration"; // 动态壁纸视频比例切换
	public static final String EVENT_AUTOCHANGELIVEWALLPAPER_VOICE_CHANGED = "event_autochangelivewallpaper_voice_changed"; // 动态壁纸声音切换

	public static final String EVENT_AUTOCHANGELIVEWALLPAPERLIST_REMOVEDATA = "event_autochangelivewallpaperlist_removedata"; // 自动切换动态壁纸列表删除数据

	public static final String EVENT_AUTOCHANGELIVEWALLPAPER_LOCK_SCREEN_ENABLE_CHANGED = "event_autochangelivewallpaper_lock_screen_enable_changed"; // 动态壁纸锁屏开关状态变化

	public static final String EVENT_AUTOCHANGE_IMAGE_LIST_ADDDATA = "event_autochange_image_list_adddata";       // 自动切换图片列表添加数据

	public static final String EVENT_AUTOCHANGE_IMAGE_LIST_REMOVEDATA = "event_autochange_image_list_removedata";  // 自动切换图片列表删除数据

	public static final String EVENT_UPDATE_HOME_TAB_DOT_STATUS = "event_update_home_tab_dot_status"; // 更新首页底部红点显示

	public static final String EVENT_UPDATE_USER_MEDAL_INFO = "event_update_user_medal_info"; // 更新用户勋章信息

	public static final String EVENT_UPDATE_RES_DETAIL = "event_update_res_detail"; // 更新资源详情

	public static final String EVENT_USER_LEVEL_UP = "event_user_level_up"; // 用户升级
	public static final String EVENT_VIP_OPEN = "event_vip_open"; // 会员开通

	public static final String EVENT_PROMOTIONS_REWARD_SUCCESS = "EVENT_PROMOTIONS_REWARD_SUCCESS";
	public static final String EVENT_AVATAR_PENDANT_CHANGE = "event_avatar_pendant_change";

	public static final String EVENT_LOGIN_SUCCESS = "event_login_success";	// 登录成功
	public static final String EVENT_USER_STATUS_CHANGED = "event_user_status_changed";
	public static final String EVENT_USER_RELOGIN = "event_user_relogin"; //用户重新登录
	public static final String EVENT_USER_SIGN_IN = "event_user_sign_in";
	public static final String EVENT_COLLECT_LIST_CHANGE = "event_collect_list_change";
	public static final String EVENT_SHARE_SUCCESS = "event_share_success"; 	//分享成功
	public static final String EVENT_COMMENT_SUCCESS = "event_comment_add"; //添加评论成功

	public static final String EVENT_PIC_ADDDISSNUM ="event_pic_adddissnum"; //鄙视图片
	public static final String EVENT_VIDEO_ADDDISSNUM ="event_video_adddissnum";//鄙视视频
	public static final String EVENT_POST_ADDDISSNUM ="event_post_adddissnum";//鄙视帖子
	public static final String EVENT_AETEMP_ADDDISSNUM ="event_aetemp_adddissnum";//鄙视模板
	public static final String EVENT_ALBUM_ADDDISSNUM ="event_album_adddissnum";//鄙视专辑
	public static final String EVENT_COMMENT_ADDDISSNUM ="event_comment_adddissnum";//鄙视评论

	public static final String EVENT_PIC_ADDPRAISENUM ="event_pic_addpraisenum"; //点赞图片
	public static final String EVENT_VIDEO_ADDPRAISENUM ="event_video_addpraisenum"; //点赞视频
	public static final String EVENT_POST_ADDPRAISENUM ="event_post_addpraisenum"; //点赞帖子
	public static final String EVENT_AETEMP_ADDPRAISENUM ="event_aetemp_addpraisenum"; //点赞模板
	public static final String EVENT_ALBUM_ADDPRAISENUM ="event_album_addpraisenum"; //点赞专辑
	public static final String EVENT_COMMENT_ADDPRAISENUM ="event_comment_addpraisenum"; //点赞评论

	public static final String EVENT_THEME_SKIN_CHANGE="event_theme_skin_change";	//换肤事件

	public static final String EVENT_PAY_RESPONSE_CALL = "event_pay_response_call";
}
