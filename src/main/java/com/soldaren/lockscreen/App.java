/*
 * Entry point of the lock-screen module: init stores the host's config and registers
 * LockScreenServiceImpl as the lock-screen service. getConfig serves every other class.
 */
package com.soldaren.lockscreen;

import android.app.Application;

import com.melnodex.componentbase.lockscreen.ILockScreenComponent;
import com.melnodex.componentbase.lockscreen.LockScreenComponent;
import com.melnodex.componentbase.lockscreen.config.LockScreenAppConfig;

/**
 * 锁屏模块入口，由 LockScreenComponent 按类名创建：保存宿主配置并注册锁屏服务
 */
public class App implements ILockScreenComponent {
    private static LockScreenAppConfig config;

    @Override
    public void init(Application application, LockScreenAppConfig config) {
        // A null config from the host is replaced by a default one, so getConfig never returns
        // null after init.
        App.config = config != null ? config : new LockScreenAppConfig.Builder().build();
        LockScreenComponent.Ins.setService(new LockScreenServiceImpl());
    }

    /**
     * The host's config; a default one until init runs.
     */
    public static LockScreenAppConfig getConfig() {
        // Calls made before init get a default config. init later replaces it, so a reference
        // taken earlier may be stale.
        if (config == null) {
            config = new LockScreenAppConfig.Builder().build();
        }
        return config;
    }
}
