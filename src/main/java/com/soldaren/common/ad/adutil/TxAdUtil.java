/*
 * Tencent ad util: each request builds an ADLoader from context, app id and position id, and
 * passes failures on as "code:message".
 */
package com.soldaren.common.ad.adutil;

import android.content.Context;

import com.qq.e.ads.ADLoader;
import com.soldaren.common.ad.EAdSource;

/**
 * 腾讯广点通的广告工具
 */
public class TxAdUtil extends SdkAdUtil {

    public TxAdUtil(Context context, String appId, String posId, int adNameId) {
        super(context, appId, posId, adNameId);
    }

    @Override
    public EAdSource getAdSource() {
        return EAdSource.TENCENT;
    }

    @Override
    protected void requestAd(int count, final RequestCallback callback) {
        // No loader is kept, so every call is a separate request.
        new ADLoader(mContext, mAppId, mPosId,
                (errorCode, errorMsg) -> callback.onFailed(errorCode + ":" + errorMsg)).loadAD(count);
    }
}
