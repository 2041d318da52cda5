/*
 * Sets a video or image as the incoming-call display, either for all calls or for chosen contacts,
 * and can also set the video's audio as the ringtone. downCallshowData makes the media file local
 * by reusing it, copying an older copy or downloading it. settingCallshowResource may first
 * extract the audio to a ringtone file, and realSettingCallshowResource then applies everything in
 * a background SetCallshowTask. The progress dialog, download task, audio thread and running tasks
 * are held in fields, and release tears all of them down. setCallShowStart gates the flow on phone
 * and storage permissions.
 */
package com.soldaren.wallpaper.video.callshow;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.ui.ImageContentView;
import com.soldaren.callshow.ui.VideoContentView;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.core.ringtone.RingtoneTask;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.MuxerAudioThread;
import com.soldaren.wallpaper.utils.RingtoneUtil;
import com.soldaren.wallpaper.video.DownPreController;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频设置来电秀实现类，包括基本设置和一般设置（应用联系人、设置铃声）
 */
public class VideoCallshowSetterImpl extends BaseCallshowSetterImpl<BaseData> {
    private static final String TAG = "VideoCallshowSetterImpl";


    /**
     * Created lazily the first time a file is neither local nor found at the old path, then
     * reused; release drops it.
     */
    private DownPreController downPreController;
    /**
     * Set-up tasks that are still running; a finished task removes itself in onTaskFinished, and
     * release cancels whatever is left.
     */
    private List<SetCallshowTask> tasks;
    /**
     * At most one progress dialog is held; applySetting dismisses it and clears the field, so each
     * show builds a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Audio extraction thread for the ringtone, kept so release can cancel it and detach its
     * listener.
     */
    private MuxerAudioThread muxerThread;

    // 原画下载相关
    private BaseDownloadTask downloadTask;

    /**
     * Only a video with ring type 1 needs its audio as a ringtone file. If that file for this data
     * id is missing, the audio is extracted first and the real setting runs from onFinish;
     * otherwise it runs at once. For example, a video with ring type 0, or any image, goes
     * straight to realSettingCallshowResource.
     */
    @Override
    protected void settingCallshowResource(@Nullable Context context, final BaseData data,
                                           @Nullable CallshowOptions options) {
        if (data instanceof VideoData && (options != null && options.getRingType() == 1)) {
            final String ringFilePath = RingtoneUtil.getRingtoneStoragePath(data.getDataid());
            if (!FileUtils.fileExists(ringFilePath)) {
                muxerThread = new MuxerAudioThread(((VideoData) data).path, ringFilePath);
                muxerThread.setOnCheckListener(new MuxerAudioThread.OnTaskListener() {
                    @Override
                    public void onStart() {
                        showProgressDialog(getActivity(), "铃声获取中，请稍后...");
                    }

                    @Override
                    public void onProgress(int loaded, int total) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            // Each progress value is shown both as the bar value and as a percent
                            // in the message; updates are dropped once the dialog is gone.
                            progressDialog.setProgress(loaded);
                            progressDialog.setMessage("设置铃声中 " + loaded + " %");
                        }
                    }

                    @Override
                    public void onFinish(boolean success) {
                        if (data != null) {
                            UmengEvent.logCallShowMuxerAudio(success, data.getDataid());
                        }
                        // The dialog closes and setting continues whether or not extraction
                        // succeeded, so a failed extraction still applies the visual part.
                        applySetting();
                        // 合成完成之后，进入下一步
                        realSettingCallshowResource(context, data, options);
                    }
                });
                muxerThread.start();
            } else {
                realSettingCallshowResource(context, data, options);
            }
        } else {
            realSettingCallshowResource(context, data, options);
        }
    }

    /**
     * 真正设置来电秀的地方
     */
    public void realSettingCallshowResource(@Nullable Context context, final BaseData data,
                                            @Nullable CallshowOptions options) {
        // Each call starts its own AsyncTask; the list keeps them so release can cancel them.
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        SetCallshowTask task = new SetCallshowTask(this);
        TaskParams params = new TaskParams();
        params.data = data;
        params.options = options;
        // execute uses AsyncTask's default serial executor, so several set-ups run one after
        // another.
        task.execute(params);
        tasks.add(task);
    }

    /**
     * Tells the user which permissions to enable in system settings and offers to open this app's
     * details screen. The caller has already formatted the permission names. Nothing is shown for
     * a destroyed activity.
     */
    void showPermissionDialog(String permissionName, final Activity activity) {
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }

        new DDAlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage("在设置-应用-" + activity.getResources().getString(R.string.app_name) + "-权限中开启"
                        + permissionName + "权限，以正常使用" + activity.getResources().getString(R.string.app_name) +
                        "功能")
                .setRightButtonTextColor(ContextCompat.getColor(
                        BaseApplication.getContext(),
                        R.color.wallpaperdd_theme_color))
                .setRightButton("去开启", new DDAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DDAlertDialog dialog) {
                        // Opens the system app-details page for this package; a failure to start
                        // it is swallowed so the dialog still closes.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", CommonUtils.getPackageName(), null);
                        intent.setData(uri);
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {

                        }
                        dialog.dismiss();
                    }
                })
                .setLeftButton("取消", new DDAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DDAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void release() {
        super.release();
        applySetting();
        if (downloadTask != null) {
            FileDownloader.getImpl().pause(downloadTask.getId());
        }
        if (tasks != null) {
            for (SetCallshowTask task : tasks) {
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
        }
        if (muxerThread != null) {
            muxerThread.cancel();
            muxerThread.setOnCheckListener(null);
            muxerThread = null;
        }
        if (downPreController != null) {
            downPreController.release();
            downPreController = null;
        }
    }

    /**
     * Dismisses and forgets the progress dialog; it does nothing when no dialog is held.
     */
    private void applySetting() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Makes sure the media file exists at its local path before setting, in one of three ways. A
     * file already there reports complete at once. A file at the older location, on a different
     * path, is copied on the disk IO executor and the result is reported on the main thread.
     * Otherwise the download controller decides, and its onStartDown calls startDownload.
     */
    @Override
    protected void downCallshowData(final BaseData data, @NonNull final CallshowSetterListener callback) {
        String path = getLocalPath(data);

        // 如果已经下载过，则直接设置完成
        if (FileUtils.fileExists(path)) {
            callback.onDownloadComplete();
            return;
        }

        // 如果本地还有旧的文件未被删除
        final String oldPath = getCallshowFilePath(data);
        if (FileUtils.fileExists(oldPath) && !StringUtils.equals(path, oldPath)) {
            showProgressDialog(getActivity(), "正在复制老文件，请稍等...");

            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    // If the activity was destroyed before the copy starts, the runnable returns
                    // without copying or calling back.
                    if (ActivityUtils.isDestroy(getActivity())) {
                        return;
                    }
                    final boolean fileCopy = FileUtils.fileCopy(new File(oldPath), new File(path));
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            applySetting();
                            // On a failed copy a toast is shown and the error callback is called.
                            if (!fileCopy) {
                                ToastUtils.showShort("文件拷贝出错");
                                callback.onDownloadError();
                                return;
                            }
                            // Completion is reported only if the target file now exists.
                            if (FileUtils.fileExists(path) && callback != null) {
                                callback.onDownloadComplete();
                            }
                        }
                    });
                }
            });
            return;
        }

        if (downPreController == null) {
            downPreController = new DownPreController(getActivity());
        }
        // The listener is replaced on each call, so onStartDown always uses the current data and
        // callback.
        downPreController.setOnDownListener(new DownPreController.OnDownListener() {
            @Override
            public void onStartDown() {
                startDownload(data, path, callback);
            }
        });
        downPreController.checkDown(data);
    }

    @Override
    protected String getThumbUrl(BaseData data) {
        // Picks the thumbnail field that matches the data's concrete type; any other type yields
        // an empty string.
        if (data instanceof VideoData) {
            return ((VideoData) data).thumb_url;
        } else if (data instanceof WallpaperData) {
            return ((WallpaperData) data).thumblink;
        }
        return "";
    }

    /**
     * Derives the storage path from the data's url and caches it on the data object, so later
     * calls and the background task see the same path. Unknown types give an empty string.
     */
    private String getLocalPath(BaseData data) {
        if (data instanceof VideoData) {
            VideoData videoData = (VideoData) data;
            if (StringUtils.isEmpty(videoData.path)) {
                videoData.path = CommonUtils.getVideoStoragePath(videoData.url);
            }
            return videoData.path;
        } else if (data instanceof WallpaperData) {
            WallpaperData imageData = (WallpaperData) data;
            if (StringUtils.isEmpty(imageData.localPath)) {
                imageData.localPath = CommonUtils.getImageStoragePath(imageData.url);
            }
            return imageData.localPath;
        }
        return "";
    }

    /**
     * 返回当前未授予的权限
     */
    private String[] getMissingPermissions(Activity activity) {
        // Each permission is checked separately, and ANSWER_PHONE_CALLS only on API 26 and above.
        // For example, on API 28 with only storage granted, the result is CALL_PHONE and
        // ANSWER_PHONE_CALLS.
        List<String> missingPermissions = new ArrayList<>();
        if (!AndPermission.hasPermissions(activity, Manifest.permission.CALL_PHONE)) {
            missingPermissions.add(Manifest.permission.CALL_PHONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!AndPermission.hasPermissions(activity, Manifest.permission.ANSWER_PHONE_CALLS)) {
                missingPermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }
        }
        if (!AndPermission.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return missingPermissions.toArray(new String[0]);
    }

    /**
     * Entry point of the flow. On API 22 and above it gathers the missing permissions and either
     * sets the call show directly or shows the explain dialog, whose listener requests them. Below
     * API 22 no permissions are checked.
     */
    public void setCallShowStart(Activity activity, BaseData data) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String[] permissions = getMissingPermissions(activity);
            if (AndPermission.hasPermissions(activity, permissions)) {
                setCallshow(activity, data);
            } else {
                new PermissionExplainDialog(activity,
                        new PermissionClickListener(VideoCallshowSetterImpl.this, activity, permissions, data), permissions)
                        .show();
            }
        } else {
            setCallshow(activity, data);
        }
    }

    private void startDownload(final BaseData baseData, final String filePath, final CallshowSetterListener listener) {
        // The url comes from the data type and is replaced by the original-quality url when the
        // data's original flag is set; other types leave it empty.
        String url = "";
        if (baseData instanceof VideoData) {
            url = ((VideoData) baseData).url;
            if (((VideoData) baseData).original) {
                url = OriginManager.getInstance().getOriginUrl(baseData.getDataid());
            }
        } else if (baseData instanceof WallpaperData) {
            url = ((WallpaperData) baseData).url;
            if (((WallpaperData) baseData).original) {
                url = OriginManager.getInstance().getOriginUrl(baseData.getDataid());
            }
        }
        // Only one download is tracked, so the previous one is paused before the field is
        // replaced.
        if (downloadTask != null) {
            FileDownloader.getImpl().pause(downloadTask.getId());
        }
        // setPath with false treats filePath as the target file rather than a directory. Progress
        // is reported at most 300 times, and speed is recomputed no more often than every 400 ms.
        downloadTask = FileDownloader.getImpl().create(url)
                .setPath(filePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        listener.onDownloadStart();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Turns bytes into a 0–100 percentage; for example, 512 of 2048 bytes
                        // gives 25.0. With totalBytes of 0 the double division yields NaN or
                        // infinity instead of throwing.
                        listener.onDownloadProgress((float) ((double) soFarBytes / ((double) totalBytes * 1.0) * 100.0));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // After reporting completion it registers the file with the media scanner
                        // and updates the per-url download count. It then sends analytics and an
                        // enqueue(null) request for the inherited mData field. Finally it raises
                        // the stored wallpaper download count by one, so 4 becomes 5.
                        listener.onDownloadComplete();
                        if (baseData instanceof VideoData) {
                            CommonUtils.sysMediaScanVideo(filePath);
                            DownPreController.subDownCount(((VideoData) baseData).url, baseData.getDataid(), true);
                        } else if (baseData instanceof WallpaperData) {
                            CommonUtils.sysMediaScanImage(filePath);
                            DownPreController.subDownCount(((WallpaperData) baseData).url, baseData.getDataid(), false);
                        }

                        if (mData instanceof VideoData) {
                            UmengEvent.logLiveWallpaperDownload();
                            AppDepend.Ins.provideDataManager().logVideoWPDown(
                                    mData.getDataid(), 1001, ((VideoData) mData).suid, false).enqueue(null);
                        } else if (mData instanceof WallpaperData) {
                            UmengEvent.logStaticWallpaperDownload();

                            AppDepend.Ins.provideDataManager().logRealDownload(
                                    mData.getDataid(), ((WallpaperData) mData).suid, false).enqueue(null);
                        }

                        int wallpaperCount = AppDepend.Ins.provideDataManager().getWallpaperDownloadCount() + 1;
                        AppDepend.Ins.provideDataManager().setWallpaperDownloadCount(wallpaperCount);
                        DDLog.d(TAG, "wallpaperDownloadCount +1: " + wallpaperCount);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        listener.onDownloadError();
                    }
                });
        downloadTask.start();
    }

    private String getCallshowFilePath(BaseData mData) {
        // Older storage location for the same url; only data with a positive id gets one,
        // otherwise an empty string is returned.
        String path = "";
        if (mData instanceof VideoData) {
            if (mData.getDataid() > 0) {
                path = CommonUtils.getVideoFilePath(((VideoData) mData).url);
            }
        } else if (mData instanceof WallpaperData) {
            if (mData.getDataid() > 0) {
                path = CommonUtils.getImageFilePath(((WallpaperData) mData).url);
            }
        }
        return path;
    }

    /**
     * Bundles the data and options handed to a SetCallshowTask.
     */
    private static class TaskParams {
        private CallshowOptions options;
        private BaseData data;
    }

    /**
     * Passes the outcome to onSettingCallshowResult and drops the task from the running list; it
     * is called on the main thread from onPostExecute.
     */
    private void onTaskFinished(SetCallshowTask task, boolean success) {
        onSettingCallshowResult(success);
        if (tasks != null) {
            tasks.remove(task);
        }
    }

    /**
     * 在异步任务中完成来电秀设置
     */
    private static class SetCallshowTask extends AsyncTask<TaskParams, Void, Boolean> {

        /**
         * Held weakly so a pending task does not keep the setter alive; a cleared reference makes
         * the task return false.
         */
        private WeakReference<VideoCallshowSetterImpl> activityRef;
        /**
         * Contact-ringtone task started from doInBackground, kept so onCancelled can stop it.
         */
        private RingtoneTask ringtoneTask;

        public SetCallshowTask(VideoCallshowSetterImpl activity) {
            activityRef = new WeakReference<VideoCallshowSetterImpl>(activity);
        }

        @Override
        protected Boolean doInBackground(TaskParams... params) {
            // Returns false when the setter, its activity or the params are gone. Only VideoData
            // and WallpaperData map to a content view class.
            VideoCallshowSetterImpl setter = activityRef.get();
            if (setter == null) {
                return false;
            }
            Activity activity = setter.getActivity();
            if (activity == null) {
                return false;
            }
            TaskParams taskParams = params[0];
            if (taskParams == null) {
                return false;
            }
            CallshowOptions options = taskParams.options;
            BaseData data = taskParams.data;

            boolean isVideo = (data instanceof VideoData);

            Class contentViewClass;
            if (isVideo) {
                contentViewClass = VideoContentView.class;
            } else if (data instanceof WallpaperData) {
                contentViewClass = ImageContentView.class;
            } else {
                return false;
            }

            // With no contact list the display is set for all calls; otherwise it is set for each
            // contact.
            if (options == null || options.getContactList() == null || options.getContactList().isEmpty()) {
                // 首先开启 SDK 功能
                boolean enableResult = CallShowHelper.Settings.setEnable(activity, true);

                // 然后设置内容
                boolean setContentResult;
                if (options != null) {
                    // Slots 0 and 1 pass through and any other value becomes 2; for example, slot
                    // 5 gives 2.
                    int slot = 2;
                    if (options.getSlot() == 0) {
                        slot = 0;
                    } else if (options.getSlot() == 1) {
                        slot = 1;
                    }
                    setContentResult = CallShowHelper.Settings.setContentView(activity, contentViewClass, setter.getLocalPath(data), slot);
                } else {
                    // Without options the overload without a slot is used.
                    setContentResult = CallShowHelper.Settings.setContentView(activity, contentViewClass, setter.getLocalPath(data));
                }

                // 设置铃声
                if (enableResult && setContentResult && options != null && options.getRingType() == 1 && isVideo) {
                    // The ringtone is set only when both SDK calls succeeded, the ring type is 1
                    // and the data is a video. Slot 0 maps to ring type 1, slot 1 to 2, and
                    // anything else to 0.
                    int ringType = 0;
                    if (options.getSlot() == 0) {
                        ringType = 1;
                    } else if (options.getSlot() == 1) {
                        ringType = 2;
                    }
                    RingtoneUtil.setRingtone(activity, data.getDataid(), 1, ringType);
                }

                return enableResult && setContentResult;
            } else {
                // Each contact is handled on its own: the enable call repeats per contact, and
                // only contacts where both calls succeed are collected by id. Here the raw slot is
                // passed without the 0/1/2 mapping.
                ArrayList<SimpleContact> contacts = options.getContactList();
                List<String> contactIds = new ArrayList<>();
                for (SimpleContact contact : contacts) {

                    // 首先开启 SDK 功能
                    boolean enableResult = CallShowHelper.Settings.setEnable(activity, true);

                    // 然后设置内容
                    boolean setContentResult = CallShowHelper.Personal.setContentView(activity, contact.getPhone(), contentViewClass,
                            setter.getLocalPath(data), options.getSlot());
                    if (enableResult && setContentResult) {
                        contactIds.add(contact.getContactId());
                    }
                }
                // Succeeds if at least one contact was set; with three contacts and two successes
                // it returns true and sets the ringtone for those two only.
                if (!contactIds.isEmpty()) {
                    // 设置铃声
                    if (options.getRingType() == 1 && isVideo) {
                        int ringType;
                        if (options.getSlot() == 0) {
                            ringType = 1;
                        } else if (options.getSlot() == 1) {
                            ringType = 2;
                        } else {
                            ringType = 0;
                        }
                        ringtoneTask = RingtoneUtil.setContactsRingtone(activity, data.getDataid(), contactIds, ringType);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, and the result is dropped if the setter was collected. A
            // cancelled task gets onCancelled instead, so it never reaches onTaskFinished.
            VideoCallshowSetterImpl setter = activityRef.get();
            if (setter != null) {
                setter.onTaskFinished(this, result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Stops the contacts ringtone work if doInBackground has already started it.
            if (ringtoneTask != null) {
                ringtoneTask.cancel(true);
            }
        }
    }

    private void showProgressDialog(Activity activity, String message) {
        // Replaces any current dialog with a new one that cannot be cancelled. An empty message
        // falls back to a default wait text, and a destroyed activity shows nothing. Because
        // applySetting clears the field first, the null check below always builds a new dialog.
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        if (StringUtils.isEmpty(message)) {
            message = "请稍等...";
        }

        applySetting();

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setIndeterminate(false);
            progressDialog.setTitle("");
            progressDialog.setMessage(message);
        }

        progressDialog.show();
    }
}
