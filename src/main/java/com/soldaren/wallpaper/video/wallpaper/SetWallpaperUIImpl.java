/*
 * Drives the dialogs around setting a wallpaper, answering callbacks from the set flow, the
 * downloader and the plugin installer. Each dialog lives in its own field and is dismissed and
 * nulled before being replaced, so at most one of each kind is tracked. The activity, the current
 * builder and the start of the flow all come through the host listener. With no listener set,
 * methods that need an activity return early and runSetFlow does nothing. The instance registers
 * with the plugin installer when constructed and onDestroy removes it; the static
 * pluginInstallPending flag links onPluginInstall to a later onResume, which restarts the flow
 * once the plugin is enabled.
 */
package com.soldaren.wallpaper.video.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.PopupWindow;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.webview.BdImgActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.LiveWallpaperUtils;
import com.soldaren.wallpaper.video.PluginHelper;
import com.soldaren.wallpaper.video.WPPluginInstall;
import com.soldaren.wallpaper.video.dialog.ActivatePluginDialog;
import com.soldaren.wallpaper.video.dialog.InstallWPPluginDialog;
import com.soldaren.wallpaper.video.dialog.LiveWallpaperOptionDialog;
import com.soldaren.wallpaper.video.dialog.LiveWallpaperSuccessDialog;
import com.soldaren.wallpaper.video.dialog.TrySetUpConfirmDialog;
import com.soldaren.wallpaper.view.dialog.DownloadDialog;

import java.io.File;

/**
 * 更改ui，如显示下载弹窗等
 */
public class SetWallpaperUIImpl implements SetWallpaperFlowImpl.ISetWallpaperFlow,
        WPPluginInstall.OnPluginInstallListener, SetWallpaperDownImpl.ISetWallpaperDown {
    private static final String logTag = SetWallpaperUIImpl.class.getSimpleName();

    /**
     * Package-private because LegacyFileCopyCallback dismisses and clears it after a copy
     * finishes.
     */
    ProgressDialog progressDialog = null; // 进度条对话框
    private DownloadDialog downloadDialog = null; // 下载对话框
    private InstallWPPluginDialog installPluginDialog = null; // 壁纸插件安装对话框
    private TrySetUpConfirmDialog trySetUpDialog = null; // 是否试设置对话框
    private LiveWallpaperOptionDialog soundModeDialog = null; // 选择静音或有声对话框
    private ActivatePluginDialog activatePluginDialog = null; // 激活提示对话框
    private LiveWallpaperSuccessDialog successDialog = null; // 设置成功对话框

    /**
     * Shared by the install-plugin and update-plugin dialogs; each resets it to false before
     * building, so a choice from an earlier dialog does not carry over.
     */
    private boolean notRemindChecked = false; // 不再提醒多选按钮是否被勾选
    /**
     * Armed by setShowSetSuccessDialog and consumed by the next setWallpaperSuccess, so success
     * handling runs once per arming.
     */
    private boolean showSetSuccessDialog = false; // 是否要显示设置成功对话框
    private OnSetWallpaperUiListener listener = null;
    /**
     * Static, so the flag outlives this instance; it is set in onPluginInstall and cleared on
     * every onResume path that reaches it.
     */
    private static boolean pluginInstallPending = false;
    /**
     * Computed in onResume and read later by the delayed tasks posted there, which copy it onto
     * the builder when they run.
     */
    private boolean isSetPlugin = true;

    /**
     * Registering here means onDestroy must be called to remove this instance from the installer's
     * listeners.
     */
    public SetWallpaperUIImpl() {
        WPPluginInstall.getInstance().addListener(this);
    }

    /**
     * State 1 or 2 closes and forgets the download dialog, and state 3 updates it; any other state
     * is ignored. For example, state 3 with progress 45 sets the text to end in "45%" and the bar
     * to 45, but only if startDownload already created the dialog.
     */
    @Override
    public void changeDownProgress(int state, int progress) {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        // 1、2 结束下载，3 更新进度
        switch (state) {
            case 1:
            case 2:
                dismissDialog(downloadDialog);
                downloadDialog = null;
                break;
            case 3:
                if (downloadDialog != null) {
                    downloadDialog.setText("下载" + progress + "%");
                    downloadDialog.setProgress(progress);
                }
                break;
        }
    }

    // 关闭所有弹窗
    public void closeAllDialog() {
        // Clears every tracked dialog field. The success dialog is a PopupWindow, so it goes
        // through dismissPopup instead of dismissDialog.
        dismissDialog(installPluginDialog);
        installPluginDialog = null;

        dismissDialog(trySetUpDialog);
        trySetUpDialog = null;

        dismissDialog(soundModeDialog);
        soundModeDialog = null;

        dismissPopup(successDialog);
        successDialog = null;

        dismissDialog(activatePluginDialog);
        activatePluginDialog = null;

        dismissDialog(downloadDialog);
        downloadDialog = null;

        dismissDialog(progressDialog);
        progressDialog = null;
    }

    /**
     * Returns null when no host listener is set.
     */
    @Override
    public BaseData getCurrentMediaData() {
        if (listener != null) {
            return listener.getCurrentMediaData();
        }

        return null;
    }

    /**
     * Returns silently, with no dialog and no flow, when there is no activity, no media data or no
     * source file. Otherwise it shows a blocking progress dialog, copies the file on the disk IO
     * executor and hands the result to LegacyFileCopyCallback on the main thread.
     */
    @Override
    public void handleLegacyFile(SetWallpaperFlowImpl.Builder builder, final String srcFilePath, final String dstFilePath) {
        Activity activity = getActivity();

        if (activity == null || builder == null || builder.mediaData == null) {
            return;
        }

        if (!FileUtils.fileExists(srcFilePath)) {
            return;
        }

        // Closes any earlier progress dialog before the field is overwritten, so it is not left on
        // screen without a reference.
        dismissDialog(progressDialog);
        progressDialog = null;

        progressDialog = new ProgressDialog(activity);
        // Not cancelable, so the user cannot close it mid-copy; only the callback or
        // closeAllDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);

        progressDialog.setMessage("设置中...");
        progressDialog.show();

        AppExecutors.getInstance().diskIO().execute(() -> {
            boolean success = FileUtils.fileCopy(new File(srcFilePath), new File(dstFilePath));

            // The callback is posted to the main thread because it touches dialogs and starts the
            // flow.
            AppExecutors.getInstance().mainThread().execute(new LegacyFileCopyCallback(this, success, builder));
        });
    }

    // 销毁时调用
    public void onDestroy() {
        // The listener is cleared before closeAllDialog. From then on getActivity returns null, so
        // callbacks and delayed tasks that check it return early.
        WPPluginInstall.getInstance().removeListener(this);
        listener = null;
        closeAllDialog();
    }

    /**
     * Closes the prompts that led to installing, but leaves the download and progress dialogs
     * alone.
     */
    @Override
    public void onPluginInstall() {
        DDLog.d(logTag, "onPluginInstall()");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // 标识插件是否开始安装，用于在onResume中知道安装插件成功，给出提示
        pluginInstallPending = true;

        // 取消所有弹窗提示
        dismissDialog(installPluginDialog);
        installPluginDialog = null;

        dismissDialog(trySetUpDialog);
        trySetUpDialog = null;

        dismissDialog(soundModeDialog);
        soundModeDialog = null;

        dismissPopup(successDialog);
        successDialog = null;

        dismissDialog(activatePluginDialog);
        activatePluginDialog = null;
    }

    public void onResume() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 插件未安装或者不可用，把当前激活提示关闭
        if (!PluginHelper.isPluginEnable() ||
                LiveWallpaperUtils.isLiveWallpaperRunningFromPlugin(activity)) {
            // The plugin is unusable, or the wallpaper is already running from it, so no
            // activation prompt is needed and the pending install is forgotten.
            dismissDialog(activatePluginDialog);
            activatePluginDialog = null;
            pluginInstallPending = false;
            return;
        }

        // 未开始安装插件，直接退出
        if (!pluginInstallPending) {
            return;
        }
        // 不需要再提示安装插件了
        pluginInstallPending = false;

        // 如果程序从其他地方重新切换回来了，但没有设置成功动态壁纸，给用户提示，引导激活动态壁纸
        SetWallpaperFlowImpl.Builder builder = currentSetBuilder();
        // Clearing the flag before this check means a missing builder still consumes the pending
        // install.
        if (builder == null || builder.mediaData == null) {
            return;
        }

        // 标识是否需要设置插件，默认是需要设置插件的
        isSetPlugin = true;
        // For an image, the user's opt-out applies only when the server config converts to 1 (0 if
        // conversion fails) and the stored remind value is non-zero. updatePluginVersion stores 1
        // when "not remind" is ticked. Otherwise the update dialog is shown instead of the
        // activation flow.
        if (PluginHelper.checkPluginSupportImageUpdate() &&
                builder.mediaData instanceof WallpaperData) {
            // 是静态图片，需要用户选择是否升级
            if (ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("image_wpplugin_update_remind_enable"), 0)== 1 &&
                    AppDepend.Ins.provideDataManager().getImagePluginUpdateRemindEnable() != 0) {
                // 用户已选择不再提示升级，不通过插件设置
                isSetPlugin = false;
            } else {
                updatePluginVersion(builder);
                return;
            }
        }

        // 延迟展示激活提示
        CommonUtils.postDelayed(() -> {
            // Both delayed tasks fetch the builder again when they run, so they act on whatever
            // builder the host holds at that moment.
            if (getActivity() == null) {
                return;
            }
            dismissDialog(activatePluginDialog);
            activatePluginDialog = null;
            activatePluginDialog = new ActivatePluginDialog
                    .Builder(getActivity())
                    .setHasVoice(false)
                    .setOnSetUpClickListener((dialog, checked) -> {
                        SetWallpaperFlowImpl.Builder flowBuilder = currentSetBuilder();
                        if (flowBuilder != null) {
                            // Turns off the install prompt and sound selection so the restarted
                            // flow does not show those dialogs again.
                            flowBuilder.setTryInstallPlugin(false)
                                    .setSelectSoundMode(false)
                                    .setIsSetPlugin(isSetPlugin);
                            runSetFlow(flowBuilder);

                            UmengEvent.logActivatePluginDialog("activate");
                        }
                    })
                    .setOnDismissListener(dialog -> UmengEvent.logActivatePluginDialog("close"))
                    .create();
            if (activatePluginDialog != null) {
                activatePluginDialog.show();
            }
            UmengEvent.logActivatePluginDialog("show");
        }, 300);

        // 稍后直接开始设置流程
        CommonUtils.postDelayed(() -> {
            // Runs at 800 ms whether or not the activation dialog shown at 300 ms was tapped; a
            // tap also starts the flow on its own.
            SetWallpaperFlowImpl.Builder flowBuilder = currentSetBuilder();
            if (flowBuilder != null) {
                flowBuilder.setTryInstallPlugin(false)
                        .setSelectSoundMode(false)
                        .setIsSetPlugin(isSetPlugin);
                runSetFlow(flowBuilder);

                UmengEvent.logActivatePluginDialog("direct_activate");
            }
        }, 800);

    }

    @Override
    public void requestReset(BaseData data) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        SetWallpaperFlowImpl.Builder builder = currentSetBuilder();
        // 请求重置的是当前正在设置的 data，重新开始设置流程
        if (builder != null && data == builder.mediaData) {
            // Uses identity (==), so only the very object being set triggers a restart, not an
            // equal copy.
            runSetFlow(builder);
        }
    }

    public void setOnSetWallpaperUiListener(OnSetWallpaperUiListener listener) {
        this.listener = listener;
    }

    /**
     * Arms the one-time handling in setWallpaperSuccess.
     */
    public void setShowSetSuccessDialog() {
        showSetSuccessDialog = true;
    }

    @Override
    public void setWallpaperSuccess() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 只处理一次，避免重复回调
        if (!showSetSuccessDialog) {
            // The flag is cleared before anything else, so a repeated callback returns here.
            return;
        }
        showSetSuccessDialog = false;
        reportWallpaperSet();
        // Pre-increment stores the old count plus one; a stored 4 becomes 5, which is both saved
        // and logged.
        int wallpaperSetCount = AppDepend.Ins.provideDataManager().getWallpaperSetCount();
        AppDepend.Ins.provideDataManager().setWallpaperSetCount(++wallpaperSetCount);
        DDLog.d(logTag, "wallpaperSetCount +1: " + wallpaperSetCount);

        // 关闭当前showing 的 对话框
        dismissDialog(trySetUpDialog);
        trySetUpDialog = null;

        dismissPopup(successDialog);
        successDialog = null;

        // A showing activation dialog is closed. When tryApplyWithPlugin then takes over, no
        // success dialog is shown now. A dialog that exists but is not showing is only forgotten.
        if (activatePluginDialog != null) {
            if (activatePluginDialog.isShowing()) {
                activatePluginDialog.dismiss();
                activatePluginDialog = null;

                if (tryApplyWithPlugin()) {
                    return;
                }
            }

            activatePluginDialog = null;
        }

        // Server value vwp_setting defaults to 3 when absent.
        int vwpSetting = ServerConfig.getInt("vwp_setting", 3);
        LiveWallpaperSuccessDialog.Builder builder = new LiveWallpaperSuccessDialog.Builder(activity);
        // 如果当前插件版本低于100
        if (PluginHelper.getPluginVersionCode() < 100 && vwpSetting == 3) {
            // 如果当前已经安装了插件，但插件版本低
            if (CommonUtils.isAppInstalled("com.soldaren.wpplugin") &&
                    PluginHelper.getPluginVersionCode() < 100) {
                // Reached only when the plugin version is below 100 and vwp_setting is 3. The
                // inner version check repeats the outer one, so only whether the plugin package is
                // installed picks UPGRADE over INSTALL. Any other version or setting gives COURSE;
                // for example, version 150 with setting 3 gives COURSE.
                successDialog = builder.setType(LiveWallpaperSuccessDialog.EType.UPGRADE).build();
            } else { // 插件未安装
                successDialog = builder.setType(LiveWallpaperSuccessDialog.EType.INSTALL).build();
            }
        } else { // 其他情况显示教程
            successDialog = builder.setType(LiveWallpaperSuccessDialog.EType.COURSE).build();
        }

        successDialog.setOnBackHomeClickListener(dialog -> CommonUtils.returnToDestTop(activity));
        successDialog.setOnInstallPluginListener(dialog -> {
            WPPluginInstall.getInstance().requestInstall(true);
        });
        successDialog.setOnIntoCourseListener(dialog -> {
            // A plugin at version 6002200 or above opens its own app; a lower version opens a web
            // page built from the help_domain server config.
            if (PluginHelper.getPluginVersionCode() >= 6002200) {
                PluginHelper.openPluginApp();
            } else {
                String url = "http://" + ServerConfig.getInstance().getConfig("help_domain")
                        + "/wpshare/plugin/index.html";
                Intent intent = new Intent(activity, BdImgActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        });
        if (successDialog != null) {
            successDialog.show();
        }
        // The lock screen flag is one-shot: it is applied to the current params and the module,
        // then cleared on the builder so a later success does not apply it again.
        SetWallpaperFlowImpl.Builder builder1 = currentSetBuilder();
        if (builder1 != null && builder1.lockScreenEnable) {
            CurrentLiveWallpaperParamsData.getInstance().setLockScreenEnable(true);
            LiveWallpaperModule.changeLockScreenEnable(true);
            builder1.setLockScreenEnable(false);
        }
    }

    // 显示安装壁纸插件对话框
    @Override
    public void showInstallWPPluginDialog(SetWallpaperFlowImpl.Builder builder) {
        // Offers installing the plugin or trying to set without it. When "not remind" is ticked,
        // the try path saves that choice and restarts the flow without the install prompt;
        // otherwise it asks again through showTrySetUpDialog.
        Activity activity = getActivity();
        if (activity == null || builder == null) {
            return;
        }

        dismissDialog(installPluginDialog);
        installPluginDialog = null;
        notRemindChecked = false;
        InstallWPPluginDialog.Builder builder1 = new InstallWPPluginDialog.Builder(activity)
                .setOnInstallListener(dialog -> {
                    UmengEvent.logInstallPluginDialog("install");
                    WPPluginInstall.getInstance().requestInstall(true);
                })
                .setOnTrySetUpListener(dialog -> {
                    if (notRemindChecked) {
                        UmengEvent.logInstallPluginDialog("not_remind");
                        AppDepend.Ins.provideDataManager().setPluginInstallRemindEnable(1);
                        runSetFlow(builder.setTryInstallPlugin(false));
                    } else {
                        showTrySetUpDialog(builder);
                    }
                    UmengEvent.logInstallPluginDialog("set");
                    dialog.dismiss();
                    installPluginDialog = null;
                })
                .setOnCloseListener(dialog -> UmengEvent.logInstallPluginDialog("close"));
        // The "not remind" checkbox appears only when the server enables it, so notRemindChecked
        // stays false otherwise.
        if (ServerConfig.getInt("wpplugin_install_remind_enable", 0) == 1) {
            builder1.setCheckBox((buttonView, isChecked) -> notRemindChecked = isChecked);
        }

        installPluginDialog = builder1.create();
        if (installPluginDialog != null) {
            installPluginDialog.show();
        }

        UmengEvent.logInstallPluginDialog("show");
    }

    @Override
    public void showSelectSoundModeDialog(SetWallpaperFlowImpl.Builder builder) {
        Activity activity = getActivity();
        if (activity == null || builder == null) {
            return;
        }

        dismissDialog(soundModeDialog);
        soundModeDialog = null;

        // The chosen sound mode is written onto the builder, with sound selection turned off so
        // the restarted flow does not ask again.
        soundModeDialog = new LiveWallpaperOptionDialog.Builder(activity)
                .setOnSelectSoundModeListener((dialog, keepSound) -> {
                    runSetFlow(builder.setSelectSoundMode(false).setHasVoice(keepSound));
                    dialog.dismiss();
                })
                .create();
        if (soundModeDialog != null) {
            soundModeDialog.show();
        }
    }

    /**
     * Reuses the existing download dialog and only fills it and shows it when it is not already
     * showing. Later progress arrives through changeDownProgress state 3.
     */
    @Override
    public void startDownload(int progress) {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog.Builder(activity)
                    .setCancelable(true)
                    .setRewardAdTip(true)
                    .create();
            downloadDialog.setOnDismissListener(dialog -> UmengEvent.logDownloadVideoDialog("close"));
        }

        if (downloadDialog != null && !downloadDialog.isShowing()) {
            downloadDialog.setText("下载" + progress + "%");
            downloadDialog.setProgress(progress);
            downloadDialog.show();
            UmengEvent.logDownloadVideoDialog("show");
        }
    }

    // 安装新版本的图片插件
    @Override
    public void updatePluginVersion(SetWallpaperFlowImpl.Builder builder) {
        // Closes the other plugin prompts and asks the user to upgrade. "Later" restarts the flow
        // without the plugin and may store the opt-out; "upgrade now" installs from assets. This
        // dialog is not kept in a field, so closeAllDialog does not close it.
        Activity activity = getActivity();
        if (activity == null || builder == null) {
            return;
        }

        dismissDialog(installPluginDialog);
        installPluginDialog = null;

        dismissDialog(trySetUpDialog);
        trySetUpDialog = null;

        dismissDialog(activatePluginDialog);
        activatePluginDialog = null;

        notRemindChecked = false;
        DDAlertDialog.Builder builder1 = new DDAlertDialog
                .Builder(activity)
                .setTitle("温馨提示")
                .setMessage("多多桌面小助手需要升级才可以设置图片呦")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setLeftButton("以后再说", (dialog) -> {
                            dialog.dismiss();
                            UmengEvent.logPluginImageUpdateDialog("set");

                            if (notRemindChecked) {
                                UmengEvent.logPluginImageUpdateDialog("not_remind");
                                AppDepend.Ins.provideDataManager().setImagePluginUpdateRemindEnable(1);
                            }
                            runSetFlow(builder.setIsSetPlugin(false));
                        }
                )
                .setRightButtonTextColor(ContextCompat.getColor(activity, R.color.common_theme_color))
                .setRightButton("现在升级", (dialog) -> {
                    dialog.dismiss();
                    UmengEvent.logPluginImageUpdateDialog("update");
                    WPPluginInstall.getInstance().installFromAssets();
                });
        // Same server gate as in onResume: without it the checkbox is absent and the opt-out is
        // never stored.
        if (ServerConfig.getInt("image_wpplugin_update_remind_enable", 0) == 1) {
            builder1.setCheckBox("不再提示", false, (compoundButton, checked) -> {
                notRemindChecked = checked;
            });
        }
        builder1.show();
        UmengEvent.logPluginImageUpdateDialog("show");
    }

    /**
     * Second chance after the install dialog: install the plugin, or restart the flow with the
     * install prompt turned off.
     */
    private void showTrySetUpDialog(SetWallpaperFlowImpl.Builder builder) {
        Activity activity = getActivity();
        if (activity == null || builder == null) {
            return;
        }

        dismissDialog(trySetUpDialog);
        trySetUpDialog = null;
        trySetUpDialog = new TrySetUpConfirmDialog.Builder(activity)
                .setOnInstallListener(dialog -> {
                    WPPluginInstall.getInstance().requestInstall(true);
                    UmengEvent.logSettingWarningDialog("install");
                })
                .setOnTrySetUpListener(dialog -> {
                    runSetFlow(builder.setTryInstallPlugin(false));
                    UmengEvent.logSettingWarningDialog("set");
                    dialog.dismiss();
                    trySetUpDialog = null;
                })
                .setOnCloseListener(dialog -> UmengEvent.logSettingWarningDialog("close"))
                .create();
        if (trySetUpDialog != null) {
            trySetUpDialog.show();
        }
        UmengEvent.logSettingWarningDialog("show");
    }

    // 插件版本支持时显示插件引导，并稍后再次回调设置成功
    private boolean tryApplyWithPlugin() {
        // Plugin versions below 2020 return false, so setWallpaperSuccess goes on to show its own
        // dialog.
        if (PluginHelper.getPluginVersionCode() < 2020) {
            return false;
        }

        LiveWallpaperModule.showGuideForPlugin();
        // The re-run returns at the flag check unless setShowSetSuccessDialog was called again
        // within the 200 ms.
        CommonUtils.postDelayed(SetWallpaperUIImpl.this::setWallpaperSuccess, 200);

        return true;
    }

    /**
     * Package-private because LegacyFileCopyCallback calls it; does nothing without a host
     * listener.
     */
    final void runSetFlow(SetWallpaperFlowImpl.Builder builder) {
        if (listener != null) {
            listener.startSetFlow(builder);
        }
    }

    /**
     * Returns null without a host listener, which the callers treat as nothing to do.
     */
    private SetWallpaperFlowImpl.Builder currentSetBuilder() {
        if (listener != null) {
            return listener.getSetBuilder();
        }
        return null;
    }

    private void reportWallpaperSet() {
        // The analytics event is sent for every call. The server log below is sent only for video
        // or image data with a positive id.
        UmengEvent.logLiveWallpaperServiceSetWallpaperSuccess(CurrentLiveWallpaperParamsData.getInstance().getMediaType());

        try {
            BaseData data = getCurrentMediaData();
            if (data == null || data.getDataid() <= 0) {
                return;
            }

            // Video data is logged with code 1001; image data is logged with code 1000 and its
            // category. Any other data type is not logged to the server.
            if (data instanceof VideoData) {
                VideoData videoData = (VideoData) data;
                // 视频动态壁纸，统计1001
                AppDepend.Ins.provideDataManager().logVideoWPSet(data.getDataid(), 1001, videoData.suid).enqueue(null);
            } else if (data instanceof WallpaperData) {
                // The request is enqueued with a null callback, and any exception in this block is
                // swallowed so reporting cannot stop success handling.
                WallpaperData wallpaperData = (WallpaperData) data;
                // 图片壁纸，统计1000
                AppDepend.Ins.provideDataManager().logSetWallpaper(data.getDataid(), wallpaperData.category, 1000, wallpaperData.suid).enqueue(null);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Implemented by the host screen; every call into the flow and every activity lookup in this
     * class goes through it.
     */
    public interface OnSetWallpaperUiListener {
        // 开启设置动态壁纸流程
        void startSetFlow(SetWallpaperFlowImpl.Builder builder);

        // 获取设置的 builder
        SetWallpaperFlowImpl.Builder getSetBuilder();

        // 获取正在设置的 data
        BaseData getCurrentMediaData();

        Activity getActivity();
    }

    /**
     * Null when no listener is set or the host has no activity.
     */
    final Activity getActivity() {
        if (listener != null) {
            return listener.getActivity();
        }
        return null;
    }

    /**
     * Only a showing dialog is dismissed; any exception from dismiss is printed and swallowed.
     */
    void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also skips when there is no activity, so a popup is not dismissed once the listener is gone.
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow == null || getActivity() == null) {
            return;
        }

        if (popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
