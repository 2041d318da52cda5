/*
 * On screen-off starts OnePixelActivity when DaemonManager allows it. On screen-on or
 * user-present, finishes it. The single registered receiver lives in a static field, and the
 * synchronized register and unregister calls keep it to one.
 */
package com.soldaren.core.daemon.onepx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.soldaren.core.daemon.DaemonManager;

/**
 * 1像素保活：灭屏时（且 DaemonManager 允许时）打开 1 像素的 OnePixelActivity 让进程处于前台，亮屏时关闭
 */
public class OnePixelReceiver extends BroadcastReceiver {
    private static OnePixelReceiver receiver;

    /**
     * Registers once; a second call while registered does nothing.
     */
    public static synchronized void registerReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new OnePixelReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered at runtime because the system does not deliver screen on/off broadcasts to
        // receivers declared in the manifest.
        context.registerReceiver(receiver, filter);
    }

    public static synchronized void unregisterReceiver(Context context) {
        if (receiver == null || context == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if unregistering threw, so a later registerReceiver call can register
        // again.
        receiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (DaemonManager.getInstance().isOnePixelEnable()) {
                OnePixelActivity.start(context);
            }
        } else {
            // Both SCREEN_ON and USER_PRESENT land here. A second call does nothing because
            // finishShown skips an activity that is already finishing.
            OnePixelActivity.finishShown();
        }
    }
}
