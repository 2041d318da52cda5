/*
 * Central point for ad setup: one shared instance starts the ad SDK, turns server config values
 * into sorted lists of ad positions, and runs native and banner preloads. Each list getter parses
 * its config key on first use and caches the result in a field. When the server config changes,
 * OnConfigListener clears those caches and the rule config and re-initialises the SDK with the
 * current app ids, so later getters read fresh values. The init listener registered by initAdSDK
 * replays any preload requests made before TT initialisation finished, which two flags remember.
 */
package com.soldaren.wallpaper.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.mobads.MobadsPermissionSettings;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.ad.DDAdConfig;
import com.soldaren.common.ad.DDAdSdk;
import com.soldaren.common.ad.DDLog;
import com.soldaren.common.ad.IDownConfirmListener;
import com.soldaren.common.config.IServerConfig;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.commonres.utils.BigToastUtils;
import com.soldaren.wallpaper.ad.bannerad.FullscreenBannerAd;
import com.soldaren.wallpaper.ad.bannerad.MineBottomBannerAd;
import com.soldaren.wallpaper.ad.interstitial.InterstitialAdPosData;
import com.soldaren.wallpaper.ad.nativead.ImageListNativeAd;
import com.soldaren.wallpaper.ad.nativead.NativeAdPosData;
import com.soldaren.wallpaper.ad.nativead.PostDetailNativeAd;
import com.soldaren.wallpaper.ad.nativead.QuitAppNativeAd;
import com.soldaren.wallpaper.ad.nativead.VideoListNativeAd;
import com.soldaren.wallpaper.ad.nativead.VideoLoadingNativeAd;
import com.soldaren.wallpaper.ad.rewardad.RewardAdPosData;
import com.soldaren.wallpaper.ad.splashad.SplashAdPosData;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.model.AdReguConfig;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.MelnodexUserID;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 广告管理器
 */

public class AdManager implements IServerConfig.IConfigListener {
    private final static String TAG = "AdManager";

    /**
     * Set by preloadAd and preloadBannerAd and never cleared, so every later TT init callback
     * repeats the matching preload.
     */
    private boolean adPreloadRequested; // 是否请求过信息流广告预加载
    private boolean bannerPreloadRequested; // 是否请求过banner广告预加载
    /**
     * Lazily parsed from the ad_regu_config key. Null means it is not loaded yet or there is no
     * config, and it is reset on each config change.
     */
    private AdReguConfig adReguConfig;

    /**
     * Cached parsed lists. Null means not loaded, so the getter parses again on its next call.
     */
    private List<NativeAdPosData> videoLoadingAdPosList = null;
    private List<RewardAdPosData> originRewardAdPosList = null;
    private List<RewardAdPosData> batchSetRewardAdPosList = null;

    private List<InterstitialAdPosData> tabInterstitialAdPosList = null;
    private List<InterstitialAdPosData> launchInterstitialAdPosList = null;
    private List<InterstitialAdPosData> foregroundInterstitialAdPosList = null;

    /**
     * 把json数据转换成对象列表
     * 数据格式为 ["",""...]
     *
     * @param jsonStr   广告配置
     * @param clz       目标类型，必须提供一个 newInstance(String) 方法用于实例化
     */
    @Keep
    private static <T> List<T> convertList(String jsonStr, Class<T> clz) {
        // With no config text the method returns null rather than an empty list, so callers must
        // null-check.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        ArrayList<String> strList = GsonUtils.jsonToList(jsonStr, String.class);

        if (!ListUtils.isEmpty(strList)) {
            List<T> list = new ArrayList<>();
            for (String s : strList) {
                try {
                    // Each entry is built by reflection through a static newInstance(String) on
                    // the target class. A lookup or parse failure is printed and skips only that
                    // entry, and a null result is dropped too, so if every entry fails the method
                    // returns an empty list, not null.
                    Method method = clz.getMethod("newInstance", String.class);
                    T t = (T)method.invoke(null, s);
                    if (t != null) {
                        list.add(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
        // A JSON array with no elements also yields null.
        return null;
    }

    public static AdManager getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily, and JVM
        // class initialisation makes that creation thread-safe.
        return InstanceHolder.instance;
    }

    @Override
    public void OnConfigListener() {
        // Clearing the cached rule config forces getAdReguConfig to parse the new value on its
        // next call.
        adReguConfig = null;
        AdStrategy.resetOldUser();
        // 有配置更新时同步更新穿山甲的appId
        DDAdConfig adConfig = new DDAdConfig.AdBuilder(DDAdSdk.Ins.getAdConfig())
                .setTTAppId(AdUtilFactory.getTTAppId())
                .setTxAppId(AdUtilFactory.getTXAppId()).builder();
        // The new config copies the SDK's current one and only swaps in the current TT and TX app
        // ids before init runs again.
        DDAdSdk.Ins.init(adConfig);

        // Splash positions are not cached, so only these six lists need clearing; each getter
        // re-reads its key on the next call.
        videoLoadingAdPosList = null;
        originRewardAdPosList = null;
        batchSetRewardAdPosList = null;
        tabInterstitialAdPosList = null;
        launchInterstitialAdPosList = null;
        foregroundInterstitialAdPosList = null;
    }

    public AdReguConfig getAdReguConfig() {
        // If the key is empty the field stays null, and the next call tries again.
        if (adReguConfig == null) {
            String reguConfig = ConvertUtils.convertToStringNoEmpty(
                    ServerConfig.getInstance().getConfig("ad_regu_config"), "");

            if (!StringUtils.isEmpty(reguConfig)) {
                adReguConfig = GsonUtils.jsonToBean(reguConfig, AdReguConfig.class);
            }
        }
        return adReguConfig;
    }

    public List<RewardAdPosData> getBatchSetRewardAdPosList() {
        if (batchSetRewardAdPosList == null) {
            // The default JSON is used only when the server has no value for the key;
            // RewardAdPosData.newInstance parses its entries.
            String json = ServerConfig.getString("batch_set_reward_ad_id", "[\n"+
                    "    \"tt|1|947553975\",\n" +
                    "]");
            batchSetRewardAdPosList = convertList(json, RewardAdPosData.class);
            // The list is sorted in place by the element type's natural order before it is cached.
            sortList(batchSetRewardAdPosList);
        }
        return batchSetRewardAdPosList;
    }

    public List<InterstitialAdPosData> getForegroundInterstitialAdPosList() {
        if (foregroundInterstitialAdPosList == null) {
            String json = ServerConfig.getString("foreground_interstitial_ad_ids", "[\n"+
                    "    \"tt|1|946290109|1\",\n" +
                    "]");
            foregroundInterstitialAdPosList = convertList(json, InterstitialAdPosData.class);
            sortList(foregroundInterstitialAdPosList);
        }
        return foregroundInterstitialAdPosList;
    }

    public List<InterstitialAdPosData> getLaunchInterstitialAdPosList() {
        if (launchInterstitialAdPosList == null) {
            String json = ServerConfig.getString("launch_interstitial_ad_ids", "[\n"+
                    "    \"tt|1|946289302|1\",\n" +
                    "]");
            launchInterstitialAdPosList = convertList(json, InterstitialAdPosData.class);
            sortList(launchInterstitialAdPosList);
        }
        return launchInterstitialAdPosList;
    }

    public List<RewardAdPosData> getOriginRewardAdPosList() {
        if (originRewardAdPosList == null) {
            String json = ServerConfig.getString("origin_unlock_reward_ad_id", "[\n"+
                    "    \"tt|1|946129722\",\n" +
                    "    \"tt|2|946129727\",\n" +
                    "    \"tt|3|946185713\",\n" +
                    "]");
            originRewardAdPosList = convertList(json, RewardAdPosData.class);
            sortList(originRewardAdPosList);
        }
        return originRewardAdPosList;
    }

    public List<SplashAdPosData> getSplashAdPosList() {
        // Unlike the other getters, this one parses the config on every call. With no server
        // value, the empty default makes it return null.
        String json = ServerConfig.getString("splashad_ids", "");
        List<SplashAdPosData> splashAdPosDataList = convertList(json, SplashAdPosData.class);
        sortList(splashAdPosDataList);
        return splashAdPosDataList;
    }

    public List<InterstitialAdPosData> getTabInterstitialAdPosList() {
        if (tabInterstitialAdPosList == null) {
            String json = ServerConfig.getString("tab_interstitial_ad_ids", "[\n"+
                    "    \"tt|1|946290117|1\",\n" +
                    "]");
            tabInterstitialAdPosList = convertList(json, InterstitialAdPosData.class);
            sortList(tabInterstitialAdPosList);
        }
        return tabInterstitialAdPosList;
    }

    public List<NativeAdPosData> getVideoLoadingAdPosList() {
        if (videoLoadingAdPosList == null) {
            // With the empty default and no server value, convertList returns null, the field
            // stays null, and every call re-reads the config.
            String json = ServerConfig.getString("loading_ad_ids", "");
            videoLoadingAdPosList = convertList(json, NativeAdPosData.class);
            sortList(videoLoadingAdPosList);
        }
        return videoLoadingAdPosList;
    }

    public void initAdSDK() {
        // 预先获取广告配置
        adReguConfig = getAdReguConfig();

        // An empty app name falls back to the fixed default passed to setAppName.
        String appName = CommonUtils.getAppName();

        // The IAdSdk callbacks let the SDK open pages in WebViewActivity, send statistics events,
        // and ask the app to show click and download prompts.
        DDAdConfig.AdBuilder adBuilder = new DDAdConfig.AdBuilder(BaseApplication.getContext())
                .setUserId(MelnodexUserID.ANDROID_ID) // 穿山甲初始化时直接使用androidID
                .setAppName( TextUtils.isEmpty(appName)? "壁纸多多" : appName)
                .setTTAppId(AdUtilFactory.getTTAppId())
                .setTxAppId(AdUtilFactory.getTXAppId())
                .setAdLog(new WpAdLog())
                .setDownTip(true) // 下载时是否需要二次弹窗提示
                .setIAdSdk(new DDAdConfig.IAdSdk() {
                    @Override
                    public void openWebView(Context context, String url, String title) {
                        WebViewActivity.start(context, url, title, false);
                    }

                    @Override
                    public void sendUMLog(String id, HashMap<String, String> map) {
                        StatisticsHelper.onEvent(BaseApplication.getContext(), id, map);
                    }

                    @Override
                    public void showClickTip() {
                        BigToastUtils.showLong("即将跳转详情页面或第三方应用");
                    }

                    @Override
                    public void showDownTip(Activity activity, IDownConfirmListener listener) {
                        // No dialog is shown for a destroyed activity, and in that case the
                        // listener gets neither onConfirm nor onCancel.
                        if (ActivityUtils.isDestroy(activity))
                            return;

                        new DDAlertDialog.Builder(activity)
                                .setMessage("确定要下载此App吗？")
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(false)
                                .setLeftButton("取消", dialog -> {
                                    // Both buttons dismiss the dialog first and null-check the
                                    // listener, so with a null listener the dialog just closes.
                                    dialog.dismiss();
                                    if (listener != null)
                                        listener.onCancel();
                                })
                                .setRightButton("确定", dialog -> {
                                    dialog.dismiss();
                                    if (listener != null)
                                        listener.onConfirm();
                                })
                                .show();
                    }
                });
        // 注册监听广告初始化情况
        DDAdSdk.Ins.addTTAdInitListener(ready -> {
            // The callback replays only the preloads that were requested earlier; their own
            // isTTInitFinish check decides whether they load now.
            DDLog.d(TAG, "穿山甲广告初始化完成: " + ready);
            // 预加载请求过且初始化完成
            if (adPreloadRequested) {
                preloadAd();
            }
            // banner广告预加载请求过且初始化完成
            if (bannerPreloadRequested) {
                preloadBannerAd();
            }
        });
        DDAdSdk.Ins.init(adBuilder.builder());
        // 广告更新配置需要与穿山甲AppId更新配置联动
        ServerConfig.getInstance().addConfigListener(AdManager.this);
    }

    /**
     * The device id switch is turned on only below API 23, before Android's runtime permissions.
     * The app list switch is turned on for every version, and any exception from the SDK is
     * printed and ignored.
     */
    public void initBaidu() {
        try {
            if (Build.VERSION.SDK_INT < 23) {
                // 打开百度mssp广告读取设备ID权限
                MobadsPermissionSettings.setPermissionReadDeviceID(true);
            }
            // 打开百度mssp广告读取应用列表权限
            MobadsPermissionSettings.setPermissionAppList(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要上报广告曝光和点击的数据
     */
    public boolean isSendAdStat() {
        // A missing or unconvertible ad_stat value counts as false.
        return ConvertUtils.convertToBoolean(ServerConfig.getInstance().getConfig(
                "ad_stat"), false);
    }

    /**
     * 预加载信息流广告
     */
    public void preloadAd() {
        // The flag is set before the init check, so if TT is not ready, the init listener calls
        // this method again once it is.
        adPreloadRequested = true;
        if (DDAdSdk.Ins.isTTInitFinish()) {
            DDLog.d(TAG, "开始预加载信息流广告");
            new VideoLoadingNativeAd("").preloadAd();
            new VideoListNativeAd("").preloadAd();
            new ImageListNativeAd("").preloadAd();
            new QuitAppNativeAd("").preloadAd();
            new PostDetailNativeAd("").preloadAd();
        } else {
            DDLog.d(TAG, "预加载信息流广告条件不足");
        }
    }

    /**
     * 预加载banner广告
     */
    public void preloadBannerAd() {
        // Same pattern as preloadAd: record the request, then load only if TT init has finished.
        bannerPreloadRequested = true;
        if (DDAdSdk.Ins.isTTInitFinish()) {
            DDLog.d(TAG, "开始预加载banner广告");
            new FullscreenBannerAd("").preloadBannerAd();
            new MineBottomBannerAd("").preloadBannerAd();
        } else {
            DDLog.d(TAG, "预加载banner广告条件不足");
        }
    }

    /**
     * A null list from convertList is skipped. Collections.sort is stable, so entries with equal
     * order keep their config order.
     */
    private static <T extends Comparable<? super T>> void sortList(List<T> list) {
        if (list != null)
            Collections.sort(list);
    }

    private static class InstanceHolder {
        private static final AdManager instance = new AdManager();
    }
}
