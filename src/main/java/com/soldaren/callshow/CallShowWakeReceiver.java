/*
 * Hands every broadcast it receives, whatever its action, to CallShowHelper.wakeServiceIfStopped
 * with the receiving context.
 */
package com.soldaren.callshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 唤醒来电秀服务：动态壁纸服务可见时会显式发来广播
 */
public class CallShowWakeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CallShowHelper.wakeServiceIfStopped(context);
    }
}
