/*
 * Resolves a Uri to a file system path. A Uri with no scheme or with the file scheme gives its
 * path part. A content Uri is looked up through the app's ContentResolver for its DATA column.
 * Every other case returns null, including a null Uri, an empty or failed query, and any other
 * scheme.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.soldaren.common.BaseApplication;

public class FileUtil {

    /**
     * file:// 取其路径，content:// 查媒体库的文件路径；查不到或为 null 时返回 null
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // try-with-resources closes the cursor on every path, including the early return of
            // the found path.
            try (Cursor cursor = BaseApplication.getContext().getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                TUIKitLog.w("FileUtil", "getPathFromUri: " + e.getMessage());
            }
        }
        return null;
    }
}
