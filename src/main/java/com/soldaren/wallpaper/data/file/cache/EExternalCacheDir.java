/*
 * Lists the folders kept under the app's external cache directory; each constant returns its
 * folder name ending in a slash.
 */
package com.soldaren.wallpaper.data.file.cache;

/**
 * 外部缓存目录 各种缓存区
 */
public enum EExternalCacheDir {

    /**
     * 列表缓存
     */
    LIST {
        @Override
        public String getDirName() {
            // A leading dot marks the folder as hidden on Unix-like file systems, as with
            // '.imageloader/' and '.video/'.
            return ".list/";
        }
    },
    /**
     * 下载缓存
     */
    DOWNLOAD {
        @Override
        public String getDirName() {
            return "download/";
        }
    },
    /**
     * 自动换壁纸缓存
     */
    AUTO_CHANGE {
        @Override
        public String getDirName() {
            return "auto_change/";
        }
    },
    /**
     * 录制缓存
     */
    RECORD {
        @Override
        public String getDirName() {
            return "record/";
        }
    },
    /**
     * AE模板
     */
    AE_TEMPLATE {
        @Override
        public String getDirName() {
            return "aetemp/";
        }
    },
    /**
     * lsbox缓存
     */
    LS_BOX {
        @Override
        public String getDirName() {
            return "lsbox/";
        }
    },
    /**
     * 字体文件下载缓存
     */
    FONT{
        @Override
        public String getDirName() {
            return "font/";
        }
    },
    /**
     * 图片加载缓存
     */
    IMAGE {
        @Override
        public String getDirName() {
            return ".imageloader/";
        }
    },
    /**
     * 缩略图
     */
    VIDEO_THUMB {
        @Override
        public String getDirName() {
            return "video_thumb/";
        }
    },
    /**
     * 视频缓存
     */
    VIDEO {
        // When storage is not mounted, getExternalCacheDir puts these same names under the
        // internal 'external/' cache folder.
        @Override
        public String getDirName() {
            return ".video/";
        }
    },
    /**
     * 铃声缓存
     */
    RINGTONE {
        @Override
        public String getDirName(){
            return "ringtone/";
        }
    },
    /**
     * 缓存
     */
    CACHE {
        // checkExternalDir creates every constant's folder in declaration order and stops at the
        // first failure. A new constant therefore adds a folder that must be creatable for that
        // check to pass.
        @Override
        public String getDirName(){
            return "cache/";
        }
    };

    /**
     * 获得缓存目录名称
     * @return 缓存目录名称
     */
    abstract public String getDirName();
}
