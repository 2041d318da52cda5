/*
 * Full-screen draw ad for the wallpaper detail page, driven through showDrawAd rather than the
 * inherited native-ad convert and bindView, which are disabled here. showDrawAd tries each source
 * in order (only TOUTIAO is configured) and binds the first ad found, tagged with the page name.
 * For each position, mDrawAdMap holds the last ad and mAdDisplayNums holds a display count;
 * together they decide when a fresh ad is fetched. Buffer length, request count, refresh period,
 * interval and start position all come from ServerConfig with fallbacks.
 */
package com.soldaren.wallpaper.ad.drawad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.EAdStyle;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.drawad.DrawAdData;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.ad.nativead.AbsNativeAd;
import com.soldaren.wallpaper.ad.nativead.NativeAdView;

public class WallpaperDrawAd extends AbsNativeAd {
    private static final String TAG2 = "WallpaperDrawAd";
    /**
     * Last ad shown at each position; it is reused until the display count calls for a refresh.
     */
    protected SparseArray<DrawAdData> mDrawAdMap = new SparseArray<>();

    public WallpaperDrawAd(String page) {
        super(page);
    }

    @Override
    @Deprecated
    protected void bindView(Activity context, @NonNull ViewGroup parent, int position, NativeAdData nativeAdData) {
    }

    /**
     * Always reports false; rendering of this ad goes through showDrawAd instead.
     */
    @Override
    @Deprecated
    public boolean convert(Activity context, @NonNull ViewGroup parent, int position) {
        return false;
    }

    public boolean showDrawAd(Activity context, @NonNull ViewGroup parent, int position) {
        DrawAdData data = null;
        EAdSource[] sources = getAdSource();
        for (EAdSource source : sources) {
            data = loadDrawAd(source, position);
            if (data != null) {
                break;
            }
        }

        // The view is bound even when every source returned null; the result tells the caller
        // whether an ad was found.
        showDrawAdView(context, parent, data);
        return null != data;
    }

    private void showDrawAdView(Activity context, @NonNull ViewGroup parent, DrawAdData drawAdData) {
        NativeAdView.bindDrawAdView(context, parent, drawAdData, mPage);
    }

    private DrawAdData loadDrawAd(EAdSource source, int position) {
        DrawAdData drawAdData;
        int validTimes = getAdValidTimes();
        IADUtils adUtil = getADUtil(source);

        if (!adUtil.hasInitDrawAd()) {
            adUtil.initDrawAd();
        }

        // With validTimes N > 0, a fresh ad is requested on every Nth display at a position. For N
        // = 3, a displayNum of 2 gives 3 % 3 == 0, so the third, sixth and later displays fetch
        // anew. With the default 0, the cached ad is kept and a fetch happens only when nothing is
        // cached.
        int displayNum = mAdDisplayNums.get(position);
        if (validTimes > 0 && (displayNum + 1) % validTimes == 0) {
            drawAdData = adUtil.getDrawAd();
            // Keeps the cached ad when no fresh one is available.
            if (drawAdData == null) {
                drawAdData = mDrawAdMap.get(position);
            }
        } else {
            drawAdData = mDrawAdMap.get(position);
            if (drawAdData == null) {
                drawAdData = adUtil.getDrawAd();
            }
        }

        // The count advances only when an ad was obtained, so failed fetches do not shift the
        // refresh cycle.
        if (drawAdData != null) {
            mDrawAdMap.put(position, drawAdData);
            mAdDisplayNums.put(position, ++displayNum);
        }

        return drawAdData;
    }

    /**
     * Reports whether the TOUTIAO draw ad util was already initialized. If it was not, this call
     * starts initialization and still returns false.
     */
    public boolean hasInit() {
        IADUtils adUtil = getADUtil(EAdSource.TOUTIAO);
        if (!adUtil.hasInitDrawAd()) {
            adUtil.initDrawAd();
            return false;
        } else {
            return true;
        }
    }

    @Override
    @Deprecated
    protected NativeAdData getNativeAdData(EAdSource source, int position) {
        return null;
    }

    @Override
    public int getAdNameId() {
        return AdNameIds.WP_DETAIL_DRAW_AD;
    }

    @Override
    public boolean isShowAd() {
        // Shown only when drawad_enable is 1, the ad strategy does not hide this slot, and AdFree
        // does not mark native_free_ad.
        return getServiceConfigInt("drawad_enable", 0) == 1
                && !AdStrategy.shouldHideAd(getAdNameId())
                && !AdFree.isFreeAd("native_free_ad");
    }

    @Override
    public int getAdSourcePercent(EAdSource source) {
        return 0;
    }

    @Override
    protected String getAdSourceStr() {
        return "tt";
    }

    @Override
    public EAdStyle getAdStyle() {
        return EAdStyle.FULLSCREEN;
    }

    @Override
    public EAdSource[] getAdSource() {
        // The array is built on the first call and then reused.
        if (mADSources != null) {
            return mADSources;
        }
        EAdSource[] source = new EAdSource[]{EAdSource.TOUTIAO};
        this.mADSources = source;
        return source;
    }

    @Override
    public int getBufferLen(EAdSource source) {
        return getServiceConfigInt("drawad_tt_buffer_len", 4);
    }

    @Override
    public int getRequestAdCount(EAdSource source) {
        return getServiceConfigInt("drawad_tt_request_count", 2);
    }

    @Override
    protected int getAdValidTimes() {
        return getServiceConfigInt("drawad_ad_valid_times", 0);
    }

    @Override
    public int getAdInterval() {
        return getServiceConfigInt("drawad_interval", 6);
    }

    @Override
    public int getAdStartPos() {
        return getServiceConfigInt("drawad_startpos", 3);
    }

    @Override
    public AdSize getAdSize() {
        return new AdSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    @Override
    public IADUtils getADUtil(EAdSource source) {
        // The util is requested on each call with the current buffer length and request count,
        // which default to 4 and 2.
        return AdUtilFactory.getDrawAdUtil(getAdNameId(), getBufferLen(source), getRequestAdCount(source));
    }

    @Override
    public String getVideoAdPlayVideo() {
        return "show";
    }
}
