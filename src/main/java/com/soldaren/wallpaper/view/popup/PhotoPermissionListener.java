/*
 * Gives the texts for the camera permission prompt of the picture-selection popup, and once the
 * permission is granted it opens the camera through the window's launchCamera.
 */
package com.soldaren.wallpaper.view.popup;

import com.soldaren.common.permission.PermissionDialog;
import com.soldaren.common.utils.UserPermissionUtils;

import java.util.List;

class PhotoPermissionListener implements UserPermissionUtils.PermissionListener {
    final SelectPicPopupWindow window;
    PhotoPermissionListener(SelectPicPopupWindow w) {
        window = w;
    }

    @Override
    public String getReasonText() {
        return PermissionDialog.ACTION_MESSAGE_TAKE_PHOTOS;
    }

    @Override
    public void onGranted(List<String> permission) {
        window.launchCamera();
    }

    @Override
    public String getDeniedText() {
        return "拍照需要使用相机权限，请您授予该权限";
    }

    /**
     * A denial leaves the popup as it is and never opens the camera.
     */
    @Override
    public void onDenied(List<String> permission) {

    }
}
