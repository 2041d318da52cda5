/*
 * Click listener for one Baidu native ad. A download ad only opens the confirmation through
 * DDAdSdk.showDownTip, handing a BaiduDownConfirmListener the handler, response, view and
 * listener. Any other ad is logged, shows the click tip, lets the SDK handle the click and then
 * notifies the listener.
 */
package com.soldaren.common.ad.adutil;

import android.app.Activity;
import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.soldaren.common.ad.DDAdSdk;
import com.soldaren.common.ad.nativead.NativeAdData;

/**
 * 百度信息流广告的点击：下载类广告先确认（BaiduDownConfirmListener），其它直接交给广告处理
 */
class BaiduNativeClickHandler implements View.OnClickListener {
    final BaiduAdUtil baiduAdUtil;
    private final NativeResponse nativeResponse;
    private final Activity activity;
    private final NativeAdData.AdInteractionListener adListener;

    BaiduNativeClickHandler(BaiduAdUtil baiduAdUtil, NativeResponse nativeResponse, Activity activity,
                            NativeAdData.AdInteractionListener adListener) {
        this.baiduAdUtil = baiduAdUtil;
        this.nativeResponse = nativeResponse;
        this.activity = activity;
        this.adListener = adListener;
    }

    @Override
    public void onClick(View view) {
        // Returns right after asking, so logging and handleClick are not done here for download
        // ads.
        if (nativeResponse.isDownloadApp()) {
            DDAdSdk.Ins.showDownTip(activity, new BaiduDownConfirmListener(this, nativeResponse, view, adListener));
            return;
        }
        baiduAdUtil.sendLog("点击");
        DDAdSdk.Ins.showClickTip();
        nativeResponse.handleClick(view);
        if (adListener != null) {
            adListener.onAdClicked(view);
        }
    }
}
