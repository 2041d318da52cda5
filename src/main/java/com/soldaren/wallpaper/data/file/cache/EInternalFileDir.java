/*
 * Single constant naming the internal files subfolder that replaces external file storage when it
 * is unavailable.
 */
package com.soldaren.wallpaper.data.file.cache;

/**
 * 内部文件目录
 */
public enum EInternalFileDir {
    /**
     * 外部存储不可用时替代的文件目录
     */
    EXTERNAL {
        @Override
        public String getDirName() {
            return "external/";
        }
    };

    /**
     * 获得目录名称
     * @return 目录名称
     */
    abstract public String getDirName();
}
