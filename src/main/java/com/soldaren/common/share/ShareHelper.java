/*
 * Turns share requests into ACTION_SEND intents and hands them straight to the QQ or Weixin app
 * that the ShareMedia value selects. The web, mini-program and text methods become plain text
 * through shareText. The emoji and bitmap methods go through shareStream, which attaches a content
 * URI. Both paths end in send, which checks that the target package is installed, pins the intent
 * to that package and starts it. Every failure passes through onError, which logs it and wraps the
 * code in a ShareException. init supplies the application context that isInstalled falls back on
 * when no Activity is given.
 */
package com.soldaren.common.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.FileProviderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享到QQ、QQ空间、微信好友、微信朋友圈。
 * 应用里没有这些平台的分享SDK，分享内容以系统分享Intent直接交给目标应用；
 * 目标应用未安装时通过ShareListener.onError报告，由调用方提示。
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper";

    /** 分享失败 */
    public static final int ERROR_SHARE_FAILED = -1;
    /** 没有可用的存储卡 */
    public static final int ERROR_NO_SDCARD = -2;
    /** 缺少存储权限 */
    public static final int ERROR_NO_STORAGE_PERMISSION = -3;
    /** 未安装QQ */
    public static final int ERROR_QQ_NOT_INSTALLED = -4;
    /** 未安装微信 */
    public static final int ERROR_WEIXIN_NOT_INSTALLED = -5;

    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * Application context stored by init. It is read only by isInstalled, and only when the caller
     * passes no context.
     */
    private static Context sContext;
    private static String sQQAppId;
    private static String sQQAppKey;
    private static String sWeixinAppId;
    private static String sWeixinAppSecret;

    private ShareHelper() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * QQ开放平台的应用信息
     */
    public static void setQQZone(String appId, String appKey) {
        sQQAppId = appId;
        sQQAppKey = appKey;
    }

    /**
     * 微信开放平台的应用信息
     */
    public static void setWeixin(String appId, String appSecret) {
        sWeixinAppId = appId;
        sWeixinAppSecret = appSecret;
    }

    /**
     * 分享网页链接，链接放在文字后面（文字里已有时不重复）。系统分享不带缩略图。
     */
    public static void shareWeb(Activity activity, ShareMedia media, ShareListener listener,
                                String text, String url, String title, String imageUrl, String description) {
        shareText(activity, media, listener, text, url, title);
    }

    /**
     * 同上，缩略图为资源图片（-1为没有）
     */
    public static void shareWeb(Activity activity, ShareMedia media, ShareListener listener,
                                String text, String url, String title, int imageRes, String description) {
        shareText(activity, media, listener, text, url, title);
    }

    /**
     * 小程序卡片需要微信SDK，没有时按小程序的兼容方式分享webpageUrl网页
     */
    public static void shareMinApp(Activity activity, ShareMedia media, ShareListener listener,
                                   String webpageUrl, String imageUrl, int miniProgramType, String title,
                                   String description, String path, String userName) {
        // The mini-program userName and path are only logged. The share itself is the description
        // as text plus webpageUrl as the link.
        DDLog.d(TAG, "shareMinApp " + userName + " " + path + " -> web " + webpageUrl);
        shareText(activity, media, listener, description, webpageUrl, title);
    }

    /**
     * 分享本地的表情（GIF）文件
     */
    public static void shareEmoji(Activity activity, ShareMedia media, ShareListener listener,
                                  String filePath, String content, int thumbRes) {
        // The file is checked before anything else, so a missing file reports ERROR_SHARE_FAILED
        // without onStart ever firing.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            onError(media, listener, ERROR_SHARE_FAILED, "文件不存在: " + filePath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        // The text travels alongside the GIF stream; shareStream adds the stream URI.
        intent.putExtra(Intent.EXTRA_TEXT, content);
        shareStream(activity, media, listener, intent, new File(filePath));
    }

    /**
     * 分享图片：先存到外部缓存目录再发送
     */
    public static void shareImageBitmap(Activity activity, ShareMedia media, ShareListener listener, Bitmap bitmap) {
        File dir = activity.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not available, and that case
        // maps to ERROR_NO_SDCARD.
        if (dir == null) {
            onError(media, listener, ERROR_NO_SDCARD, "no external storage");
            return;
        }
        // The name is fixed, so each call overwrites the image written by the previous share.
        File file = new File(dir, "share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            onError(media, listener, ERROR_SHARE_FAILED, e.getMessage());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        shareStream(activity, media, listener, intent, file);
    }

    private static void shareText(Activity activity, ShareMedia media, ShareListener listener,
                                  String text, String url, String title) {
        // A null text becomes empty. The url is appended on a new line unless the text already
        // contains it. For example, text "Hi" with url U gives "Hi\nU", and a null text gives
        // "\nU".
        String body = text == null ? "" : text;
        if (!TextUtils.isEmpty(url) && !body.contains(url)) {
            body = body + "\n" + url;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        send(activity, media, listener, intent);
    }

    private static void shareStream(Activity activity, ShareMedia media, ShareListener listener,
                                    Intent intent, File file) {
        // A null URI means the file could not be exposed to other apps. It is reported as a
        // failure before onStart.
        Uri uri = FileProviderUtils.getUriForFile(file);
        if (uri == null) {
            onError(media, listener, ERROR_SHARE_FAILED, "no uri for " + file);
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI, which it could not read
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(activity, media, listener, intent);
    }

    /**
     * 检查目标应用后把内容交给它
     */
    private static void send(Activity activity, ShareMedia media, ShareListener listener, Intent intent) {
        // onStart fires before the platform and install checks, so a listener can see onStart
        // followed directly by onError.
        if (listener != null) {
            listener.onStart(media);
        }
        String pkg = getTargetPackage(media);
        if (pkg == null) {
            onError(media, listener, ERROR_SHARE_FAILED, "不支持的分享平台: " + media);
            return;
        }
        if (!isInstalled(activity, pkg)) {
            // getTargetPackage returns only the QQ or the Weixin package, so the else branch
            // always means Weixin is missing.
            if (QQ_PACKAGE.equals(pkg)) {
                onError(media, listener, ERROR_QQ_NOT_INSTALLED, "未安装QQ");
            } else {
                onError(media, listener, ERROR_WEIXIN_NOT_INSTALLED, "未安装微信");
            }
            return;
        }
        // Setting the package sends the intent straight to the target app, with no chooser.
        intent.setPackage(pkg);
        try {
            // This throws when the installed app has no activity that accepts ACTION_SEND for this
            // MIME type.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            onError(media, listener, ERROR_SHARE_FAILED, e.getMessage());
            return;
        }
        // onResult only means the intent was started. It says nothing about whether the user
        // finished the share in the other app.
        if (listener != null) {
            listener.onResult(media);
        }
    }

    private static String getTargetPackage(ShareMedia media) {
        if (media == null) {
            return null;
        }
        // QZONE shares through the QQ package and WEIXIN_CIRCLE through the Weixin package. IM,
        // and any other value, returns null, which send reports as an unsupported platform.
        switch (media) {
            case QQ:
            case QZONE:
                return QQ_PACKAGE;
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return WEIXIN_PACKAGE;
            default:
                return null;
        }
    }

    private static boolean isInstalled(Context context, String pkg) {
        // Uses the caller's context if there is one, otherwise the context from init.
        Context ctx = context != null ? context : sContext;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; any
            // result means it is installed.
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void onError(ShareMedia media, ShareListener listener, int code, String msg) {
        // The failure is logged even when there is no listener to notify.
        DDLog.e(TAG, "share " + media + " failed(" + code + "): " + msg);
        if (listener != null) {
            listener.onError(media, new ShareException(code, msg));
        }
    }
}
