package com.soldaren.wallpaper.utils;

import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;

import java.io.File;

/**
 * 图片加载缓存目录（.imageloader）中的图片文件，文件名为图片地址的hashCode
 */
public class ImageLoaderUtils {

    private ImageLoaderUtils() {
    }

    /**
     * 图片已缓存时返回缓存文件，否则返回null
     */
    public static File findInCache(String url) {
        if (url == null) {
            return null;
        }
        File file = new File(DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.IMAGE), String.valueOf(url.hashCode()));
        return file.isFile() ? file : null;
    }
}
