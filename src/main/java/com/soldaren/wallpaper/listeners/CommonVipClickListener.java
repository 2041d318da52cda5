/*
 * Opens the VIP page with the "VIP标志" source label whenever the activity is not null.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;

import com.soldaren.wallpaper.ui.vip.VipActivity;

/**
 * 点击别人的 VIP 标志打开会员页
 */
public class CommonVipClickListener implements IVipClickListener {
    @Override
    public void onVipClick(Activity activity) {
        if (activity != null) {
            VipActivity.start(activity, "VIP标志");
        }
    }
}
