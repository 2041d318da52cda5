/*
 * Baidu ad util. loadNativeAd sends a BaiduNative request and queues each returned NativeResponse,
 * wrapped as BaiduNativeAdData, in the native queue set up by SdkAdUtil. requestAd, which
 * SdkAdUtil uses for every other ad type, turns any successful load into a failure, so those types
 * end on their failure path. Each wrapped ad logs its show when bound and puts a
 * BaiduNativeClickHandler on the click view.
 */
package com.soldaren.common.ad.adutil;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.nativead.IVideoAdListener;
import com.soldaren.common.ad.nativead.NativeAdData;

import java.util.Collections;
import java.util.List;

/**
 * 百度的广告工具。百度的请求返回信息流广告（NativeResponse），放入信息流缓存池；
 * 其它类型的广告位拿到信息流广告时按没有广告处理。
 */
public class BaiduAdUtil extends SdkAdUtil {

    public BaiduAdUtil(Context context, String appId, String posId, int adNameId) {
        super(context, appId, posId, adNameId);
    }

    @Override
    public EAdSource getAdSource() {
        return EAdSource.BAIDU;
    }

    @Override
    protected void loadNativeAd(int requestCount) {
        // Overrides the SdkAdUtil version so successful responses reach the queue; isLoading is
        // cleared on success and failure, and a call made while a request is pending is dropped.
        if (isLoading) {
            return;
        }
        isLoading = true;
        new BaiduNative(mContext, mAppId, mPosId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> responses) {
                isLoading = false;
                // A null response list adds nothing but still clears isLoading above.
                if (mNativeAdList == null || responses == null) {
                    return;
                }
                for (NativeResponse response : responses) {
                    mNativeAdList.offer(new BaiduNativeAdData(response));
                }
            }

            @Override
            public void onNativeFail(String reason) {
                isLoading = false;
                sendFailLog(reason);
            }
        }).makeRequest(requestCount);
    }

    @Override
    protected void requestAd(int count, final RequestCallback callback) {
        new BaiduNative(mContext, mAppId, mPosId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> responses) {
                // Loaded natives cannot serve non-native types, so the position id goes back as
                // the failure reason.
                callback.onFailed("not a native ad position: " + mPosId);
            }

            @Override
            public void onNativeFail(String reason) {
                callback.onFailed(reason);
            }
        }).makeRequest(count);
    }

    /**
     * 百度信息流广告（图片）
     */
    private class BaiduNativeAdData extends NativeAdData {
        private final NativeResponse response;

        BaiduNativeAdData(NativeResponse response) {
            super(EAdSource.BAIDU, mPosId);
            this.response = response;
            setTitle(response.getTitle());
            setDesc(response.getDesc());
            setIcon(response.getIconUrl());
            // Baidu gives one image URL, wrapped as a single-item list.
            setImageUrlList(Collections.singletonList(response.getImageUrl()));
            setDownloadApp(response.isDownloadApp());
        }

        @Override
        public void registerViewForInteraction(Activity activity, @NonNull ViewGroup organicContainerView,
                                               @NonNull View clickView, AdInteractionListener listener) {
            // The impression is recorded as soon as the view is bound, not when it becomes
            // visible, and onAdShow fires at the same moment.
            response.recordImpression(organicContainerView);
            sendShowLog();
            if (listener != null) {
                listener.onAdShow();
            }
            // Replaces any click listener already set on clickView.
            clickView.setOnClickListener(new BaiduNativeClickHandler(BaiduAdUtil.this, response, activity, listener));
        }

        @Override
        public void setVideoAdListener(IVideoAdListener listener) {
            // 图片广告，没有视频进度
        }
    }
}
