/*
 * Download callbacks; all run on the download thread except onDownloadCancel, which runs on
 * cancelDownload's caller.
 */
package com.soldaren.common.download;

/**
 * 下载状态回调，在下载线程中调用
 */
public interface IDownloadListener {
    void onDownloadStart(DownloadData data);

    void onDownloadProgress(DownloadData data);

    void onDownloadFinish(DownloadData data);

    void onDownloadFailed(DownloadData data, int errorCode);

    void onDownloadCancel(DownloadData data);
}
