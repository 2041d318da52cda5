/*
 * Lists the host-side operations the chat module depends on: login and role checks, navigation,
 * sharing, logging, push message text, media saving and picking, and group history and recall
 * requests. ChatAppConfig.config() returns the implementation, or DefaultChatConfig when none was
 * set, so callers must handle the nulls and no-op listeners that class gives. Results that arrive
 * later come back through this package's listener interfaces, not through return values.
 */
package com.melnodex.componentbase.chat.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.model.coin.GoodsData;

import org.json.JSONArray;

/**
 * 聊天功能依赖的宿主的配置
 */
public interface IChatConfig {

	/**
	 * 检查是否已经登录
	 */
	boolean checkLogin(Context context);

	/**
	 * 跳转到主页
	 */
	void startMainActivity(Activity activity);

	/**
	 * 是否为群管理员
	 */
	boolean isGroupAdmin(String groupId);

	/**
	 * 是否为群主
	 */
	boolean isGroupOwner(String groupId);

	/**
	 * 群成员头部点击
	 */
	void userIconClick(Activity activity, int userId);

	/**
	 * 获取动态展示View实现
	 */
	IChatCirclesViewConfig getCirclesViewImpl(Context context, String groupId);

	/**
	 * 获取圈子相关信息
	 */
	void getCirclesInfo(int circlesId, String timId, ICirclesInfoListener circlesInfoListener);

	/**
	 * 圈子升级
	 */
	void openCirclesUpdatePage(int circlesId);

	/**
	 * 分享媒体到群
	 */
	void clickShareMedia(Activity activity, MediaData mediaData);

	/**
	 * 分享商品到群
	 */
	void clickShareGoods(Activity activity, GoodsData goodsData);

	/**
	 * 分享帖子到群
	 */
	void clickSharePost(Activity activity, PostData postData);

	/**
	 * 聊天打日志
	 */
	void logGroupIm(String groupId);

	/**
	 * 分享群到群
	 */
	void clickShareGroup(Activity activity, CirclesData circlesData);

	/**
	 * 跳转Vip页面
	 */
	void openVipPage(Activity activity);

	/**
	 * 聊天页面取消关注圈子
	 */
	void cancelCirclesFollow(String groupId);

	/**
	 * 检查Tim是否已经登录
	 */
	void checkTIMLogin(IChatCheckListener listener);

	/**
	 * 获取圈子规则H5地址
	 */
	String getCirclesRegu();

	/**
	 * 申请管理员
	 */
	void applyGroupManager(Activity activity, String groupId);

	/**
	 * 跳转等级H5页面
	 */
	void openLevelPage(Activity activity, int level);

	/**
	 * 检查加入群聊是否有权限
	 */
	void checkJoinGroup(String groupId, IChatCheckListener joinGroupListener);

	/**
	 * 群聊头像占位图
	 */
	String getHeadPlaceHolderUrl();
	/**
	 * 群聊等级图占位图
	 */
	String getLevelPlaceHolderUrl();
	/**
	 * 是否显示聊天通知
	 */
	boolean isChatNotify();
	/**
	 *OPPO消息推送通道ID
	 */
	String getOPPOChannelId();

	/**
	 *小米离线推送消息
	 */
	String getMIOfflineMessage(Bundle extras);

	/**
	 *Vivo离线推送消息
	 */
	String getViVoOfflineMessage();

	/**
	 * 获取本地存储路径
	 */
	String getSavePath(String url, boolean isVideo);

	/**
	 * 调用系统刷新媒体库
	 */
	void sysMediaScanFile(String path, boolean isVideo);


	/**
	 * Starts media picking from the activity. onSelectMedia then takes the requestCode, resultCode
	 * and Intent and reports either an image, or a video with its thumbnail and duration, through
	 * ISelectMediaListener.
	 */
	void selectMedia(Activity activity);

	/*处理选择媒体结果 string: 文件路径，string: 缩略图路径，long：文件时长*/
	void onSelectMedia(int requestCode, int resultCode, Intent data, ISelectMediaListener callBack);

	/**
	 * 分享圈子给群聊
	 */
	void groupImShare(Activity activity, CirclesData circlesData);
	/**
	 * 举报聊天成员
	 */
	void reportChatUser(Activity activity, String userId, boolean isBlack);

	/**
	 * 设置壁纸
	 */
	void setWallpaper(Activity activity, MediaData mediaData);

	/**
	 * 设置壁纸
	 */
	void setWallpaper(Activity activity, String path, String preview, boolean isVideo);

	/**
	 * 点击群聊用户弹出菜单
	 */
	void showChatUserDialog(Activity activity, String userId, int isOwner, IUserInfoPopListener listener);

	/**
	 * 聊天发消息打点
	 */
	void logSendIm(int suid);

	/**
	 * 聊天获取历史消息
	 */
	Call<String> getChatGroupMsg(String groupId, long seq, String direct);

	/**
	 * 撤回群消息
	 */
	Call<Void> groupMsgRecall(String groupId, final JSONArray msgs);

}
