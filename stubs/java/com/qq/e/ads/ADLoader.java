/* Stand-in for the Tencent GDT (优量汇) ad SDK ad loader: every request answers "no ad" through its listener, on the main thread. */
package com.qq.e.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ADLoader {
    public static final int ERROR_NO_AD = 1;

    public interface ADListener {
        void onNoAD(int errorCode, String errorMsg);
    }

    private final String posId;
    private final ADListener listener;

    public ADLoader(Context context, String appId, String posId, ADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(ERROR_NO_AD, "no ad for " + posId);
            }
        });
    }
}
