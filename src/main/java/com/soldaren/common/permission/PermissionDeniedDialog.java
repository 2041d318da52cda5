package com.soldaren.common.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.soldaren.common.ui.view.dialog.DDAlertDialog;

/**
 * 权限被拒绝后的提示框，可跳转到应用设置页开启权限
 */
public class PermissionDeniedDialog {
    public static final int PERMISSION_STORAGE = 1;
    public static final int PERMISSION_CAMERA = 2;

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private String message;
        private int permission;
        private DDAlertDialog.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * @param permission 1 存储，2 相机
         */
        public Builder permission(int permission) {
            this.permission = permission;
            return this;
        }

        public Builder setOnCancelClickListener(DDAlertDialog.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DDAlertDialog show() {
            String name = permission == PERMISSION_CAMERA ? "相机" : "存储";
            String msg = TextUtils.isEmpty(message)
                    ? "当前没有" + name + "权限，请在设置应用权限中允许使用" + name + "权限" : message;
            return new DDAlertDialog.Builder(context)
                    .setTitle(name + "权限未开启")
                    .setMessage(msg)
                    .setCancelable(cancelable)
                    .setLeftButton("取消", cancelListener != null ? cancelListener : DDAlertDialog::dismiss)
                    .setRightButton("去设置", dialog -> {
                        dialog.dismiss();
                        openAppSettings(context);
                    })
                    .show();
        }
    }

    static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
