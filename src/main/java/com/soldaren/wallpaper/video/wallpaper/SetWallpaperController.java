/*
 * Coordinates downloading and setting one wallpaper item for an activity. It keeps the item
 * currently bound to the dialog, puts each download or set request behind a storage permission
 * request, and hands the work to a UI part, a flow part and a download part that is injected
 * later. The UI part receives the flow's callbacks and the download part's events, and it calls
 * back through an inner listener for the activity, the current item and the shared builder.
 * Setting an item first checks for a local file and, if none exists, starts a download instead of
 * the set flow. Every part is released on the activity's destroy event.
 */
package com.soldaren.wallpaper.video.wallpaper;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;

import com.soldaren.common.permission.PermissionDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.UserPermissionUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.List;

/**
 * 用于处理壁纸设置的控制器类
 * 包含三个模块：
 * UI模块：{@link SetWallpaperUIImpl}。根据壁纸设置流程和视频下载流程，更新弹窗的 UI。
 * 流程模块：{@link SetWallpaperFlowImpl}。处理壁纸设置的流程。
 * 下载模块：{@link SetWallpaperDownImpl}。处理各壁纸类型的下载流程。
 */
public class SetWallpaperController implements LifecycleObserver {
    private Activity activity;
    /**
     * Writes happen under the lock, but the UI listener reads this field without it, so volatile
     * keeps those reads current.
     */
    private volatile BaseData currentMediaData;
    private SetWallpaperUIImpl uiImpl;
    private SetWallpaperFlowImpl flowImpl;
    /**
     * Stays null until setSetWallpaperDownImpl is called, and each use checks for null, so until
     * then download requests are silently ignored.
     */
    private SetWallpaperDownImpl downImpl;
    /**
     * Created lazily by setWallpaper and reused on later calls, each of which overwrites its
     * fields; the UI part reads it through the listener.
     */
    private SetWallpaperFlowImpl.Builder setBuilder = null;
    private final Object lock = new Object();

    public SetWallpaperController(Activity activity) {
        this.activity = activity;
        uiImpl = new SetWallpaperUIImpl();
        uiImpl.setOnSetWallpaperUiListener(new UiListenerImpl());
        flowImpl = new SetWallpaperFlowImpl();
        // The UI part receives the flow's callbacks, so flow progress reaches the dialog.
        flowImpl.setISetVideoWallpaper(uiImpl);
    }

    public void bindLifecycle() {
        // Only a FragmentActivity exposes a lifecycle here; with any other activity, onResume and
        // onDestroy run only if called by hand.
        if (activity instanceof FragmentActivity){
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
    }

    private class UiListenerImpl implements SetWallpaperUIImpl.OnSetWallpaperUiListener {
        @Override
        public Activity getActivity() {
            return SetWallpaperController.this.getActivity();
        }

        @Override
        public BaseData getCurrentMediaData() {
            return currentMediaData;
        }

        @Override
        public SetWallpaperFlowImpl.Builder getSetBuilder() {
            return setBuilder;
        }

        @Override
        public void startSetFlow(SetWallpaperFlowImpl.Builder builder) {
            // Lets the UI part restart the set flow with a builder of its choosing, for example
            // the shared one, through the same download check.
            runSetFlow(builder);
        }
    }

    public Activity getActivity() {
        // Hides a destroyed activity, so callers such as changeDownProgress skip work for it.
        return ActivityUtils.isDestroy(activity) ? null : activity;
    }

    /**
     * 更新弹窗劫持的生命周期绑定
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (uiImpl != null) {
            uiImpl.onResume();
        }
    }

    /**
     * 更新弹窗内容绑定的新的对象
     */
    public void changeVideo(BaseData changed) {
        synchronized (lock) {
            this.currentMediaData = changed;
        }
    }

    /**
     * 下载一个壁纸
     */
    public void downloadMedia(Activity activity, BaseData baseData) {
        synchronized (lock) {
            // The item is recorded before permission is asked, so the dialog is bound to it even
            // when permission is denied.
            currentMediaData = baseData;
        }
        runWithStoragePermission(activity, () -> {
            if (downImpl != null) {
                downImpl.downloadMedia(activity, baseData);
            }
        });
    }

    /**
     * 开始设置壁纸
     */
    public void setWallpaper(Activity activity, BaseData baseData) {
        if (flowImpl != null) {
            if (setBuilder == null) {
                setBuilder = new SetWallpaperFlowImpl.Builder();
            }
            // Plugin install and plugin setting are on, while sound-mode selection and the lock
            // screen are off; the voice flag is copied from the current live wallpaper parameters.
            setBuilder.setActivity(activity)
                    .setMediaData(baseData)
                    .setTryInstallPlugin(true)
                    .setSelectSoundMode(false)
                    .setHasVoice(CurrentLiveWallpaperParamsData.getInstance().isHasVoice())
                    .setLockScreenEnable(false)
                    .setIsSetPlugin(true);
            //显示弹窗
            if (uiImpl != null){
                uiImpl.setShowSetSuccessDialog();
            }
            // The lambda reads the field when permission is granted, so it uses whatever settings
            // the builder holds at that moment; runSetFlow may ask for permission again before it
            // downloads.
            runWithStoragePermission(activity, () -> runSetFlow(setBuilder));
        }
    }

    /**
     * 设置壁纸执行的核心流程
     */
    private void runSetFlow(SetWallpaperFlowImpl.Builder builder) {
        synchronized (lock) {
            currentMediaData = builder.mediaData;
        }
        //如果文件不存在，则下载
        if (!hasDownload(builder.mediaData)) {
            runWithStoragePermission(builder.activity, () -> {
                if (downImpl != null) {
                    downImpl.downloadMedia(builder.activity, builder.mediaData);
                    downImpl.setDown();
                }
            });
        } else {
            // An image that is still being copied for this item stops the flow, so it will not
            // start on a partial file.
            if (downImpl != null && downImpl.isCopyingImage(currentMediaData)){
                return;
            }
            if (flowImpl != null) {
                flowImpl.startSetFlow(builder);
            }
        }
    }

    private void runWithStoragePermission(Activity activity, Runnable task) {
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
                // Storage directories are checked before the task runs, so downloads have
                // somewhere to write.
                DirManager.getInstance().checkStorageDir();
                task.run();
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
            }
        });
    }

    /**
     * 设置壁纸结果的监听
     */
    public void setSetWallpaperListener(OnSetWallpaperListener listener) {
        if (flowImpl != null) {
            flowImpl.setSetWallpaperListener(listener);
        }
    }

    /**
     * 设置文件下载实现类
     */
    public void setSetWallpaperDownImpl(SetWallpaperDownImpl setWallpaperDownImpl) {
        this.downImpl = setWallpaperDownImpl;
        this.downImpl.setSetWallpaperDownListener(uiImpl);
    }

    /**
     * 判断媒体是否已经下载
     */
    public boolean hasDownload(BaseData media) {
        // Types other than VideoData and WallpaperData, and null, count as not downloaded, which
        // makes runSetFlow download them.
        boolean ret = false;
        if (media != null) {
            if (media instanceof VideoData) {
                VideoData videoData = (VideoData) media;
                if (StringUtils.isEmpty(videoData.path)) {
                    // Fills in an empty path from the URL and writes it back into the item, so
                    // later code sees the derived path.
                    videoData.path = CommonUtils.getVideoStoragePath(videoData.url);
                }
                // Downloaded if either the stored path or the file path derived from the URL
                // exists.
                ret = FileUtils.fileExists(videoData.path)
                        || FileUtils.fileExists(CommonUtils.getVideoFilePath(videoData.url));
            } else if (media instanceof WallpaperData) {
                WallpaperData wallpaper = (WallpaperData) media;
                if (StringUtils.isEmpty(wallpaper.localPath)) {
                    wallpaper.localPath = CommonUtils.getImageStoragePath(wallpaper.url);
                }
                ret = FileUtils.fileExists(wallpaper.localPath)
                        || FileUtils.fileExists(CommonUtils.getImageFilePath(wallpaper.url));
            }
        }
        return ret;
    }

    /**
     * 修改某一个壁纸下载的进度条的状态
     */
    public void changeDownProgress(BaseData media) {
        // Does nothing if the activity is gone, the item is null, or the UI or download part is
        // missing.
        if(getActivity() != null){
            if (media != null) {
                if (uiImpl != null) {
                    if (downImpl != null) {
                        uiImpl.changeDownProgress(downImpl.getDownloadStatus(media), downImpl.getDownloadProgress(media));
                    }
                }
            }
        }
    }

    /**
     * 壁纸设置结果的接口
     */
    public interface OnSetWallpaperListener {
        void onSetWallpaperSuccess();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Clearing the builder and the item first means listener reads after this point return
        // null; each part is released, then nulled so later calls skip it.
        setBuilder = null;
        synchronized (lock) {
            currentMediaData = null;
        }
        if (uiImpl != null) {
            uiImpl.onDestroy();
            uiImpl = null;
        }
        if (flowImpl != null) {
            flowImpl.onDestroy();
            flowImpl = null;
        }
        if (downImpl != null) {
            downImpl.onDestroy();
            downImpl = null;
        }
        activity = null;
    }
}
