package com.soldaren.wallpaper.video.batch;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;

import com.melnodex.componentbase.template.config.OnRewardVerifyListener;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.permission.PermissionDialog;
import com.soldaren.common.ui.view.dialog.DDDownloadProgressDlg;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.common.utils.UserPermissionUtils;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.rewardad.BatchSetRewardAd;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.IAutoChangeList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.video.dialog.BatchSetSelectDialog;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperController;
import com.soldaren.wallpaper.view.dialog.AdLoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-run state (selection, download list, flags) lives in fields because permission, ad and
 * download results arrive later through callbacks; each setWallpaper call overwrites it.
 */
public class BatchSetWallpaperHelper implements LifecycleObserver{
    private final static String TAG = "BatchSetWallpaperHelper";
    /**
     * Labels for the source argument of setWallpaper; the chosen one is passed to the success
     * analytics event.
     */
    public static final String SRC_CATEGORY = "分类";
    public static final String SRC_HOME_ALBUM = "首页套图";
    public static final String SRC_HOME_TOPIC = "首页专题";
    public static final String SRC_ALBUM = "套图";
    public static final String SRC_TOPIC = "专题";
    /**
     * Marker for parameters meant to take one of the SRC_ labels; it declares no members and no
     * check of its own.
     */
    public @interface BatchSetSrc {}
    private String source = "";
    /**
     * Held weakly and read only through getActivity, so the helper does not keep a finished
     * activity reachable.
     */
    private WeakReference<Activity> activityRef = null;
    private List<BaseData> selectedList = null;
    /**
     * Items whose local file is missing; rebuilt by every filterList call and read by
     * startDownload and showProgressDlg.
     */
    private List<BaseData> toDownload = null;
    private boolean isVideo = false;
    /**
     * filterList only ever sets this to true, which is why setWallpaper clears it before
     * filtering.
     */
    private boolean needDownload = false;
    private SetWallpaperController wallpaperController;
    private BatchDownRunnable downRunnable;
    /**
     * Package-private so the select listener can set it; it decides whether a successful download
     * deducts a coupon and whether a cancel sets downloadCancelled.
     */
    boolean freeAdUsed = false;
    private OnSetWallpaperListener listener = null;
    private AdLoadingDialog adLoadingDialog;
    /**
     * Static, so it is shared by every helper instance. It is set when the user cancels a download
     * that used no coupon, and cleared on success. While it is true, the next run that needs a
     * download skips the selection dialog.
     */
    private static boolean downloadCancelled = false;
    private DDDownloadProgressDlg progressDlg;

    /**
     * Returns null when no activity was stored, the reference was cleared, or the activity is
     * destroyed; every caller checks for null before showing UI.
     */
    final Activity getActivity() {
        if (activityRef == null || activityRef.get() == null) {
            return null;
        } else {
            Activity activity = activityRef.get();
            if (ActivityUtils.isDestroy(activity)) {
                return null;
            } else {
                return activity;
            }
        }
    }

    public BatchSetWallpaperHelper() {
    }

    /**
     * A loading dialog covers the wait for the ad. Show, failure and close all dismiss it, but
     * only closing the ad starts the download, so a failed ad leaves the user with nothing
     * downloaded.
     */
    final void showRewardAd(){
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        // 显示广告loading
        showAdLoading();
        BatchSetRewardAd rewardAd = new BatchSetRewardAd();
        rewardAd.showRewardAd(activity, new OnRewardVerifyListener() {
            @Override
            public void onAdShow() {
                dismissAdDialog();
            }

            @Override
            public void onAdFailed() {
                dismissAdDialog();
            }

            @Override
            public void onAdClose() {
                dismissAdDialog();
                startDownload();
            }
        });
    }

    /**
     * Runs only after applyWallpaper or startDownload has registered this helper with a
     * FragmentActivity's lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(){
        // 销毁操作
        DDLog.d(TAG, "onDestroy");
        // Cancelling and dropping these means a later applyWallpaper on this helper builds a new
        // controller.
        if (downRunnable != null) {
            downRunnable.cancel();
            downRunnable = null;
        }
        if(wallpaperController != null){
            wallpaperController.onDestroy();
            wallpaperController = null;
        }
    }

    public void collectWallpaper(List<BaseData> rawList, boolean isVideo) {
        selectedList = filterList(rawList);
        if (selectedList.size() == 0) {
            ToastUtils.showShort("请选择要设置的壁纸");
            return;
        }
        this.isVideo = isVideo;
        // 收藏
        addToCollect();
        if (listener != null) {
            listener.onCollectWallpaperSuccess();
        }
        ToastUtils.showShort("收藏成功");
    }

    /**
     * Forwards the host's resume to the controller, if applyWallpaper has created one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        DDLog.d(TAG, "onResume");
        if (wallpaperController != null) {
            wallpaperController.onResume();
        }
    }

    public void setOnSetWallpaperListener(OnSetWallpaperListener listener) {
        this.listener = listener;
    }

    /**
     * @param source 来自哪里
     */
    public void setWallpaper(final Activity activity, List<BaseData> rawList, boolean isVideo, @BatchSetSrc String source) {
        needDownload = false;
        // 去掉不合法和无权限的资源，建立下载列表
        selectedList = filterList(rawList);
        if (selectedList.size() == 0) {
            ToastUtils.showShort("请选择要设置的壁纸");
            return;
        }

        this.isVideo = isVideo;
        // Cleared per run so a coupon chosen in an earlier run is not deducted again.
        freeAdUsed = false; // 默认没有使用免广告券

        this.source = source;
        // Stored before the permission request because the granted callback and the download flow
        // read the activity through getActivity.
        activityRef = new WeakReference<>(activity);
        // The lambda runs only when storage is granted; a denial ends the run silently.
        requestStorageThen(activity, () -> {
            if (needDownload) {
                // Example: the user cancelled a download without a coupon, so the flag is true;
                // this run downloads straight away with no ad and no coupon.
                if (downloadCancelled) {
                    startDownload();
                } else {
                    // 需要下载
                    BatchSetSelectDialog selectDialog = new BatchSetSelectDialog(getActivity());
                    selectDialog.setOnSelectListener(new BatchSetSelectListener(this));
                    selectDialog.show();
                }
            } else {
                // 不需要下载，直接设置
                applyWallpaper();
            }
        });
    }

    /**
     * The field is nulled so showProgressDlg builds a new dialog with a fresh cancel handler next
     * time.
     */
    private void dismissProgressDlg() {
        if (progressDlg != null) {
            if (progressDlg.isShowing()) {
                progressDlg.dismiss();
            }
            progressDlg = null;
        }
    }

    /**
     * Sends a praise for each WallpaperData or VideoData item and skips other types. The whole
     * list then goes into the video or picture collection, chosen by the isVideo flag rather than
     * by each item's type.
     */
    private void addToCollect() {
        if (selectedList == null) {
            return;
        }
        CommonPraiseAndDissClickListener praiseAndDissClickListener = new CommonPraiseAndDissClickListener();
        for (BaseData data : selectedList) {
            if (data instanceof WallpaperData) {
                praiseAndDissClickListener.onPraiseAndDissClick(IPraiseAndDissClickListener.TYPE.PRAISE, IPraiseAndDissClickListener.RES.PIC, false, data, data.getDataid(), -1, ((WallpaperData) data).suid, false, false, false, false);
            } else if (data instanceof VideoData) {
                praiseAndDissClickListener.onPraiseAndDissClick(IPraiseAndDissClickListener.TYPE.PRAISE, IPraiseAndDissClickListener.RES.VIDEO, false, data, data.getDataid(), -1, ((VideoData) data).suid, false, false, false, false);
            }
        }
        if (isVideo) {
            CollectManager.VIDEO.add(selectedList, true);
        } else {
            CollectManager.PIC.add(selectedList, true);
        }
    }

    private void dismissAdDialog(){
        if(adLoadingDialog != null){
            if(adLoadingDialog.isShowing()) {
                adLoadingDialog.dismiss();
            }
            adLoadingDialog = null;
        }
    }

    final void startDownload() {
        downRunnable = new BatchDownRunnable(toDownload);
        downRunnable.setBatchDownListener(new BatchDownRunnable.OnBatchDownListener() {
            @Override
            public void onStart() {
                showProgressDlg();
            }

            @Override
            public void onProgress(int progress) {
                if (progressDlg != null) {
                    progressDlg.setProgress(progress);
                }
            }

            @Override
            public void onSuccess() {
                UmengEvent.logBatchSetDownload("成功");

                // Deducting only here means a failed or cancelled download keeps the coupon.
                if (freeAdUsed) {
                    // 下载成功后再扣除广告券
                    AdFree.subFreeCount("batch_set_free_ad");
                }

                // 下载完成，清除取消标志
                downloadCancelled = false;

                dismissProgressDlg();
                applyWallpaper();
            }

            @Override
            public void onError() {
                // Failure leaves downloadCancelled unchanged and deducts no coupon.
                UmengEvent.logBatchSetDownload("失败");
                ToastUtils.showShort("资源下载失败");
                dismissProgressDlg();
            }

            @Override
            public void cancel() {

            }
        });
        Activity activity = getActivity();
        // Registering lets onDestroy cancel the download; hosts that are not FragmentActivity get
        // no such cleanup.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
        Thread downThread = new Thread(downRunnable);
        downThread.start();
    }

    /**
     * Does nothing if the activity is gone or no auto-change list exists for the chosen id, and in
     * that case no success callback fires. Because filterList reverses order, the item applied is
     * the last valid one of the raw list: raw [A, B, C] gives selectedList [C, B, A], so C is set.
     */
    private void applyWallpaper() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 设置壁纸
        IAutoChangeList wallpaperList = (IAutoChangeList) WallpaperListManager.getInstance().getWallpaperList(isVideo ? 999999983 : 999999982);
        if (wallpaperList != null) {
            addToCollect();
            // 将选中的列表加入自动切换列表
            wallpaperList.addData(selectedList);
            BaseData data = selectedList.get(0);
            // The controller is created once per helper; adding an observer that is already
            // registered has no effect.
            if (wallpaperController == null) {
                wallpaperController = new SetWallpaperController(activity);
                // The success callback logs the source and media kind before notifying the outside
                // listener.
                wallpaperController.setSetWallpaperListener(() -> {
                    UmengEvent.logBatchSetSuccess(source, isVideo);
                    if (listener != null) {
                        listener.onSetWallpaperSuccess();
                    }
                });
                // 由BatchSetWallpaperHelper处理桌面返回的情况
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity)activity).getLifecycle().addObserver(this);
                }
            }
            wallpaperController.setWallpaper(activity, data);
        }
    }

    /**
     * Reuses an existing loading dialog; dismissAdDialog nulls the field, so the next ad gets a
     * new one.
     */
    private void showAdLoading() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (adLoadingDialog == null) {
            adLoadingDialog = new AdLoadingDialog(activity);
        }
        adLoadingDialog.show();
    }

    /**
     * Back and outside taps cannot close the dialog, so its cancel button is the only way out.
     * Cancel stops the runnable only while canCancel allows it; otherwise it shows a toast and the
     * download continues.
     */
    private void showProgressDlg() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (progressDlg == null) {
            progressDlg = new DDDownloadProgressDlg(activity);
            progressDlg.setCancelable(false);
            progressDlg.setCanceledOnTouchOutside(false);
            progressDlg.setMax(100);
            progressDlg.setMessage("正在下载壁纸...");
            progressDlg.setCancelButton("取消", v -> {
                if (downRunnable != null) {
                    if (downRunnable.canCancel()) {
                        downRunnable.cancel();
                        // 如果使用了免广告券，不设置标志，下次仍需重新选择
                        if (!freeAdUsed) {
                            downloadCancelled = true;
                        }
                        dismissProgressDlg();
                    } else {
                        ToastUtils.showShort("下载即将完成");
                    }
                }
            });
        }
        // Reset on every show so a reused dialog starts at zero for the new count.
        progressDlg.setTotalCount(toDownload != null ? toDownload.size() : 0);
        progressDlg.setProgress(0);
        progressDlg.show();
    }

    /**
     * 对选中列表进行过滤，建立下载列表，并标记是否需要下载
     */
    private List<BaseData> filterList(List<BaseData> list) {
        List<BaseData> dataList = new ArrayList<>();
        toDownload = new ArrayList<>();
        int size = list.size();
        for (int i = size - 1; i >= 0; i--) {
            BaseData data = list.get(i);
            if (data instanceof VideoData && (!((VideoData) data).original || OriginManager.getInstance().isUnLocked(data.getDataid()))) {
                if (StringUtils.isEmpty(((VideoData) data).path)) {
                    ((VideoData) data).path = CommonUtils.getVideoStoragePath(((VideoData) data).url);
                }
                if (!FileUtils.fileExists(((VideoData) data).path)) {
                    needDownload = true;
                    toDownload.add(data);
                }
                dataList.add(data);
            } else if (data instanceof WallpaperData &&(!((WallpaperData) data).original || OriginManager.getInstance().isUnLocked(data.getDataid()))) {
                if (StringUtils.isEmpty(((WallpaperData) data).localPath)) {
                    ((WallpaperData) data).localPath = CommonUtils.getImageStoragePath(((WallpaperData) data).url);
                }
                if (!FileUtils.fileExists(((WallpaperData) data).localPath)) {
                    needDownload = true;
                    toDownload.add(data);
                }
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * On grant, the storage directory is checked before the runnable runs; denial does nothing.
     */
    private void requestStorageThen(final Activity activity, Runnable runnable) {
        UserPermissionUtils.requestStoragePermission(activity, new UserPermissionUtils.PermissionListener() {
            @Override
            public String getDeniedText() {
                return PermissionDialog.ACTION_MESSAGE_DENIED_NEED_STORAGE;
            }

            @Override
            public String getReasonText() {
                return PermissionDialog.ACTION_MESSAGE_SAVE_TO_PHOTOS;
            }

            @Override
            public void onGranted(List<String> permissionsGranted) {
                DirManager.getInstance().checkStorageDir();
                runnable.run();
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
            }
        });
    }

    /**
     * onSetWallpaperSuccess comes from the controller's callback in applyWallpaper;
     * onCollectWallpaperSuccess comes only from collectWallpaper.
     */
    public interface OnSetWallpaperListener {
        void onSetWallpaperSuccess();

        void onCollectWallpaperSuccess();
    }
}
