/*
 * Turns app actions into statistics events: each static method sends one event id through
 * StatisticsHelper with the inherited getContext(). The payload is nothing, one string, or a
 * HashMap. In most map events the key is itself a dimension, such as a type, an id or an ad
 * source, and the value is the detail, so one event can be split two ways. Nulls become empty
 * strings only where a method checks for them; other arguments are passed on as given.
 */
package com.soldaren.wallpaper.kernel;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.wallpaper.model.medal.MedalData;
import com.soldaren.wallpaper.model.promotions.PromotionsRewardData;
import com.soldaren.wallpaper.model.promotions.PromotionsTaskData;

import java.util.HashMap;
import java.util.List;

/**
 * 壁纸应用的统计事件。每个事件的值与常量名相同，经 StatisticsHelper 发送；
 * 多个维度的事件以 HashMap 传属性。
 */
public class UmengEvent extends BaseUmengEvent {

    /**
     * Each id equals its constant's name, and that string is what onEvent receives, so editing a
     * value changes the event the data is sent under while renaming only the constant does not.
     */
    public static final String EVENT_AETEMP_MAIN_BOTTOM_CLICK = "EVENT_AETEMP_MAIN_BOTTOM_CLICK";
    public static final String EVENT_ACTIVATE_PLUGIN_DIALOG = "EVENT_ACTIVATE_PLUGIN_DIALOG";
    public static final String EVENT_AGREE_PRIVACY = "EVENT_AGREE_PRIVACY";
    public static final String EVENT_ALBUM_CLICK = "EVENT_ALBUM_CLICK";
    public static final String EVENT_ALI_VIDEO_PLAYER = "EVENT_ALI_VIDEO_PLAYER";
    public static final String EVENT_ALI_VIDEO_PLAYER_HWENCODE_ERROR = "EVENT_ALI_VIDEO_PLAYER_HWENCODE_ERROR";
    public static final String EVENT_APP_UPDATE = "EVENT_APP_UPDATE";
    public static final String EVENT_BATCH_SET_BOTTOM_COLLECT_BTN_CLICK = "EVENT_BATCH_SET_BOTTOM_COLLECT_BTN_CLICK";
    public static final String EVENT_BATCH_SET_BOTTOM_SET_BTN_CLICK = "EVENT_BATCH_SET_BOTTOM_SET_BTN_CLICK";
    public static final String EVENT_BATCH_SET_BTN_CLICK = "EVENT_BATCH_SET_BTN_CLICK";
    public static final String EVENT_BATCH_SET_DOWNLOAD = "EVENT_BATCH_SET_DOWNLOAD";
    public static final String EVENT_BATCH_SET_SUCCESS = "EVENT_BATCH_SET_SUCCESS";
    public static final String EVENT_BOOT_PERMISSION_CONFIG_IS_UPDATE = "EVENT_BOOT_PERMISSION_CONFIG_IS_UPDATE";
    public static final String EVENT_BUY_AVATAR_PENDANT_DIALOG = "EVENT_BUY_AVATAR_PENDANT_DIALOG";
    public static final String EVENT_BUY_GOODS_FROM_IM_SHARE = "EVENT_BUY_GOODS_FROM_IM_SHARE";
    public static final String EVENT_CALL_SHOW_MUXER_AUDIO = "EVENT_CALL_SHOW_MUXER_AUDIO";
    public static final String EVENT_CALL_SHOW_SET_RESULT = "EVENT_CALL_SHOW_SET_RESULT";
    public static final String EVENT_CIRCLES_CHAT_EXPEND_BTN_CLICK = "EVENT_CIRCLES_CHAT_EXPEND_BTN_CLICK";
    public static final String EVENT_CIRCLES_CHAT_FUNCTION_CLICK = "EVENT_CIRCLES_CHAT_FUNCTION_CLICK";
    public static final String EVENT_CIRCLES_FOLLOW_BTN_CLICK = "EVENT_CIRCLES_FOLLOW_BTN_CLICK";
    public static final String EVENT_COIN_CENTER_GOODS_TYPE_CLICK = "EVENT_COIN_CENTER_GOODS_TYPE_CLICK";
    public static final String EVENT_COIN_TASK_LIST_CLICK = "EVENT_COIN_TASK_LIST_CLICK";
    public static final String EVENT_CURRENT_USE_SELECT_MEDIA_CLICK = "EVENT_CURRENT_USE_SELECT_MEDIA_CLICK";
    public static final String EVENT_DETAIL_GOODS_CAR_CLICK = "EVENT_DETAIL_GOODS_CAR_CLICK";
    public static final String EVENT_DOWNLOAD_VIDEO_DIALOG = "EVENT_DOWNLOAD_VIDEO_DIALOG";
    public static final String EVENT_FREE_AD_DOWN_SELECT_DIALOG = "EVENT_FREE_AD_DOWN_SELECT_DIALOG";
    public static final String EVENT_FREE_AD_GOODS_LIST_CLICK = "EVENT_FREE_AD_GOODS_LIST_CLICK";
    public static final String EVENT_GOODS_DETAIL_BUY_CLICK = "EVENT_GOODS_DETAIL_BUY_CLICK";
    public static final String EVENT_GOODS_DETAIL_BUY_DIALOG = "EVENT_GOODS_DETAIL_BUY_DIALOG";
    public static final String EVENT_GOODS_DETAIL_GO_USE_DIALOG = "EVENT_GOODS_DETAIL_GO_USE_DIALOG";
    public static final String EVENT_IM_SHARE = "EVENT_IM_SHARE";
    public static final String EVENT_IM_SHARE_DIALOG = "EVENT_IM_SHARE_DIALOG";
    public static final String EVENT_IM_SHARE_GOODS = "EVENT_IM_SHARE_GOODS";
    public static final String EVENT_IM_SHARE_MESSAGE_CLICK = "EVENT_IM_SHARE_MESSAGE_CLICK";
    public static final String EVENT_IM_SHARE_PREVIEW_DIALOG = "EVENT_IM_SHARE_PREVIEW_DIALOG";
    public static final String EVENT_IM_SHARE_SUCCESS_DIALOG = "EVENT_IM_SHARE_SUCCESS_DIALOG";
    public static final String EVENT_INSTALL_PLUGIN = "EVENT_INSTALL_PLUGIN";
    public static final String EVENT_INSTALL_PLUGIN_DIALOG = "EVENT_INSTALL_PLUGIN_DIALOG";
    public static final String EVENT_INTERSTITIAL_AD_AVAILABLE = "EVENT_INTERSTITIAL_AD_AVAILABLE";
    public static final String EVENT_INTERSTITIAL_GOODS_DIALOG_SHOW = "EVENT_INTERSTITIAL_GOODS_DIALOG_SHOW";
    public static final String EVENT_INVITE_CODE_SHARE = "EVENT_INVITE_CODE_SHARE";
    public static final String EVENT_LIVE_WALLPAPER_DOWNLOAD = "EVENT_LIVE_WALLPAPER_DOWNLOAD";
    public static final String EVENT_LIVE_WALLPAPER_SERVICE_EXCEPTION = "EVENT_LIVE_WALLPAPER_SERVICE_EXCEPTION";
    public static final String EVENT_LIVE_WALLPAPER_SERVICE_SET_WALLPAPER_SUCCESS = "EVENT_LIVE_WALLPAPER_SERVICE_SET_WALLPAPER_SUCCESS";
    public static final String EVENT_LIVE_WALLPAPER_SERVICE_VISIBILITY = "EVENT_LIVE_WALLPAPER_SERVICE_VISIBILITY";
    public static final String EVENT_LOAD_THEME_SKIN = "EVENT_LOAD_THEME_SKIN";
    public static final String EVENT_LOAD_THEME_SKIN_EXCEPTION = "EVENT_LOAD_THEME_SKIN_EXCEPTION";
    public static final String EVENT_MAIN_CLICK = "EVENT_MAIN_CLICK";
    public static final String EVENT_MAIN_SEARCH_CLICK = "EVENT_MAIN_SEARCH_CLICK";
    public static final String EVENT_MY_COLLECT_NAVIGATOR_TAB_CLICK = "EVENT_MY_COLLECT_NAVIGATOR_TAB_CLICK";
    public static final String EVENT_MY_COLLECT_TAB_PAGE_SHOW = "EVENT_MY_COLLECT_TAB_PAGE_SHOW";
    public static final String EVENT_MY_DRESS_NAVIGATOR_TAB_CLICK = "EVENT_MY_DRESS_NAVIGATOR_TAB_CLICK";
    public static final String EVENT_MY_DRESS_TAB_PAGE_SHOW = "EVENT_MY_DRESS_TAB_PAGE_SHOW";
    public static final String EVENT_NATIVE_AD_GET_WEIGHT = "EVENT_NATIVE_AD_GET_WEIGHT";
    public static final String EVENT_ORIGIN_AUTHOR_APPLY_CLICK = "EVENT_ORIGIN_AUTHOR_APPLY_CLICK";
    public static final String EVENT_ORIGIN_URL_REQUEST = "EVENT_ORIGIN_URL_REQUEST";
    public static final String EVENT_PLUGIN_IMAGE_UPDATE_DIALOG = "EVENT_PLUGIN_IMAGE_UPDATE_DIALOG";
    public static final String EVENT_PLUGIN_UPDATE = "EVENT_PLUGIN_UPDATE";
    public static final String EVENT_PROMOTIONS_NEW_DIALOG = "EVENT_PROMOTIONS_NEW_DIALOG";
    public static final String EVENT_PROMOTIONS_REWARD_CLICK = "EVENT_PROMOTIONS_REWARD_CLICK";
    public static final String EVENT_PROMOTIONS_TASK_CLICK = "EVENT_PROMOTIONS_TASK_CLICK";
    public static final String EVENT_PUSH_MSG_NOTIFICATION_CLICK = "EVENT_PUSH_MSG_NOTIFICATION_CLICK";
    public static final String EVENT_RING_TONE_INSTALL_AD_CLICK = "EVENT_RING_TONE_INSTALL_AD_CLICK";
    public static final String EVENT_SEARCH_CLOSE_CLEAR_CLICK = "EVENT_SEARCH_CLOSE_CLEAR_CLICK";
    public static final String EVENT_SEARCH_HISTORY_CLICK = "EVENT_SEARCH_HISTORY_CLICK";
    public static final String EVENT_SEARCH_HOT_KEYWORD_CLICK = "EVENT_SEARCH_HOT_KEYWORD_CLICK";
    public static final String EVENT_SEARCH_PAGE_SEARCH = "EVENT_SEARCH_PAGE_SEARCH";
    public static final String EVENT_SEARCH_RESULT_LIST_CLICK = "EVENT_SEARCH_RESULT_LIST_CLICK";
    public static final String EVENT_SEARCH_TAB_PAGE_SHOW = "EVENT_SEARCH_TAB_PAGE_SHOW";
    public static final String EVENT_SEARCH_USER_INPUT_CLICK = "EVENT_SEARCH_USER_INPUT_CLICK";
    public static final String EVENT_SELECT_MUSIC_SEARCH_CLICK = "EVENT_SELECT_MUSIC_SEARCH_CLICK";
    public static final String EVENT_SEND_VERIFY_CODE = "EVENT_SEND_VERIFY_CODE";
    public static final String EVENT_SETTING_WARNING_DIALOG = "EVENT_SETTING_WARNING_DIALOG";
    public static final String EVENT_SETTINGS_ITEM_CLICK = "EVENT_SETTINGS_ITEM_CLICK";
    public static final String EVENT_SHARE = "EVENT_SHARE";
    public static final String EVENT_SKIN_GOODS_DETAIL_BUY_CLICK = "EVENT_SKIN_GOODS_DETAIL_BUY_CLICK";
    public static final String EVENT_SKIN_GOODS_DETAIL_BUY_DIALOG = "EVENT_SKIN_GOODS_DETAIL_BUY_DIALOG";
    public static final String EVENT_SKIN_GOODS_DETAIL_GO_USE_DIALOG = "EVENT_SKIN_GOODS_DETAIL_GO_USE_DIALOG";
    public static final String EVENT_SLIDE_RETENTION = "EVENT_SLIDE_RETENTION";
    public static final String EVENT_SLIDE_SO_DOWNLOAD = "EVENT_SLIDE_SO_DOWNLOAD";
    public static final String EVENT_SPLASH_AD_LOAD_DURATION = "EVENT_SPLASH_AD_LOAD_DURATION";
    public static final String EVENT_SPLASH_AD_LOAD_TIME_OUT = "EVENT_SPLASH_AD_LOAD_TIME_OUT";
    public static final String EVENT_SPLASH_AD_TOTAL_LOAD_DURATION = "EVENT_SPLASH_AD_TOTAL_LOAD_DURATION";
    public static final String EVENT_STATIC_WALLPAPER_DOWNLOAD = "EVENT_STATIC_WALLPAPER_DOWNLOAD";
    public static final String EVENT_TAOKE_GOODS = "EVENT_TAOKE_GOODS";
    public static final String EVENT_THEME_SKIN_ZIP_DOWNLOAD = "EVENT_THEME_SKIN_ZIP_DOWNLOAD";
    public static final String EVENT_THEME_SKIN_ZIP_DOWNLOAD_ERROR = "EVENT_THEME_SKIN_ZIP_DOWNLOAD_ERROR";
    public static final String EVENT_TOPIC_COLL_LIST_CLICK = "EVENT_TOPIC_COLL_LIST_CLICK";
    public static final String EVENT_TOPIC_LIST_CLICK = "EVENT_TOPIC_LIST_CLICK";
    public static final String EVENT_TOPIC_MORE_TOPIC_CLICK = "EVENT_TOPIC_MORE_TOPIC_CLICK";
    public static final String EVENT_USER_ALBUM_CLICK = "EVENT_USER_ALBUM_CLICK";
    public static final String EVENT_USER_DETAIL_GOODS_LIST_CLICK = "EVENT_USER_DETAIL_GOODS_LIST_CLICK";
    public static final String EVENT_USER_LIST_CLICK = "EVENT_USER_LIST_CLICK";
    public static final String EVENT_USER_MEDAL_LIST_CLICK = "EVENT_USER_MEDAL_LIST_CLICK";
    public static final String EVENT_USER_MEDAL_WEAR = "EVENT_USER_MEDAL_WEAR";
    public static final String EVENT_USER_MEDAL_WEAR_DIALOG = "EVENT_USER_MEDAL_WEAR_DIALOG";
    public static final String EVENT_VIDEO_LOADING_AD_IMAGE_FAILED_LOG = "EVENT_VIDEO_LOADING_AD_IMAGE_FAILED_LOG";
    public static final String EVENT_VIDEO_LOADING_AD_V2_LOG = "EVENT_VIDEO_LOADING_AD_V2_LOG";
    public static final String EVENT_VIP_RIGHT_DIALOG_ACTION_CLICK = "EVENT_VIP_RIGHT_DIALOG_ACTION_CLICK";
    public static final String EVENT_WALLPAPER_DETAIL_ONE_KEY_SET_CLICK = "EVENT_WALLPAPER_DETAIL_ONE_KEY_SET_CLICK";
    public static final String EVENT_WALLPAPER_DETAIL_SHOW_PREVIEW = "EVENT_WALLPAPER_DETAIL_SHOW_PREVIEW";
    public static final String EVENT_WALLPAPER_SERVICE_ENGINE_SET_WALLPAPER = "EVENT_WALLPAPER_SERVICE_ENGINE_SET_WALLPAPER";
    public static final String EVENT_WP_DETAIL_CIRCLES_CLICK = "EVENT_WP_DETAIL_CIRCLES_CLICK";

    /**
     * 底部上传弹窗中点击 DIY 小视频
     */
    public static void logAETempMainBottomClick() {
        // Sends the bare event id with no value attached.
        StatisticsHelper.onEvent(getContext(), EVENT_AETEMP_MAIN_BOTTOM_CLICK);
    }

    /**
     * 激活小助手对话框
     */
    public static void logActivatePluginDialog(String action) {
        // The action text is passed on unchanged as the event's single value.
        StatisticsHelper.onEvent(getContext(), EVENT_ACTIVATE_PLUGIN_DIALOG, action);
    }

    /**
     * 隐私协议对话框
     */
    public static void logAgreePrivacy(String action) {
        // The action string is the only payload; its wording is chosen by the caller.
        StatisticsHelper.onEvent(getContext(), EVENT_AGREE_PRIVACY, action);
    }

    /**
     * 套图卡片上的点击
     */
    public static void logAlbumClick(String from) {
        // The origin text is passed through as the value, with no null check here.
        StatisticsHelper.onEvent(getContext(), EVENT_ALBUM_CLICK, from);
    }

    /**
     * 阿里播放器播放情况
     */
    public static void logAliVideoPlayer(HashMap<String, String> map) {
        // The caller builds the map and it is sent as given, so its keys decide the split of the
        // report.
        StatisticsHelper.onEvent(getContext(), EVENT_ALI_VIDEO_PLAYER, map);
    }

    /**
     * 阿里播放器硬解出错
     */
    public static void logAliVideoPlayerHWEncodeError(HashMap<String, String> map) {
        // Same pass-through of a caller-built map as logAliVideoPlayer, under its own event id.
        StatisticsHelper.onEvent(getContext(), EVENT_ALI_VIDEO_PLAYER_HWENCODE_ERROR, map);
    }

    /**
     * 应用升级对话框
     */
    public static void logAppUpdate(String action) {
        // Sends the action text as the single value of the event.
        StatisticsHelper.onEvent(getContext(), EVENT_APP_UPDATE, action);
    }

    /**
     * 批量设壁纸底栏的收藏按钮
     */
    public static void logBatchSetBottomCollectBtnClick(String src) {
        // The source string is passed through unchanged as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_BATCH_SET_BOTTOM_COLLECT_BTN_CLICK, src);
    }

    /**
     * 批量设壁纸底栏的设置按钮
     */
    public static void logBatchSetBottomSetBtnClick(String src) {
        // Passes the source on as the value, like the collect button event.
        StatisticsHelper.onEvent(getContext(), EVENT_BATCH_SET_BOTTOM_SET_BTN_CLICK, src);
    }

    /**
     * 批量设壁纸入口
     */
    public static void logBatchSetBtnClick(String src) {
        // Sends the entry source as the value of the event.
        StatisticsHelper.onEvent(getContext(), EVENT_BATCH_SET_BTN_CLICK, src);
    }

    /**
     * 批量设壁纸的下载结果
     */
    public static void logBatchSetDownload(String result) {
        // The result text is forwarded as the event's only value.
        StatisticsHelper.onEvent(getContext(), EVENT_BATCH_SET_DOWNLOAD, result);
    }

    /**
     * 批量设壁纸成功，按图片/视频记来源
     */
    public static void logBatchSetSuccess(String src, boolean isVideo) {
        HashMap<String, String> map = new HashMap<>();
        // One entry keyed by media kind: ("home", true) sends {"video": "home"}.
        map.put(isVideo ? "video" : "image", src);
        StatisticsHelper.onEvent(getContext(), EVENT_BATCH_SET_SUCCESS, map);
    }

    /**
     * 启动权限引导时在线配置是否已更新
     */
    public static void logBootPermissionConfigIsUpdate(String state) {
        // The state text is passed through as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_BOOT_PERMISSION_CONFIG_IS_UPDATE, state);
    }

    /**
     * 头像挂件购买对话框
     */
    public static void logBuyAvatarPendantDialog(String action) {
        // Passes the action text on unchanged.
        StatisticsHelper.onEvent(getContext(), EVENT_BUY_AVATAR_PENDANT_DIALOG, action);
    }

    /**
     * 从私信分享进入后购买商品
     */
    public static void logBuyGoodsFromImShare(String type) {
        // Sends the goods type as the value of the event.
        StatisticsHelper.onEvent(getContext(), EVENT_BUY_GOODS_FROM_IM_SHARE, type);
    }

    /**
     * 来电秀视频合成音频的结果
     */
    public static void logCallShowMuxerAudio(boolean success, int dataId) {
        HashMap<String, String> map = new HashMap<>();
        // The outcome is the key and the data id the value: (false, 12) sends {"failed": "12"}.
        map.put(success ? "success" : "failed", String.valueOf(dataId));
        StatisticsHelper.onEvent(getContext(), EVENT_CALL_SHOW_MUXER_AUDIO, map);
    }

    /**
     * 来电秀设置结果
     */
    public static void logCallShowSetResult(String result) {
        // Passes the result text on as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_CALL_SHOW_SET_RESULT, result);
    }

    /**
     * 圈子群聊展开/收起
     */
    public static void logCirclesChatExpendBtnClick(String action) {
        // Sends the action text as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_CIRCLES_CHAT_EXPEND_BTN_CLICK, action);
    }

    /**
     * 圈子群聊功能入口
     */
    public static void logCirclesChatFunctionClick(String title) {
        // The function title is forwarded as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_CIRCLES_CHAT_FUNCTION_CLICK, title);
    }

    /**
     * 圈子关注按钮
     */
    public static void logCirclesFollowBtnClick(String text) {
        // Sends the button's text as the value of the event.
        StatisticsHelper.onEvent(getContext(), EVENT_CIRCLES_FOLLOW_BTN_CLICK, text);
    }

    /**
     * 多多币中心的商品类型
     */
    public static void logCoinCenterGoodsTypeClick(String name) {
        // The type name is passed through unchanged.
        StatisticsHelper.onEvent(getContext(), EVENT_COIN_CENTER_GOODS_TYPE_CLICK, name);
    }

    /**
     * 多多币任务列表点击
     */
    public static void logCoinTaskListClick(String taskId, String name) {
        HashMap<String, String> map = new HashMap<>();
        // The task id is the key and the task name the value, so each task becomes its own
        // dimension.
        map.put(taskId, name);
        StatisticsHelper.onEvent(getContext(), EVENT_COIN_TASK_LIST_CLICK, map);
    }

    /**
     * 当前使用列表中添加媒体
     */
    public static void logCurrentUseSelectMediaClick(String type, String src) {
        HashMap<String, String> map = new HashMap<>();
        // The media type is the key and the source the value.
        map.put(type, src);
        StatisticsHelper.onEvent(getContext(), EVENT_CURRENT_USE_SELECT_MEDIA_CLICK, map);
    }

    /**
     * 壁纸详情页的商品入口
     */
    public static void logDetailGoodsCarClick(HashMap<String, String> map) {
        // Sends a map built by the caller as given.
        StatisticsHelper.onEvent(getContext(), EVENT_DETAIL_GOODS_CAR_CLICK, map);
    }

    /**
     * 下载视频对话框
     */
    public static void logDownloadVideoDialog(String action) {
        // Passes the action text on as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_DOWNLOAD_VIDEO_DIALOG, action);
    }

    /**
     * 免广告下载选择对话框
     */
    public static void logFreeAdDownSelectDialog(String action) {
        // Sends the action text as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_FREE_AD_DOWN_SELECT_DIALOG, action);
    }

    /**
     * 免广告商品列表点击
     */
    public static void logFreeAdGoodsListClick(String name) {
        // The goods name is forwarded as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_FREE_AD_GOODS_LIST_CLICK, name);
    }

    /**
     * 商品详情页购买按钮
     */
    public static void logGoodsDetailBuyClick(String action) {
        // Sends the action text as the value of the event.
        StatisticsHelper.onEvent(getContext(), EVENT_GOODS_DETAIL_BUY_CLICK, action);
    }

    /**
     * 商品详情页购买确认对话框
     */
    public static void logGoodsDetailBuyDialog(String action) {
        // Passes the action string on unchanged.
        StatisticsHelper.onEvent(getContext(), EVENT_GOODS_DETAIL_BUY_DIALOG, action);
    }

    /**
     * 商品详情页去使用对话框
     */
    public static void logGoodsDetailGoUseDialog(String action) {
        // Forwards the action text as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_GOODS_DETAIL_GO_USE_DIALOG, action);
    }

    /**
     * 私信分享结果
     */
    public static void logImShare(String type, String result) {
        HashMap<String, String> map = new HashMap<>();
        // The share type is the key and the result the value.
        map.put(type, result);
        StatisticsHelper.onEvent(getContext(), EVENT_IM_SHARE, map);
    }

    /**
     * 私信分享对话框
     */
    public static void logImShareDialog(String action) {
        // Sends the action text as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_IM_SHARE_DIALOG, action);
    }

    /**
     * 私信分享商品
     */
    public static void logImShareGoods(String state) {
        // Passes the state text through as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_IM_SHARE_GOODS, state);
    }

    /**
     * 点击私信中分享的内容
     */
    public static void logImShareMessageClick(String type) {
        // The content type is forwarded as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_IM_SHARE_MESSAGE_CLICK, type);
    }

    /**
     * 私信分享预览对话框
     */
    public static void logImSharePreviewDialog(String action) {
        // Sends the action text as the value of the event.
        StatisticsHelper.onEvent(getContext(), EVENT_IM_SHARE_PREVIEW_DIALOG, action);
    }

    /**
     * 私信分享成功对话框
     */
    public static void logImShareSuccessDialog(String action) {
        // Passes the action string on unchanged.
        StatisticsHelper.onEvent(getContext(), EVENT_IM_SHARE_SUCCESS_DIALOG, action);
    }

    /**
     * 小助手安装
     */
    public static void logInstallPlugin(String action) {
        // Forwards the action text as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_INSTALL_PLUGIN, action);
    }

    /**
     * 小助手安装对话框
     */
    public static void logInstallPluginDialog(String action) {
        // Sends the action text as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_INSTALL_PLUGIN_DIALOG, action);
    }

    /**
     * 插屏广告展示时是否超时
     */
    public static void logInterstitialAdAvailable(String scene, String state) {
        HashMap<String, String> map = new HashMap<>();
        // The scene is the key and the state the value.
        map.put(scene, state);
        StatisticsHelper.onEvent(getContext(), EVENT_INTERSTITIAL_AD_AVAILABLE, map);
    }

    /**
     * 插屏商品对话框展示
     */
    public static void logInterstitialGoodsDialogShow(String msgId) {
        // The message id is sent as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_INTERSTITIAL_GOODS_DIALOG_SHOW, msgId);
    }

    /**
     * 邀请码分享
     */
    public static void logInviteCodeShare() {
        // Sends the bare event with no value.
        StatisticsHelper.onEvent(getContext(), EVENT_INVITE_CODE_SHARE);
    }

    /**
     * 动态壁纸下载
     */
    public static void logLiveWallpaperDownload() {
        // Sends the bare event with no value.
        StatisticsHelper.onEvent(getContext(), EVENT_LIVE_WALLPAPER_DOWNLOAD);
    }

    /**
     * 动态壁纸服务出错
     */
    public static void logLiveWallpaperServiceException(String msg) {
        // The message text is forwarded as the value, with no null check.
        StatisticsHelper.onEvent(getContext(), EVENT_LIVE_WALLPAPER_SERVICE_EXCEPTION, msg);
    }

    /**
     * 动态壁纸设置成功，按媒体类型
     */
    public static void logLiveWallpaperServiceSetWallpaperSuccess(int mediaType) {
        // The int media type is sent as decimal text, so 2 becomes "2".
        StatisticsHelper.onEvent(getContext(), EVENT_LIVE_WALLPAPER_SERVICE_SET_WALLPAPER_SUCCESS, String.valueOf(mediaType));
    }

    /**
     * 动态壁纸可见性变化
     */
    public static void logLiveWallpaperServiceVisibility(boolean visible) {
        // true sends "visible" and false sends "invisible".
        StatisticsHelper.onEvent(getContext(), EVENT_LIVE_WALLPAPER_SERVICE_VISIBILITY, visible ? "visible" : "invisible");
    }

    /**
     * 加载主题皮肤
     */
    public static void logLoadThemeSkin(String goodsId, String name) {
        HashMap<String, String> map = new HashMap<>();
        // The goods id is the key and the skin name the value.
        map.put(goodsId, name);
        StatisticsHelper.onEvent(getContext(), EVENT_LOAD_THEME_SKIN, map);
    }

    /**
     * 加载主题皮肤出错
     */
    public static void logLoadThemeSkinException(int code, String msg, String detail) {
        HashMap<String, String> map = new HashMap<>();
        // Two entries: the code as key with msg as value, plus a fixed "detail" key; (3, "io",
        // "x") sends {"3": "io", "detail": "x"}.
        map.put(String.valueOf(code), msg);
        map.put("detail", detail);
        StatisticsHelper.onEvent(getContext(), EVENT_LOAD_THEME_SKIN_EXCEPTION, map);
    }

    /**
     * 首页入口点击
     */
    public static void logMainClick(String name) {
        // Sends the entry name as the value of the event.
        StatisticsHelper.onEvent(getContext(), EVENT_MAIN_CLICK, name);
    }

    /**
     * 首页搜索框点击
     */
    public static void logMainSearchClick() {
        // Sends the bare event with no value.
        StatisticsHelper.onEvent(getContext(), EVENT_MAIN_SEARCH_CLICK);
    }

    /**
     * 我的收藏标签点击
     */
    public static void logMyCollectNavigatorTabClick(String name) {
        // The tab name is forwarded as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_MY_COLLECT_NAVIGATOR_TAB_CLICK, name);
    }

    /**
     * 我的收藏标签页展示
     */
    public static void logMyCollectTabPageShow(String name) {
        // Passes the tab name on as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_MY_COLLECT_TAB_PAGE_SHOW, name);
    }

    /**
     * 我的装扮标签点击
     */
    public static void logMyDressNavigatorTabClick(String name) {
        // Sends the tab name as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_MY_DRESS_NAVIGATOR_TAB_CLICK, name);
    }

    /**
     * 我的装扮标签页展示
     */
    public static void logMyDressTabPageShow(String name) {
        // Forwards the page name as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_MY_DRESS_TAB_PAGE_SHOW, name);
    }

    /**
     * 信息流广告按权重选中的广告源
     */
    public static void logNativeAdGetWeight(int adNameId, EAdSource source) {
        HashMap<String, String> map = new HashMap<>();
        // The ad name id is the key and the source's enum name the value; a null source sends an
        // empty string.
        map.put(String.valueOf(adNameId), source == null ? "" : source.name());
        StatisticsHelper.onEvent(getContext(), EVENT_NATIVE_AD_GET_WEIGHT, map);
    }

    /**
     * 申请原创作者
     */
    public static void logOriginAuthorApplyClick(String from) {
        // The origin text is passed through as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_ORIGIN_AUTHOR_APPLY_CLICK, from);
    }

    /**
     * 原图地址的来源（缓存/网络）
     */
    public static void logOriginUrlRequest(String from) {
        // Sends the source text as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_ORIGIN_URL_REQUEST, from);
    }

    /**
     * 小助手图片功能升级对话框
     */
    public static void logPluginImageUpdateDialog(String action) {
        // Passes the action text on unchanged.
        StatisticsHelper.onEvent(getContext(), EVENT_PLUGIN_IMAGE_UPDATE_DIALOG, action);
    }

    /**
     * 小助手升级对话框
     */
    public static void logPluginUpdate(String action) {
        // Sends the action text as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_PLUGIN_UPDATE, action);
    }

    /**
     * 新活动对话框
     */
    public static void logPromotionsNewDialog(String action) {
        // Forwards the action text as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_PROMOTIONS_NEW_DIALOG, action);
    }

    /**
     * 活动奖励点击
     */
    public static void logPromotionsRewardClick(PromotionsRewardData data) {
        // Sends the reward name, or an empty string when data is null.
        StatisticsHelper.onEvent(getContext(), EVENT_PROMOTIONS_REWARD_CLICK, data == null ? "" : data.getRewardName());
    }

    /**
     * 活动任务点击
     */
    public static void logPromotionsTaskClick(PromotionsTaskData data) {
        // Sends the task title, or an empty string when data is null.
        StatisticsHelper.onEvent(getContext(), EVENT_PROMOTIONS_TASK_CLICK, data == null ? "" : data.getTitle());
    }

    /**
     * 点击推送通知
     */
    public static void logPushMsgNotificationClick(long msgId, int type, String title) {
        HashMap<String, String> map = new HashMap<>();
        // The push type is the key and the title the value, and the message id goes under "id":
        // (7, 1, "Hi") sends {"1": "Hi", "id": "7"}.
        map.put(String.valueOf(type), title);
        map.put("id", String.valueOf(msgId));
        StatisticsHelper.onEvent(getContext(), EVENT_PUSH_MSG_NOTIFICATION_CLICK, map);
    }

    /**
     * 铃声应用安装推广点击
     */
    public static void logRingToneInstallAdClick(String from) {
        // The origin text is forwarded as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_RING_TONE_INSTALL_AD_CLICK, from);
    }

    /**
     * 搜索框清空
     */
    public static void logSearchCloseClearClick() {
        // Sends the bare event with no value.
        StatisticsHelper.onEvent(getContext(), EVENT_SEARCH_CLOSE_CLEAR_CLICK);
    }

    /**
     * 搜索历史
     */
    public static void logSearchHistoryClick(String action) {
        // Passes the action text on as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_SEARCH_HISTORY_CLICK, action);
    }

    /**
     * 搜索热词点击
     */
    public static void logSearchHotKeywordClick(String keyword) {
        // Sends the clicked keyword as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_SEARCH_HOT_KEYWORD_CLICK, keyword);
    }

    /**
     * 搜索页发起搜索
     */
    public static void logSearchPageSearch(String from) {
        // The origin of the search is passed through as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_SEARCH_PAGE_SEARCH, from);
    }

    /**
     * 搜索结果列表点击
     */
    public static void logSearchResultListClick(String type) {
        // Sends the result type as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_SEARCH_RESULT_LIST_CLICK, type);
    }

    /**
     * 搜索结果标签页展示
     */
    public static void logSearchTabPageShow(String name) {
        // Forwards the tab name as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_SEARCH_TAB_PAGE_SHOW, name);
    }

    /**
     * 搜索用户输入的关键词
     */
    public static void logSearchUserInputClick(String keyword) {
        // Sends the typed keyword as the value, unchanged.
        StatisticsHelper.onEvent(getContext(), EVENT_SEARCH_USER_INPUT_CLICK, keyword);
    }

    /**
     * 选择音乐页搜索
     */
    public static void logSelectMusicSearchClick(String keyword) {
        // The search keyword is passed through as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_SELECT_MUSIC_SEARCH_CLICK, keyword);
    }

    /**
     * 发送验证码
     */
    public static void logSendVerifyCode(String type, String state) {
        HashMap<String, String> map = new HashMap<>();
        // The code type is the key and the state the value.
        map.put(type, state);
        StatisticsHelper.onEvent(getContext(), EVENT_SEND_VERIFY_CODE, map);
    }

    /**
     * 设置壁纸提醒对话框
     */
    public static void logSettingWarningDialog(String action) {
        // Sends the action text as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_SETTING_WARNING_DIALOG, action);
    }

    /**
     * 设置页条目点击
     */
    public static void logSettingsItemClick(String title) {
        // Passes the item title on as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_SETTINGS_ITEM_CLICK, title);
    }

    /**
     * 分享，按内容类型记分享渠道
     */
    public static void logShare(String type, String media) {
        HashMap<String, String> map = new HashMap<>();
        // The content type is the key and the share channel the value.
        map.put(type, media);
        StatisticsHelper.onEvent(getContext(), EVENT_SHARE, map);
    }

    /**
     * 皮肤详情页按钮
     */
    public static void logSkinGoodsDetailBuyClick(String action) {
        // Sends the action text as the value of the event.
        StatisticsHelper.onEvent(getContext(), EVENT_SKIN_GOODS_DETAIL_BUY_CLICK, action);
    }

    /**
     * 皮肤详情页购买确认对话框
     */
    public static void logSkinGoodsDetailBuyDialog(String action) {
        // Forwards the action string unchanged.
        StatisticsHelper.onEvent(getContext(), EVENT_SKIN_GOODS_DETAIL_BUY_DIALOG, action);
    }

    /**
     * 皮肤详情页去使用对话框
     */
    public static void logSkinGoodsDetailGoUseDialog(String action) {
        // Passes the action text on as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_SKIN_GOODS_DETAIL_GO_USE_DIALOG, action);
    }

    /**
     * 图片生成视频各步骤
     */
    public static void logSlideRetention(String step) {
        // Sends the step name as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_SLIDE_RETENTION, step);
    }

    /**
     * 图片生成视频 so 包下载
     */
    public static void logSlideSoDownload(String state, String downloadError, String unzipError) {
        HashMap<String, String> map = new HashMap<>();
        // Three fixed keys, so the state and both error texts are reported side by side in one
        // event.
        map.put("state", state);
        map.put("download_error", downloadError);
        map.put("unzip_error", unzipError);
        StatisticsHelper.onEvent(getContext(), EVENT_SLIDE_SO_DOWNLOAD, map);
    }

    /**
     * 开屏广告加载时长（秒），按广告源
     */
    public static void logSplashAdLoadDuration(String source, long seconds) {
        HashMap<String, String> map = new HashMap<>();
        // The ad source is the key and the whole seconds, as text, the value.
        map.put(source, String.valueOf(seconds));
        StatisticsHelper.onEvent(getContext(), EVENT_SPLASH_AD_LOAD_DURATION, map);
    }

    /**
     * 开屏广告加载超时
     */
    public static void logSplashAdLoadTimeOut(EAdSource source, String posId) {
        HashMap<String, String> map = new HashMap<>();
        // The source's enum name is the key, or "" when source is null, and posId is the value.
        map.put(source == null ? "" : source.name(), posId);
        StatisticsHelper.onEvent(getContext(), EVENT_SPLASH_AD_LOAD_TIME_OUT, map);
    }

    /**
     * 开屏广告总加载时长（秒）
     */
    public static void logSplashAdTotalLoadDuration(long seconds) {
        // The seconds are sent as decimal text.
        StatisticsHelper.onEvent(getContext(), EVENT_SPLASH_AD_TOTAL_LOAD_DURATION, String.valueOf(seconds));
    }

    /**
     * 静态壁纸下载
     */
    public static void logStaticWallpaperDownload() {
        // Sends the bare event with no value.
        StatisticsHelper.onEvent(getContext(), EVENT_STATIC_WALLPAPER_DOWNLOAD);
    }

    /**
     * 专题中的淘客商品点击
     */
    public static void logTaokeGoods(HashMap<String, String> map) {
        // Sends a map built by the caller as given.
        StatisticsHelper.onEvent(getContext(), EVENT_TAOKE_GOODS, map);
    }

    /**
     * 主题皮肤包下载
     */
    public static void logThemeSkinZipDownload(String state) {
        // Passes the state text on as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_THEME_SKIN_ZIP_DOWNLOAD, state);
    }

    /**
     * 主题皮肤包下载出错
     */
    public static void logThemeSkinZipDownloadError(String reason) {
        // Forwards the reason text as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_THEME_SKIN_ZIP_DOWNLOAD_ERROR, reason);
    }

    /**
     * 精选专题列表点击
     */
    public static void logTopicCollListClick(int id, String name) {
        HashMap<String, String> map = new HashMap<>();
        // The topic id, as text, is the key and the name the value.
        map.put(String.valueOf(id), name);
        StatisticsHelper.onEvent(getContext(), EVENT_TOPIC_COLL_LIST_CLICK, map);
    }

    /**
     * 专题内容点击
     */
    public static void logTopicListClick(int id, String label, String type) {
        HashMap<String, String> map = new HashMap<>();
        // The label is the key and the type the value, and the topic id goes under "id".
        map.put(label, type);
        map.put("id", String.valueOf(id));
        StatisticsHelper.onEvent(getContext(), EVENT_TOPIC_LIST_CLICK, map);
    }

    /**
     * 专题页更多专题
     */
    public static void logTopicMoreTopicClick(String label) {
        // Sends the label as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_TOPIC_MORE_TOPIC_CLICK, label);
    }

    /**
     * 我的套图点击
     */
    public static void logUserAlbumClick(String from) {
        // The origin text is forwarded as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_USER_ALBUM_CLICK, from);
    }

    /**
     * 用户主页原创商品点击
     */
    public static void logUserDetailGoodsListClick(String name) {
        // Passes the goods name on as the single value.
        StatisticsHelper.onEvent(getContext(), EVENT_USER_DETAIL_GOODS_LIST_CLICK, name);
    }

    /**
     * 我的页面条目点击
     */
    public static void logUserListClick(String name) {
        // Sends the item name as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_USER_LIST_CLICK, name);
    }

    /**
     * 勋章列表点击
     */
    public static void logUserMedalListClick(int id, String name) {
        HashMap<String, String> map = new HashMap<>();
        // The medal id, as text, is the key and the medal name the value.
        map.put(String.valueOf(id), name);
        StatisticsHelper.onEvent(getContext(), EVENT_USER_MEDAL_LIST_CLICK, map);
    }

    /**
     * 佩戴勋章
     */
    public static void logUserMedalWear(List<MedalData> medals) {
        // Joins the medal names with commas, skipping a null list and null items: [A, null, B]
        // sends "A,B", and an empty or null list sends "".
        StringBuilder sb = new StringBuilder();
        if (medals != null) {
            for (MedalData medal : medals) {
                if (medal != null) {
                    // A comma is added only once the builder already holds a name, so the text
                    // never starts with one.
                    sb.append(sb.length() > 0 ? "," : "").append(medal.getName());
                }
            }
        }
        StatisticsHelper.onEvent(getContext(), EVENT_USER_MEDAL_WEAR, sb.toString());
    }

    /**
     * 佩戴勋章对话框
     */
    public static void logUserMedalWearDialog(String action) {
        // Forwards the action text as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_USER_MEDAL_WEAR_DIALOG, action);
    }

    /**
     * 视频加载广告图片加载失败，按广告源
     */
    public static void logVideoLoadingAdImageFailedLog(NativeAdData adData) {
        // Sends the label built by adName, so failures split by ad source and position.
        StatisticsHelper.onEvent(getContext(), EVENT_VIDEO_LOADING_AD_IMAGE_FAILED_LOG, adName(adData));
    }

    /**
     * 视频加载广告各环节
     */
    public static void logVideoLoadingAdV2Log(String state) {
        // Same event id as the overload below, but with a bare state instead of a per-ad map.
        StatisticsHelper.onEvent(getContext(), EVENT_VIDEO_LOADING_AD_V2_LOG, state);
    }

    /**
     * 视频加载广告各环节，按广告源
     */
    public static void logVideoLoadingAdV2Log(NativeAdData adData, String state) {
        HashMap<String, String> map = new HashMap<>();
        // Keyed by adName, so states split by ad source and position; a null ad or source gives
        // the key "".
        map.put(adName(adData), state);
        StatisticsHelper.onEvent(getContext(), EVENT_VIDEO_LOADING_AD_V2_LOG, map);
    }

    /**
     * 会员权益对话框按钮
     */
    public static void logVipRightDialogActionClick(String title) {
        // Sends the button title as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_VIP_RIGHT_DIALOG_ACTION_CLICK, title);
    }

    /**
     * 壁纸详情一键设置
     */
    public static void logWallpaperDetailOneKeySetClick() {
        // Sends the bare event with no value.
        StatisticsHelper.onEvent(getContext(), EVENT_WALLPAPER_DETAIL_ONE_KEY_SET_CLICK);
    }

    /**
     * 壁纸详情预览
     */
    public static void logWallpaperDetailShowPreview() {
        // Sends the bare event with no value.
        StatisticsHelper.onEvent(getContext(), EVENT_WALLPAPER_DETAIL_SHOW_PREVIEW);
    }

    /**
     * 动态壁纸引擎设置壁纸各步骤
     */
    public static void logWallpaperServiceEngineSetWallpaper(int type, String state) {
        HashMap<String, String> map = new HashMap<>();
        // The wallpaper type, as text, is the key and the step state the value.
        map.put(String.valueOf(type), state);
        StatisticsHelper.onEvent(getContext(), EVENT_WALLPAPER_SERVICE_ENGINE_SET_WALLPAPER, map);
    }

    /**
     * 壁纸详情的圈子入口
     */
    public static void logWpDetailCirclesClick(String name) {
        // Passes the entry name on as the value.
        StatisticsHelper.onEvent(getContext(), EVENT_WP_DETAIL_CIRCLES_CLICK, name);
    }

    /**
     * 广告数据按广告源和广告位区分
     */
    private static String adName(NativeAdData adData) {
        // Both null checks run first, so name() is never called on null; a source named X with
        // position id 42 gives "X_42".
        return adData == null || adData.getAdSource() == null ? "" : adData.getAdSource().name() + "_" + adData.getAdPosId();
    }
}
