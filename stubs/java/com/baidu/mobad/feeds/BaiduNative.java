/* Stand-in for the Baidu Mobads SDK ad request: every request answers "no ad" (onNativeFail) on the main thread; no NativeResponse is ever handed out. */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(String reason);
    }

    private final String posId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String appSid, String posId, BaiduNativeNetworkListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void makeRequest(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail("no ad for " + posId);
            }
        });
    }
}
