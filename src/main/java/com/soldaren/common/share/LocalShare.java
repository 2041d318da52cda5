package com.soldaren.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.soldaren.common.log.DDLog;

/**
 * 本地文件通过系统分享（选择器）发送给其它应用
 */
public class LocalShare {
    private static final String TAG = "LocalShare";

    private final Activity activity;
    private final EFileContentType contentType;
    private final Uri shareFileUri;
    private final String title;

    private LocalShare(Builder builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        shareFileUri = builder.shareFileUri;
        title = builder.title;
    }

    /**
     * 打开系统分享选择器，没有文件Uri时不分享
     */
    public void shareBySystem() {
        if (activity == null || shareFileUri == null) {
            DDLog.e(TAG, "shareBySystem: no file to share");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType.getMimeType());
        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            DDLog.e(TAG, "shareBySystem: " + e.getMessage());
        }
    }

    public static class Builder {
        private final Activity activity;
        private EFileContentType contentType = EFileContentType.FILE;
        private Uri shareFileUri;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(EFileContentType contentType) {
            if (contentType != null) {
                this.contentType = contentType;
            }
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        /**
         * 选择器的标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public LocalShare build() {
            return new LocalShare(this);
        }
    }
}
