/*
 * Shows a server-configured banner in the wallpaper detail slot, at most banner_ad_all times, on
 * every (interval+1)-th qualifying request starting from request banner_ad_start. The counters and
 * the countdown timer are static, so every instance shares one quota and one timer for the whole
 * process. showBannerAd checks isShowAd, counts the request and decides by the counters whether to
 * show. It then inflates the banner view and hands its frame to the source's IADUtils, and on
 * onAdPresent reveals the close button and starts the auto-hide countdown. destroy clears the
 * container and discards the timer.
 */
package com.soldaren.wallpaper.ad.bannerad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.bannerad.IBannerAdListener;
import com.soldaren.common.log.DDLog;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.ad.utils.CountDownRunnable;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.utils.ConvertUtils;

public class FullscreenBannerAd extends BaseBannerAd {
    private final static String fullscreenBannerLogTag = "FullscreenBannerAd";

    /**
     * Counts every request that passed isShowAd, including ones later dropped because no ad util
     * was found or the cap was reached.
     */
    private static int impressionCount = 0; // 请求显示该广告的次数
    private static int displayedCount = 0; // 该banner广告已经展示过的次数

    /**
     * One timer for all banners of this class; a new banner's onAdPresent resets it, so only the
     * latest banner counts down.
     */
    private static CountDownRunnable countDownRunnable;

    public FullscreenBannerAd(String page){
        super(page);
    }

    /**
     * Stops and drops the shared timer so the next presented banner creates a fresh one; a null
     * container is skipped but the timer is still stopped.
     */
    public void destroy(ViewGroup bannerContainer) {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (countDownRunnable != null) {
            countDownRunnable.stop();
            countDownRunnable = null;
        }
    }

    @Override
    protected IADUtils getBannerAdUtils() {
        return AdUtilFactory.getFullscreenVideoBannerAdUtil(getAdSource());
    }

    // 获得banner广告来源TT、GDT、BD等
    public static EAdSource getAdSource() {
        String adSourceName = (String) ServerConfig.getInstance().getConfig("banner_ad_src");
        EAdSource adSource;
        // "gdt" and "tx" select Tencent, "baidu"/"bd" Baidu and "tt" Toutiao, all
        // case-insensitive; a missing or unknown value also gives Tencent.
        if (adSourceName != null && (adSourceName.equalsIgnoreCase("gdt") || adSourceName.equalsIgnoreCase("tx"))) {
            adSource = EAdSource.TENCENT;
            DDLog.d(fullscreenBannerLogTag, "getAdSource: adSource = " + adSource.name());
        } else if (adSourceName != null && (adSourceName.equalsIgnoreCase("baidu") || adSourceName.equalsIgnoreCase("bd"))) {
            adSource = EAdSource.BAIDU;
            DDLog.d(fullscreenBannerLogTag, "getAdSource: adSource = " + adSource.name());
        } else if (adSourceName != null && adSourceName.equalsIgnoreCase("tt")) {
            adSource = EAdSource.TOUTIAO;
            DDLog.d(fullscreenBannerLogTag, "getAdSource: adSource = " + adSource.name());
        } else {
            adSource = EAdSource.TENCENT;
            DDLog.d(fullscreenBannerLogTag, "getAdSource: adSource = " + adSource.name());
        }
        return adSource;
    }


    // 从第几次请求开始显示，最小为1
    public static int getBannerStart() {
        int start = ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("banner_ad_start"), 3);
        // Default 3 when unset; values of 0 or below become 1 so the first request can qualify.
        if (start <= 0) {
            start = 1;
        }
        return start;
    }

    // 两次显示之间间隔的请求次数，最小为0
    public static int getBannerInterval() {
        int interval = ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("banner_ad_interval"), 0);
        // Clamped at 0 so the divisor interval+1 in showBannerAd is at least 1.
        if (interval < 0) {
            interval = 0;
        }
        return interval;
    }

    // 总共显示几个广告
    public static int getBannerAll() {
        // Not clamped: with 0 or a negative value displayedCount is never below it, so no banner
        // is shown.
        return(ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("banner_ad_all"), 5));
    }

    @Override
    public boolean isShowAd() {
        // 判断是否启用了banner广告
        int adEnable = ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("banner_ad_enable"), 0);
        // All three must hold: the switch is exactly 1, the strategy does not hide
        // WP_DETAIL_BANNER_AD, and native_free_ad is not active.
        return adEnable == 1 && !AdStrategy.shouldHideAd(getAdNameId()) && !AdFree.isFreeAd("native_free_ad");
    }

    @Override
    public void preloadBannerAd() {
        // Preloading uses the main activity as its context, so it is skipped while none exists.
        if (MainActivity.getInstance() == null) {
            return;
        }

        if (!isShowAd()) {
            return;
        }

        IADUtils adUtils = getBannerAdUtils();
        if (adUtils != null) {
            adUtils.preloadBannerAd(MainActivity.getInstance());
        }
    }

    @Override
    public void showBannerAd(Activity context, final ViewGroup bannerContainer, final IBannerAdListener listener) {
        if (bannerContainer == null) {
            return;
        }

        if (!isShowAd()) {
            return;
        }

        impressionCount++;

        final IADUtils adUtils = getBannerAdUtils();
        if (adUtils == null) {
            bannerContainer.removeAllViews();
            return;
        }

        // 已达到总展示次数则不再显示
        if (displayedCount >= getBannerAll()) {
            bannerContainer.removeAllViews();
            return;
        }

        // Example with start 3 and interval 1: requests 3, 5, 7 and so on qualify, since (n-3)%2
        // is 0; with the default total of 5, the fifth banner shown is the last.
        if (impressionCount >= getBannerStart() &&
                (impressionCount - getBannerStart()) % (getBannerInterval() + 1) == 0) {
            displayedCount++; //展示次数加1
        } else {
            bannerContainer.removeAllViews();
            return;
        }

        // Refills the preload now that an ad is being used.
        preloadBannerAd();

        final View bannerView = View.inflate(context, R.layout.wallpaperdd_native_banner_ad_view, null);
        final ImageView closeIv = bannerView.findViewById(R.id.ad_close_iv);

        final FrameLayout bannerLayout = (FrameLayout) bannerView.findViewById(R.id.banner_ad_fl);
        final TextView countDownTV = (TextView) bannerView.findViewById(R.id.count_down_tv);
        // The countdown text and close icon stay hidden until the ad source reports the ad
        // present.
        countDownTV.setVisibility(View.GONE);
        closeIv.setVisibility(View.GONE);
        closeIv.setOnClickListener(v -> {
            bannerView.setVisibility(View.GONE);
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup)bannerView.getParent()).removeAllViews();
            }
            // Closing early stops the timer so its finish listener does not act on a view already
            // removed.
            if (countDownRunnable != null) {
                countDownRunnable.stop();
            }
        });

        bannerContainer.removeAllViews();
        bannerContainer.addView(bannerView);

        adUtils.showBannerAd(context, bannerLayout, new IBannerAdListener() {
            @Override
            public void onAdPresent() {
                closeIv.setVisibility(View.VISIBLE);
                // Default 5; with 0 or less the close icon still appears, but the banner never
                // hides itself.
                int duration = ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("BANNER_AD_DURATION"), 5);
                if (duration > 0) {
                    if (countDownRunnable == null) {
                        countDownRunnable = new CountDownRunnable();
                    }

                    countDownTV.setVisibility(View.VISIBLE);
                    countDownRunnable.reset(duration, countDownTV);
                    countDownRunnable.setCountDownListener(() -> {
                        bannerView.setVisibility(View.GONE);
                        if (bannerView.getParent() instanceof ViewGroup) {
                            ((ViewGroup)bannerView.getParent()).removeAllViews();
                        }
                    });

                    countDownRunnable.start();
                }
            };

            @Override
            public void onAdClick() {
            };

            @Override
            public void onAdDismissed() {
                // Dismissal stops the timer but keeps it for reuse; only destroy sets it to null.
                if (countDownRunnable != null) {
                    countDownRunnable.stop();
                }
            };

            @Override
            public void onAdFailed(String errorMsg) {
            }
        });
    }

    @Override
    public int getAdNameId() {
        return AdNameIds.WP_DETAIL_BANNER_AD;
    }
}
