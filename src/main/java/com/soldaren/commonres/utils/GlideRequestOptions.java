/*
 * Builds Glide RequestOptions that use one ColorDrawable for placeholder, error and fallback, so a
 * loading, failed or null-model image looks the same; each call creates new options and a new
 * drawable, and the two background variants also center-crop.
 */
package com.soldaren.commonres.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.bumptech.glide.request.RequestOptions;

/**
 * 常用的Glide加载参数
 */
public class GlideRequestOptions {

    private GlideRequestOptions() {
    }

    /**
     * 加载中和失败时都透明
     */
    public static RequestOptions getTransparentOptions() {
        ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
        // fallback covers a null model, which placeholder and error do not.
        return new RequestOptions().placeholder(transparent).error(transparent).fallback(transparent);
    }

    /**
     * 圈子封面：浅灰色占位
     */
    public static RequestOptions getCirclesBgRequestOptions() {
        ColorDrawable gray = new ColorDrawable(0xFFEEEEEE);
        return new RequestOptions().placeholder(gray).error(gray).fallback(gray).centerCrop();
    }

    /**
     * 等级页头图：深灰色占位
     */
    public static RequestOptions getLevelBgRequestOptions() {
        ColorDrawable dark = new ColorDrawable(0xFF3A3A44);
        return new RequestOptions().placeholder(dark).error(dark).fallback(dark).centerCrop();
    }
}
