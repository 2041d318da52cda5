/*
 * Supplies IADUtils ad loaders created through DDAdSdk and caches them in a static map, so
 * repeated requests for the same source, app id and ad position reuse one instance. Each public
 * getter takes an ad position id from ServerConfig, with a built-in default for the given source,
 * and passes it to getAdUtil. getAdUtil resolves the app id and fills the cache. The native
 * getters then set the buffer pool size and autoplay on the loader, and the draw getter sets only
 * the buffer pool. getSplashAdUtil bypasses the cache, and destroyAdUtilMap destroys every cached
 * loader and drops the map, which getAdUtil recreates on demand.
 */
package com.soldaren.wallpaper.ad;

import com.soldaren.common.ad.DDAdSdk;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.EAdStyle;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.kernel.ServerConfig;

import java.util.HashMap;
import java.util.Map;

public class AdUtilFactory {
    private static final String TAG = AdUtilFactory.class.getSimpleName();

    // key: ad source_style_appid_adPosId, value: IADUtils
    private static Map<String, IADUtils> adUtilMap;

    /**
     * 获取广告 IADUtils，会先在 adUtilMap 中寻找是否有当前广告 key，找不到则新建一个
     */
    private static IADUtils getAdUtil(EAdSource adSource, EAdStyle adStyle, String adPosId, int posType) {
        // Returns null for a null source, an empty position id or a source without an app id, so
        // every caller must handle null.
        if (adSource == null || StringUtils.isEmpty(adPosId)) {
            return null;
        }

        String appId = getAppId(adSource);
        if (StringUtils.isEmpty(appId)) {
            return null;
        }

        if (adUtilMap == null) {
            adUtilMap = new HashMap<>();
        }
        // posType is not part of the key: a later call with the same key but another posType gets
        // the instance created for the first posType.
        String keyName = buildAdUtilKey(adSource, adStyle, appId, adPosId);
        IADUtils adUtil = adUtilMap.get(keyName);
        if (adUtil != null) {
            return adUtil;
        }
        DDLog.d(TAG, "getAdUtils from create: " + keyName);
        adUtil = createAdUtil(adSource, appId, adPosId, posType);
        // Only non-null loaders are cached, so a failed creation is retried on the next call.
        if (adUtil != null) {
            adUtilMap.put(keyName, adUtil);
        }
        return adUtil;
    }

    /**
     * Removes the cached loader from the map without calling destroy on it.
     */
    public static void removeAdUtil(EAdSource adSource, EAdStyle adStyle, String adPosId) {
        if (adUtilMap == null) {
            return;
        }
        // There is no null guard here, so a null adSource throws NullPointerException from the
        // switch in getAppId.
        String appId = getAppId(adSource);
        String keyName = buildAdUtilKey(adSource, adStyle, appId, adPosId);
        IADUtils adUtil = adUtilMap.get(keyName);
        if (adUtil != null) {
            adUtilMap.remove(keyName);
        }
    }

    /**
     * A null source or style is left out, so TENCENT with a null style, appId a and position p
     * gives "adSource=TENCENTappId=aadPosId=p". Every getAdUtil call in this class passes a null
     * style, so removeAdUtil must also receive null to match those entries.
     */
    private static String buildAdUtilKey(EAdSource adSource, EAdStyle adStyle, String appId, String adPosId) {
        StringBuilder builder = new StringBuilder();
        if (adSource != null) {
            builder.append("adSource=").append(adSource.name());
        }
        if (adStyle != null) {
            builder.append("adStyle=").append(adStyle.name());
        }
        builder.append("appId=").append(appId)
                .append("adPosId=").append(adPosId);
        return builder.toString();
    }

    private static IADUtils createAdUtil(EAdSource adSource, String appId, String adPosId, int posType) {
        return DDAdSdk.Ins.getAdUtils(adSource, appId, adPosId, posType);
    }

    public static void destroyAdUtilMap() {
        if (adUtilMap != null) {
            for (Map.Entry<String, IADUtils> kv : adUtilMap.entrySet()) {
                // Every cached loader is destroyed before the map is dropped; the next getAdUtil
                // starts with an empty map.
                kv.getValue().destroy();
            }
            adUtilMap = null;
        }
    }

    private static String getAppId(EAdSource adSource) {
        String appId = "";

        // Sources outside these three cases keep the empty string, which getAdUtil treats as
        // having no app id; a null source throws NullPointerException at the switch.
        switch (adSource) {
            case TOUTIAO:
                appId = ServerConfig.getString("app_ad_tt_id", "YOUR_TOUTIAO_APP_ID");
                break;
            case TENCENT:
                appId = ServerConfig.getString("app_ad_tx_id", "YOUR_TENCENT_APP_ID");
                break;
            case BAIDU:
                appId = ServerConfig.getString("app_ad_bd_id", "YOUR_BAIDU_APP_ID");
                break;
        }

        return appId;
    }

    public static String getTXAppId() {
        return getAppId(EAdSource.TENCENT);
    }

    public static String getTTAppId() {
        return getAppId(EAdSource.TOUTIAO);
    }

    public static boolean isMode2AdEnable() {
        int modeAdEnable = ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("mode2_ad_enable"), 0);
        // Any value other than 1, including the default 0, disables it.
        if (modeAdEnable == 1) {
            return true;
        } else {
            return false;
        }
    }

    // 获取开屏广告 IADUtils，每次新建，不放入缓存
    public static IADUtils getSplashAdUtil(EAdSource adSource, String adPosId) {
        // Skips getAdUtil's checks and the cache, so each call gets a new loader from DDAdSdk with
        // posType 1001.
        String appId = getAppId(adSource);
        return createAdUtil(adSource, appId, adPosId, 1001);
    }

    // 获取激励视频 IADUtils
    public static IADUtils getRewardAdUtil(EAdSource adSource, String adPosId, int posType) {
        return getAdUtil(adSource, null, adPosId, posType);
    }

    // 获取插屏广告 IADUtils
    public static IADUtils getInterstitialAdUtil(EAdSource adSource, String adPosId, int posType) {
        return getAdUtil(adSource, null, adPosId, posType);
    }

    // 获取退出页自渲染广告 IADUtils
    public static IADUtils getQuitNativeAdUtil(EAdSource source, int imageWidth, int imageHeight, boolean isAutoPlay) {
        String adPosId = "";
        // Only TENCENT and TOUTIAO get an id here; any other source keeps an empty id, so
        // getAdUtil returns null.
        switch (source) {
            case TENCENT:
                adPosId = ServerConfig.getString("quit_streamad_tx_ad_id", "3070182763020796");
                break;
            case TOUTIAO:
                adPosId = ServerConfig.getString("quit_streamad_tt_ad_id", "945104671");
                break;
        }
        return getNativeAdUtil(source, adPosId, 1004, imageWidth, imageHeight, isAutoPlay);
    }

    // 获取详情页自渲染广告 IADUtils
    public static IADUtils getPostDetailNativeAdUtil(EAdSource source, int imageWidth, int imageHeight, boolean isAutoPlay) {
        String adPosId = "";
        // Only TOUTIAO gets an id, so every other source ends in null.
        switch (source) {
            case TOUTIAO:
                adPosId = ServerConfig.getString("post_detail_ad_tt_ad_id", "945637949");
                break;
        }
        return getNativeAdUtil(source, adPosId, 1007, imageWidth, imageHeight, isAutoPlay);
    }

    // 获取图集自渲染 IADUtils
    public static IADUtils getImageNativeAdUtil(EAdSource source, EAdStyle style, int imageWidth, int imageHeight, boolean isAutoPlay) {
        String adPosId = "";
        switch (source) {
            case BAIDU:
                adPosId = ServerConfig.getString("streamad_bd_ad_id", "2687754");
                break;
            case TENCENT:
                adPosId = ServerConfig.getString("streamad_tx_ad_id", "6021210826017855");
                break;
            case TOUTIAO:
                adPosId = ServerConfig.getString("streamad_tt_ad_id", "901681716");
                break;
        }
        // With the defaults, the TOUTIAO id here equals the one in getVideoNativeAdUtil, so both
        // share one cached loader. It keeps the posType of whichever call created it.
        return getNativeAdUtil(source, adPosId, 1002, imageWidth, imageHeight, isAutoPlay);
    }

    // 获取视频自渲染广告 IADUtils
    public static IADUtils getVideoNativeAdUtil(EAdSource source, EAdStyle style, int imageWidth, int imageHeight, boolean isAutoPlay) {
        String adPosId = "";
        switch (source) {
            case BAIDU:
                adPosId = ServerConfig.getString("videoad_ad_bd_ad_id", "4609113");
                break;
            case TENCENT:
                adPosId = ServerConfig.getString("videoad_ad_tx_ad_id", "6051915896015894");
                break;
            case TOUTIAO:
                adPosId = ServerConfig.getString("videoad_ad_tt_ad_id", "901681716");
                break;
        }
        return getNativeAdUtil(source, adPosId, 1003, imageWidth, imageHeight, isAutoPlay);
    }

    // 获取自己发布视频流中的广告 IADUtils
    public static IADUtils getUserPostNativeAdUtil(EAdSource source, int imageWidth, int imageHeight, boolean isAutoPlay) {
        String adPosId = "";
        switch (source) {
            case BAIDU:
                adPosId = ServerConfig.getString("user_post_streamad_bd_ad_id", "6668556");
                break;
            case TENCENT:
                adPosId = ServerConfig.getString("user_post_streamad_tx_ad_id", "8030691056057999");
                break;
            case TOUTIAO:
                adPosId = ServerConfig.getString("user_post_streamad_tt_ad_id", "901681875");
                break;
        }
        return getNativeAdUtil(source, adPosId, 1006, imageWidth, imageHeight, isAutoPlay);
    }

    // 获取"我的"页面中底部的加载的广告 IADUtils
    public static IADUtils getMineBottomBannerAdUtil(EAdSource source) {
        String adPosId = "";
        switch (source) {
            case BAIDU:
                adPosId = ServerConfig.getString("mine_bottom_banner_ad_bd_id", "6583059");
                break;
            case TENCENT:
                adPosId = ServerConfig.getString("mine_bottom_banner_ad_tx_id", "9050584730217785");
                break;
            case TOUTIAO:
                adPosId = ServerConfig.getString("mine_bottom_banner_ad_tt_id", "901681349");
                break;
        }
        // With the defaults, the TOUTIAO id here equals the one in getFullscreenVideoBannerAdUtil,
        // so both return the same cached loader.
        return getAdUtil(source, null, adPosId, 1010);
    }

    public static IADUtils getFullscreenVideoBannerAdUtil(EAdSource source) {
        String adPosId = "";
        switch (source) {
            case BAIDU:
                adPosId = ServerConfig.getString("banner_ad_bd_id", "5450387");
                break;
            case TENCENT:
                adPosId = ServerConfig.getString("banner_ad_tx_id", "9090567953708780");
                break;
            case TOUTIAO:
                adPosId = ServerConfig.getString("banner_ad_tt_id", "901681349");
                break;
        }
        return getAdUtil(source, null, adPosId, 1009);
    }


    // 临时奖励云控广告id
    public static String getTempRewardAdId() {
        // The second argument is the id used when the server config has no value for the key; no
        // loader is created here.
        return ServerConfig.getString("temp_reward_ad_tt_id", "945348537");
    }

    // 视频奖励云控广告id
    public static String getVideoRewardAdId() {
        return ServerConfig.getString("reward_ad_tt_id", "945348522");
    }

    // 图集奖励云控广告id
    public static String getImageRewardAdId() {
        return ServerConfig.getString("image_reward_ad_tt_id", "945348521");
    }

    // 滑动壁纸奖励云控广告id
    public static String getSlideRewardAdId() {
        return ServerConfig.getString("slide_reward_ad_tt_id", "945348534");
    }

    // 金币任务的奖励广告id
    public static String getCoinTaskRewardAdId() {
        return ServerConfig.getString("coin_task_reward_ad_id", "945883706");
    }

    // 获取 Draw 信息流广告 IADUtils
    public static IADUtils getDrawAdUtil(int posType, int width, int height) {
        String drawAdId = ServerConfig.getString("drawad_ad_tt_id", "945636516");
        // The source is fixed to TOUTIAO; the buffer pool size is set again on every call,
        // including cache hits, so the latest width and height win.
        IADUtils adUtils = getAdUtil(EAdSource.TOUTIAO, null, drawAdId, posType);
        if (adUtils != null) {
            adUtils.setNativeAdBufferPool(width, height);
        }
        return adUtils;
    }

    public static IADUtils getNativeAdUtil(EAdSource adSource, String adPosId, int posType, int imageWidth, int imageHeight, boolean autoPlay) {
        IADUtils adUtils = getAdUtil(adSource, null, adPosId, posType);
        if (adUtils != null) {
            // Runs on cache hits too, so a shared loader keeps the size and autoplay of its most
            // recent caller.
            adUtils.setNativeAdBufferPool(imageWidth, imageHeight);
            adUtils.setIsAutoPlay(autoPlay);
        }
        return adUtils;
    }
}
