/*
 * Enum singleton that gives app code the application context and one shared DataManager over the
 * preference file, and fills the device id once privacy consent is stored.
 */
package com.soldaren.wallpaper.kernel;

import android.content.Context;
import android.provider.Settings;

import com.soldaren.common.BaseApplication;
import com.soldaren.wallpaper.data.AppDataManager;
import com.soldaren.wallpaper.data.DataManager;
import com.soldaren.wallpaper.utils.MelnodexUserID;

/**
 * 全局依赖：应用上下文和数据层（接口请求 + 本地偏好设置）的唯一入口。
 */
public enum AppDepend {
    Ins;

    /**
     * 测试模式（设置页打开），由 MainActivity 从偏好设置同步
     */
    public static boolean TEST = false;

    private static final String PREF_FILE_NAME = "wallpaper_pref";

    private volatile DataManager mDataManager;

    public Context provideContext() {
        return BaseApplication.getContext();
    }

    public DataManager provideDataManager() {
        // Double-checked locking on a volatile field, so concurrent first callers end up with one
        // AppDataManager.
        if (mDataManager == null) {
            synchronized (this) {
                if (mDataManager == null) {
                    mDataManager = new AppDataManager(provideContext(), PREF_FILE_NAME);
                }
            }
        }
        return mDataManager;
    }

    /**
     * 用户同意隐私协议后重新读取设备id，之后的请求都带上它；未同意时为空
     */
    public void resetUserID() {
        // Without consent the id is left as it was; a null ANDROID_ID is stored as an empty
        // string.
        if (provideDataManager().isAgreeSplashPrivacy()) {
            String androidId = Settings.Secure.getString(provideContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            MelnodexUserID.ANDROID_ID = androidId == null ? "" : androidId;
        }
    }
}
