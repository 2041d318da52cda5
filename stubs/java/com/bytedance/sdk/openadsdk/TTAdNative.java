/* Stand-in for the Pangle (穿山甲) open ad SDK ad loader: every request answers "no ad" through its listener, on the main thread. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public static final int ERROR_NO_AD = 1;

    public interface AdListener {
        void onError(int code, String message);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public TTAdNative(Context context) {
    }

    /**
     * Asks for adCount ads of the code (ad position) id.
     */
    public void loadAd(final String codeId, int adCount, final AdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_AD, "no ad for " + codeId);
            }
        });
    }
}
