/*
 * Singleton that links the app account to Tencent IM. loginIM needs an account login first,
 * fetches a user signature from the server and logs into IM, then reports to the listener through
 * work or error. Group and one-to-one chat openers check login and store the target circle or user
 * in static fields before calling ChatComponent. The circle lookup and user-info sync go through
 * the data manager, and replies come back through the listener callbacks.
 */
package com.soldaren.wallpaper.manager;

import android.app.Activity;

import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.TIMUtils;
import com.melnodex.componentbase.chat.config.IChatCheckListener;
import com.melnodex.componentbase.chat.config.ICirclesInfoListener;
import com.melnodex.componentbase.chat.service.ILoginCallBack;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.IMRetData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.circles.CirclesChatController;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * @Description: 聊天（腾讯IM）相关：登录IM、同步资料、打开单聊和群聊
 */
public class ChatHelper {
	/**
	 * 最近一次打开单聊的对方用户
	 */
	public static UserData sOpenUserData;

	/**
	 * Created eagerly when the class loads.
	 */
	private static final ChatHelper INSTANCE = new ChatHelper();

	private ChatHelper() {
	}

	public static ChatHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * 登录IM：需要先登录账号；已登录IM时直接 work，否则向服务器取签名后登录
	 */
	public void loginIM(IChatCheckListener listener) {
		if (!WallpaperLoginUtils.getInstance().isLogin()) {
			error(listener, "请先登录");
			return;
		}
		// Already logged into IM: the listener is told at once, with no network request.
		if (ChatComponent.Ins.service().isLogin()) {
			work(listener);
			return;
		}
		final int suid = WallpaperLoginUtils.getInstance().getUserId();
		AppDepend.Ins.provideDataManager().genIMUserSig(suid).enqueue(new HttpCallback<String>() {
			@Override
			public void onSuccess(ApiResponse<String> response) {
				// The response string is parsed as JSON. A parse failure or an unsuccessful result
				// reports the server message, or a fallback text when there is none.
				IMRetData data = GsonUtils.jsonToBean(response.getData(), IMRetData.class);
				if (data == null || !data.isSuccess()) {
					error(listener, data == null || StringUtils.isEmpty(data.getMessage()) ? "聊天登录失败" : data.getMessage());
					return;
				}
				// Prefers the IM id from the server and otherwise derives one from the user id.
				String timId = StringUtils.isEmpty(data.getTencentId()) ? TIMUtils.getTimId(suid) : data.getTencentId();
				// work is only called after the IM login itself succeeds, not when the signature
				// arrives.
				ChatComponent.Ins.service().login(timId, data.getUserSig(), new ILoginCallBack<Object>() {
					@Override
					public void onSuccess(Object obj) {
						work(listener);
					}

					@Override
					public void onError(String module, int errCode, String errMsg) {
						error(listener, StringUtils.isEmpty(errMsg) ? "聊天登录失败" : errMsg);
					}
				});
			}

			@Override
			public void onFail(String msg, int code) {
				error(listener, StringUtils.isEmpty(msg) ? "聊天登录失败" : msg);
			}
		});
	}

	/**
	 * 把用户的昵称、头像同步到IM
	 */
	public void syncUserInfo2TIM(int suid, String name, String pic, IChatCheckListener listener) {
		// The sync goes through the app server; any success calls work whatever the body says.
		AppDepend.Ins.provideDataManager().editIMUserInfo(suid, name, pic).enqueue(new HttpCallback<String>() {
			@Override
			public void onSuccess(ApiResponse<String> response) {
				work(listener);
			}

			@Override
			public void onFail(String msg, int code) {
				error(listener, StringUtils.isEmpty(msg) ? "同步用户信息失败" : msg);
			}
		});
	}

	/**
	 * 圈子的群聊 id（没有给出时用圈子的第一个群）以及当前用户是否是群主
	 */
	public void getCirclesInfo(int id, String groupId, ICirclesInfoListener listener) {
		UserData user = WallpaperLoginUtils.getInstance().getUserData();
		// The request is still sent without a token when no user is logged in.
		AppDepend.Ins.provideDataManager().getCirclesTagDetail(id, user == null ? null : user.getUtoken())
				.enqueue(new HttpCallback<CirclesData>() {
					@Override
					public void onSuccess(ApiResponse<CirclesData> response) {
						CirclesData data = response.getData();
						// A null listener discards the reply, although the request was still made.
						if (listener == null) {
							return;
						}
						if (data == null) {
							listener.error("获取圈子信息失败");
							return;
						}
						// An explicit groupId takes priority over the circle's own IM group id.
						String timId = StringUtils.isEmpty(groupId) ? data.getIMGroupId() : groupId;
						// Ownership is checked by the current user's derived IM id.
						listener.success(timId, data.isGroupOwner(TIMUtils.getTimId(WallpaperLoginUtils.getInstance().getUserId())));
					}

					@Override
					public void onFail(String msg, int code) {
						if (listener != null) {
							listener.error(StringUtils.isEmpty(msg) ? "获取圈子信息失败" : msg);
						}
					}
				});
	}

	/**
	 * 进群前检查：需要登录账号和IM
	 */
	public void checkJoinGroup(String groupId, IChatCheckListener listener) {
		// An empty group id is rejected before any login work starts.
		if (StringUtils.isEmpty(groupId)) {
			error(listener, "群聊不存在");
			return;
		}
		loginIM(listener);
	}

	/**
	 * 打开圈子的群聊
	 */
	public void chatGroup(Activity activity, CirclesData circlesData) {
		if (circlesData == null || StringUtils.isEmpty(circlesData.getIMGroupId())) {
			ToastUtils.showShort("该圈子暂无群聊");
			return;
		}
		if (!WallpaperLoginUtils.getInstance().isLogin()) {
			// The login screen is only started when the activity is not destroyed.
			if (!ActivityUtils.isDestroy(activity)) {
				UserLoginActivity.start(activity);
			}
			return;
		}
		// 圈子群聊页的功能入口、群管理判断读它
		CirclesChatController.sCirclesData = circlesData;
		ChatComponent.Ins.service().chatGroup(V2TIMConversation.V2TIM_GROUP, circlesData.getIMGroupId(),
				String.valueOf(circlesData.getId()));
	}

	/**
	 * 和某个用户单聊
	 */
	public void chatC2C(Activity activity, int suid, String name, String avatar) {
		if (!WallpaperLoginUtils.getInstance().isLogin()) {
			if (!ActivityUtils.isDestroy(activity)) {
				UserLoginActivity.start(activity);
			}
			return;
		}
		// A zero or negative id, or the user's own id, cannot be chatted with.
		if (suid <= 0 || suid == WallpaperLoginUtils.getInstance().getUserId()) {
			ToastUtils.showShort("无法和该用户聊天");
			return;
		}
		UserData userData = new UserData();
		userData.setSuid(suid);
		userData.setName(name);
		userData.setPicurl(avatar);
		// The peer is recorded in sOpenUserData before the chat is opened, and only id, name and
		// avatar are filled.
		sOpenUserData = userData;
		ChatComponent.Ins.service().chatC2C(TIMUtils.getTimId(WallpaperLoginUtils.getInstance().getUserId()),
				TIMUtils.getTimId(suid));
	}

	/**
	 * work and error tolerate a null listener, so callers may pass null to ignore results.
	 */
	private static void work(IChatCheckListener listener) {
		if (listener != null) {
			listener.work();
		}
	}

	private static void error(IChatCheckListener listener, String msg) {
		if (listener != null) {
			listener.error(msg);
		}
	}
}
