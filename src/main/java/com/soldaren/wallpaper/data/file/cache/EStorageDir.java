/*
 * Names the folders kept under the shared home folder on external storage. Four user folders
 * prefer Chinese names and switch to English ones once the Chinese folder cannot be created.
 */
package com.soldaren.wallpaper.data.file.cache;

public enum EStorageDir {

    USER_IMAGE {
        @Override
        public String getDirName() {
            // The returned name depends on supportChinese at call time, so a path built before the
            // flag is cleared differs from one built after.
            return supportChinese ? "我的图片/" : "user_image/";
        }
    },
    USER_VIDEO {
        @Override
        public String getDirName() {
            return supportChinese ? "我的视频/" : "user_video/";
        }
    },
    USER_SLIDE {
        @Override
        public String getDirName() {
            return supportChinese ? "我制作的视频/" : "user_slide/";
        }
    },
    USER_GIF {
        @Override
        public String getDirName() {
            return supportChinese ? "gif动图/" : "user_gif/";
        }
    },
    DOWNLOAD {
        @Override
        public String getDirName() {
            return "download/";
        }
    },
    SHARE {
        @Override
        public String getDirName() {
            return "share/";
        }
    },
    VIDEO {
        @Override
        public String getDirName() {
            return "video/";
        }
    },
    RINGTONE {
        @Override
        public String getDirName() {
            return "ringtone/";
        }
    },
    /**
     * 通过添加分类获得的分类壁纸
     */
    ADDED_CATEGORY {
        @Override
        public String getDirName() {
            return "added_category/";
        }
    };

    // 中文目录创建失败时置为false，改用英文目录名
    boolean supportChinese = true;

    public abstract String getDirName();

    /**
     * The flag is per-constant, mutable and shared across the process. DirManager.checkStorageDir
     * clears it after a failed create, and constants with a single fixed name ignore it.
     */
    public boolean isSupportChinese() {
        return supportChinese;
    }
}
