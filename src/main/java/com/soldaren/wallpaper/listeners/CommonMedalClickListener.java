/*
 * Medal click handler that checks login on every click. Logged-in users go to
 * RouterManger.userMedal with true, and everyone else goes to the login page. One instance can
 * serve many views because it holds only the activity.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;
import android.view.View;

import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 列表里用户勋章的点击：打开勋章墙（未登录先登录）。一个列表的所有勋章共用一个实例。
 */
public class CommonMedalClickListener implements View.OnClickListener {
    private final Activity activity;

    public CommonMedalClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }
        if (WallpaperLoginUtils.getInstance().isLogin()) {
            RouterManger.userMedal(activity, true);
        } else {
            RouterManger.login(activity);
        }
    }
}
