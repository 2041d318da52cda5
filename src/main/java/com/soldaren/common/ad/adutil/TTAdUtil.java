/*
 * Toutiao ad util: one TTAdNative is kept per instance, and each request loads by position id
 * only, the app id having gone to TTAdSdk.init in DDAdSdk.
 */
package com.soldaren.common.ad.adutil;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.soldaren.common.ad.EAdSource;

/**
 * 头条穿山甲的广告工具
 */
public class TTAdUtil extends SdkAdUtil {
    private final TTAdNative mAdNative;

    public TTAdUtil(Context context, String appId, String posId, int adNameId) {
        super(context, appId, posId, adNameId);
        mAdNative = new TTAdNative(context);
    }

    @Override
    public EAdSource getAdSource() {
        return EAdSource.TOUTIAO;
    }

    @Override
    protected void requestAd(int count, final RequestCallback callback) {
        // The reason is "code:message", e.g. code 5 with "timeout" gives "5:timeout".
        mAdNative.loadAd(mPosId, count, (code, message) -> callback.onFailed(code + ":" + message));
    }
}
