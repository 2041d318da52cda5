/*
 * Holds the ad slot of one detail-page list item. create inflates the item layout without
 * attaching it to the container, and the constructor tags the root view with this holder so it can
 * be fetched back from the view. Both preload and release empty the ad container when it has
 * children, so ad views placed inside are dropped before the holder is reused.
 */
package com.soldaren.wallpaper.ui.detail.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldaren.wallpaper.R;

/**
 * PhotoDetail 页的广告 viewHolder
 */
public class AdViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout mContainer; // 广告容器

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setTag(this);
        mContainer = itemView.findViewById(R.id.mContainer);
    }

    public static AdViewHolder create(Context context, ViewGroup container) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wallpaperdd_item_photo_detail_ad, container, false);
        return new AdViewHolder(itemView);
    }

    public void preload() {
        // 预加载时清空广告容器内容
        if (mContainer != null && mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
    }

    // 释放资源
    public void release () {
        if (mContainer != null && mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
    }
}
