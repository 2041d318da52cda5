/*
 * Static helpers for user levels: a throttled forced refresh of the user's info when the stored
 * sign-in data is missing or older than today, a fake week of sign-in entries, and one app-wide
 * level-up dialog. forceUpdateSignData checks login, a five-minute throttle and the sign
 * timestamp, then calls requestUserInfoUpdate, which broadcasts an event and requests the user
 * info. Only a successful response advances lastForceUpdateTime. showLevelUpDialog picks a live
 * activity, cancels a previous dialog still showing through the weak reference, and shows a new
 * one.
 */
package com.soldaren.wallpaper.ui.level;

import android.app.Activity;
import android.app.Dialog;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.base.dialog.BaseDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.NetUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.model.level.SignData;
import com.soldaren.wallpaper.model.level.SignInfo;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.dialog.LevelUpDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 等级相关的管理
 *
 */
public class UserLevelManager {
	public static final int MIN_LEVEL = 1; // 最低经验等级
	public static final int MAX_LEVEL = 32; // 最高经验等级


	// 强制刷新用户经验相关信息，包含签到信息
	private static long lastForceUpdateTime; // 上一次强制刷新成功的时间戳

	//保存全局的升级弹窗
	private static WeakReference<LevelUpDialog> levelUpDialogRef;

	/**
	 * 判断给定时间是否早于今日的 0 点
	 */
	private static boolean isBeforeToday(long timeMillis) {
		// 今日的 0 点
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Builds today's 00:00:00 from the current time; the milliseconds field is left unchanged.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Date today = calendar.getTime();
		Date time = new Date(timeMillis);

		return time.before(today);
	}

	/**
	 * 如果保存的签到数据早于今天或为空，则更新签到数据
	 */
	public static synchronized void forceUpdateSignData(String type) {
		// Synchronized on the class, so concurrent callers run these checks one at a time.
		DDLog.d("jzm", "timeUpdateSignData");
		if (!WallpaperLoginUtils.getInstance().isLogin()) {
			return;
		}

		UserData userData = WallpaperLoginUtils.getInstance().getUserData();
		if (userData == null) {
			return;
		}

		// 五分钟一次
		if (System.currentTimeMillis() - lastForceUpdateTime < 5 * 60 * 1000L) {
			return;
		}

		SignInfo signInfo = userData.getSignInfo();
		if (signInfo != null) {
			if (signInfo.getTimeStamp() > 0) {
				// The stored timestamp is in seconds and is converted to milliseconds. A timestamp
				// of 0 or less triggers no refresh.
				boolean beforeToday = isBeforeToday(signInfo.getTimeStamp() * 1000L);
				DDLog.d("jzm", "beforeToday: " + beforeToday);
				if (beforeToday) {
					// 已过期，更新签到数据
					requestUserInfoUpdate(userData, type);
				}
			}
		} else {
			// 如果本地保存的签到数据为空，则更新网络数据
			requestUserInfoUpdate(userData, type);
		}
	}

	// 生成一份本周的假签到信息
	public static SignInfo getFakeSignInfo() {
		// 判断当前时间是本周的第几天
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar gives Sunday=1 through Saturday=7; this remaps it to Monday=1 through Sunday=7,
		// so Wednesday (4) becomes 3.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SUNDAY) {
			day = 7;
		} else {
			day -= 1;
		}

		SignInfo fakeInfo = new SignInfo();
		ArrayList<SignData> signList = new ArrayList<>();
		// 除当天以外的数据如下：
		int fakeExp = 1;
		// Past days get 1 exp, today gets 3 with a coin, and later days count up from 2. For day=3
		// the seven entries are 1, 1, 3, 2, 3, 4, 5; none is marked as signed in.
		for (int i = 1; i <= 7; i++) {
			SignData data = new SignData();
			data.setSignIn(false);
			data.setWeek(i);
			if (i < day) { // 本周已过的日期
				data.setExp(fakeExp);
				data.setDateType("before");
			} else if (i == day) {
				data.setCoin(true);
				data.setExp(3);
				data.setDateType("today");
			} else { // 未到的日期
				fakeExp++;
				data.setExp(fakeExp);
				data.setDateType("after");
			}

			signList.add(data);
		}

		fakeInfo.setSignList(signList);

		return fakeInfo;
	}

	/**
	 * 全局升级弹窗
	 */
	public static void showLevelUpDialog(LogTaskData data){
		Activity activity = BaseApplication.getCurrentActivity();
		// A destroyed current activity falls back to MainActivity only when it is a
		// UserLevelActivity; in every other case no dialog is shown.
		if (ActivityUtils.isDestroy(activity)) {
			if (activity instanceof UserLevelActivity){
				if (ActivityUtils.isDestroy(MainActivity.getInstance())){
					return;
				}
				activity = MainActivity.getInstance();
			}else{
				return;
			}
		}

		if(levelUpDialogRef!=null){
			LevelUpDialog dialog = levelUpDialogRef.get();
			// Only a dialog that is still showing is cancelled; otherwise the old reference is
			// simply replaced below.
			if(dialog!=null && dialog.isShowing()){
				dialog.cancel();
				levelUpDialogRef.clear();
				levelUpDialogRef = null;
			}
		}

		LevelUpDialog levelUpDialog = new LevelUpDialog(activity, data);
		levelUpDialogRef = new WeakReference<>(levelUpDialog);
		levelUpDialog.show();
	}

	/**
	 * 通过 userData 信息，向服务器请求用户最新的信息
	 */
	private static void requestUserInfoUpdate(UserData userData, String type) {
		// Without network nothing is sent and the throttle time is unchanged, so the next call can
		// try again.
		if (userData != null && NetUtils.isNetworkAvailable(BaseApplication.getContext())) {
			EventManager.getInstance().sendEvent("event_force_update_user_level_info");
			StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_USER_SIGN_INFO_FORCE_UPDATE", type);
			AppDepend.Ins.provideDataManager()
					.getUserInfo(userData.getSuid(), userData.getUtoken())
					.enqueue(new HttpCallback<UserData>() {
						@Override
						public void onSuccess(ApiResponse<UserData> response) {
							// The response body is not used here; success only starts the
							// five-minute throttle, and a failure leaves it unchanged so the next
							// call retries.
							lastForceUpdateTime = System.currentTimeMillis();
						}

						@Override
						public void onFail(String msg, int responseCode) {
						}
					});
		}
	}
}
