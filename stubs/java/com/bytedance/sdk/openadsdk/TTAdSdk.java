/* Stand-in for the Pangle (穿山甲) open ad SDK set-up: init always completes (on the main thread); the stand-in SDK has no ads. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    public interface InitCallback {
        void success();
    }

    public static void init(Context context, String appId, String appName, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.success();
                }
            }
        });
    }
}
