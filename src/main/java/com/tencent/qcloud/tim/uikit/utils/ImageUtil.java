/*
 * Builds a download path from the image UUID and size type: uuid "abc" with type 1 gives
 * IMAGE_DOWNLOAD_DIR + "abc_1".
 */
package com.tencent.qcloud.tim.uikit.utils;

public class ImageUtil {

    /**
     * 图片下载路径：同一图片（UUID）的同一规格总是同一路径，下载过的文件可以复用
     */
    public static String generateImagePath(String uuid, int imageType) {
        return TUIKitConstants.IMAGE_DOWNLOAD_DIR + uuid + "_" + imageType;
    }
}
