/*
 * Sets up the application process. onCreate records the singleton and then takes one of two paths:
 * in the main process it runs the full initialization, and in a secondary process it only starts
 * the phone-call module, and only for two named processes. The full path configures downloading,
 * logging, preferences and startup modules, schedules deferred startup tasks, and registers a
 * receiver whose broadcast triggers exitApp. exitApp shuts down in stages through ObserverCenter
 * tasks and then kills the process. Static accessors expose the instance, the main-thread handler,
 * a once-only image loader setup and a lazily built proxy object.
 */
package com.soldaren.ringtone;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.a.a.i;
import com.d.a.b.a.l;
import com.d.a.b.d;
import com.d.a.b.e;
import com.linna.accessibility.AccessibilityHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.soldaren.base.log.AppLog;
import com.soldaren.base.log.LogConfig;
import com.soldaren.core.message.EventType;
import com.soldaren.core.message.ObserverCenter;
import com.soldaren.core.modules.DataManager;
import com.soldaren.core.observers.AppObserver;
import com.soldaren.ringtone.phonecall.PhoneCallManager;
import com.soldaren.util.AppInitializer;
import com.soldaren.util.DensityUtils;
import com.soldaren.util.DirManager;
import com.soldaren.util.HttpRequestUtils;
import com.soldaren.util.NetworkStateUtil;
import com.soldaren.util.PrefsManager;
import com.soldaren.util.SharedPrefs;
import com.soldaren.util.StartupHelper;
import com.soldaren.util.StartupTaskManager;
import com.soldaren.util.ThreadHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RingDDApp extends Application {
    private static final String LOG_TAG = "RingDDApp";

    public static final boolean DEBUG_ENABLED = false;
    public static final boolean RELEASE_ENABLED = true;

    private static RingDDApp instance;
    /**
     * Evaluated once during class initialization, on the thread that first loads this class.
     */
    private static long mainThreadId = Thread.currentThread().getId();
    /**
     * Handler with no argument binds to the Looper of the thread that initializes the class.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Created only in initApp, so putAttribute and getAttribute need the main-process
     * initialization to have run first.
     */
    private HashMap<String, Object> sharedObjects;
    private static boolean imageLoaderInitialized = false;

    /**
     * Acts only on the exit action; any other action reaching it is ignored.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.soldaren.ringtone.exitapp".equals(intent.getAction())) {
                AppLog.d(LOG_TAG, "ExitAppReceiver received");
                exitApp();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.d(LOG_TAG, "**********************************************************");
        AppLog.d(LOG_TAG, "\n\r\n\r");
        AppLog.d(LOG_TAG, "App Instance is created!, Main ThreadID = " + Thread.currentThread().getId());
        AppLog.d(LOG_TAG, "\n\r\n\r");
        AppLog.d(LOG_TAG, "**********************************************************");

        // Runs before the process check, so every process of the app gets the warning suppressed.
        disableHiddenApiWarning();

        // Assigned before the early return, so getInstance and getAppContext work in secondary
        // processes too.
        instance = this;

        // 只有主进程才执行完整的初始化
        if (!DensityUtils.isMainProcess(this)) {
            AppLog.d(LOG_TAG, "\u82e5\u7531\u5176\u4ed6\u975e\u4e3b\u8fdb\u7a0b\u7684\u8fdb\u7a0b\u542f\u52a8\uff0c\u4e0d\u9700\u8981\u8fdb\u884c\u591a\u6b21\u521d\u59cb\u5316");

            String processName = DensityUtils.getProcessName(this);
            // Only these two secondary processes initialize PhoneCallManager; any other non-main
            // process returns with nothing else set up.
            if ("com.melnodex.hiwallpaper:phonecall".equals(processName) ||
                    "com.melnodex.hiwallpaper:service".equals(processName)) {
                // 电话相关进程仍需初始化来电模块
                PhoneCallManager.getInstance().init(this, new com.soldaren.util.phone.PhoneCallListener());
            }
            return;
        }

        initApp();
    }

    /**
     * Android 9.0起调用非SDK接口会弹出警告，这里通过反射将 mHiddenApiWarningShown 置为 true 以屏蔽该提示。
     */
    private void disableHiddenApiWarning() {
        // Below API level 28 the method returns at once and no reflection runs.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            Class cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each reflective step has its own try, so a failure in the block above still lets this
        // one run.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; the object it returns is
            // the one whose field is written below.
            Object activityThread = declaredMethod.invoke(null);

            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLog.d(LOG_TAG, "onTrimMemory:" + level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog.d(LOG_TAG, "onLowMemory");
    }

    /**
     * Guards exitApp so that only its first call proceeds.
     */
    private static boolean exitStarted = false;
    /**
     * Volatile because isExiting may be read on threads other than the one running the exit tasks.
     */
    private static volatile boolean exiting = false;

    /**
     * Runs only in the main process, after instance has been set in onCreate.
     */
    private void initApp() {
        // 初始化文件下载器
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(
                        new FileDownloadUrlConnection.Configuration().b(15000).a(15000)))
                .commit();

        AccessibilityHelper.getInstance().init(this);

        DensityUtils.init(this);
        if (!AppLog.fileMode) { // 若当前还不是日志文件模式，则读取配置判断是否开启了调试模式
            // The key is the install source appended to pref_debug_mode_, so for a source S it
            // reads pref_debug_mode_S; only the value 1 turns on file mode and turns off console
            // output.
            int debugMode = SharedPrefs.getInt(getAppContext(), "pref_debug_mode_" + DensityUtils.getInstallSource(), 0);
            if (debugMode == 1) {
                AppLog.fileMode = true;
                LogConfig.consoleEnabled = false;
                AppLog.d(LOG_TAG, "\u65e5\u5fd7\u6587\u4ef6\u6a21\u5f0f");
            }
        }

        NetworkStateUtil.register(getApplicationContext());
        SharedPrefs.init(this);
        StartupHelper.init(this);

        // Copies the stored id into a static field of HttpRequestUtils.
        HttpRequestUtils.duoshowGiuid = SharedPrefs.getString(this, "pref_key_duoshow_giuid");

        PrefsManager.getInstance().load();

        // The first launch runs only the basic initialization; later launches add initFull and log
        // the elapsed milliseconds.
        if (AppInitializer.isFirstLaunch()) {
            AppLog.d(LOG_TAG, "\u9996\u6b21\u542f\u52a8\uff0c\u4e0d\u8fdb\u884c\u975e\u5fc5\u8981\u7684\u521d\u59cb\u5316");

            AppInitializer.initBasic();

        } else {
            AppLog.d(LOG_TAG, "\u7528\u6237\u5df2\u7ecf\u540c\u610f\u9690\u79c1\u653f\u7b56\uff0c\u8fdb\u884c\u5fc5\u8981\u7684\u521d\u59cb\u5316");

            long startTime = System.currentTimeMillis();
            AppInitializer.initBasic();
            AppInitializer.initFull();
            AppLog.d(LOG_TAG, "\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u7528\u65f6\uff1a" + (System.currentTimeMillis() - startTime));
        }

        // The task runs once on the Timer's own thread 1000 ms later. Cancelling in finally ends
        // that thread even when a startup task throws.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    StartupTaskManager.getInstance().runTasks();
                } finally {
                    timer.cancel();
                }
            }
        };
        timer.schedule(task, 1000);

        sharedObjects = new HashMap<>();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.soldaren.ringtone.exitapp");
        // Registered only in the main process. Only senders holding the app's signature-level
        // exit permission reach it.
        registerReceiver(exitReceiver, intentFilter, getPackageName() + ".permission.EXIT_APP", null);

        // initImageLoader builds its configuration from getAppContext, so it depends on instance
        // already being set.
        initImageLoader();

        AppLog.d(LOG_TAG, "app version:" + DensityUtils.getVersionName());
        AppLog.d(LOG_TAG, "app install src:" + DensityUtils.getInstallSource());
        AppLog.d(LOG_TAG, "device info:" + DensityUtils.getDeviceInfo());
        AppLog.d(LOG_TAG, "os version:" + DensityUtils.getOsVersion());
        AppLog.d(LOG_TAG, "density:" + getResources().getDisplayMetrics().density);

        AppLog.d(LOG_TAG, "Build.BRAND:" + Build.BRAND);
        AppLog.d(LOG_TAG, "Build.MANUFACTURER:" + Build.MANUFACTURER);
        AppLog.d(LOG_TAG, "Build.MODEL:" + Build.MODEL);
        AppLog.d(LOG_TAG, "Build.DEVICE:" + Build.DEVICE);
        AppLog.d(LOG_TAG, "Build.BOARD:" + Build.BOARD);
        AppLog.d(LOG_TAG, "Build.DISPLAY:" + Build.DISPLAY);
        AppLog.d(LOG_TAG, "Build.PRODUCT:" + Build.PRODUCT);
        AppLog.d(LOG_TAG, "Build.BOOTLOADER:" + Build.BOOTLOADER);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context attached by super first, and because it runs
        // before onCreate, classes from secondary dex files are available during initialization.
        MultiDex.install(this);
    }

    /**
     * Returns null until onCreate assigns the instance.
     */
    public static RingDDApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isExiting() {
        return exiting;
    }

    /**
     * Later calls return at exitStarted. The rest needs instance, because NetworkStateUtil is
     * unregistered through its application context.
     */
    public static void exitApp() {
        if (exitStarted) {
            return;
        }

        exitStarted = true;

        NetworkStateUtil.unregister(instance.getApplicationContext());

        // Anything thrown by onAppExit is swallowed inside this caller and never reaches
        // ObserverCenter.
        ObserverCenter.getInstance().notifyObservers(EventType.OBSERVER_APP, new ObserverCenter.ObserverCaller<AppObserver>() {
            @Override
            public void call() {
                try {
                    observer.onAppExit();
                } catch (Throwable e) {
                }
            }
        });

        // 延迟关闭，留给其他位子关闭的代码
        ObserverCenter.getInstance().post(new ObserverCenter.Task() {
            @Override
            public void run() {
                // exiting becomes true only when this first posted task runs, not at the moment
                // exitApp is called.
                exiting = true;
                ObserverCenter.getInstance().post(new ObserverCenter.Task() {
                    @Override
                    public void run() {
                        // The second stage releases ObserverCenter and then DataManager; errors
                        // from DataManager are swallowed, so the final stage is still scheduled.
                        ObserverCenter.getInstance().release();

                        try {
                            DataManager.release();
                        } catch (Throwable e) {
                        }

                        // After 500 ms, worker threads are shut down and the analytics agent is
                        // told about the kill, and only then is the process ended.
                        ObserverCenter.getInstance().postDelayed(500, new ObserverCenter.Task() {
                            @Override
                            public void run() {
                                ThreadHelper.shutdown();
                                MobclickAgent.onKillProcess(getAppContext());

                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onTerminate() {
        AppLog.d(LOG_TAG, "App onTerminate.");

        // The receiver is registered only in initApp, that is, in the main process.
        unregisterReceiver(exitReceiver);

        super.onTerminate();
    }

    public void putAttribute(String name, Object value) {
        sharedObjects.put(name, value);
    }

    /**
     * Returns null both for an unknown name and for a name stored with a null value.
     */
    public Object getAttribute(String name) {
        if (sharedObjects.containsKey(name)) {
            return sharedObjects.get(name);
        }

        return null;
    }

    /**
     * The static flag makes this run once per process; later calls return immediately. The loader
     * configuration uses the application context and sets l.LIFO, last-in-first-out task order.
     */
    public static void initImageLoader() {
        if (imageLoaderInitialized) {
            return;
        }
        imageLoaderInitialized = true;

        e config = new e.a(getAppContext())
                .b(3)
                .a()
                .a(new com.d.a.a.a.b.c())
                .a(l.LIFO)
                .c();
        d.a().a(config);
    }

    /**
     * The context's application context must be a RingDDApp, or the cast throws. The proxy is
     * built on first use; if creation throws, the message is logged, null is returned, and the
     * next call tries again because the field is still null.
     */
    public static i getProxy(Context context) {
        RingDDApp app = (RingDDApp) context.getApplicationContext();
        if (app.proxy == null) {
            try {
                app.proxy = app.createProxy();
            } catch (Exception e) {
                AppLog.e(LOG_TAG, "getProxy: " + e.getMessage());
            }
        }
        return app.proxy;
    }

    private i proxy;

    /**
     * The builder gets the long value 512L * 1024 * 1024 = 536870912 and the directory from
     * DirManager.getPath(11).
     */
    private i createProxy() {
        return new i.a(this)
                .a(512L * 1024 * 1024)
                .a(new File(DirManager.getPath(11)))
                .a(new com.a.a.a.c() {
                    @Override
                    public String a(String s) {
                        // The name is the key's hash plus .mp4, so a key that hashes to abc
                        // becomes abc.mp4.
                        String cacheName = DensityUtils.hashKey(s);
                        return cacheName + ".mp4";
                    }
                })
                .a();
    }

}
