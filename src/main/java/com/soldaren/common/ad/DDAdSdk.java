/*
 * Singleton entry point of the ad module. init stores the config and starts TTAdSdk at most once
 * per distinct non-empty app id, telling registered listeners when its callback fires. getAdUtils
 * builds a per-platform ad util for one position from the stored context. The tip and log helpers
 * forward to the config's IAdSdk, and do nothing (or confirm at once) when no config or IAdSdk is
 * set.
 */
package com.soldaren.common.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.soldaren.common.ad.adutil.BaiduAdUtil;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.adutil.TTAdUtil;
import com.soldaren.common.ad.adutil.TxAdUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告SDK入口：保存配置，初始化穿山甲，按广告来源创建广告工具
 */
public enum DDAdSdk {
    Ins;

    private static final String TAG = "DDAdSdk";

    /**
     * 穿山甲初始化结束的监听
     */
    public interface ITTAdInitListener {
        void onInitFinish(boolean ready);
    }

    private DDAdConfig mAdConfig;
    /**
     * Written from the TTAdSdk init callback and read by callers on other threads, hence volatile.
     */
    private volatile boolean mTTInitFinish = false;
    /** 已用于初始化穿山甲的AppId，AppId变化时重新初始化 */
    private String mTTInitAppId;
    /**
     * Copy-on-write so the init callback can iterate while other threads add listeners; nothing
     * removes a listener.
     */
    private final List<ITTAdInitListener> mTTInitListeners = new CopyOnWriteArrayList<>();

    /**
     * 设置配置并初始化，可重复调用（服务器配置更新后）
     */
    public void init(DDAdConfig config) {
        if (config == null) {
            return;
        }
        mAdConfig = config;
        if (config.getAdLog() != null) {
            config.getAdLog().addAdLog();
        }
        String ttAppId = config.getTTAppId();
        // The config is replaced on every call, but TTAdSdk starts again only for a new non-empty
        // app id: init with "a" twice starts it once, then "b" starts it again.
        if (config.getContext() == null || TextUtils.isEmpty(ttAppId) || ttAppId.equals(mTTInitAppId)) {
            return;
        }
        mTTInitAppId = ttAppId;
        DDLog.d(TAG, "init TT appId: " + ttAppId);
        // Only listeners added before this callback runs are told; a listener added later must
        // check isTTInitFinish instead.
        TTAdSdk.init(config.getContext(), ttAppId, config.getAppName(), () -> {
            mTTInitFinish = true;
            for (ITTAdInitListener listener : mTTInitListeners) {
                listener.onInitFinish(true);
            }
        });
    }

    public DDAdConfig getAdConfig() {
        return mAdConfig;
    }

    public void addTTAdInitListener(ITTAdInitListener listener) {
        if (listener != null) {
            mTTInitListeners.add(listener);
        }
    }

    public boolean isTTInitFinish() {
        return mTTInitFinish;
    }

    /**
     * 创建一个广告来源、广告位的广告工具，未初始化时返回null
     *
     * @param posType 广告位名称id（见AdLog）
     */
    public IADUtils getAdUtils(EAdSource source, String appId, String posId, int posType) {
        // A new util is built on every call, so callers keep the instance to reuse its queues;
        // null before init, without a context or for an unknown source.
        if (source == null || mAdConfig == null || mAdConfig.getContext() == null) {
            return null;
        }
        Context context = mAdConfig.getContext();
        switch (source) {
            case TOUTIAO:
                return new TTAdUtil(context, appId, posId, posType);
            case TENCENT:
                return new TxAdUtil(context, appId, posId, posType);
            case BAIDU:
                return new BaiduAdUtil(context, appId, posId, posType);
            default:
                return null;
        }
    }

    /**
     * 点击广告即将跳转时的提示
     */
    public void showClickTip() {
        DDAdConfig.IAdSdk adSdk = getIAdSdk();
        if (adSdk != null) {
            adSdk.showClickTip();
        }
    }

    /**
     * 下载类广告的二次确认，配置不需要确认时直接确认
     */
    public void showDownTip(Activity activity, IDownConfirmListener listener) {
        DDAdConfig.IAdSdk adSdk = getIAdSdk();
        // The dialog appears only with an IAdSdk and isDownTip true; otherwise the listener is
        // confirmed at once, so onCancel can come only from adSdk.showDownTip.
        if (adSdk != null && mAdConfig.isDownTip()) {
            adSdk.showDownTip(activity, listener);
        } else if (listener != null) {
            listener.onConfirm();
        }
    }

    void sendUMLog(String id, HashMap<String, String> map) {
        DDAdConfig.IAdSdk adSdk = getIAdSdk();
        if (adSdk != null) {
            adSdk.sendUMLog(id, map);
        }
    }

    private DDAdConfig.IAdSdk getIAdSdk() {
        return mAdConfig == null ? null : mAdConfig.getIAdSdk();
    }
}
