/*
 * Forwards broadcasts sent by AutoChangeWallpaperHelper to the AutoChangeWallpaperService that
 * registered this receiver. The enable extra becomes startService or closeService, and a true
 * lock-screen extra becomes lockScreenOn.
 */
package com.soldaren.wallpaper.video.autochange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 自动切换服务需要接收外面传入的信息，用于服务的开启、关闭及锁屏点亮通知
 */

public class AutoChangeMessageReceiver extends BroadcastReceiver {
    private AutoChangeWallpaperService service;
    public AutoChangeMessageReceiver(AutoChangeWallpaperService service) {
        this.service = service;
    }

    /**
     * The service calls this when it unregisters the receiver; clearing the reference turns any
     * broadcast delivered afterwards into a no-op.
     */
    public void onDestroy() {
        this.service = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (service == null) {
            return;
        }

        // The enable extra is checked first and the method returns, so an intent carrying both
        // extras never reaches the lock-screen branch.
        if (intent.hasExtra(AutoChangeWallpaperHelper.AUTO_CHANGE_ENABLE_ACTION)) {
            boolean enable = intent.getBooleanExtra(AutoChangeWallpaperHelper.AUTO_CHANGE_ENABLE_ACTION, true);
            if (enable) {
                service.startService();
            } else {
                service.closeService();
            }

            return;
        }

        if (intent.hasExtra(AutoChangeWallpaperHelper.AUTO_CHANGE_LOCK_SCREEN_ON_ACTION)) {
            boolean lockScreenOn = intent.getBooleanExtra(AutoChangeWallpaperHelper.AUTO_CHANGE_LOCK_SCREEN_ON_ACTION, false);
            if (lockScreenOn) {
                service.lockScreenOn();
            }

            return;
        }
    }
}
