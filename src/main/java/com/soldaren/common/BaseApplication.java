/*
 * Base Application class. In onCreate it stores itself and its application context in static
 * fields, initialises MMKV, and registers a lifecycle tracker. The tracker keeps a weak reference
 * to the most recently created or resumed activity and drops it when that same activity is
 * destroyed. The static getters return null until onCreate has run.
 */
package com.soldaren.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;

/**
 * 应用基类，保存全局的Application和当前显示的Activity
 * The app's own Application extends this class and is named in the manifest.
 */
public class BaseApplication extends Application {
    /**
     * 壁纸应用的包名，其它包名（如视频桌面）共用同一套代码
     */
    public static final String WALLPAPER_PACKAGE_NAME = "com.melnodex.hiwallpaper";

    private static BaseApplication sApplication;
    private static Context sContext;
    /**
     * 最近一次resume的Activity，destroy时清除
     */
    private static WeakReference<Activity> sCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        sContext = getApplicationContext();
        // MMKV must be initialised before any MMKV instance is used, which is why this runs first
        // in the application's onCreate.
        MMKV.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 当前在前台（最后一次resume）的Activity，没有时返回null
     */
    public static Activity getCurrentActivity() {
        // The weak reference can be cleared by garbage collection, so this can return null even
        // while the reference is set.
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }

    public static boolean isCurrentApp(String packageName) {
        // Returns false before onCreate has stored the context.
        return sContext != null && sContext.getPackageName().equals(packageName);
    }

    /**
     * 是否是壁纸应用本身
     */
    public static boolean isWallpaperApp() {
        return isCurrentApp(WALLPAPER_PACKAGE_NAME);
    }

    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // An activity is tracked from creation as well as resume, so it can be reached before
            // its first resume.
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears the reference only if the destroyed activity is the tracked one. For example,
            // if A is resumed and then B, destroying A keeps B.
            if (getCurrentActivity() == activity) {
                sCurrentActivity = null;
            }
        }
    }
}
