/*
 * Callbacks through which a call-show setter reports each stage of its flow: showing the menu,
 * downloading, applying the show, and fixing permissions.
 */
package com.soldaren.wallpaper.video.callshow;

/**
 * 来电秀设置流程各步骤的回调
 */
public interface CallshowSetterListener {
    void onConfigMenuShowed();

    void onDownloadComplete();

    void onDownloadError();

    void onDownloadProgress(float progress);

    void onDownloadStart();

    void onSettingFail();

    void onSettingSuccess();

    void onStartPermissionFix();

    void onStartPermissionFixResult(boolean result);

    void onStartSetting();
}
