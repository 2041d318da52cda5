/*
 * Starts the main process of the wallpaper app and tracks when the app is in the foreground.
 * onCreate times each startup step with logTime, returns early outside the main process, then sets
 * up the data layer, the downloader, server config, the chat, lock screen and video components and
 * push, and calls initSdks only when the privacy dialog is no longer due. ForegroundTracker counts
 * started activities in static fields. The first start after a full stop shows an interstitial
 * with the seconds spent in the background, and each full stop adds the foreground span to the
 * stored total through totalUseDuration.
 */
package com.soldaren.wallpaper.kernel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;

import com.lansosdk.LanSongRegister;
import com.liulishuo.filedownloader.FileDownloader;
import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.config.ChatAppConfig;
import com.melnodex.componentbase.lockscreen.LockScreenComponent;
import com.melnodex.componentbase.lockscreen.config.LockScreenAppConfig;
import com.melnodex.componentbase.ringtone.RingtoneComponent;
import com.melnodex.componentbase.ringtone.config.RingtoneAppConfig;
import com.melnodex.componentbase.slidevideo.SlideVideoComponent;
import com.melnodex.componentbase.template.VideoTemplateComponent;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.model.CallShowInfo;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.ad.interstitial.ForegroundInterstitialAd;
import com.soldaren.wallpaper.kernel.moudle.ChatConfig;
import com.soldaren.wallpaper.kernel.moudle.LanSongModule;
import com.soldaren.wallpaper.kernel.moudle.LockScreenConfig;
import com.soldaren.wallpaper.kernel.moudle.RingToneConfig;
import com.soldaren.wallpaper.manager.MessageManager;
import com.soldaren.wallpaper.skin.SkinHelper;
import com.soldaren.wallpaper.utils.WallpaperShareUtils;
import com.soldaren.wallpaper.utils.push.PushHelper;
import com.soldaren.wallpaper.view.dialog.main.AgreePrivacyDialogImpl;

/**
 * 壁纸应用的Application（清单中的 android:name）
 * 主进程：数据层、在线配置、各模块初始化；已同意隐私协议的启动直接初始化各SDK（首次同意时由开屏页初始化）。
 * 同时统计前后台切换：回到前台时尝试显示热启动插屏，退到后台时累计使用时长。
 */
public class App extends BaseApplication {
    private static final String TAG = "App";

    /**
     * 进程启动时间和上一次打点时间，用于启动耗时日志
     */
    private static long sStartTime;
    /**
     * Both hold elapsedRealtime milliseconds, so changes to the wall clock do not distort the
     * logged durations.
     */
    private static long sLastLogTime;

    /**
     * 本次在前台的开始时间，在后台时为0
     */
    private static long sForegroundTime;
    /**
     * 退到后台的时间，从未退到后台时为0
     */
    private static long sBackgroundTime;
    /**
     * Activities between onStart and onStop across the app; 0 means the app is in the background.
     */
    private static int sStartedActivityCount;

    /**
     * Built on the first call to getLoadingDetailDrawable and then handed to every caller.
     */
    private static Drawable sLoadingDetailDrawable;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so it comes before any class from a secondary dex file is
        // loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Taken before super.onCreate, so the first logged total includes the base class setup.
        sStartTime = SystemClock.elapsedRealtime();
        sLastLogTime = sStartTime;
        super.onCreate();
        logTime("app onCreate");

        // 来电秀等子进程不初始化主界面相关模块
        if (!PushHelper.isMainProcess(this)) {
            return;
        }

        // Creates the shared DataManager first; ServerConfig.update reads the stored config
        // version from it.
        AppDepend.Ins.provideDataManager();
        // 文件下载器（批量设壁纸、锁屏、来电秀的下载）
        FileDownloader.setup(this);
        // 读入本地缓存的在线配置并向服务端更新，开屏页会同步读取配置
        ServerConfig.getInstance();
        logTime("ServerConfig");

        ChatComponent.Ins.init(this, new ChatAppConfig.Builder().setChatConfig(new ChatConfig()).build());
        // IM 未读数变化时更新消息红点
        ChatComponent.Ins.service().setUnreadMessageWatcher(count -> {
            MessageManager.getInstance().setUnreadIMNewMessageCount(count);
            EventManager.getInstance().sendEvent("event_user_message_changed");
        });
        LockScreenComponent.Ins.init(this, new LockScreenAppConfig.Builder().setLockScreenConfig(new LockScreenConfig()).build());
        SlideVideoComponent.Ins.init(this);
        VideoTemplateComponent.Ins.init(this);
        LanSongRegister.register(new LanSongModule());
        PushHelper.preInit(this);
        PushHelper.createNotificationChannel(this);

        // Registered only in the main process, so foreground time and hot-start interstitials are
        // tracked there alone.
        registerActivityLifecycleCallbacks(new ForegroundTracker());

        // 已同意过隐私协议：与开屏页同意时相同的初始化
        if (!AgreePrivacyDialogImpl.isShowDialog()) {
            // Runs before initSdks, so the device id is already set when the SDKs are initialised.
            AppDepend.Ins.resetUserID();
            initSdks(this);
        }
        logTime("app onCreate end");
    }

    /**
     * Initialises the SDKs held back until privacy consent; in this class it is reached only from
     * onCreate when the dialog is no longer due.
     */
    private static void initSdks(Application application) {
        initCallShow(application);
        AdManager.getInstance().initAdSDK();
        StatisticsHelper.init(application, "STATISTICS_APP_KEY_PLACEHOLDER", false);
        WallpaperShareUtils.initShare(application);
        ChatComponent.Ins.service().init();
        PushHelper.init(application, true);
        RingtoneComponent.Ins.init(application, new RingtoneAppConfig.Builder()
                .setRingtoneConfig(new RingToneConfig()).build());
        SkinHelper.init();
    }

    /**
     * 启动耗时打点：距上一次打点和距进程启动的毫秒数
     */
    public static void logTime(String tag) {
        // Example: start 1000, previous mark 1200, now 1500 logs "tag: +300ms, total 500ms";
        // storing now makes the next delta start from this mark.
        long now = SystemClock.elapsedRealtime();
        DDLog.d(TAG, tag + ": +" + (now - sLastLogTime) + "ms, total " + (now - sStartTime) + "ms");
        sLastLogTime = now;
    }

    /**
     * 详情页图片加载前的占位图，全局共用一个
     */
    public static Drawable getLoadingDetailDrawable() {
        // Not synchronised; the color is read through the application context, so no activity is
        // kept alive by the drawable.
        if (sLoadingDetailDrawable == null) {
            sLoadingDetailDrawable = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.wallpaperdd_loading_detail_bg_color));
        }
        return sLoadingDetailDrawable;
    }

    /**
     * 来电秀已开启时唤醒来电秀服务（服务启动后自行守护）
     */
    public static void initCallShow(Context context) {
        CallShowInfo info = CallShowHelper.Settings.getSettings(context);
        // A null settings object counts as disabled, so no service is woken.
        if (info != null && info.isEnable()) {
            CallShowHelper.wakeServiceIfStopped(context);
        }
    }

    /**
     * 把本次在前台的时长累加到总使用时长，并从现在重新计时
     */
    public static void totalUseDuration() {
        // Zero means the app is in the background, where no foreground span is running.
        if (sForegroundTime <= 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Example: stored total 60000 ms, foreground since 10000, now 25000 gives 75000.
        long total = AppDepend.Ins.provideDataManager().getTotalUseDuration() + (now - sForegroundTime);
        AppDepend.Ins.provideDataManager().setTotalUseDuration(total);
        // Restarting the span at now keeps a later call from adding the same time again.
        sForegroundTime = now;
    }

    private static class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Android starts the next activity before stopping the previous one, so moving between
            // screens keeps the count above zero and only a return from the background brings it
            // to 1.
            sStartedActivityCount++;
            if (sStartedActivityCount == 1) {
                sForegroundTime = SystemClock.elapsedRealtime();
                // sBackgroundTime stays 0 until the first full stop, so a cold start shows no
                // interstitial.
                if (sBackgroundTime > 0) {
                    // 热启动：后台停留的秒数
                    long interval = (sForegroundTime - sBackgroundTime) / 1000;
                    ForegroundInterstitialAd.showAd(activity, interval);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            sStartedActivityCount--;
            // Clamped at zero so a surplus stop cannot push the count negative and hide the next
            // return to the foreground.
            if (sStartedActivityCount <= 0) {
                sStartedActivityCount = 0;
                // Must run before sForegroundTime is cleared, or the last foreground span would be
                // lost.
                totalUseDuration();
                sForegroundTime = 0;
                sBackgroundTime = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
