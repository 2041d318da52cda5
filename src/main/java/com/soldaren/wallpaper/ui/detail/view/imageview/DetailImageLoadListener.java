/*
 * Carries image-loader results back to a DImageView. On either outcome it hides the owner's
 * spinner and passes the request's dataId to the caller's listener, if one was given.
 */
package com.soldaren.wallpaper.ui.detail.view.imageview;

import com.soldaren.common.imageloader.SimpleLoadingListener;
import com.soldaren.common.log.DDLog;

class DetailImageLoadListener extends SimpleLoadingListener {
    final DImageView owner;
    /**
     * Captured when the bind starts rather than read from the owner later, so each report names
     * the wallpaper that was actually requested.
     */
    final int dataId;
    final DImageView.OnImageLoadListener listener;

    DetailImageLoadListener(DImageView owner, int dataId, DImageView.OnImageLoadListener listener) {
        this.owner = owner;
        this.dataId = dataId;
        this.listener = listener;
    }

    @Override
    public void onFail(String url, String failReason) {
        DDLog.d(DImageView.TAG, "loadImage fail id:" + dataId + " msg: " + failReason);
        owner.hideLoading();
        if (listener != null) {
            listener.onFail(dataId);
        }
    }

    @Override
    public void onSuccess(String loadedImage) {
        DDLog.d(DImageView.TAG, "loadImage success id:" + dataId);
        owner.hideLoading();
        if (listener != null) {
            listener.onSuccess(dataId);
        }
    }
}
