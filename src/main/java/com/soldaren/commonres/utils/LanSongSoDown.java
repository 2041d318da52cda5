/*
 * Enum singleton holding the shared downloader and a volatile flag, so every thread sees whether a
 * download is running.
 */
package com.soldaren.commonres.utils;

import com.soldaren.common.utils.DownloadSoUtils;

/**
 * 蓝松视频编辑动态库的下载状态，全局共享一个下载任务
 */
public enum LanSongSoDown {
    Ins;

    public DownloadSoUtils mDownloadSoUtil;
    public volatile boolean isDownloading;
}
