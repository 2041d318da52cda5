/*
 * WebViewActivity subclass whose start method builds the author-application page address from the
 * help_domain server config value. It passes that address and a title as intent extras for the
 * base class to load.
 */
package com.soldaren.wallpaper.ui.original;

import android.app.Activity;
import android.content.Intent;

import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;

/**
 * 原创作者申请页（帮助站点上的申请说明与表单）
 */
public class OriginApplyActivity extends WebViewActivity {

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, OriginApplyActivity.class);
		intent.putExtra(KEY_URL, "http://" + ServerConfig.getString("help_domain", "") + "/wpshare/origin/apply.html");
		intent.putExtra(KEY_TITLE, "原创作者申请");
		activity.startActivity(intent);
	}
}
