package com.soldaren.wallpaper.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.imageloader.GlideImageLoader;

import java.io.File;

/**
 * 已缓存的图片：先找图片加载缓存，再找Glide的磁盘缓存（Glide只能在工作线程查找）
 */
public class ImageCacheUtils {

    private ImageCacheUtils() {
    }

    public static File getCacheFile(String url) {
        File file = ImageLoaderUtils.findInCache(url);
        if (file == null) {
            file = GlideImageLoader.findInCache(url);
        }
        return file;
    }

    /**
     * 缓存的图片，没有缓存或无法解码时为null
     */
    public static Drawable loadCacheDrawable(String url) {
        File file = getCacheFile(url);
        if (file == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap == null ? null : new BitmapDrawable(BaseApplication.getContext().getResources(), bitmap);
    }
}
