/*
 * Shows the share popup for a post. The in-app IM option opens the IM share dialog. Any other
 * channel builds share fields from the post and calls WallpaperShareUtils.sharePost.
 */
package com.soldaren.wallpaper.listeners;

import android.app.Activity;

import com.soldaren.common.share.ShareMedia;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.ui.share.ImShareDialog;
import com.soldaren.wallpaper.utils.WallpaperShareUtils;
import com.soldaren.wallpaper.view.popup.ShareBottomPopupWindow;

/**
 * 帖子分享：站内分享打开私信/圈子分享框，其它渠道分享帖子网页（封面取第一张图）
 */
public class CommonPostShareClickListener implements IPostShareClickListener {
    @Override
    public void onShareClick(Activity activity, int position, PostData data) {
        if (activity == null || data == null) {
            return;
        }
        new ShareBottomPopupWindow.Builder(activity).showImShare()
                .setOnMediaSelectListener((popup, media) -> {
                    // The popup is dismissed before either branch runs.
                    popup.dismiss();
                    if (media == ShareMedia.IM) {
                        ImShareDialog.show(activity, data);
                        return;
                    }
                    // The cover is the first media item's thumbnail, or "" when the post has no
                    // media.
                    String picUrl = data.getMedia() != null && data.getMedia().size() > 0 ? data.getMedia().get(0).getThumb() : "";
                    String uploader = data.getUser() != null ? data.getUser().getName() : "";
                    // -1 stands for no user, and 0 is used as the media count when media is null.
                    int userId = data.getUser() != null ? data.getUser().getSuid() : -1;
                    int count = data.getMedia() != null ? data.getMedia().size() : 0;
                    WallpaperShareUtils.sharePost(activity, picUrl, data.getText(), data.getId(), count, uploader, userId, media);
                }).show();
    }
}
