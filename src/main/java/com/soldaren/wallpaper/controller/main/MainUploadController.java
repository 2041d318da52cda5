/*
 * Builds and shows the bottom upload popup and routes each of its entries. The plain upload entry
 * goes through a login check and, for original authors, a two-option dialog before opening the
 * upload entrance. The slide entry checks readiness through MainUploadReadyListener, and the
 * template entry opens the template activity. At most one popup is held: its dismiss listener
 * clears the field and destroy dismisses any open one. circlesData, set by setCirclesData and
 * possibly null, is passed unchanged to every upload-entrance start.
 */
package com.soldaren.wallpaper.controller.main;

import android.app.Activity;

import com.melnodex.componentbase.template.VideoTemplateComponent;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.ui.upload.UploadEntranceActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.SlideLanSongUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.dialog.SelectDialog;
import com.soldaren.wallpaper.view.popup.UploadBottomPopupWindow;

public class MainUploadController {
    /**
     * These labels are shown in the dialog, and onSelected compares the returned title against
     * them. Index 0 adds the extra trailing flag; index 1 does not.
     */
    private final String[] uploadOptions = {"上传原创内容", "上传帖子"};
    private UploadBottomPopupWindow uploadPopup = null;
    private CirclesData circlesData = null;

    public void destroy() {
        if(uploadPopup != null && uploadPopup.isShowing()) {
            uploadPopup.dismiss();
        }
        uploadPopup = null;
    }

    public void setCirclesData(CirclesData circlesData) {
        this.circlesData = circlesData;
    }

    /**
     * 弹出上传框
     */
    public void upload(Activity activity) {
        // The previous popup is closed before it is replaced, so only one is on screen.
        if(uploadPopup != null && uploadPopup.isShowing()) {
            uploadPopup.dismiss();
        }

        // The template entry's visibility comes from the video template service's flag.
        uploadPopup = new UploadBottomPopupWindow.Builder(activity)
                .showAETemp(VideoTemplateComponent.Ins.service().showAETemp())
                .setOnUploadClickListener((UploadBottomPopupWindow window) -> {
                    UmengEvent.logMainClick("底部上传-上传");
                    UmengEvent.logSlideRetention("底部上传-上传");
                    startUploadFlow(activity);
                    window.dismiss();
                })
                .setOnSlideClickListener(window -> {
                    UmengEvent.logMainClick("底部上传-图片生成视频");
                    UmengEvent.logSlideRetention("底部上传-图片生成视频");
                    SlideLanSongUtils.Ins.checkAETempReady(activity,
                        new MainUploadReadyListener(MainUploadController.this, activity));
                    window.dismiss();
                })
                .setOnAETempClickListener(window -> {
                    UmengEvent.logMainClick("底部上传-DIY小视频");
                    UmengEvent.logAETempMainBottomClick();
                    VideoTemplateComponent.Ins.service().startAETempActivity(activity);
                    window.dismiss();
                })
                .setOnDismissListener(() -> uploadPopup = null)
                .build();
        uploadPopup.show();
    }

    /**
     * 点击上传按钮后的跳转流程
     */
    private void startUploadFlow(Activity activity) {
        StatisticsHelper.onEvent(activity, "UPLOAD_CLICK_UPLOAD");
        // A logged-out user only gets the login screen; this code does not resume the upload
        // afterwards.
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            StatisticsHelper.onEvent(activity, "UPLOAD_CLICK_UPLOAD_UNLOGIN");
            UserLoginActivity.start(activity);
            return;
        }

        StatisticsHelper.onEvent(activity, "UPLOAD_CLICK_UPLOAD_LOGIN");
        //原创作者显示的是选择上传对话框
        if (WallpaperLoginUtils.getInstance().isOriginAuthor()) {
            SelectDialog dialog = new SelectDialog(activity, uploadOptions, new SelectDialog.OnSelectListener() {
                @Override
                public void onSelected(SelectDialog dialog, String title) {
                    // An empty or unmatched title does nothing.
                    if (StringUtils.isEmpty(title)) {
                        return;
                    }
                    if (title.equals(uploadOptions[0])) {
                        UploadEntranceActivity.start(activity, null, circlesData,true,true);
                    } else if (title.equals(uploadOptions[1])) {
                        UploadEntranceActivity.start(activity, null, circlesData,true);
                    }
                }
            });
            dialog.show();
        } else {
            UploadEntranceActivity.start(activity, null, circlesData,true);
        }
    }
}
