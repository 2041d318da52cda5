package com.soldaren.common.imageloader;

/**
 * 图片加载结果回调，按需覆写
 */
public class SimpleLoadingListener {

    /**
     * 加载成功
     *
     * @param url 加载的地址
     */
    public void onSuccess(String url) {
    }

    /**
     * 加载失败
     *
     * @param url        加载的地址
     * @param failReason 失败原因
     */
    public void onFail(String url, String failReason) {
    }
}
