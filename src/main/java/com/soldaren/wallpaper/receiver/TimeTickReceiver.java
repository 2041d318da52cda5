/*
 * Adds to the app's total use time each time the system's per-minute time tick broadcast arrives.
 */
package com.soldaren.wallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldaren.wallpaper.kernel.App;

/**
 * 主页面运行时每分钟收到一次系统时间广播，把这段前台时间累加到总使用时长，
 * 进程被直接杀掉时也只会丢失不到一分钟
 */
public class TimeTickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check makes any other intent, or a null one, a no-op.
        if (intent != null && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            App.totalUseDuration();
        }
    }
}
