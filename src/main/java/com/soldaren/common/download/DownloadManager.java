/*
 * Downloads files by key on the network executor. startDownload records a DownloadData and queues
 * download, which streams the URL into destPath + ".tmp" and renames it to destPath when complete.
 * Records live in a concurrent map shared with cancelDownload, which sets the volatile status that
 * the copy loop checks after each read. Listeners are called directly on whichever thread changes
 * the state.
 */
package com.soldaren.common.download;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.log.DDLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文件下载管理：按key记录任务，在网络线程池中下载，先写入临时文件，完成后改名为目标文件，
 * 状态变化通知所有注册的监听
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /**
     * Failure codes passed to onDownloadFailed; which one is chosen depends on the stage, tracked
     * in download.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_FILE = 2;

    private static volatile DownloadManager instance;

    private final Map<String, DownloadData> tasks = new ConcurrentHashMap<>();
    private final List<IDownloadListener> listeners = new CopyOnWriteArrayList<>();

    private DownloadManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the lazily built instance visible to other
     * threads once set.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public static boolean isDownloadSuccess(DownloadData data) {
        return data != null && data.status == DownloadData.STATUS_SUCCESS;
    }

    public void addListener(IDownloadListener listener) {
        // The same listener object is added only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IDownloadListener listener) {
        listeners.remove(listener);
    }

    public DownloadData getDownloadData(String key) {
        return key == null ? null : tasks.get(key);
    }

    public boolean isDownloading(String key) {
        DownloadData data = getDownloadData(key);
        return data != null && (data.status == DownloadData.STATUS_WAITING || data.status == DownloadData.STATUS_DOWNLOADING);
    }

    /**
     * 开始下载，同一个key正在下载时返回已有任务；参数无效时返回null
     */
    public DownloadData startDownload(String url, String destPath, String key) {
        if (url == null || url.isEmpty() || destPath == null || destPath.isEmpty() || key == null) {
            return null;
        }
        // A WAITING or DOWNLOADING task with this key is returned unchanged even if url or path
        // differ; a finished or failed record is replaced by a new one.
        if (isDownloading(key)) {
            return tasks.get(key);
        }
        final DownloadData data = new DownloadData();
        data.key = key;
        data.url = url;
        data.destPath = destPath;
        tasks.put(key, data);
        // The record is in the map before the job is queued, so cancelDownload can reach a task
        // that has not started.
        AppExecutors.getInstance().networkIO().execute(() -> download(data));
        return data;
    }

    /**
     * 取消下载，已下载的临时文件被删除，记录随之移除
     */
    public void cancelDownload(String key) {
        DownloadData data = getDownloadData(key);
        if (data == null) {
            return;
        }
        // Read before the status changes: only a waiting or running task loses its temp file and
        // fires onDownloadCancel, while a finished or failed record is just removed.
        boolean running = isDownloading(key);
        data.status = DownloadData.STATUS_CANCELED;
        tasks.remove(key);
        if (!running) {
            return;
        }
        new File(data.destPath + ".tmp").delete();
        for (IDownloadListener l : listeners) {
            l.onDownloadCancel(data);
        }
    }

    /**
     * 删除下载记录（不删除已下载的文件）
     */
    public void deleteDownload(String key) {
        if (key != null) {
            tasks.remove(key);
        }
    }

    private void download(DownloadData data) {
        // A task canceled while waiting in the executor never connects and never fires
        // onDownloadStart.
        if (data.status == DownloadData.STATUS_CANCELED) {
            return;
        }
        data.status = DownloadData.STATUS_DOWNLOADING;
        for (IDownloadListener l : listeners) {
            l.onDownloadStart(data);
        }
        File tmpFile = new File(data.destPath + ".tmp");
        HttpURLConnection conn = null;
        int error = ERROR_NETWORK;
        try {
            conn = (HttpURLConnection) new URL(data.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any non-2xx status fails: 404 / 100 = 4 fails, while 206 / 100 = 2 passes.
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("http " + conn.getResponseCode());
            }
            // -1 when the server sends no length; corrected after the copy.
            data.total_size = conn.getContentLengthLong();
            File parent = tmpFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // error follows the stage: opening the streams, writing, closing and renaming report
            // ERROR_FILE, while connecting, the HTTP check and each read report ERROR_NETWORK.
            error = ERROR_FILE;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmpFile)) {
                byte[] buf = new byte[8192];
                int len;
                error = ERROR_NETWORK;
                while ((len = in.read(buf)) != -1) {
                    // Checked after each read of up to 8 KB; a cancel deletes the partial file and
                    // leaves without a failure callback, the finally block still disconnecting.
                    if (data.status == DownloadData.STATUS_CANCELED) {
                        tmpFile.delete();
                        return;
                    }
                    error = ERROR_FILE;
                    out.write(buf, 0, len);
                    error = ERROR_NETWORK;
                    data.down_size += len;
                    for (IDownloadListener l : listeners) {
                        l.onDownloadProgress(data);
                    }
                }
                error = ERROR_FILE;
            }
            // With no known length the total becomes the bytes received, e.g. three full reads of
            // 8192 give 24576.
            if (data.total_size <= 0) {
                data.total_size = data.down_size;
            }
            File dest = new File(data.destPath);
            // Any existing target is removed first, since renameTo may not overwrite a file.
            dest.delete();
            if (!tmpFile.renameTo(dest)) {
                throw new java.io.IOException("rename failed: " + dest);
            }
            data.status = DownloadData.STATUS_SUCCESS;
            for (IDownloadListener l : listeners) {
                l.onDownloadFinish(data);
            }
        } catch (Exception e) {
            DDLog.e(TAG, "download failed: " + data.url + ", " + e);
            tmpFile.delete();
            // A cancel that ends in an exception is not reported as a failure.
            if (data.status == DownloadData.STATUS_CANCELED) {
                return;
            }
            data.status = DownloadData.STATUS_FAILED;
            for (IDownloadListener l : listeners) {
                l.onDownloadFailed(data, error);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
