/*
 * Mutable record of one download, shared with the download thread; status runs from WAITING
 * through DOWNLOADING to SUCCESS, FAILED or CANCELED.
 */
package com.soldaren.common.download;

/**
 * 一个下载任务的记录
 */
public class DownloadData {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_CANCELED = 4;

    public String key;
    public String url;
    public String destPath;
    public long total_size;
    public long down_size;
    /**
     * Volatile because the download thread polls it to notice cancellation.
     */
    public volatile int status = STATUS_WAITING;
}
