/*
 * Runs the startup permission request, then calls the listener exactly once. Requested permissions
 * come from a bit mask. The controller stops at once when the activity is gone or everything is
 * granted. It also stops when the last ask was less than 48 hours ago, a time kept in the data
 * manager. A denial that can be asked again just stops. A permanent denial shows a dialog, and "go
 * to settings" ends only when the host activity forwards the settings result to onActivityResult.
 */
package com.soldaren.wallpaper.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动时申请必要权限（手机状态、存储等，按 setPermissionStyle 的组合）。
 * 已全部授权、或两天内已问过时直接结束；被永久拒绝时提示去设置页，从设置页回来即结束。
 * 结束时回调一次 BootPermissionListener，启动流程随后继续。
 */
public class BootPermissionController {
    /**
     * Bit flags that can be combined; each selects a group of permissions in getPermissions.
     */
    public static final int STYLE_PHONE = 1;      // 读取手机状态
    public static final int STYLE_LOCATION = 2;   // 位置
    public static final int STYLE_STORAGE = 4;    // 存储
    /**
     * Host activities must pass results for this code to onActivityResult to end the settings
     * path.
     */
    public static final int REQUEST_CODE_SETTING = 3001;
    /**
     * 48 hours in milliseconds: 48 × 3,600,000 = 172,800,000.
     */
    private static final long REQUEST_INTERVAL = 48 * 60 * 60 * 1000L;

    private Activity activity;
    private BootPermissionListener listener;
    /**
     * The default of 5 asks for phone state and storage.
     */
    private int permissionStyle = STYLE_PHONE | STYLE_STORAGE;

    public BootPermissionController(Activity activity) {
        this.activity = activity;
    }

    public void setBootPermissionListener(BootPermissionListener listener) {
        this.listener = listener;
    }

    /**
     * @param permissionStyle STYLE_ 常量的组合，如 5 = 手机状态 + 存储
     */
    public void setPermissionStyle(int permissionStyle) {
        this.permissionStyle = permissionStyle;
    }

    public void requestPermission() {
        if (ActivityUtils.isDestroy(activity)) {
            finish();
            return;
        }
        String[] permissions = getPermissions();
        // An empty mask, or every permission already granted, ends the flow without asking.
        if (permissions.length == 0 || AndPermission.hasPermissions(activity, permissions)) {
            finish();
            return;
        }
        long now = System.currentTimeMillis();
        long lastTime = AppDepend.Ins.provideDataManager().getLastBootPermissionTime();
        // A stored time of 0 means never asked. Example: last asked 30 hours ago is under 48, so
        // the flow ends with no prompt.
        if (lastTime > 0 && now - lastTime < REQUEST_INTERVAL) {
            finish();
            return;
        }
        // The time is saved before the prompt, so the 48-hour window counts from the ask whatever
        // the answer is.
        AppDepend.Ins.provideDataManager().setLastBootPermissionTime(now);
        // Any grant ends the flow, and denials go to onDenied.
        AndPermission.with(activity).runtime().permission(permissions)
                .onGranted(granted -> finish())
                .onDenied(this::onDenied)
                .start();
    }

    private void onDenied(List<String> denied) {
        // If the denied permissions can still be asked again later, the flow ends without a
        // dialog.
        if (ActivityUtils.isDestroy(activity) || !AndPermission.hasAlwaysDeniedPermission(activity, denied)) {
            finish();
            return;
        }
        // The dialog cannot be cancelled, so the flow ends only through one of its two buttons.
        new DDAlertDialog.Builder(activity)
                .setMessage("部分权限被拒绝，壁纸的保存和设置可能无法使用，可到设置中开启")
                .setCancelable(false)
                .setLeftButton("暂不", dialog -> {
                    dialog.dismiss();
                    finish();
                })
                .setRightButton("去设置", dialog -> {
                    dialog.dismiss();
                    if (ActivityUtils.isDestroy(activity)) {
                        finish();
                    } else {
                        // The flow ends later, when the settings result comes back through
                        // onActivityResult.
                        AndPermission.with(activity).runtime().setting().start(REQUEST_CODE_SETTING);
                    }
                })
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SETTING) {
            // Ends on return from settings whatever the result code; it does not check again what
            // was granted.
            finish();
        }
    }

    public void destroy() {
        // Dropping the listener means a later finish calls nothing.
        activity = null;
        listener = null;
    }

    private String[] getPermissions() {
        List<String> list = new ArrayList<>();
        if ((permissionStyle & STYLE_PHONE) != 0) {
            list.add(Manifest.permission.READ_PHONE_STATE);
        }
        if ((permissionStyle & STYLE_LOCATION) != 0) {
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if ((permissionStyle & STYLE_STORAGE) != 0) {
            // The storage flag adds both the read and the write permission. Example: mask 5 gives
            // phone state, read storage and write storage.
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The order follows the checks above: phone, location, storage.
        return list.toArray(new String[0]);
    }

    /**
     * 只回调一次
     */
    private void finish() {
        // The listener is cleared before it is called, so repeated or re-entrant finish calls are
        // no-ops.
        BootPermissionListener l = listener;
        listener = null;
        if (l != null) {
            l.onFinish();
        }
    }

    public interface BootPermissionListener {
        void onFinish();
    }
}
