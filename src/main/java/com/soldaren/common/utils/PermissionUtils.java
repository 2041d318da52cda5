/*
 * Checks and requests Android runtime permissions and reports results through PermissionListener.
 * Every public request method passes its permissions to requestPermission. If all of them are
 * already held, it reports them as granted at once. Otherwise it can show a PermissionDialog
 * first, and on confirm it runs an AndPermission runtime request whose grant or denial callbacks
 * reach the listener. Both the checks and the request use BaseApplication.getContext(), so that
 * context must be set up before any of them run.
 */
package com.soldaren.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.permission.PermissionDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.Arrays;
import java.util.List;

/**
 * 权限的一些操作
 * */
public class PermissionUtils {

    /**
     * In onGranted, isFromRequest is false when the permissions were already held and true when a
     * runtime request granted them. In onDenied, isRerequestNotAllow comes from the timing check
     * in requestPermission.
     */
    public interface PermissionListener {
        void onGranted(List<String> permissions,boolean isFromRequest);
        void onDenied(List<String> permissions,boolean isRerequestNotAllow);
    }

    /**
     * A null activity returns without calling the listener. The activity is used only to build the
     * dialog and to check isFinishing; the request itself runs on the application context.
     */
    private static void requestPermission(
            final Activity activity, boolean showDialog,
            final String msg, final PermissionUtils.PermissionListener listener,
            final String... permissions) {
        if (activity == null) {
            return;
        }

        if (hasPermissions(permissions)) {
            if (listener != null) {
                listener.onGranted(Arrays.asList(permissions),false);
            }
            return;
        }

        // Wraps the request so it can either wait behind the dialog or run at once. If the
        // activity is finishing when it runs, nothing is requested and the listener is never
        // called.
        PermissionDialog.OnConfirmListener confirmListener = new PermissionDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                if (activity.isFinishing()) {
                    return;
                }
                // Start time of the request, read by the denial callback to measure how soon the
                // denial arrived.
                final long startTime = System.currentTimeMillis();
                AndPermission.with(BaseApplication.getContext())
                        .runtime()
                        .permission(permissions)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                if (listener != null) {
                                    listener.onGranted(data,true);
                                }
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(@NonNull List<String> permissions) {
                                // Flags the denial as not re-requestable only if it arrives within
                                // 500 ms and AndPermission reports an always-denied permission.
                                // For example, a denial after 200 ms with an always-denied
                                // permission gives true, while the same denial after 2000 ms gives
                                // false.
                                long between = System.currentTimeMillis() - startTime;
                                boolean isRerequestNotAllow = false;
                                if (between < 500 && AndPermission.hasAlwaysDeniedPermission(BaseApplication.getContext(), permissions)) {
                                    isRerequestNotAllow = true;
                                }
                                if (listener != null) {
                                    listener.onDenied(permissions,isRerequestNotAllow);
                                }
                            }
                        })
                        .start();
            }
        };

        if (showDialog) {
            new PermissionDialog.Builder(activity)
                    .permission(permissions)
                    .setMessage(msg)
                    .setOnConfirmListener(confirmListener)
                    .show();
        } else {
            // Without the dialog the request starts immediately. The Dialog argument is null, and
            // the callback never reads it.
            confirmListener.onConfirm(null);
        }
    }

    public static boolean hasAudioPermissions() {
        return hasPermissions(Manifest.permission.RECORD_AUDIO);
    }


    public static boolean hasCameraPermissions() {
        return hasPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true. Otherwise it
     * stops at the first permission that is not granted. An empty argument list yields true.
     */
    public static boolean hasPermissions(String ...permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        boolean granted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(BaseApplication.getContext(), p) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    public static boolean hasReadPhoneStatePermissions() {
        return hasPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Only MEDIA_MOUNTED counts, so read-only or missing storage returns false.
     */
    public static boolean hasSDCardMounted() {
        String state = Environment.getExternalStorageState();
        return state != null && state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * An unmounted card returns false before any permission is checked. Otherwise both read and
     * write must be granted.
     */
    public static boolean hasStoragePermissions() {
        return hasSDCardMounted() && hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Write-settings access is checked with Settings.System.canWrite, which exists from API 23,
     * rather than with hasPermissions. Older versions return true.
     */
    public static boolean hasWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Settings.System.canWrite(BaseApplication.getContext());
    }

    public static void requestAudioPermission(final Activity activity, final String msg, final PermissionUtils.PermissionListener listener) {
        requestPermission(activity,
                true,
                msg,
                listener,
                Manifest.permission.RECORD_AUDIO);
    }

    public static void requestCameraPermission(final Activity activity, final String msg, final PermissionUtils.PermissionListener listener) {
        requestCameraPermission(activity, true, msg, listener);
    }

    public static void requestCameraPermission(final Activity activity, boolean showDialog, final String msg, final PermissionUtils.PermissionListener listener) {
        requestPermission(activity,
                showDialog,
                msg,
                listener,
                Manifest.permission.CAMERA);
    }

    /**
     * Shows the dialog with an empty message.
     */
    public static void requestStoragePermission(final Activity activity, final PermissionUtils.PermissionListener listener) {
        requestStoragePermission(activity, true, "", listener);
    }


    public static void requestStoragePermission(final Activity activity, final String msg, final PermissionUtils.PermissionListener listener) {
        requestStoragePermission(activity, true, msg, listener);
    }

    public static void requestStoragePermission(final Activity activity, boolean showDialog, final String msg, final PermissionUtils.PermissionListener listener) {
        requestPermission(activity,
                showDialog,
                msg,
                listener,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
