package com.soldaren.wallpaper.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.soldaren.common.share.EFileContentType;
import com.soldaren.common.utils.FileProviderUtils;

import java.io.File;

/**
 * 分享文件用的Uri：已在媒体库中的图片、视频用媒体库的Uri，其它用FileProvider
 */
public class FileUriUtils {

    private FileUriUtils() {
    }

    public static Uri getFileUri(Context context, EFileContentType type, String filePath) {
        Uri collection = null;
        if (type == EFileContentType.IMAGE) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type == EFileContentType.VIDEO) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        if (collection != null && filePath != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + "=?", new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(collection, cursor.getLong(0));
                }
            } catch (RuntimeException e) {
                // 无法查询媒体库时用FileProvider
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return filePath == null ? null : FileProviderUtils.getUriForFile(new File(filePath));
    }
}
