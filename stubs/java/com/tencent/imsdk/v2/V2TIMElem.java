/* Stand-in for the Tencent IM SDK: base of the message elements; downloads a media file from its local source or its URL to a given path on a worker thread, reporting on the main thread. */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class V2TIMElem {
    public static final int ERR_DOWNLOAD = 6004;

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    /**
     * A sender's own file is copied; anything else comes from its URL.
     */
    static void download(final String localSource, final String url, final String path, final V2TIMDownloadCallback callback) {
        if (TextUtils.isEmpty(path) || (!exists(localSource) && TextUtils.isEmpty(url))) {
            V2TIMManager.post(() -> callback.onError(ERR_DOWNLOAD, "no source to download"));
            return;
        }
        new Thread(() -> {
            File target = new File(path);
            File part = new File(path + ".part");
            HttpURLConnection connection = null;
            try {
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                InputStream in;
                long total;
                if (exists(localSource)) {
                    total = new File(localSource).length();
                    in = new FileInputStream(localSource);
                } else {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    total = connection.getContentLength();
                    in = connection.getInputStream();
                }
                long done = 0;
                try (InputStream input = in; OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = input.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        final V2ProgressInfo info = new V2ProgressInfo(done, total > 0 ? total : done);
                        V2TIMManager.post(() -> callback.onProgress(info));
                    }
                }
                if (!part.renameTo(target)) {
                    throw new java.io.IOException("cannot write " + path);
                }
                V2TIMManager.post(callback::onSuccess);
            } catch (Exception e) {
                part.delete();
                V2TIMManager.post(() -> callback.onError(ERR_DOWNLOAD, String.valueOf(e.getMessage())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "V2TIMDownload").start();
    }

    static void url(String url, V2TIMValueCallback<String> callback) {
        if (TextUtils.isEmpty(url)) {
            V2TIMManager.post(() -> callback.onError(ERR_DOWNLOAD, "no url"));
        } else {
            V2TIMManager.post(() -> callback.onSuccess(url));
        }
    }

    static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
