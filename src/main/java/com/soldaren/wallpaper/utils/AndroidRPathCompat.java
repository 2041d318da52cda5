/*
 * Asks for storage permission before the public folders for saved images and videos are used. When
 * permission is granted, DirManager checks the storage folders first, and then onAction is called.
 * When it is denied, onDeniedPermission is called instead. A null listener is allowed.
 */
package com.soldaren.wallpaper.utils;

import android.app.Activity;

import com.soldaren.common.utils.UserPermissionUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;

import java.util.List;

/**
 * 使用公共存储目录（收藏、下载的图片视频）前的检查：取得存储权限并建好目录后才继续
 */
public class AndroidRPathCompat {

    public interface OnCheckPermissionListener {
        /**
         * 已取得权限，可以读写存储目录
         */
        void onAction();

        void onDeniedPermission();
    }

    private AndroidRPathCompat() {
    }

    public static void checkPathCompat(Activity activity, final OnCheckPermissionListener listener) {
        UserPermissionUtils.requestStoragePermission(activity, new UserPermissionUtils.PermissionListener() {
            @Override
            public String getReasonText() {
                return "需要存储权限，用于保存和读取您收藏、下载的壁纸";
            }

            @Override
            public String getDeniedText() {
                return "没有存储权限，无法读取您的壁纸";
            }

            @Override
            public void onGranted(List<String> permissions) {
                // The folders are checked before onAction, so the action finds them ready.
                DirManager.getInstance().checkStorageDir();
                if (listener != null) {
                    listener.onAction();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                if (listener != null) {
                    listener.onDeniedPermission();
                }
            }
        });
    }
}
