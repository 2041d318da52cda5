/*
 * Finishes a background file copy on the main thread. If the host still has an activity, it closes
 * and clears the owner's progress dialog. It then restarts the set flow with the captured builder
 * when the copy succeeded, or shows a short error toast when it failed.
 */
package com.soldaren.wallpaper.video.wallpaper;

import com.soldaren.common.utils.ToastUtils;

class LegacyFileCopyCallback implements Runnable {
    final SetWallpaperUIImpl owner;
    final boolean copySucceeded;
    final SetWallpaperFlowImpl.Builder builder;

    LegacyFileCopyCallback(SetWallpaperUIImpl owner, boolean copySucceeded, SetWallpaperFlowImpl.Builder builder) {
        this.owner = owner;
        this.copySucceeded = copySucceeded;
        this.builder = builder;
    }

    @Override
    public void run() {
        if (owner.getActivity() == null) {
            return;
        }

        owner.dismissDialog(owner.progressDialog);
        owner.progressDialog = null;

        if (copySucceeded) {
            owner.runSetFlow(builder);
        } else {
            ToastUtils.showShort("文件拷贝出错");
        }
    }
}
