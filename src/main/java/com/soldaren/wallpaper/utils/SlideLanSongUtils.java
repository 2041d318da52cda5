/*
 * Gates the picture-to-video feature on the native library that LanSoEditor needs.
 * checkAETempReady compares the fixed local library version with the version stored in
 * VideoTemplateConfig, then either reports ready at once or starts the download and shows a
 * progress dialog. Download state lives in the shared LanSongSoDown.Ins, which holds the
 * downloader and its isDownloading flag, while the dialog is held in a static field that the
 * SoDownloadListener callbacks update on the main thread. A successful unzip stores the new
 * version so later checks pass, notifies the listener and closes the dialog. tryDownloadSo starts
 * the same download without any UI.
 */
package com.soldaren.wallpaper.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;

import com.lansosdk.videoeditor.LanSoEditor;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.ui.view.dialog.DDDownloadProgressDlg;
import com.soldaren.common.utils.DeviceUtils;
import com.soldaren.common.utils.DownloadSoUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.utils.LanSongSoDown;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.kernel.moudle.VideoTemplateConfig;

/**
 * desc: 封装蓝松 SDK 初始化、So下载相关操作
 */
public enum  SlideLanSongUtils {

    /**
     * Single enum constant; the only instance state it carries is the lazily created download
     * listener.
     */
    Ins;

    private static final String moduleTitle = "图片转视频";

    private static final String logTag = SlideLanSongUtils.class.getSimpleName();

    /**
     * At most one progress dialog is referenced at a time. The download callbacks update it only
     * while this field is non-null, and its dismiss listener sets it back to null while it still
     * refers to that dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private static AETempDownloadDialog progressDialog = null;
    /**
     * Created once by getSoDownloadListener and attached to the shared downloader both when the
     * downloader is built and each time the dialog is shown.
     */
    private SoDownloadListener soDownloadListener;

    /**
     * Destination directory for the downloaded archive, resolved once when the enum class
     * initializes.
     */
    private static final String aeTemplateDir = DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.AE_TEMPLATE);


    /**
     * 初始化 蓝松 SDK
     */
    public static boolean initSDK() {

        LanSoEditor.initSDK(BaseApplication.getContext(), "aetemp.jpg", "com.soldaren.wallpaper", "壁纸多多");

        // Always returns true, whatever LanSoEditor.initSDK did.
        return true;
    }

    private void startSoDownload() {
        // The downloader is created once and kept in LanSongSoDown.Ins, so later calls reuse it
        // and only call download() again.
        if (LanSongSoDown.Ins.mDownloadSoUtil == null) {
            LanSongSoDown.Ins.mDownloadSoUtil = new DownloadSoUtils(getSoDownloadUrl(), aeTemplateDir, "aetemp_so_2.3.0",null);
            LanSongSoDown.Ins.mDownloadSoUtil.setListener(getSoDownloadListener());
        }
        LanSongSoDown.Ins.mDownloadSoUtil.download();
    }

    private SoDownloadListener getSoDownloadListener() {
        if (soDownloadListener == null) {
            // The version is captured here, and onUnzipFinish saves this captured value rather
            // than one read at finish time.
            soDownloadListener = new SoDownloadListener(getLocalSoVersion());
        }

        return soDownloadListener;
    }

    private String getSoDownloadUrl() {
        // 目前只使用 32 位 so 包，ABI 检测结果未使用
        DeviceUtils.is64ABI();

        return "https://up1.cdn.wallpaper-app.example/temp/aetemp_so_2.3.0_32abi.zip";
    }

    private static int getLocalSoVersion() {
        // 目前只使用 32 位 so 包的版本号，ABI 检测结果未使用
        DeviceUtils.is64ABI();
        // Fixed local version that isSoVersionMismatch compares with the stored value; any stored
        // value other than 230 means a download is needed.
        return 230;
    }


    private static boolean isSoVersionMismatch() {
        // Reads the version saved by onUnzipFinish; any value other than the local one, including
        // an older one, counts as a mismatch.
        int soVersion = new VideoTemplateConfig().getAETempSOVersion();
        return getLocalSoVersion() != soVersion;
    }

    private static boolean needsSoUpdate() {
        return isSoVersionMismatch();
    }

    public static boolean isSDKSupport() {
        // API level 18 is the minimum; below it checkAETempReady only shows a toast and never
        // calls the listener.
        return Build.VERSION.SDK_INT >= 18;
    }

    /**
     * 检查 SDK 是否准备好，准备好了调用 onReady(false)；未准备好会弹出下载对话框，下载完后调用 onReady(true)，如果点击取消下载，只会回调 onDismissListener
     */
    public void checkAETempReady(@NonNull Activity activity, AETempReadyListener readyListener) {

        if (!isSDKSupport()) {
            ToastUtils.showShort("手机不支持该功能");
            return;
        }

        // When the library is already up to date, onReady(false) tells the caller that no dialog
        // was involved.
        if (!needsSoUpdate()) {
            if (readyListener != null) {
                readyListener.onReady(false);
            }
            return;
        }


        showDownloadDialog(activity, readyListener);
    }

    /**
     * Background variant of checkAETempReady: it starts the download when needed but shows no
     * dialog and notifies no listener, so the progress callbacks find progressDialog null and only
     * log events.
     */
    public void tryDownloadSo() {
        if (needsSoUpdate()) {
            startDownloadIfNeeded();
        }
    }

    private void startDownloadIfNeeded() {
        // isDownloading keeps a second download from starting while one runs; the failure
        // callbacks and onUnzipFinish clear it.
        if (LanSongSoDown.Ins.isDownloading) {
            return;
        }

        // Checked again here because showDownloadDialog reaches this method without a version
        // check of its own.
        if (isSoVersionMismatch()) {
            LanSongSoDown.Ins.isDownloading = true;
            startSoDownload();
        }
    }

    private void showDownloadDialog(Activity activity, AETempReadyListener readyListener) {
        // 根据下载的状态做不同样式的提示
        DownloadSoUtils.STATUS status = DownloadSoUtils.STATUS.STATUS_PREPARE;
        // The status is read before startDownloadIfNeeded so the dialog can show the stage an
        // earlier download had reached.
        DownloadSoUtils mDownloadSoUtil = LanSongSoDown.Ins.mDownloadSoUtil;
        if (mDownloadSoUtil != null) {
            status = mDownloadSoUtil.getStatus();
            // Clearing the flag on a failed status lets startDownloadIfNeeded start a retry
            // instead of returning early.
            if (status == DownloadSoUtils.STATUS.STATUS_FAILED) {
                LanSongSoDown.Ins.isDownloading = false;
            }
        }

        startDownloadIfNeeded();

        if (LanSongSoDown.Ins.mDownloadSoUtil != null) {
            // Reattaches this enum's listener so that progress from a downloader created earlier
            // still reaches the new dialog.
            LanSongSoDown.Ins.mDownloadSoUtil.setListener(getSoDownloadListener());
        }

        // Only one dialog is kept: the old one is closed before the field is replaced, and its
        // dismiss handler will not clear the new reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new AETempDownloadDialog(activity, readyListener);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setMessage("正在下载" + moduleTitle + "模块...(0%)");
        progressDialog.setProgress(0);
        // Cancelling only closes the dialog; the download keeps running, and its callbacks stop
        // touching the UI while progressDialog is null.
        progressDialog.setCancelButton("取消", v -> progressDialog.dismiss());
        DDLog.d(logTag,"show download dialog.");
        progressDialog.show();
        // An archive that is already being unzipped will not fire onUnzipStart again, so the unzip
        // message is set here directly.
        if (status == DownloadSoUtils.STATUS.STATUS_UNZIP) {
            progressDialog.setMessage("正在解压，需要10秒钟左右...");
            progressDialog.setProgress(100);
        }

    }

    /**
     * Progress dialog that carries the caller's listener, so onUnzipFinish can report readiness
     * through it.
     */
    private static class AETempDownloadDialog extends DDDownloadProgressDlg {
        private AETempReadyListener readyListener;

        AETempDownloadDialog(Activity activity, AETempReadyListener readyListener) {
            super(activity);
            this.readyListener = readyListener;

            // The callback is posted to the main thread, so it runs after dismiss() returns; the
            // identity check stops an older dialog's dismissal from clearing a dialog shown in the
            // meantime.
            setOnDismissListener(dialog -> AppExecutors.getInstance().mainThread().execute(() -> {
                if (readyListener != null) readyListener.onDismissListener();
                if (progressDialog == dialog) progressDialog = null;
            }));
        }

        /**
         * Called only from onUnzipFinish, just before dismiss, so a successful download yields
         * onReady(true) followed by onDismissListener.
         */
        void notifyReady(boolean needTips) {
            if (readyListener != null) {
                readyListener.onReady(needTips);
            }
        }
    }

    /**
     * Callers must implement onReady; onDismissListener is an optional hook that also runs when
     * the user cancels the download.
     */
    public abstract static class AETempReadyListener {
        protected abstract void onReady(boolean isDialogExisted);

        protected void onDismissListener() {

        }
    }

    /**
     * Receives downloader callbacks, possibly off the main thread; every UI change and flag reset
     * is posted to the main thread, and each checks progressDialog for null because the dialog may
     * already be gone.
     */
    private class SoDownloadListener implements DownloadSoUtils.Listener {
        private int soVersion;

        public SoDownloadListener(int ver) {
            this.soVersion = ver;
        }

        @Override
        public void onDownloadFailed(String msg) {
            UmengEvent.logSlideSoDownload("download_failed", msg,null);

            AppExecutors.getInstance().mainThread().execute(() -> {
                LanSongSoDown.Ins.isDownloading = false;
                if (progressDialog != null) {
                    progressDialog.setMessage("加载" + moduleTitle + "模块失败，请稍后再试...");
                }
            });

        }

        @Override
        public void onDownloadFinish() {
            // Only logs an event; the dialog keeps the last progress value until onUnzipStart
            // switches it to the unzip message.
            UmengEvent.logSlideSoDownload("download_success", null,null);
        }

        @Override
        public void onDownloadProgress(int progress) {
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (progressDialog != null) {
                    progressDialog.setMessage("正在下载" + moduleTitle + "模块...(" + progress + "%)");
                    progressDialog.setProgress(progress);
                }
            });
        }

        @Override
        public void onDownloadStart() {
            UmengEvent.logSlideSoDownload("download_start", null,null);
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (progressDialog != null) {
                    progressDialog.setMessage("正在下载" + moduleTitle + "模块...(0%)");
                }
            });
        }

        @Override
        public void onUnzipFailed(String msg) {
            UmengEvent.logSlideSoDownload("unzip_failed", null,msg);
            AppExecutors.getInstance().mainThread().execute(() -> {
                LanSongSoDown.Ins.isDownloading = false;
                if (progressDialog != null) {
                    progressDialog.setMessage("加载" + moduleTitle + "模块失败，请稍后再试...");
                }
            });


        }

        @Override
        public void onUnzipFinish() {
            UmengEvent.logSlideSoDownload("unzip_success", null,null);
            AppExecutors.getInstance().mainThread().execute(() -> {
                // Saving the version first makes isSoVersionMismatch return false from now on, so
                // later checks skip the download.
                AppDepend.Ins.provideDataManager().setAETempSOVersion(soVersion);
                LanSongSoDown.Ins.isDownloading = false;
                if (progressDialog != null) {
                    progressDialog.setMessage(moduleTitle + "模块加载成功");
                    progressDialog.notifyReady(true);
                    progressDialog.dismiss();
                }
            });


        }

        @Override
        public void onUnzipStart() {
            UmengEvent.logSlideSoDownload("unzip_start", null,null);
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (progressDialog != null) {
                    progressDialog.setMessage("正在解压，需要10秒钟左右...");
                    progressDialog.setProgress(100);
                }
            });
        }
    }
}
