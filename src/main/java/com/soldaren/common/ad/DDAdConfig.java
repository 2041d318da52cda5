/*
 * Ad SDK settings. The constructor is private, so instances are created and filled only through
 * the nested AdBuilder. A builder starts either from a context or from a copy of an existing
 * config. builder() returns the builder's single instance, so setters called afterwards still
 * change a config that was already returned.
 */
package com.soldaren.common.ad;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 广告SDK的配置，由AdBuilder构建
 */
public class DDAdConfig {
    private Context context;
    private String userId;
    private String appName;
    private String ttAppId;
    private String txAppId;
    private AdLog adLog;
    private boolean downTip;
    /**
     * App-supplied hooks for web pages, statistics and click or download prompts.
     */
    private IAdSdk iAdSdk;

    private DDAdConfig() {
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppName() {
        return appName;
    }

    public String getTTAppId() {
        return ttAppId;
    }

    public String getTxAppId() {
        return txAppId;
    }

    public AdLog getAdLog() {
        return adLog;
    }

    /**
     * 下载类广告点击时是否先弹窗确认
     */
    public boolean isDownTip() {
        return downTip;
    }

    public IAdSdk getIAdSdk() {
        return iAdSdk;
    }

    /**
     * 由应用实现的界面和统计功能
     */
    public interface IAdSdk {
        void openWebView(Context context, String url, String title);

        void sendUMLog(String id, HashMap<String, String> map);

        void showClickTip();

        void showDownTip(Activity activity, IDownConfirmListener listener);
    }

    public static class AdBuilder {
        private final DDAdConfig config = new DDAdConfig();

        public AdBuilder(Context context) {
            // Stores the application context rather than the given one, so the config never keeps
            // an Activity; a null context stays null.
            config.context = context == null ? null : context.getApplicationContext();
        }

        /**
         * 以已有配置为基础（为空时从空配置开始）
         */
        public AdBuilder(DDAdConfig base) {
            // With a null base, every field starts at its default: null, or false for downTip.
            if (base != null) {
                config.context = base.context;
                config.userId = base.userId;
                config.appName = base.appName;
                config.ttAppId = base.ttAppId;
                config.txAppId = base.txAppId;
                // Copies references, so the new config shares the same AdLog and IAdSdk objects as
                // the base.
                config.adLog = base.adLog;
                config.downTip = base.downTip;
                config.iAdSdk = base.iAdSdk;
            }
        }

        public AdBuilder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public AdBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public AdBuilder setTTAppId(String ttAppId) {
            config.ttAppId = ttAppId;
            return this;
        }

        public AdBuilder setTxAppId(String txAppId) {
            config.txAppId = txAppId;
            return this;
        }

        public AdBuilder setAdLog(AdLog adLog) {
            config.adLog = adLog;
            return this;
        }

        public AdBuilder setDownTip(boolean downTip) {
            config.downTip = downTip;
            return this;
        }

        public AdBuilder setIAdSdk(IAdSdk iAdSdk) {
            config.iAdSdk = iAdSdk;
            return this;
        }

        /**
         * Returns the same object on every call, not a copy.
         */
        public DDAdConfig builder() {
            return config;
        }
    }
}
