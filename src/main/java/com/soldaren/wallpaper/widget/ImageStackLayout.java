/*
 * Rebuilds its children on every setData call. Old views are removed, then up to three circular
 * 20dp images are added, each placed 14dp further right than the one before. Later images
 * therefore overlap and draw over earlier ones.
 */
package com.soldaren.wallpaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;

import java.util.List;

/**
 * 横向叠放的一排圆形头像（后一个压在前一个上），最多显示 MAX_COUNT 个
 */
public class ImageStackLayout extends FrameLayout {
    private static final int MAX_COUNT = 3;
    private final int imageSize;
    private final int offset;

    public ImageStackLayout(Context context) {
        this(context, null);
    }

    public ImageStackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageSize = (int) DensityUtils.dp2px(20);
        offset = (int) DensityUtils.dp2px(14);
    }

    /**
     * 头像地址列表，为 null 或空时清空
     */
    public void setData(List<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        // Lists longer than MAX_COUNT show only their first three entries, and an empty list adds
        // nothing.
        int count = Math.min(urls.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(imageSize, imageSize);
            // Each image overlaps the previous one by 20dp minus 14dp, which is 6dp.
            params.leftMargin = i * offset;
            addView(imageView, params);
            GlideImageLoader.bindCircleImage(getContext(), urls.get(i), imageView, R.drawable.common_icon_default_avatar_circle);
        }
    }
}
