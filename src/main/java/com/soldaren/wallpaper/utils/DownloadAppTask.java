package com.soldaren.wallpaper.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.soldaren.common.download.DownloadData;
import com.soldaren.common.download.DownloadManager;
import com.soldaren.common.download.IDownloadListener;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalFileDir;

/**
 * 下载应用安装包（显示进度），完成后打开安装
 */
public class DownloadAppTask implements IDownloadListener {
    private final Activity activity;
    private final String appName;
    private final String url;
    private final String apkPath;
    private final String key;
    private ProgressDialog progressDialog;

    /**
     * @param activity 显示下载进度，为null时只在后台下载
     */
    public DownloadAppTask(Activity activity, String appName, String packageName, String url) {
        this.activity = activity;
        this.appName = appName;
        this.url = url;
        this.apkPath = DirManager.getInstance().getExternalFileDir(EExternalFileDir.DOWNLOAD) + packageName + ".apk";
        this.key = "app_" + packageName;
    }

    public void execute() {
        if (DownloadManager.getInstance().isDownloading(key)) {
            ToastUtils.showShort(appName + "正在下载中");
            return;
        }
        DownloadManager.getInstance().addListener(this);
        if (DownloadManager.getInstance().startDownload(url, apkPath, key) == null) {
            DownloadManager.getInstance().removeListener(this);
            ToastUtils.showShort("下载地址无效");
            return;
        }
        if (!ActivityUtils.isDestroy(activity)) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("正在下载" + appName);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onDownloadStart(DownloadData data) {
    }

    @Override
    public void onDownloadProgress(DownloadData data) {
        if (!key.equals(data.key) || data.total_size <= 0) {
            return;
        }
        final int progress = (int) (data.down_size * 100 / data.total_size);
        CommonUtils.runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.setProgress(progress);
            }
        });
    }

    @Override
    public void onDownloadFinish(DownloadData data) {
        if (key.equals(data.key)) {
            finish(null);
            CommonUtils.installPackage(data.destPath);
        }
    }

    @Override
    public void onDownloadFailed(DownloadData data, int errorCode) {
        if (key.equals(data.key)) {
            finish(appName + "下载失败，请稍后重试");
        }
    }

    @Override
    public void onDownloadCancel(DownloadData data) {
        if (key.equals(data.key)) {
            finish(null);
        }
    }

    private void finish(final String message) {
        DownloadManager.getInstance().removeListener(this);
        DownloadManager.getInstance().deleteDownload(key);
        CommonUtils.runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing() && !ActivityUtils.isDestroy(activity)) {
                progressDialog.dismiss();
            }
            if (message != null) {
                ToastUtils.showShort(message);
            }
        });
    }
}
