/*
 * Handles the two choices of the batch-set selection dialog by calling back into the helper that
 * opened it. The privilege choice needs a logged-in user and a remaining free-ad count before it
 * starts the download. The reward-ad choice hands off to the helper's reward ad flow.
 */
package com.soldaren.wallpaper.video.batch;

import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.ui.coin.freead.FreeAdActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.dialog.BatchSetSelectDialog;

class BatchSetSelectListener implements BatchSetSelectDialog.OnSelectListener {
    final BatchSetWallpaperHelper helper;

    BatchSetSelectListener(BatchSetWallpaperHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSelectPrivilege() {
        if(!WallpaperLoginUtils.getInstance().isLogin()) {
            RouterManger.login(helper.getActivity());
        } else {
            if (UserDataManager.getBatchSetFreeAdCount() > 0) {
                // Set before startDownload so the helper deducts the coupon only after the
                // download succeeds.
                helper.freeAdUsed = true;
                helper.startDownload();
            } else {
                // 跳到免广告界面
                FreeAdActivity.start(helper.getActivity(), 1003);
            }
        }
    }

    @Override
    public void onSelectRewardAd() {
        helper.showRewardAd();
    }
}
