/*
 * Callback for a post's share button, given the item position and the post.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;

import com.soldaren.wallpaper.model.PostData;

/**
 * 帖子分享的点击
 */
public interface IPostShareClickListener {
    void onShareClick(Activity activity, int position, PostData data);
}
