/*
 * Adapts a screen-facing listener to PermissionUtils for storage and camera requests. The listener
 * supplies the rationale text sent with the request and the text shown in a short toast on denial,
 * then receives the granted or denied permission list. A null listener is allowed: the request is
 * still made, with empty rationale text, and its results are dropped.
 */
package com.soldaren.common.utils;

import android.app.Activity;

import java.util.List;

/**
 * 面向界面的权限申请：先显示监听提供的申请理由，被拒绝时提示监听提供的拒绝说明
 */
public class UserPermissionUtils {

    public interface PermissionListener {
        /**
         * 申请前说明对话框中的文字
         */
        String getReasonText();

        /**
         * 被拒绝后提示的文字
         */
        String getDeniedText();

        void onGranted(List<String> permissions);

        void onDenied(List<String> permissions);
    }

    private UserPermissionUtils() {
    }

    public static void requestStoragePermission(Activity activity, final PermissionListener listener) {
        PermissionUtils.requestStoragePermission(activity, reason(listener), wrap(listener));
    }

    public static void requestCameraPermission(Activity activity, final PermissionListener listener) {
        PermissionUtils.requestCameraPermission(activity, reason(listener), wrap(listener));
    }

    /**
     * Returns an empty string for a null listener, so the request goes out without rationale text.
     */
    private static String reason(PermissionListener listener) {
        return listener == null ? "" : listener.getReasonText();
    }

    /**
     * The extra flags from PermissionUtils, isFromRequest and isRerequestNotAllow, are dropped;
     * the screen listener only receives the permission list.
     */
    private static PermissionUtils.PermissionListener wrap(final PermissionListener listener) {
        return new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted(List<String> permissions, boolean isFromRequest) {
                if (listener != null) {
                    listener.onGranted(permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean isRerequestNotAllow) {
                if (listener != null) {
                    // The denial toast comes before onDenied; ToastUtils skips null or empty text,
                    // so a listener without denial text just gets the callback.
                    ToastUtils.showShort(listener.getDeniedText());
                    listener.onDenied(permissions);
                }
            }
        };
    }
}
