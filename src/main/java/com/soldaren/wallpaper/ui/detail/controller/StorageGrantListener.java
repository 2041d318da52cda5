/*
 * Adapts the storage permission request to a deferred wallpaper action: on grant it runs the
 * stored action with a null list, and it supplies the reason and denied texts for the permission
 * dialogs. A denial does nothing further.
 */
package com.soldaren.wallpaper.ui.detail.controller;

import com.soldaren.common.permission.PermissionDialog;
import com.soldaren.common.utils.UserPermissionUtils;
import com.yanzhenjie.permission.Action;

import java.util.List;

  class StorageGrantListener implements UserPermissionUtils.PermissionListener {
    final SetWpViewController.WallpaperClickListener owner;
    final Action action;

    StorageGrantListener(SetWpViewController.WallpaperClickListener owner, Action action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public String getReasonText() {
        return PermissionDialog.ACTION_MESSAGE_LIVE_WALLPAPER;
    }

    @Override
    public void onGranted(List<String> grantedPermissions) {
        // The granted list is not passed on, because the action ignores its argument.
        action.onAction(null);
    }

    @Override
    public String getDeniedText() {
        return "设置动态壁纸需要存储权限，请您授予该权限";
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {

    }
}
