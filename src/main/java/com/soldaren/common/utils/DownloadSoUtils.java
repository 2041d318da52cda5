/*
 * Downloads a zip archive of native libraries and unpacks it, reporting each step to a Listener.
 * download() marks the instance busy and hands run() to the network executor. run() streams the
 * response into dir/name.zip and checks its MD5 when one was given. It then replaces dir/name with
 * the unpacked contents and deletes the zip. status is volatile so other threads can poll
 * getStatus(), and an instance that ended in SUCCESS or FAILED can be started again.
 */
package com.soldaren.common.utils;

import com.soldaren.common.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载动态库压缩包（dir/name.zip）并解压到dir/name目录，状态通过Listener在后台线程回调
 */
public class DownloadSoUtils {

    /**
     * PREPARE holds until the first download; DOWNLOADING and UNZIP mean busy; SUCCESS or FAILED
     * is the final state of a run.
     */
    public enum STATUS {
        STATUS_PREPARE, STATUS_DOWNLOADING, STATUS_UNZIP, STATUS_SUCCESS, STATUS_FAILED
    }

    /**
     * Callbacks run on the executor thread that performs run(), not on the thread that called
     * download().
     */
    public interface Listener {
        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadFinish();

        void onDownloadFailed(String msg);

        void onUnzipStart();

        void onUnzipFinish();

        void onUnzipFailed(String msg);
    }

    private final String url;
    private final String dir;
    private final String name;
    private final String md5;
    /**
     * Volatile and read again before each callback, so a listener set or cleared during a download
     * affects the callbacks that follow.
     */
    private volatile Listener listener;
    private volatile STATUS status = STATUS.STATUS_PREPARE;

    /**
     * @param md5 压缩包的MD5，为null时不校验
     */
    public DownloadSoUtils(String url, String dir, String name, String md5) {
        this.url = url;
        this.dir = dir;
        this.name = name;
        this.md5 = md5;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public STATUS getStatus() {
        return status;
    }

    /**
     * 正在下载或解压时忽略
     */
    public synchronized void download() {
        // Together with synchronized, this check keeps two concurrent calls from starting two runs
        // that write the same zip file.
        if (status == STATUS.STATUS_DOWNLOADING || status == STATUS.STATUS_UNZIP) {
            return;
        }
        // Set before the task is submitted, so a second call made before run() starts is already
        // turned away.
        status = STATUS.STATUS_DOWNLOADING;
        AppExecutors.getInstance().networkIO().execute(this::run);
    }

    private void run() {
        File zipFile = new File(dir, name + ".zip");
        // Copied to a local so that the null check and the call use the same instance.
        Listener l = listener;
        if (l != null) {
            l.onDownloadStart();
        }
        HttpURLConnection conn = null;
        try {
            FileUtils.createDir(dir);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any non-2xx code, such as 404, becomes an IOException so it takes the same failure
            // path as a network error.
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("http " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length, and progress then stays at 0.
            long total = conn.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zipFile)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    // With total 200000 and done 8192 this gives 4; a callback fires only when the
                    // percentage changes.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    l = listener;
                    if (progress != lastProgress && l != null) {
                        lastProgress = progress;
                        l.onDownloadProgress(progress);
                    }
                }
            }
            // Compared ignoring case against the lowercase hex from fileMd5; a mismatch counts as
            // a failed download.
            if (md5 != null && !md5.equalsIgnoreCase(fileMd5(zipFile))) {
                throw new java.io.IOException("md5 mismatch");
            }
        } catch (Exception e) {
            // The partial or mismatched archive is removed so it can't be unzipped later.
            FileUtils.deleteFile(zipFile);
            status = STATUS.STATUS_FAILED;
            l = listener;
            if (l != null) {
                l.onDownloadFailed(e.getMessage());
            }
            // Returns before the unzip step, and finally still disconnects the connection.
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        l = listener;
        if (l != null) {
            l.onDownloadFinish();
        }

        status = STATUS.STATUS_UNZIP;
        if (l != null) {
            l.onUnzipStart();
        }
        File destDir = new File(dir, name);
        try {
            // Earlier extracted files are removed first so they don't mix with the new contents.
            FileUtils.deleteFile(destDir);
            ZipUtils.unzipFile(zipFile, destDir);
            // The zip is deleted only after a successful unzip; if unzipping fails, the
            // destination folder is removed and the zip stays on disk.
            FileUtils.deleteFile(zipFile);
            status = STATUS.STATUS_SUCCESS;
            l = listener;
            if (l != null) {
                l.onUnzipFinish();
            }
        } catch (Exception e) {
            FileUtils.deleteFile(destDir);
            status = STATUS.STATUS_FAILED;
            l = listener;
            if (l != null) {
                l.onUnzipFailed(e.getMessage());
            }
        }
    }

    /**
     * Reads the file in 8 KB chunks so a large archive is never held in memory, and returns 32
     * lowercase hex digits.
     */
    private static String fileMd5(File file) throws Exception {
        java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        try (InputStream in = new java.io.FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
