/*
 * Callbacks through which ShareHelper reports the start, the hand-off or a failure of a share.
 */
package com.soldaren.common.share;

/**
 * 分享过程的回调
 */
public interface ShareListener {
    void onStart(ShareMedia media);

    /**
     * 分享内容已交给目标应用
     */
    void onResult(ShareMedia media);

    void onError(ShareMedia media, ShareException e);

    void onCancel(ShareMedia media);
}
