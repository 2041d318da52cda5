/*
 * Click handler for a user's level icon. It keeps the activity and user id given at construction
 * and, on click, routes to the user-level page for that id, unless the activity is null.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;
import android.view.View;

import com.soldaren.wallpaper.manager.RouterManger;

/**
 * 用户等级图标的点击：自己的等级进等级页，别人的进等级说明
 */
public class CommonLevelClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int suid;

    public CommonLevelClickListener(Activity activity, int suid) {
        this.activity = activity;
        this.suid = suid;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            RouterManger.userLevel(activity, suid);
        }
    }
}
