/*
 * Media folders under the app's internal files directory. The fields are computed once, when the
 * class loads, so BaseApplication's context must already exist when any of them is first read.
 */
package com.tencent.qcloud.tim.uikit.utils;

import com.soldaren.common.BaseApplication;

/**
 * 聊天媒体文件的目录（应用私有目录，以 / 结尾）
 */
public class TUIKitConstants {
    public static final String MEDIA_DIR = BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/tuikit/";
    public static final String RECORD_DIR = MEDIA_DIR + "record/";
    public static final String IMAGE_DOWNLOAD_DIR = MEDIA_DIR + "image/download/";
    public static final String VIDEO_DOWNLOAD_DIR = MEDIA_DIR + "video/download/";
}
