package com.soldaren.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.soldaren.common.R;
import com.soldaren.common.utils.ActivityUtils;

import java.io.File;

/**
 * 用 Glide 加载图片（网络地址或本地路径）
 */
public class GlideImageLoader {

    private GlideImageLoader() {
    }

    /**
     * 加载中和失败时显示的占位图
     */
    public static int getPlaceHolder() {
        return R.drawable.common_image_placeholder;
    }

    private static RequestOptions defaultOptions() {
        return new RequestOptions().placeholder(getPlaceHolder()).error(getPlaceHolder());
    }

    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return false;
        }
        return !(context instanceof Activity) || !ActivityUtils.isDestroy((Activity) context);
    }

    public static void bindImage(Context context, String url, ImageView imageView) {
        bindImage(context, url, imageView, defaultOptions(), null);
    }

    /**
     * 圆角图片（居中裁剪）
     *
     * @param radius 圆角半径，像素
     */
    public static void bindImage(Context context, String url, ImageView imageView, int radius) {
        RequestOptions options = radius > 0
                ? defaultOptions().transforms(new CenterCrop(), new RoundedCorners(radius))
                : defaultOptions().centerCrop();
        bindImage(context, url, imageView, options, null);
    }

    public static void bindImage(Context context, String url, ImageView imageView, RequestOptions options) {
        bindImage(context, url, imageView, options, null);
    }

    /**
     * @param options  为 null 时使用默认占位图
     * @param listener 加载结果回调，可为 null
     */
    public static void bindImage(Context context, final String url, ImageView imageView, RequestOptions options,
                                 final SimpleLoadingListener listener) {
        if (!canLoad(context, imageView)) {
            return;
        }
        RequestListener<Drawable> requestListener = null;
        if (listener != null) {
            requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.onFail(url, e == null ? "load failed" : e.getMessage());
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onSuccess(url);
                    return false;
                }
            };
        }
        Glide.with(context)
                .load(url)
                .apply(options == null ? defaultOptions() : options)
                .listener(requestListener)
                .into(imageView);
    }

    /**
     * 圆形图片
     *
     * @param placeholderRes 加载中和失败时显示的图片
     */
    public static void bindCircleImage(Context context, String url, ImageView imageView, int placeholderRes) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * 查找 Glide 磁盘缓存中的原图文件，没有时返回 null。会阻塞，须在工作线程调用
     */
    public static File findInCache(String url) {
        if (url == null || Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            return Glide.with(com.soldaren.common.BaseApplication.getContext())
                    .downloadOnly()
                    .load(url)
                    .apply(new RequestOptions().onlyRetrieveFromCache(true))
                    .submit()
                    .get();
        } catch (Exception e) {
            return null;
        }
    }
}
