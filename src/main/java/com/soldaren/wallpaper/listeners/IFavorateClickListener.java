/*
 * Callback for a post's collect button, given the item position and the post.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;

import com.soldaren.wallpaper.model.PostData;

/**
 * 帖子收藏的点击
 */
public interface IFavorateClickListener {
    void onFavorateClick(Activity activity, int position, PostData data);
}
