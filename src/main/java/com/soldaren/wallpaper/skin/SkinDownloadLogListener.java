/*
 * Listens to the stages of a SkinDownloadTask (download, unzip, parse), logging each stage as an
 * analytics event through UmengEvent. Download and unzip failures also log their reason as a
 * separate error event. A successful parse applies the parsed skin through SkinManager. When
 * constructed with showToast true, failures and a successful switch also show a short toast.
 */
package com.soldaren.wallpaper.skin;

import com.soldaren.common.skin.SkinData;
import com.soldaren.common.skin.SkinDownloadTask;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.kernel.UmengEvent;

// 皮肤下载过程的统计与提示
public class SkinDownloadLogListener extends SkinDownloadTask.ISkinDownloadListener {


    /**
     * Set once in the constructor; it only gates toasts, and analytics events are logged either
     * way.
     */
    private boolean showToast = false;


    public SkinDownloadLogListener(boolean isShowToast) {
        showToast = isShowToast;
    }

    @Override
    public void onDownloadStart(long downloadSize) {
        UmengEvent.logThemeSkinZipDownload("开始下载");
    }

    @Override
    public void onDownloadProgress(long downloadSize, long total) {
        // Progress only delegates to the base implementation; no event is logged for it.
        super.onDownloadProgress(downloadSize, total);
    }

    @Override
    public void onDownloadFinish() {
        UmengEvent.logThemeSkinZipDownload("下载成功");
    }

    @Override
    public void onDownloadCancel() {
        UmengEvent.logThemeSkinZipDownload("下载取消");
    }

    @Override
    public void onDownloadFailed(String reason) {
        UmengEvent.logThemeSkinZipDownload("下载失败");
        UmengEvent.logThemeSkinZipDownloadError(reason);
        if (showToast) {
            ToastUtils.showShort("下载失败");
        }
    }

    @Override
    public void onUnZipStart() {
        UmengEvent.logThemeSkinZipDownload("开始解压");
    }

    @Override
    public void onUnZipFinish(String fileName) {
        UmengEvent.logThemeSkinZipDownload("解压完成");
    }

    @Override
    public void onUnZipFailed(String reason) {
        UmengEvent.logThemeSkinZipDownload("解压失败");
        UmengEvent.logThemeSkinZipDownloadError(reason);
        if (showToast) {
            ToastUtils.showShort("解压失败");
        }
    }

    @Override
    public void onParseSkin(SkinData data) {
        UmengEvent.logThemeSkinZipDownload("解析完成");
        // The skin is switched here, after parsing, by the path carried in the parsed data, which
        // is how a re-download started by SkinHelper.loadSkin ends with the skin applied.
        SkinManager.getInstance().loadSKin(data.skinPath);
        if (showToast) {
            ToastUtils.showShort("切换成功");
        }
    }

    @Override
    public void onParseFailed(String reason) {
        // Unlike the download and unzip failures, the parse failure reason is not logged as a
        // separate error event.
        UmengEvent.logThemeSkinZipDownload("解析失败");
        if (showToast) {
            ToastUtils.showShort("解析失败");
        }
    }
}
