/*
 * Holds the zoomable image of one detail-page item. create inflates the item layout without
 * attaching it to the container. The constructor tags the root view with this holder, finds the
 * image view and gives it fitScale once. preload hands data to the image view only when it is
 * WallpaperData, so any other BaseData or null is ignored, and release calls resetZoom on it.
 */
package com.soldaren.wallpaper.ui.detail.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.view.imageview.DImageView;

/**
 * PhotoDetail 页的图片 ViewHolder
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {
    public DImageView mImageView;

    public ImageViewHolder(@NonNull View itemView, boolean fitScale) {
        super(itemView);
        itemView.setTag(this);
        mImageView = itemView.findViewById(R.id.image_iv);
        mImageView.setFitScale(fitScale);
    }

    public static ImageViewHolder create(Context context, ViewGroup container, boolean fitScale) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wallpaperdd_item_photo_detail_image, container, false);
        return new ImageViewHolder(itemView, fitScale);
    }

    // 预加载
    public void preload(BaseData data, boolean fit, DImageView.OnImageLoadListener listener) {
        if (mImageView != null && data instanceof WallpaperData) {
            mImageView.loadImage((WallpaperData) data, fit, listener);
        }
    }

    // 释放资源
    public void release () {
        if (mImageView != null) {
            mImageView.resetZoom();
        }
    }
}
