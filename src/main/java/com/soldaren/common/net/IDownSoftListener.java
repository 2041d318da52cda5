package com.soldaren.common.net;

/**
 * HttpRequest.downloadFile 的进度回调，在下载线程上执行。
 */
public interface IDownSoftListener {

    /**
     * @param size 文件总大小，未知时为 -1
     */
    void onDownloadStart(long size);

    void onDownloadProgress(long current, long total);

    /**
     * @param httpcode HTTP 状态码，连接或读写出错时为 -1
     */
    void onDownloadFailed(int httpcode);

    void onDownloadCancel();

    void onDownloadFinish();
}
