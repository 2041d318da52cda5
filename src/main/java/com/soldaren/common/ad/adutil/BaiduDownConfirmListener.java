/*
 * Handles the user's answer to a download-confirmation prompt on a Baidu native ad. Cancelling
 * only sends a log through the click handler's baiduAdUtil. Confirming logs a click and a confirm,
 * shows the SDK click tip, passes the click to the NativeResponse with the ad view, and then tells
 * the optional listener.
 */
package com.soldaren.common.ad.adutil;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.soldaren.common.ad.DDAdSdk;
import com.soldaren.common.ad.IDownConfirmListener;
import com.soldaren.common.ad.nativead.NativeAdData;

class BaiduDownConfirmListener implements IDownConfirmListener {
    final BaiduNativeClickHandler adUtil;
    final NativeResponse nativeResponse;
    final View adView;
    final NativeAdData.AdInteractionListener adListener;

    BaiduDownConfirmListener(BaiduNativeClickHandler baiduNativeClickHandler, NativeResponse
            nativeResponse,
            View adView, NativeAdData.AdInteractionListener adListener) {
        adUtil = baiduNativeClickHandler;
        this.nativeResponse = nativeResponse;
        this.adView = adView;
        this.adListener = adListener;
    }

    @Override
    public void onCancel() {
        adUtil.baiduAdUtil.sendLog("点击取消下载");
    }

    @Override
    public void onConfirm() {
        // Any exception here is printed and swallowed, so a failure in handleClick skips the
        // listener call and never reaches the caller; the listener receives null as its argument.
        try {
            adUtil.baiduAdUtil.sendLog("点击");
            adUtil.baiduAdUtil.sendLog("点击确定下载");
            DDAdSdk.Ins.showClickTip();
            nativeResponse.handleClick(adView);
            if (adListener != null) {
                adListener.onAdClicked(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
