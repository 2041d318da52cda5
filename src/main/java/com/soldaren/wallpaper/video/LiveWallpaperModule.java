/*
 * Sets and tunes a video or image live wallpaper. Parameters live in the
 * CurrentLiveWallpaperParamsData singleton, and writeSimpleLiveWallpaperParams copies five of them
 * into the MMKV LIVE_WALLPAPER store that the read method and changeLockScreenEnable read back.
 * setLiveWallpaper routes to the plugin's wallpaper service or the app's own LiveWallpaperService,
 * and both routes end in applyWallpaperService. That method reports success at once when the
 * service is already running, or opens the system chooser and checks the outcome in
 * ChooserResultCallbacks. Voice and ratio changes are broadcast to all receivers; the other
 * changes go only to the plugin package.
 */
package com.soldaren.wallpaper.video;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.commonres.utils.MmkvUtils;
import com.soldaren.lockscreen.LockScreenHelper;
import com.soldaren.lockscreen.LockScreenParamsData;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.video.autochange.AutoChangeWallpaperHelper;
import com.soldaren.wallpaper.video.service.LiveWallpaperService;

import java.util.List;

/**
 * 动态壁纸模块：
 * 1、应用自带的 {@link LiveWallpaperService} 读取的简易参数（key_params_*），由 write 从
 * {@link CurrentLiveWallpaperParamsData} 生成快照，壁纸进程用 read 读取；
 * 2、通过系统动态壁纸选择页设置壁纸，已在使用时直接通知服务刷新；
 * 3、声音、模式、锁屏等参数的变更，以 com.soldaren.action.LIVEWALLPAPERPARAMS 广播通知服务和插件；
 * 4、把登录用户同步给插件。
 */
public class LiveWallpaperModule {
    private static final String TAG = "LiveWallpaperModule";

    /**
     * One action string for every parameter broadcast; the int extra "action" tells receivers
     * which change it carries.
     */
    public static final String ACTION_LIVE_WALLPAPER_PARAMS = "com.soldaren.action.LIVEWALLPAPERPARAMS";

    // 广播中 action 的取值，110~112 由 LiveWallpaperMessageReceiver 处理，其余只有插件处理；
    // 111 把 engine 的 hasVoice 置为 true（有声音），110 置为 false（静音）
    public static final int ACTION_VOICE_NORMAL = 111;
    public static final int ACTION_VOICE_SILENCE = 110;
    public static final int ACTION_VIDEO_RATIO = 112;
    /**
     * Sent with the full bundle from readCurrentParams plus the lock-screen flag when the plugin
     * takes over.
     */
    public static final int ACTION_SET_PARAMS = 113;
    public static final int ACTION_USER_LOGIN = 114;
    public static final int ACTION_SHOW_GUIDE = 115;
    public static final int ACTION_LOCK_SCREEN_ENABLE = 117;
    public static final int ACTION_CHANGE_MODE = 118;
    public static final int ACTION_IMAGE_PLAY_MODE = 119;

    /**
     * The MMKV snapshot keys double as extra names in plugin broadcasts; KEY_MODE,
     * KEY_LOCK_SCREEN_ENABLE and KEY_IMAGE_PLAY_MODE are never written to MMKV here.
     */
    public static final String KEY_MEDIA_TYPE = "key_params_media_type";
    public static final String KEY_PATH = "key_params_path";
    public static final String KEY_HAS_VOICE = "key_params_has_voice";
    public static final String KEY_VIDEO_ID = "key_params_video_id";
    public static final String KEY_CHANGE_VIDEO_RATIO = "key_params_change_video_ratio";
    public static final String KEY_MODE = "key_params_mode";
    public static final String KEY_LOCK_SCREEN_ENABLE = "key_params_lock_screen_enable";
    public static final String KEY_IMAGE_PLAY_MODE = "key_params_image_play_mode";

    /**
     * 壁纸服务读取的参数快照
     */
    public static Bundle readSimpleLiveWallpaperParams() {
        // Until writeSimpleLiveWallpaperParams has stored the keys, the defaults are media type 0,
        // no voice and keep ratio true.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MEDIA_TYPE, MmkvUtils.LIVE_WALLPAPER.decodeInt(KEY_MEDIA_TYPE, 0));
        bundle.putString(KEY_PATH, MmkvUtils.LIVE_WALLPAPER.decodeString(KEY_PATH));
        bundle.putBoolean(KEY_HAS_VOICE, MmkvUtils.LIVE_WALLPAPER.decodeBool(KEY_HAS_VOICE, false));
        bundle.putString(KEY_VIDEO_ID, MmkvUtils.LIVE_WALLPAPER.decodeString(KEY_VIDEO_ID));
        bundle.putBoolean(KEY_CHANGE_VIDEO_RATIO, MmkvUtils.LIVE_WALLPAPER.decodeBool(KEY_CHANGE_VIDEO_RATIO, true));
        return bundle;
    }

    /**
     * 把当前参数写成壁纸服务读取的快照
     */
    public static void writeSimpleLiveWallpaperParams() {
        // Only these five fields are written; mode and image play mode reach the plugin by
        // broadcast alone.
        CurrentLiveWallpaperParamsData data = CurrentLiveWallpaperParamsData.getInstance();
        MmkvUtils.LIVE_WALLPAPER.encode(KEY_MEDIA_TYPE, data.getMediaType());
        MmkvUtils.LIVE_WALLPAPER.encode(KEY_PATH, data.getPath());
        MmkvUtils.LIVE_WALLPAPER.encode(KEY_HAS_VOICE, data.isHasVoice());
        MmkvUtils.LIVE_WALLPAPER.encode(KEY_VIDEO_ID, data.getVideoId());
        MmkvUtils.LIVE_WALLPAPER.encode(KEY_CHANGE_VIDEO_RATIO, data.isKeepVideoRatio());
    }

    /**
     * 正在播放的动态壁纸的媒体类型：0 视频，1 图片
     */
    public static int getCurrentMediaType() {
        // setSimpleVideoLiveWallpaper compares this value with getMediaType to decide whether the
        // running engine can be reused.
        return CurrentLiveWallpaperParamsData.getInstance().getCurrentMediaType();
    }

    /**
     * 设置本地文件为动态壁纸
     *
     * @param dsType 数据源类型：视频为0，图片为1
     */
    public static void setLiveWallpaper(Activity activity, String path, boolean hasVoice, String cid,
                                        int mode, int dsType, boolean keepVideoRatio,
                                        boolean lockScreenEnable, boolean isSetPlugin,
                                        LiveWallpaperUtils.OnSetLiveWallpaperListener listener) {
        CurrentLiveWallpaperParamsData data = CurrentLiveWallpaperParamsData.getInstance();
        // Path, id and type are always overwritten, while the voice, ratio and mode setters run
        // only when the value differs.
        data.setPath(path);
        data.setVideoId(cid);
        data.setMediaType(dsType);
        if (data.isHasVoice() != hasVoice) {
            data.setHasVoice(hasVoice);
        }
        if (data.isKeepVideoRatio() != keepVideoRatio) {
            data.setKeepVideoRatio(keepVideoRatio);
        }
        if (data.getMode() != mode) {
            data.setMode(mode);
        }

        // 通过插件设置：参数交给插件，选择插件的壁纸服务
        if (isSetPlugin && PluginHelper.isPluginEnable()) {
            // Falls through to the built-in service when isSetPlugin is false, the plugin is
            // disabled or it exposes no wallpaper service.
            ComponentName pluginService = findPluginWallpaperService(activity);
            if (pluginService != null) {
                Bundle extras = readCurrentParams();
                // The lock-screen flag is not stored on this path; it only travels in this bundle.
                extras.putBoolean(KEY_LOCK_SCREEN_ENABLE, lockScreenEnable);
                sendToPlugin(activity, ACTION_SET_PARAMS, extras);
                // The plugin gets the parameters before its service is chosen, and its running
                // state decides whether the chooser opens.
                applyWallpaperService(activity, pluginService,
                        LiveWallpaperUtils.isLiveWallpaperRunningFromPlugin(activity), listener);
                return;
            }
        }
        setSimpleVideoLiveWallpaper(activity, listener);
    }

    /**
     * 用当前参数设置应用自带的动态壁纸：已在使用且媒体类型不变时通知服务重新加载，否则打开系统选择页
     */
    public static void setSimpleVideoLiveWallpaper(Context context,
                                                   LiveWallpaperUtils.OnSetLiveWallpaperListener listener) {
        // The snapshot is written first, so both a refreshed engine and a newly created one read
        // the new values.
        writeSimpleLiveWallpaperParams();
        boolean running = LiveWallpaperUtils.isLiveWallpaperRunningFromWallpaper(context);
        // For example, video playing (0) with image requested (1) takes the clear-and-choose path,
        // while matching types with a running service refresh it instead.
        if (running && getCurrentMediaType() != CurrentLiveWallpaperParamsData.getInstance().getMediaType()) {
            // engine 的类型在创建时决定：先清除当前壁纸，选择页重新设置时系统会创建新的 engine
            running = false;
            try {
                WallpaperManager.getInstance(context).clear();
            } catch (Exception e) {
                // A failed clear is only logged; the chooser still opens because running is
                // already false.
                DDLog.e(TAG, "clear wallpaper: " + e.getMessage());
            }
        } else if (running) {
            try {
                // onStartCommand 让当前 engine 重新读取参数
                context.startService(new Intent(context, LiveWallpaperService.class));
            } catch (Exception e) {
                DDLog.e(TAG, "refresh service: " + e.getMessage());
            }
        }
        // running stays true only when a same-type engine was refreshed, and then the listener
        // succeeds without the chooser.
        applyWallpaperService(context, new ComponentName(context, LiveWallpaperService.class), running, listener);
    }

    public static void setVoiceNormal(Context context) {
        changeVoice(context, true);
    }

    public static void setVoiceSilence(Context context) {
        changeVoice(context, false);
    }

    private static void changeVoice(Context context, boolean hasVoice) {
        // Flag and snapshot are stored before the broadcast, so a receiver that rereads the
        // parameters sees the new value.
        CurrentLiveWallpaperParamsData.getInstance().setHasVoice(hasVoice);
        writeSimpleLiveWallpaperParams();
        // No package is set, so the in-app receiver and the plugin both get it.
        Intent intent = new Intent(ACTION_LIVE_WALLPAPER_PARAMS);
        intent.putExtra("action", hasVoice ? ACTION_VOICE_NORMAL : ACTION_VOICE_SILENCE);
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 视频保持原比例（裁剪铺满）或拉伸铺满
     */
    public static void changeVideoRatio(Context context, boolean keepVideoRatio) {
        CurrentLiveWallpaperParamsData.getInstance().setKeepVideoRatio(keepVideoRatio);
        writeSimpleLiveWallpaperParams();
        Intent intent = new Intent(ACTION_LIVE_WALLPAPER_PARAMS);
        // The ratio goes as the video_ratio extra as well as in the snapshot.
        intent.putExtra("action", ACTION_VIDEO_RATIO);
        intent.putExtra("video_ratio", keepVideoRatio);
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * 切换播放模式（201 顺序，202 单个循环，203 随机）
     */
    public static void changeMode(int mode) {
        // Mode is kept only in memory and sent to the plugin; the built-in service's snapshot has
        // no mode.
        CurrentLiveWallpaperParamsData.getInstance().setMode(mode);
        Bundle extras = new Bundle();
        extras.putInt(KEY_MODE, mode);
        sendToPlugin(BaseApplication.getContext(), ACTION_CHANGE_MODE, extras);
    }

    /**
     * 图片壁纸的切换方式：-1 每次亮屏切换，其它为定时切换的分钟数
     */
    public static void changeImagePlayMode(float minutes) {
        CurrentLiveWallpaperParamsData.getInstance().setImagePlayMode(minutes);
        // The check runs after the new minutes are stored, starting the timed-change service when
        // AutoChangeWallpaperHelper reports a timed type and closing it otherwise.
        if (AutoChangeWallpaperHelper.isTimeType()) {
            AutoChangeWallpaperHelper.startService();
        } else {
            AutoChangeWallpaperHelper.closeService();
        }
        Bundle extras = new Bundle();
        extras.putFloat(KEY_IMAGE_PLAY_MODE, minutes);
        sendToPlugin(BaseApplication.getContext(), ACTION_IMAGE_PLAY_MODE, extras);
    }

    /**
     * 锁屏开关：开启时把当前动态壁纸用作锁屏并唤起锁屏服务，关闭时停用锁屏
     */
    public static void changeLockScreenEnable(boolean enable) {
        Context context = BaseApplication.getContext();
        if (enable) {
            // Reads the MMKV snapshot, so it reflects the last write rather than unsaved in-memory
            // changes; type 0 maps to video and any other value to image.
            Bundle params = readSimpleLiveWallpaperParams();
            int displayType = params.getInt(KEY_MEDIA_TYPE) == 0
                    ? LockScreenHelper.DISPLAY_TYPE_VIDEO : LockScreenHelper.DISPLAY_TYPE_IMAGE;
            LockScreenHelper.setLockScreen(displayType, params.getString(KEY_PATH));
            // The call-show service is woken only when the helper reports lock screen enabled
            // after setLockScreen.
            if (LockScreenHelper.isLockScreenEnabled()) {
                CallShowHelper.wakeServiceIfStopped(context);
            }
        } else {
            LockScreenParamsData.getInstance().setEnable(false);
        }
        // The plugin is told in both cases.
        Bundle extras = new Bundle();
        extras.putBoolean(KEY_LOCK_SCREEN_ENABLE, enable);
        sendToPlugin(context, ACTION_LOCK_SCREEN_ENABLE, extras);
    }

    /**
     * 通知插件展示其操作引导
     */
    public static void showGuideForPlugin() {
        // Extras are empty; the action code alone carries the request.
        sendToPlugin(BaseApplication.getContext(), ACTION_SHOW_GUIDE, new Bundle());
    }

    /**
     * 把当前登录用户交给插件，插件以此登录
     */
    public static void userLoginFromPlugin(String token, String suid, String from) {
        Bundle extras = new Bundle();
        extras.putString("token", token);
        extras.putString("suid", suid);
        extras.putString("from", from);
        sendToPlugin(BaseApplication.getContext(), ACTION_USER_LOGIN, extras);
    }

    /**
     * Built from the in-memory singleton rather than MMKV, and unlike the snapshot it includes the
     * mode.
     */
    private static Bundle readCurrentParams() {
        CurrentLiveWallpaperParamsData data = CurrentLiveWallpaperParamsData.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_MEDIA_TYPE, data.getMediaType());
        bundle.putString(KEY_PATH, data.getPath());
        bundle.putBoolean(KEY_HAS_VOICE, data.isHasVoice());
        bundle.putString(KEY_VIDEO_ID, data.getVideoId());
        bundle.putBoolean(KEY_CHANGE_VIDEO_RATIO, data.isKeepVideoRatio());
        bundle.putInt(KEY_MODE, data.getMode());
        return bundle;
    }

    /**
     * 只发给已安装可用的插件
     */
    private static void sendToPlugin(Context context, int action, Bundle extras) {
        // Returns silently without a context or an enabled plugin, so callers need no check of
        // their own.
        if (context == null || !PluginHelper.isPluginEnable()) {
            return;
        }
        Intent intent = new Intent(ACTION_LIVE_WALLPAPER_PARAMS);
        intent.setPackage(PluginHelper.PLUGIN_PACKAGE_NAME);
        // action is put after the extras, so it replaces any action key they hold.
        intent.putExtras(extras);
        intent.putExtra("action", action);
        context.sendBroadcast(intent);
    }

    private static ComponentName findPluginWallpaperService(Context context) {
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);
        intent.setPackage(PluginHelper.PLUGIN_PACKAGE_NAME);
        // Only the first matching service is used; none resolved means the plugin offers no
        // wallpaper.
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        if (list == null || list.isEmpty() || list.get(0).serviceInfo == null) {
            return null;
        }
        return new ComponentName(list.get(0).serviceInfo.packageName, list.get(0).serviceInfo.name);
    }

    /**
     * 壁纸服务已在使用时直接回调成功；否则打开系统动态壁纸选择页，回到发起的页面时按结果回调
     */
    private static void applyWallpaperService(Context context, ComponentName service, boolean running,
                                              LiveWallpaperUtils.OnSetLiveWallpaperListener listener) {
        // A running service already got the new parameters from the caller, so success is reported
        // without the chooser.
        if (running) {
            if (listener != null) {
                listener.onSetLiveWallpaperSuccess();
            }
            return;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, service);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If the chooser cannot start, the listener gets an error at once and no callback is
            // registered.
            DDLog.e(TAG, "open live wallpaper chooser: " + e.getMessage());
            if (listener != null) {
                listener.onSetLiveWallpaperError();
            }
            return;
        }
        // The result is checked only for an Activity caller; with another context the listener
        // hears nothing after the chooser opens.
        if (listener != null && context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(
                    new ChooserResultCallbacks((Activity) context, service, listener));
        }
    }

    /**
     * 选择页关闭、发起的页面重新可见时，检查系统当前壁纸是否为所选服务
     */
    private static class ChooserResultCallbacks implements Application.ActivityLifecycleCallbacks {
        private final Activity activity;
        private final ComponentName service;
        private final LiveWallpaperUtils.OnSetLiveWallpaperListener listener;

        ChooserResultCallbacks(Activity activity, ComponentName service,
                               LiveWallpaperUtils.OnSetLiveWallpaperListener listener) {
            this.activity = activity;
            this.service = service;
            this.listener = listener;
        }

        @Override
        public void onActivityResumed(Activity resumed) {
            // Only the resume of the activity that opened the chooser counts, and the callback
            // unregisters itself first so it reports once.
            if (resumed != activity) {
                return;
            }
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            android.app.WallpaperInfo info = null;
            try {
                info = WallpaperManager.getInstance(activity).getWallpaperInfo();
            } catch (Exception e) {
                DDLog.e(TAG, "getWallpaperInfo: " + e.getMessage());
            }
            // Success only when the system's current wallpaper component equals the chosen
            // service; null info, as with a static wallpaper, or a lookup error counts as failure.
            if (info != null && service.equals(info.getComponent())) {
                // listener is never null here, since the callback is registered only with a
                // listener.
                listener.onSetLiveWallpaperSuccess();
            } else {
                listener.onSetLiveWallpaperError();
            }
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            // If the activity dies before resuming, unregistering drops the application's
            // reference to it, and no result is reported.
            if (destroyed == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        /**
         * The remaining lifecycle hooks are unused.
         */
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
