/*
 * Runs a single call-show setting flow, one at a time. setCallshow stores the activity and data
 * and shows a configuration menu. The menu's set button starts the permission fix, and a positive
 * result passes the data to the subclass's downCallshowData with the private dispatcher as its
 * listener. The dispatcher's onDownloadComplete calls settingCallshowResource, and the subclass
 * reports the outcome through onSettingCallshowResult. The dispatcher logs and records statistics
 * for each step and forwards events to the external listener when one is set; without one, this
 * class shows the download dialog, progress, toasts and the success dialog itself. The
 * settingInProgress flag, shared by every path, blocks a new flow until the current one ends.
 */
package com.soldaren.wallpaper.video.callshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.core.permissioncompat.PermissionCompat;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.utils.InCallUiUtils;
import com.soldaren.wallpaper.view.dialog.DownloadDialog;

import java.lang.ref.WeakReference;

public abstract class BaseCallshowSetterImpl<T> implements ICallshowSetter<T> {
    private static final String LOG_TAG = "BaseCallshowImpl";
    private final int mode = 1;

    /**
     * Held weakly and replaced on each accepted setCallshow call, then cleared by release;
     * getActivity returns null after release or once the activity is collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set only by the Fragment overload and left in place by release; while its fragment is alive,
     * contact picking and the default-dialer request go through the fragment, so their results
     * arrive in the fragment's onActivityResult.
     */
    private WeakReference<Fragment> fragmentRef;
    /**
     * When non-null, the listener takes over the download dialog, progress, toasts and success
     * dialog; when null, the dispatcher falls back to this class's own UI.
     */
    private CallshowSetterListener callshowListener;

    /**
     * Stays null until the menu's set button is pressed; it is then passed unchanged to
     * settingCallshowResource.
     */
    private CallshowOptions callshowOptions;
    private CallshowMenuDialog menuDialog;
    private DownloadDialog downloadDialog;
    private boolean settingInProgress;
    /**
     * The dispatcher holds this object only weakly, so handing it to subclass download code does
     * not keep the setter alive; after collection its events reach nobody.
     */
    private CallshowListenerDispatcher dispatcher = new CallshowListenerDispatcher(this);

    /**
     * Data for the current flow, replaced by each setCallshow call that is not rejected by the
     * in-progress check.
     */
    protected T mData;

    @Nullable
    protected Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public CallshowSetterListener getCallshowListener() {
        return callshowListener;
    }

    /**
     * Runs only after a positive permission fix; it reports download events on the given listener,
     * and onDownloadComplete there is what triggers settingCallshowResource.
     */
    protected abstract void downCallshowData(T data, @NonNull CallshowSetterListener listener);

    public boolean isInSetting() {
        return settingInProgress;
    }

    /**
     * The host activity or fragment must forward its results here; a code 11 result that arrives
     * after release, when menuDialog is null, is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 11: contact picker, 1: default dialer request
        if (requestCode == 11 && menuDialog != null) {
            menuDialog.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1 && resultCode != Activity.RESULT_OK) {
            showToast("设置失败，请从系统的【应用管理->默认应用管理->拨号】位置进行设置");
        }
    }

    /**
     * The dispatcher event fires before the flag is cleared, so listener code running inside the
     * callback still sees isInSetting() return true.
     */
    protected void onSettingCallshowResult(boolean result) {
        if (result) {
            dispatcher.onSettingSuccess();
        } else {
            dispatcher.onSettingFail();
        }
        settingInProgress = false;
    }

    /**
     * Leaves the external listener and fragmentRef set; because activityRef is dropped, any later
     * showToast call shows nothing.
     */
    @Override
    public void release() {
        settingInProgress = false;

        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        if (menuDialog != null) {
            if (menuDialog.isShowing()) {
                menuDialog.cancel();
            }
            menuDialog = null;
        }

        hideDownloadDialog();
    }

    /**
     * Only one setting flow runs at a time. The flag is cleared by onSettingCallshowResult, a user
     * cancel, a failed permission fix, a download error, or release(). Any repeat call made before that is ignored,
     * and no start event is sent.
     */
    @Override
    public void setCallshow(@NonNull Activity activity, T data) {
        if (settingInProgress) {
            DDLog.d(LOG_TAG, "an callshow setting");
            return;
        }

        // The start event is sent only after the in-progress check passes, so a rejected call
        // produces no event.
        dispatcher.onStartSetting();

        settingInProgress = true;

        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<>(activity);
        mData = data;
        showCallshowMenu(activity);
    }

    /**
     * If the fragment has no activity, the call is ignored entirely: no event fires and the flag
     * is untouched. fragmentRef is stored before delegating, even when the Activity overload then
     * rejects the call because a flow is already running.
     */
    @Override
    public void setCallshow(@NonNull Fragment fragment, T data) {
        if (fragment.getActivity() != null) {
            fragmentRef = new WeakReference<>(fragment);
            setCallshow(fragment.getActivity(), data);
        }
    }

    @Override
    public void setCallshowListener(CallshowSetterListener listener) {
        callshowListener = listener;
    }

    /**
     * The menu dialog receives this URL together with whether the data is a VideoData.
     */
    protected abstract String getThumbUrl(T data);

    /**
     * Builds a new menu each time; its listener's three callbacks are the only ways the menu
     * continues or ends the flow.
     */
    protected void showCallshowMenu(@NonNull Activity activity) {
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }

        final Activity act = activity;
        menuDialog = new CallshowMenuDialog(activity, mData instanceof VideoData, getThumbUrl(mData), new CallshowMenuDialog.CallshowMenuListener() {
            @Override
            public void onContactsClicked() {
                // The fragment is preferred so that the picker result comes back to it; if there
                // is no fragment, or it was collected, the activity starts the picker instead.
                if (fragmentRef != null) {
                    Fragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        fragment.startActivityForResult(new Intent(act, ContactsSelectActivity.class), 11);
                        return;
                    }
                }
                act.startActivityForResult(new Intent(act, ContactsSelectActivity.class), 11);
            }

            @Override
            public void onSetButtonClicked(@NonNull CallshowOptions options) {
                // The options are saved before the permission fix because applySetting reads them
                // only after the download completes.
                callshowOptions = options;
                startPermissionFix(act);
            }

            @Override
            public void onUserCancel() {
                settingInProgress = false;
            }
        });

        menuDialog.show();
        dispatcher.onConfigMenuShowed();
    }

    /**
     * A true fix result moves on to the download; false clears the flag and reports failure, with
     * no download.
     */
    protected void startPermissionFix(@NonNull Activity activity) {
        dispatcher.onStartPermissionFix();
        PermissionCompat.getInstance().startPermissionFixProcess(activity, new PermissionCompat.AutoFixResultListener() {
            @Override
            public void onAutoFixResult(boolean result) {
                dispatcher.onStartPermissionFixResult(result);
                if (result) {
                    downCallshowData(mData, dispatcher);
                } else {
                    settingInProgress = false;
                    dispatcher.onSettingFail();
                }
            }
        });
    }

    /**
     * Used only when no external listener is set. An existing dialog is reused and reset to 0 on
     * every start; the dialog cannot be cancelled by the user.
     */
    private void showDownloadDialog() {
        Activity activity = getActivity();
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }

        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog.Builder(activity).setCancelable(false).setRewardAdTip(true).create();
        }

        if (downloadDialog != null) {
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
            downloadDialog.setProgress(0);
            downloadDialog.setText("下载0%");
        }
    }

    /**
     * Nulling the field makes the next start build a fresh dialog, possibly for a different
     * activity.
     */
    private void hideDownloadDialog() {
        if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            downloadDialog = null;
        }
    }

    /**
     * The progress is truncated rather than rounded, so 42.7 shows as 42; updates are ignored
     * while the dialog is hidden.
     */
    private void updateDownloadProgress(float progress) {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.setProgress((int) progress);
            downloadDialog.setText("下载 " + ((int) progress) + " %");
        }
    }

    /**
     * After release, activityRef is null, so nothing is applied and no result is reported. If the
     * activity was collected, the subclass receives a null context.
     */
    private void applySetting() {
        if (activityRef != null) {
            settingCallshowResource(activityRef.get(), mData, callshowOptions);
        }
    }

    /**
     * Called from the dispatcher once the download completes; the context may be null, and options
     * are null only if no set button press preceded the call.
     */
    protected abstract void settingCallshowResource(@Nullable Context context, T data, @Nullable CallshowOptions options);

    /**
     * On API 24 and above, when this app is not the default dialer, a success dialog is offered
     * whose action requests the default-dialer role with code 1, and the tip is emptied so no text
     * toast appears. The toast, the server log call and the counter happen only for BaseData with
     * a positive id; for other data nothing is shown.
     */
    private void showSetSuccess() {
        String tip = "设置成功";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                !InCallUiUtils.isDefaultDialer()) {//Android 7.0及以上且不是默认dialer时，走以下逻辑
            tip = "设置成功，建议开启替换来电页面，可以防止视频铃声失效哦";
            // The fragment branch is taken whenever the fragment is still alive, even if its
            // context is not an activity; in that case no dialog is shown and the text tip
            // remains.
            if (fragmentRef != null && fragmentRef.get() != null) {
                final Fragment fragment = fragmentRef.get();
                if (fragment != null
                        && fragment.getContext() instanceof Activity) {
                    Activity activity = (Activity) fragment.getContext();
                    if (!activity.isFinishing()) {
                        SetCallShowSuccessDialog.showIfAllowed(activity, () -> {
                            InCallUiUtils.asDefaultDialer(fragment, 1);
                        });
                        tip = "";
                    }
                }
            } else if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                SetCallShowSuccessDialog.showIfAllowed(activityRef.get(), () -> {
                    InCallUiUtils.asDefaultDialer(activityRef.get(), 1);
                });
                tip = "";
            }
        }
        // The tip is shown once the log request finishes, whether it succeeded or failed; it may
        // be empty when the dialog was offered instead.
        if (mData instanceof BaseData && ((BaseData) mData).getDataid() > 0) {
            final String finalTip = tip;
            AppDepend.Ins.provideDataManager().logCallShowSet(mData instanceof VideoData, ((BaseData) mData).getDataid()).enqueue(new HttpCallback<LogTaskData>() {
                @Override
                public void onSuccess(ApiResponse<LogTaskData> response) {
                    showToast(finalTip);
                }

                @Override
                public void onFail(String errMsg, int errCode) {
                    showToast(finalTip);
                }
            });
            // Read, increment and write happen locally, independent of the network result; a
            // stored count of 3 becomes 4.
            int count = AppDepend.Ins.provideDataManager().getCallShowSetCount();
            count += 1;
            AppDepend.Ins.provideDataManager().setCallShowSetCount(count);
            DDLog.d(LOG_TAG, "callShowSetCount +1: " + count);
        }
    }

    /**
     * Nothing is shown after release or once the activity is collected.
     */
    private void showToast(String tip) {
        if (getActivity() != null) {
            ToastUtils.showShort(tip);
        }
    }

    /**
     * Each event is logged and forwarded to the external listener when present. Download-start,
     * progress, success and failure fall back to this class's UI when no listener exists;
     * download-complete and download-error always act on the implementation as well.
     */
    private static class CallshowListenerDispatcher implements CallshowSetterListener {
        private WeakReference<BaseCallshowSetterImpl> implRef;

        private CallshowListenerDispatcher(BaseCallshowSetterImpl impl) {
            implRef = new WeakReference<>(impl);
        }

        @Nullable
        private CallshowSetterListener getListener() {
            BaseCallshowSetterImpl impl = getImpl();
            return impl != null ? impl.getCallshowListener() : null;
        }

        @Nullable
        private BaseCallshowSetterImpl getImpl() {
            return implRef == null ? null : implRef.get();
        }

        @Override
        public void onConfigMenuShowed() {
            DDLog.d(LOG_TAG, "onConfigMenuShowed: ");
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CALL_SHOW_CONFIG_DIALOG_SHOW");
            CallshowSetterListener listener = getListener();
            if (listener != null) {
                listener.onConfigMenuShowed();
            }
        }

        /**
         * The listener is notified first, then applySetting runs whether or not a listener exists.
         */
        @Override
        public void onDownloadComplete() {
            DDLog.d(LOG_TAG, "onDownloadComplete: ");
            CallshowSetterListener listener = getListener();
            if (listener != null) {
                listener.onDownloadComplete();
            }

            BaseCallshowSetterImpl impl = getImpl();
            if (impl != null) {
                impl.applySetting();
            }
        }

        /**
         * The flag is cleared before any notification. With a listener, only onDownloadError
         * reaches it and no failure result is recorded; without one, onSettingFail records the
         * failure, shows a toast and hides the dialog.
         */
        @Override
        public void onDownloadError() {
            DDLog.d(LOG_TAG, "onDownloadError: ");
            BaseCallshowSetterImpl impl = getImpl();
            if (impl != null) {
                impl.settingInProgress = false;
            }
            CallshowSetterListener listener = getListener();
            if (listener != null) {
                listener.onDownloadError();
            } else {
                onSettingFail();//若仍没有监听，就走设置失败
            }
        }

        @Override
        public void onDownloadProgress(float progress) {
            DDLog.d(LOG_TAG, "onDownloadProgress: " + progress);
            CallshowSetterListener listener = getListener();
            if (listener != null) {
                listener.onDownloadProgress(progress);
            } else {
                BaseCallshowSetterImpl impl = getImpl();
                if (impl != null) {
                    impl.updateDownloadProgress(progress);
                }
            }
        }

        @Override
        public void onDownloadStart() {
            DDLog.d(LOG_TAG, "onDownloadStart: ");
            CallshowSetterListener listener = getListener();
            if (listener != null) {
                listener.onDownloadStart();
            } else {
                BaseCallshowSetterImpl impl = getImpl();
                if (impl != null) {
                    impl.showDownloadDialog();
                }
            }
        }

        /**
         * Records a "failed" result event on every call, including the permission-fix failure
         * path, before forwarding or falling back.
         */
        @Override
        public void onSettingFail() {
            UmengEvent.logCallShowSetResult("failed");
            DDLog.d(LOG_TAG, "onSettingFail: ");
            CallshowSetterListener listener = getListener();
            if (listener != null) {
                listener.onSettingFail();
            } else {
                BaseCallshowSetterImpl impl = getImpl();
                if (impl != null) {
                    impl.showToast("设置失败");
                    impl.hideDownloadDialog();
                }
            }
        }

        /**
         * The fallback shows the success feedback before hiding the download dialog; a listener
         * instead receives only onSettingSuccess.
         */
        @Override
        public void onSettingSuccess() {
            UmengEvent.logCallShowSetResult("success");
            DDLog.d(LOG_TAG, "onSettingSuccess: ");
            CallshowSetterListener listener = getListener();
            if (listener != null) {
                listener.onSettingSuccess();
            } else {
                BaseCallshowSetterImpl impl = getImpl();
                if (impl != null) {
                    impl.showSetSuccess();
                    impl.hideDownloadDialog();
                }
            }
        }

        @Override
        public void onStartPermissionFix() {
            // Recorded when the set button leads into the permission fix, before the fix runs.
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CALL_SHOW_CONFIG_DIALOG_SET");
            DDLog.d(LOG_TAG, "onStartPermissionFix: ");
            CallshowSetterListener listener = getListener();
            if (listener != null) {
                listener.onStartPermissionFix();
            }
        }

        @Override
        public void onStartPermissionFixResult(boolean result) {
            DDLog.d(LOG_TAG, "onStartPermissionFixResult: " + result);
            CallshowSetterListener listener = getListener();
            if (listener != null) {
                listener.onStartPermissionFixResult(result);
            }
        }

        @Override
        public void onStartSetting() {
            DDLog.d(LOG_TAG, "onStartSetting: ");
            CallshowSetterListener listener = getListener();
            if (listener != null) {
                listener.onStartSetting();
            }
        }
    }

    /**
     * No-op implementation of every callback, so callers override only the events they need.
     * Setting any listener, even this one, turns off the built-in dialog and toast fallbacks.
     */
    public static class SimpleCallshowListener implements CallshowSetterListener {

        @Override
        public void onConfigMenuShowed() {

        }

        @Override
        public void onDownloadComplete() {

        }

        @Override
        public void onDownloadError() {

        }

        @Override
        public void onDownloadProgress(float progress) {

        }

        @Override
        public void onDownloadStart() {

        }

        @Override
        public void onSettingFail() {

        }

        @Override
        public void onSettingSuccess() {

        }

        @Override
        public void onStartPermissionFix() {

        }

        @Override
        public void onStartPermissionFixResult(boolean result) {

        }

        @Override
        public void onStartSetting() {

        }
    }
}
