/*
 * Lists the folders kept under the app's external files directory; each name ends in a slash so
 * file names can be appended directly.
 */
package com.soldaren.wallpaper.data.file.cache;

/**
 * 外部文件目录
 */
public enum EExternalFileDir {

    /**
     * 设备信息文件
     */
    DEVICE {
        @Override
        public String getDirName() {
            // checkExternalDir creates these folders in declaration order and returns false at the
            // first one it cannot make.
            return "device/";
        }
    },
    /**
     * 配置信息存放文件
     */
    CONFIG {
        @Override
        public String getDirName() {
            return "config/";
        }
    },
    /**
     * 用户图片存放（专区）
     */
    USER_IMAGE {
        // The user_ names match the English names of EStorageDir, but these folders sit under the
        // app's files directory rather than the shared home folder.
        @Override
        public String getDirName() {
            return "user_image/";
        }
    },
    /**
     * 用户制作的视频存放（专区）
     */
    USER_SLIDE {
        @Override
        public String getDirName() {
            return "user_slide/";
        }
    },
    /**
     * 用户视频存放（专区）
     */
    USER_VIDEO {
        @Override
        public String getDirName() {
            return "user_video/";
        }
    },
    /**
     * 用户GIF图存放（专区）
     */
    USER_GIF {
        @Override
        public String getDirName() {
            return "user_gif/";
        }
    },
    /**
     * 下载目录
     */
    DOWNLOAD {
        @Override
        public String getDirName() {
            // 'download/' and 'video_thumb/' also appear in the cache enum, but they resolve under
            // a different root, so the folders stay apart.
            return "download/";
        }
    },
    /**
     * 分享目录
     */
    SHARE {
        @Override
        public String getDirName() {
            return "share/";
        }
    },
    /**
     * 壁纸插件
     */
    WPPLUGIN {
        @Override
        public String getDirName() {
            return "wpplugin/";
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
     * 用户信息存放文件
     */
    USER_INFO {
        @Override
        public String getDirName() {
            return "user_info/";
        }
    },

    /**
     * 皮肤目录
     */
    SKINS {
        @Override
        public String getDirName() {
            return "skins/";
        }
    };

    /**
     * 获得目录名称
     * @return 目录名称
     */
    abstract public String getDirName();
}
