/*
 * Connects the permission explanation dialog to a runtime permission request. When the user taps
 * open, the held permissions are requested through AndPermission. A grant continues through
 * PermissionGrantedAction, which sets the call show for the held data. A denial joins the readable
 * names of the denied permissions as " [name] " pieces and asks the setter to show its
 * go-to-settings dialog. Tapping cancel does nothing.
 */
package com.soldaren.wallpaper.video.callshow;

import android.app.Activity;

import com.soldaren.wallpaper.model.BaseData;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

class PermissionClickListener implements PermissionExplainDialog.ButtonClickListener {
    final VideoCallshowSetterImpl setter;
    final Activity activity;
    final String[] permissions;
    final BaseData data;

    PermissionClickListener(VideoCallshowSetterImpl setter, final Activity activity, String[] permissions, final BaseData data) {
        this.setter = setter;
        this.activity = activity;
        this.permissions = permissions;
        this.data = data;
    }

    @Override
    public void onOpenClick() {
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new PermissionGrantedAction(this))
                .onDenied(permissions -> {
                    StringBuilder permissionNames = new StringBuilder();
                    for (String name : Permission.transformText(activity, permissions)) {
                        permissionNames.append(" [" + name + "] ");
                    }
                    setter.showPermissionDialog(permissionNames.toString(), activity);
                })
                .start();
    }

    @Override
    public void onCancelClick() {
    }
}
