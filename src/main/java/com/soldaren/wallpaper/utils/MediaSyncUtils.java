package com.soldaren.wallpaper.utils;

import com.soldaren.common.utils.FileUtils;

import java.io.File;

/**
 * 把缓存中的媒体文件复制到保存位置
 */
public class MediaSyncUtils {

    private MediaSyncUtils() {
    }

    /**
     * @param dest 目标文件，所在目录不存在时创建
     * @return 复制成功返回true
     */
    public static boolean copy2DestDir(File src, File dest) {
        return dest != null && FileUtils.fileCopy(src, dest);
    }
}
