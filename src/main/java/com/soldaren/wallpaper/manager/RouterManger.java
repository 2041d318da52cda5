package com.soldaren.wallpaper.manager;

import android.app.Activity;
import android.content.Context;

import com.soldaren.wallpaper.kernel.Constant;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.category.CategoryActivity;
import com.soldaren.wallpaper.ui.category.CategoryDetailActivity;
import com.soldaren.wallpaper.ui.level.UserLevelActivity;
import com.soldaren.wallpaper.ui.medal.UserMedalActivity;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;
import com.soldaren.wallpaper.user.UserDetailActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

public class RouterManger {
	private RouterManger() {
	
	}
	
	public static void category(Context context) {
		CategoryActivity.start(context);
	}
	
	public static void categoryDetail(Context context, int listType, String from, int position) {
		CategoryDetailActivity.start(context, listType, from, position);
	}
	
	public static void login(Context context) {
		UserLoginActivity.start(context);
	}
	
	public static void circlesGroup(Activity activity, CirclesData circlesData) {
		ChatHelper.getInstance().chatGroup(activity, circlesData);
	}
	
	public static void userDetail(Context context, UserData user) {
		UserDetailActivity.start(context, user);
	}
	
	public static void userMedal(Activity activity, boolean isCurrentUser) {
		UserMedalActivity.start(activity, isCurrentUser);
	}
	
	public static void userLevel(Activity activity, int uid) {
		if (WallpaperLoginUtils.getInstance().isCurrentUser(uid)) {
			userLevelDetail(activity);
		} else {
			userLevelWeb(activity, true);
		}
	}
	
	public static void userLevelDetail(Activity activity) {
		UserLevelActivity.start(activity);
	}
	
	public static void userLevelWeb(Activity activity, boolean showLevel) {
		WebViewActivity.start(activity, Constant.LEVEL_DETAIL_URL, "等级说明", false, showLevel ? "我的等级" : "");
	}
}
