/*
 * Shows a bottom banner on the "mine" page every time it is requested while the
 * mine_bottom_banner_ad_enable switch and the hide checks allow it; unlike the fullscreen banner
 * it keeps no counters or timer. The source read from mine_bottom_banner_ad_src picks the IADUtils
 * through AdUtilFactory. showBannerAd inflates the bottom banner layout into the container, hands
 * its frame to that util, and adjusts the close icon and frame height according to the source.
 */
package com.soldaren.wallpaper.ad.bannerad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.bannerad.IBannerAdListener;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.utils.ConvertUtils;

public class MineBottomBannerAd extends BaseBannerAd {

    private final static String mineBottomBannerLogTag = "MineBottomBannerAd";

    public MineBottomBannerAd(String page){
        super(page);
    }

    // 获得banner广告来源TT、GDT、BD等
    public static EAdSource getAdSource() {
        // "tx" is passed as the converter's default; "gdt"/"tx" give Tencent, "baidu"/"bd" Baidu
        // and "tt" Toutiao, case-insensitive, and any other value Tencent.
        String adSourceName = ConvertUtils.convertToString(ServerConfig.getInstance().getConfig("mine_bottom_banner_ad_src"), "tx");
        EAdSource adSource;
        if (adSourceName.equalsIgnoreCase("gdt") || adSourceName.equalsIgnoreCase("tx")) {
            adSource = EAdSource.TENCENT;
            DDLog.d(mineBottomBannerLogTag, "getAdSource: adSource = " + adSource.name());
        } else if (adSourceName.equalsIgnoreCase("baidu") || adSourceName.equalsIgnoreCase("bd")) {
            adSource = EAdSource.BAIDU;
            DDLog.d(mineBottomBannerLogTag, "getAdSource: adSource = " + adSource.name());
        } else if (adSourceName.equalsIgnoreCase("tt")) {
            adSource = EAdSource.TOUTIAO;
            DDLog.d(mineBottomBannerLogTag, "getAdSource: adSource = " + adSource.name());
        } else {
            adSource = EAdSource.TENCENT;
            DDLog.d(mineBottomBannerLogTag, "getAdSource: adSource = " + adSource.name());
        }
        return adSource;
    }

    /**
     * Only clears the container; there is no timer to stop.
     */
    public void destroy(ViewGroup bannerContainer) {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
    }

    @Override
    protected IADUtils getBannerAdUtils() {
        return AdUtilFactory.getMineBottomBannerAdUtil(getAdSource());
    }

    @Override
    public boolean isShowAd() {
        // 判断是否启用了banner广告
        int adEnable = ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("mine_bottom_banner_ad_enable"), 0);
        // The same three checks as the fullscreen banner, but with this slot's own switch and
        // MINE_BOTTOM_BANNER_AD for the strategy; native_free_ad suppresses both.
        return adEnable == 1 && !AdStrategy.shouldHideAd(getAdNameId()) && !AdFree.isFreeAd("native_free_ad");
    }

    @Override
    public void preloadBannerAd() {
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

        final IADUtils adUtils = getBannerAdUtils();
        if (adUtils == null) {
            // Returns without clearing the container, so a banner added by an earlier call stays
            // in place.
            return;
        }

        // Refills the preload for the next request before this one is shown.
        preloadBannerAd();

        final View bannerView = View.inflate(context, R.layout.wallpaperdd_bottom_banner_ad_view, null);
        final FrameLayout mAdLLBanner = (FrameLayout) bannerView.findViewById(R.id.banner_ad_fl);
        final ImageView closeIv = bannerView.findViewById(R.id.ad_close_iv);
        // Hidden at first; only onAdPresent can reveal it, and for a Tencent source it stays
        // hidden.
        closeIv.setVisibility(View.GONE);
        closeIv.setOnClickListener(v -> {
            bannerView.setVisibility(View.GONE);
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup)bannerView.getParent()).removeAllViews();
            }
        });

        // Clearing first keeps a single banner in the container across repeated calls.
        bannerContainer.removeAllViews();
        bannerContainer.addView(bannerView);

        adUtils.showBannerAd(context, mAdLLBanner, new IBannerAdListener() {
            @Override
            public void onAdPresent() {
                // The source is read from config again here, so a change between showing and
                // presenting is decided by the new value.
                if (getAdSource() == EAdSource.BAIDU || getAdSource() == EAdSource.TOUTIAO) { // 对于百度广告、头条广告，一开始就显示close icon
                    closeIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDismissed() {
            }
        });

        ViewGroup.LayoutParams params = mAdLLBanner.getLayoutParams();

        // Toutiao banners get a frame 60dp tall, while other sources keep the layout's own height;
        // this runs right after the show request, not on present.
        if (getAdSource() == EAdSource.TOUTIAO) {
            params.height = (int)DensityUtils.dp2px(60.0F);
            mAdLLBanner.setLayoutParams(params);
        }
    }

    @Override
    public int getAdNameId() {
        return AdNameIds.MINE_BOTTOM_BANNER_AD;
    }
}
