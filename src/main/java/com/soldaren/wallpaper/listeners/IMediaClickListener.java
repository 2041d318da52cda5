/*
 * Callback for one item in a group of media, given its position in that group.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;

import com.soldaren.wallpaper.model.BaseData;

import java.util.ArrayList;

/**
 * 一组图片/视频中某一个的点击
 */
public interface IMediaClickListener {
    void onMediaClick(Activity activity, int position, ArrayList<? extends BaseData> mediaDatas);
}
