/*
 * Runs once the requested permissions are granted, reading the setter, activity and data off the
 * owning click listener to start setting the call show.
 */
package com.soldaren.wallpaper.video.callshow;

import com.yanzhenjie.permission.Action;

import java.util.List;

class PermissionGrantedAction implements Action<List<String>> {
    final PermissionClickListener clickListener;

    PermissionGrantedAction(PermissionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAction(List<String> permissions) {
        clickListener.setter.setCallshow(clickListener.activity, clickListener.data);
    }
}
