/*
 * Callback for a click on a user's avatar, given that user.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;

import com.soldaren.wallpaper.model.UserData;

/**
 * 用户头像（或名字）的点击
 */
public interface IUserHeadClickListener {
    void onUserHeadClick(Activity activity, UserData userData);
}
