/*
 * Logs each broadcast's action and its "message" extra at debug level. A null intent is ignored,
 * and nothing else is done with the message.
 */
package com.soldaren.moudle.push.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 魅族推送的消息接收基类：子类在清单中注册，收到的透传消息记入日志
 */
public class MeizuPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MeizuPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Log.d(TAG, "onReceive: " + intent.getAction() + " " + intent.getStringExtra("message"));
    }
}
