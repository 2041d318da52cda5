/*
 * Callback for a click on a VIP badge.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;

/**
 * VIP 标志的点击
 */
public interface IVipClickListener {
    void onVipClick(Activity activity);
}
