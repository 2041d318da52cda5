/*
 * Uploads a batch of local wallpaper and video items to cloud object storage, then hands the
 * stored addresses to a reporter supplied by the caller. putObjects copies the list and runs
 * upload on the network executor. upload first checks every file and sums their sizes, then stores
 * each file and any video cover through putObject, building one JSON entry per item. Listener
 * callbacks go to the main thread through notifyMain, which reads the listener only when the
 * callback runs. The single shared instance drops a new batch while the uploading flag is set, and
 * the flag is cleared when the background task ends, however it ends.
 */
package com.soldaren.wallpaper.data.api;

import android.graphics.BitmapFactory;
import android.util.Base64;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiCode;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.Call;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传到云存储：在后台线程把每个文件（视频再加封面）作为一个对象存入云端（接口 bcsPutObject，
 * 内容以 Base64 提交，返回对象的地址），全部存好后把各文件的地址交给 ReportToServerCallback
 * 上报为一个帖子。监听在主线程回调，失败原因为 1000~1004。
 */
public class BCSUpload {
    private static final String TAG = "BCSUpload";

    /**
     * Each failure path sends exactly one of these codes to onUploadFailed and then stops the
     * batch.
     */
    public static final int REASON_FILE_NOT_FOUND = 1000;
    public static final int REASON_UPLOAD_FAILED = 1001;
    public static final int REASON_NET_ERROR = 1002;
    public static final int REASON_REPORT_FAILED = 1003;
    public static final int REASON_BACKGROUND_FAILED = 1004;

    private static BCSUpload instance;

    /**
     * setListener and onDestroy write this field, and it is read whenever a posted callback runs.
     */
    private volatile UploadListener listener;
    /**
     * Set on the calling thread and cleared on the network thread, so volatile lets the next call
     * see the clear.
     */
    private volatile boolean uploading;

    private BCSUpload() {
    }

    /**
     * Creates the shared instance on first use; synchronized so two threads calling at once cannot
     * create two.
     */
    public static synchronized BCSUpload getInstance() {
        if (instance == null) {
            instance = new BCSUpload();
        }
        return instance;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * 释放监听，进行中的上传仍会完成，但不再回调
     */
    public void onDestroy() {
        listener = null;
    }

    /**
     * @param originalPaths 原创作品加了水印信息后的文件（按 dataid），有则上传它代替原文件
     * @param callback      在后台线程调用，上报帖子并返回结果
     */
    public void putObjects(List<BaseData> datas, Map<Integer, String> originalPaths, ReportToServerCallback callback) {
        // A call made while a batch is running is dropped silently, with no listener callback and
        // no report.
        if (uploading) {
            return;
        }
        uploading = true;
        // The copy keeps later changes to the caller's list from affecting the batch the
        // background task walks.
        final List<BaseData> items = new ArrayList<>(datas);
        AppExecutors.getInstance().networkIO().execute(() -> {
            try {
                upload(items, originalPaths, callback);
            } catch (Exception e) {
                DDLog.e(TAG, "upload failed: " + e.getMessage());
                notifyFailed(REASON_BACKGROUND_FAILED, null);
            } finally {
                // Runs after success, an early return or an exception, so a failed batch never
                // blocks the next putObjects call.
                uploading = false;
            }
        });
    }

    /**
     * Works in two passes. The first checks every file before anything is sent, so a missing file
     * fails the batch with no storage calls. The second stores files in order and stops at the
     * first failed store, which putObject has already reported, so the reporter is never called.
     */
    private void upload(List<BaseData> items, Map<Integer, String> originalPaths, ReportToServerCallback callback) throws Exception {
        // 先核对文件，算出总大小
        List<File> files = new ArrayList<>();
        List<File> thumbs = new ArrayList<>();
        long total = 0;
        for (BaseData item : items) {
            String original = originalPaths == null ? null : originalPaths.get(item.getDataid());
            // A watermarked copy from originalPaths replaces the item's own path. An item that is
            // neither a video nor a wallpaper gets an empty path, which fails the isFile check
            // below.
            File file = new File(!StringUtils.isEmpty(original) ? original : localPathOf(item));
            // A video's thumb_url is taken as a local file path and is stored as a second object.
            File thumb = item instanceof VideoData && !StringUtils.isEmpty(((VideoData) item).thumb_url)
                    ? new File(((VideoData) item).thumb_url) : null;
            // errorData is the main file's path even when only the cover is missing.
            if (!file.isFile() || (thumb != null && !thumb.isFile())) {
                notifyFailed(REASON_FILE_NOT_FOUND, file.getPath());
                return;
            }
            files.add(file);
            thumbs.add(thumb);
            // Covers count toward the total, e.g. a 3,000,000-byte video with a 200,000-byte cover
            // adds 3,200,000.
            total += file.length() + (thumb == null ? 0 : thumb.length());
        }
        notifyMain(l -> l.onUploadBegin());

        long done = 0;
        JSONArray media = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            BaseData item = items.get(i);
            File file = files.get(i);
            boolean isVideo = item instanceof VideoData;
            String url = putObject(file);
            if (url == null) {
                return;
            }
            // With no cover, the entry's thumb is the file's own address, so every entry has a
            // thumb value.
            String thumbUrl = url;
            if (thumbs.get(i) != null) {
                thumbUrl = putObject(thumbs.get(i));
                if (thumbUrl == null) {
                    return;
                }
                // Progress moves only after the file and its cover are both stored, so it advances
                // one whole item at a time.
                done += thumbs.get(i).length();
            }
            done += file.length();

            JSONObject one = new JSONObject();
            one.put("video", isVideo ? 1 : 0);
            one.put("url", url);
            one.put("thumb", thumbUrl);
            // True whenever the map has a key for this item, even if its value was empty and the
            // plain file was uploaded.
            one.put("original", originalPaths != null && originalPaths.containsKey(item.getDataid()));
            one.put("size", file.length());
            if (isVideo) {
                one.put("duration", ((VideoData) item).duration);
            } else {
                // inJustDecodeBounds reads only the image header, so width and height come back
                // without loading the pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                one.put("width", options.outWidth);
                one.put("height", options.outHeight);
            }
            media.put(one);

            // For items of 3,000,000 and 1,000,000 bytes, the first post is progress (3000000,
            // 4000000) and onOneSuccess(1, 2).
            final long current = done;
            final long all = total;
            final int index = i + 1;
            notifyMain(l -> {
                l.onUploadProgress(current, all);
                l.onOneSuccess(index, items.size());
            });
        }

        JSONObject post = new JSONObject();
        post.put("media", media);
        // With no reporter the batch counts as reported. A null result from the reporter is a
        // failure with no prompt.
        ReportResult result = callback == null ? new ReportResult(true, null) : callback.reportToServer(post);
        if (result != null && result.success) {
            notifyMain(UploadListener::onAllSuccess);
        } else {
            notifyFailed(REASON_REPORT_FAILED, result == null ? null : result.prompt);
        }
    }

    /**
     * Uses the local path and falls back to url when the local path is empty.
     */
    private static String localPathOf(BaseData item) {
        String path = null;
        if (item instanceof VideoData) {
            path = StringUtils.isEmpty(((VideoData) item).path) ? ((VideoData) item).url : ((VideoData) item).path;
        } else if (item instanceof WallpaperData) {
            path = StringUtils.isEmpty(((WallpaperData) item).localPath) ? ((WallpaperData) item).url : ((WallpaperData) item).localPath;
        }
        return path == null ? "" : path;
    }

    /**
     * 存一个对象，返回它的地址；失败时已通知监听并返回 null
     */
    private String putObject(File file) throws IOException {
        // The object name joins the user id, the current millisecond and the file name.
        String name = "upload_" + WallpaperLoginUtils.getInstance().getUserId() + "_" + System.currentTimeMillis()
                + "_" + file.getName();
        HttpRequest request = HttpRequest.post("bcsPutObject")
                .param("object", name)
                .param("content", Base64.encodeToString(readAll(file), Base64.NO_WRAP));
        ApiResponse<String> response = new Call<String>(request, String.class).execute();
        // The address is the "url" field of the response data. A failed response, missing data or
        // an empty url all count as failure.
        String url = response.isSucceed() && response.getData() != null
                ? JsonUtils.getString(response.getData(), "url") : null;
        if (StringUtils.isEmpty(url)) {
            DDLog.e(TAG, "put " + name + " failed: " + response.getPrompt());
            // Only ApiCode.CODE_NET_ERROR maps to REASON_NET_ERROR. Any other failure, including a
            // successful response with no url, maps to REASON_UPLOAD_FAILED.
            notifyFailed(response.getErr() == ApiCode.CODE_NET_ERROR ? REASON_NET_ERROR : REASON_UPLOAD_FAILED, response.getPrompt());
            return null;
        }
        return url;
    }

    private static byte[] readAll(File file) throws IOException {
        // The whole file is read into memory, sized from file.length(), because its Base64 form
        // goes into a single request parameter.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // Loops because read may return fewer bytes than asked for. It stops when the buffer
            // is full or the stream ends.
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
        }
        return bytes;
    }

    private void notifyFailed(int reason, Object errorData) {
        notifyMain(l -> l.onUploadFailed(reason, errorData));
    }

    /**
     * Every callback passes through here, so listener methods always run on the main thread.
     */
    private void notifyMain(ListenerAction action) {
        AppExecutors.getInstance().mainThread().execute(() -> {
            // Reading the listener when the task runs, rather than when it was queued, means
            // callbacks queued before onDestroy are dropped.
            UploadListener l = listener;
            if (l != null) {
                action.run(l);
            }
        });
    }

    private interface ListenerAction {
        void run(UploadListener listener);
    }

    public interface UploadListener {
        void onUploadBegin();

        void onUploadProgress(long current, long total);

        void onOneSuccess(int nowIndex, int totalCount);

        void onAllSuccess();

        /**
         * @param reason 1000 文件不存在，1001 存储失败，1002 网络错误，1003 上报失败（errorData 为服务器提示），1004 后台失败
         */
        void onUploadFailed(int reason, Object errorData);
    }

    public interface ReportToServerCallback {
        /**
         * 在后台线程调用：jsonObject 中 "media" 为各文件的地址等，调用方补充内容后上报
         */
        ReportResult reportToServer(JSONObject jsonObject);
    }

    /**
     * Returned by the reporter. When success is false, prompt is passed to the listener as
     * errorData.
     */
    public static class ReportResult {
        public final boolean success;
        public final String prompt;

        public ReportResult(boolean success, String prompt) {
            this.success = success;
            this.prompt = prompt;
        }
    }
}
