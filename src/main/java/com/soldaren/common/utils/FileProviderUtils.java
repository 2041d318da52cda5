package com.soldaren.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.soldaren.common.BaseApplication;

import java.io.File;

/**
 * 文件Uri：高版本通过FileProvider（authority为"包名.fileprovider"），低版本直接用file://
 */
public class FileProviderUtils {

    private FileProviderUtils() {
    }

    /**
     * API 24及以上使用FileProvider
     */
    public static Uri getUriForFile(File file) {
        return getUri(file, Build.VERSION_CODES.N);
    }

    /**
     * API 23及以上使用FileProvider
     */
    public static Uri getUriForFile23(File file) {
        return getUri(file, Build.VERSION_CODES.M);
    }

    private static Uri getUri(File file, int minSdk) {
        if (file == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < minSdk) {
            return Uri.fromFile(file);
        }
        Context context = BaseApplication.getContext();
        try {
            // FileProvider.getUriForFile throws IllegalArgumentException when the file is outside
            // the provider's configured paths, and that case returns null to the caller.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
