/*
 * Single constant naming the internal cache subfolder that replaces external cache storage when it
 * is unavailable.
 */
package com.soldaren.wallpaper.data.file.cache;

/**
 * 内部缓存目录 各种缓存区
 */
public enum EInternalCacheDir {
    /**
     * 外部存储不可用时替代的缓存
     */
    EXTERNAL {
        @Override
        public String getDirName() { 
            return "external/"; 
        }
    };

    /**
     * 获得缓存目录名称
     * @return 缓存目录名称
     */
    abstract public String getDirName();
}
