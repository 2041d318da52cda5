/*
 * Callback for a follow button, given the item position and its user.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;

import com.soldaren.wallpaper.model.UserData;

/**
 * 关注按钮的点击
 */
public interface IAttentionClickListener {
    void onAttentionClick(Activity activity, int position, UserData userData);
}
