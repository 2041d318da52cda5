package com.soldaren.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;

/**
 * 申请运行时权限前的说明对话框，用户确认后才发起系统申请
 */
public class PermissionDialog {
    public static final String ACTION_MESSAGE_TAKE_PHOTOS = "拍照需要使用相机权限，用于拍摄照片";
    public static final String ACTION_MESSAGE_SAVE_TO_PHOTOS = "需要存储权限，用于把壁纸保存到相册";
    public static final String ACTION_MESSAGE_LIVE_WALLPAPER = "设置动态壁纸需要存储权限，用于保存视频文件";
    public static final String ACTION_MESSAGE_DOWN_MEDIA = "下载需要存储权限，用于把文件保存到手机";
    public static final String ACTION_MESSAGE_QQ_SHARE = "分享到QQ需要存储权限，用于保存要分享的图片";
    public static final String ACTION_MESSAGE_DENIED_NEED_STORAGE = "没有存储权限无法保存文件，请在设置中允许存储权限";

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    public static class Builder {
        private final Activity activity;
        private String[] permissions;
        private String message;
        private OnConfirmListener confirmListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Dialog show() {
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(getTitle(permissions))
                    .setMessage(TextUtils.isEmpty(message) ? "需要您授予以下权限才能继续" : message)
                    .setCancelable(false)
                    .create();
            dialog.setButton(Dialog.BUTTON_POSITIVE, "确定", (d, which) -> {
                d.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(dialog);
                }
            });
            dialog.show();
            return dialog;
        }
    }

    static String getTitle(String[] permissions) {
        if (permissions != null) {
            for (String p : permissions) {
                if (Manifest.permission.CAMERA.equals(p)) {
                    return "申请相机权限";
                } else if (Manifest.permission.RECORD_AUDIO.equals(p)) {
                    return "申请录音权限";
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)
                        || Manifest.permission.READ_EXTERNAL_STORAGE.equals(p)) {
                    return "申请存储权限";
                }
            }
        }
        return "权限申请";
    }
}
