/*
 * Static helpers that launch activities from the lock screen: the camera after a permission
 * request, the flashlight screen, and the wallpaper entry screen. requestCamera reaches
 * startCamera only through the grant callback. startCamera and startWallpaperApp catch launch
 * failures and show a short toast instead of throwing.
 */
package com.soldaren.lockscreen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.MediaStore;

import com.soldaren.common.permission.PermissionDeniedDialog;
import com.soldaren.common.permission.PermissionDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.PermissionUtils;
import com.soldaren.common.utils.ToastUtils;

import java.util.List;

public class Util {

    public static void requestCamera(final Activity activity) {
        PermissionUtils.requestCameraPermission(activity,
                PermissionDialog.ACTION_MESSAGE_TAKE_PHOTOS,
                new PermissionUtils.PermissionListener() {
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Only a permanent denial shows the non-cancelable denied dialog. An
                        // ordinary denial does nothing, so the permission can be requested again
                        // on a later call.
                        if (never) {
                            new PermissionDeniedDialog.Builder(activity)
                                    .setCancelable(false)
                                    .permission(2)
                                    .show();
                        }
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        startCamera(activity);
                    }
                });
    }

    public static void startCamera(Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // NEW_TASK starts the camera in its own task rather than on top of the caller's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("打开照相机失败");
        }
    }

    public static void startLighter(Activity activity) {
        CameraFlashActivity.start(activity);
    }

    public static void startWallpaperApp(Activity activity) {
        // Returns early for a destroyed activity, so nothing is started from it or finished on it.
        if (ActivityUtils.isDestroy(activity)) return;

        try {
            Intent intent = new Intent();
            // The component uses this app's own package name with a fixed class name. If that
            // class cannot be resolved, startActivity throws and the catch shows the toast.
            ComponentName componentName = new ComponentName(activity.getPackageName(),
                    "com.soldaren.wallpaper.ui.SplashActivity");
            intent.setComponent(componentName);
            activity.startActivity(intent);
            // finish runs only after startActivity succeeds, so on failure the current activity
            // stays open.
            activity.finish();
        } catch (Exception e) {
            ToastUtils.showShort("打开失败");
        }
    }
}
