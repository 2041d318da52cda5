/*
 * Supplies the settings for the image-list stream ad slot by reading service config values under
 * "streamad_" keys, each passed a fixed default. The base AbsNativeAd calls these overrides to
 * decide placement, buffering, the split between sources and whether to show at all. getADUtil
 * passes the per-source buffer length and request count into AdUtilFactory, so changing those two
 * methods changes what the factory receives.
 */
package com.soldaren.wallpaper.ad.nativead;

import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.utils.CommonUtils;

public class ImageListNativeAd extends AbsNativeAd {
	private static final String TAG3 = "ImageListNativeAd";

	public ImageListNativeAd(String pageName){
		super(pageName);
	}

	@Override
	public IADUtils getADUtil(EAdSource adSource) {
		return AdUtilFactory.getImageNativeAdUtil(adSource, getAdStyle(), getBufferLen(adSource),
				getRequestAdCount(adSource), isAutoPlayVideoAd());
	}

	@Override
	public int getAdInterval() {
		return getServiceConfigInt("streamad_interval", 10);
	}

	@Override
	public int getAdStartPos() {
		return getServiceConfigInt("streamad_startpos", 6);
	}

	@Override
	public AdSize getAdSize() {
		return new AdSize(ScreenUtils.getScreenWidth(),
                (int) CommonUtils.getAppContext().getResources().getDimension(R.dimen.wallpaperdd_native_fillline_ad_image_height));
	}

	@Override
	public int getRequestAdCount(EAdSource adSource) {
		if(adSource == EAdSource.TENCENT){
			return getServiceConfigInt("streamad_tx_request_count", 1);
		}else if(adSource == EAdSource.TOUTIAO){
			return getServiceConfigInt("streamad_tt_request_count", 1);
		}else{
			return 1;
		}
	}

	@Override
	public int getBufferLen(EAdSource adSource) {
		if(adSource == EAdSource.TENCENT){
			return getServiceConfigInt("streamad_tx_buffer_len", 6);
		}else if(adSource == EAdSource.BAIDU){
			return getServiceConfigInt("streamad_bd_buffer_len", 6);
		}else if(adSource == EAdSource.TOUTIAO){
			return getServiceConfigInt("streamad_tt_buffer_len", 6);
		}else{
			return 6;
		}
	}

	@Override
	public int getAdSourcePercent(EAdSource adSource) {
		if(adSource == EAdSource.TENCENT){
			return getServiceConfigInt("streamad_tx_percent", 0);
		}else if(adSource == EAdSource.BAIDU){
			return getServiceConfigInt("streamad_bd_percent", 0);
		}else if(adSource == EAdSource.TOUTIAO){
			return getServiceConfigInt("streamad_tt_percent", 100);
		}else{
			return 0;
		}
	}

	@Override
	protected String getAdSourceStr() {
		return getServiceConfigString("streamad_src", null);
	}

	@Override
	public String getVideoAdPlayVideo() {
		// 设置配置中心或者默认值
		return getServiceConfigString("streamad_ad_play_video", "show");
	}

	@Override
	protected int getAdValidTimes() {
		return getServiceConfigInt("streamad_ad_valid_times", 0);
	}

	@Override
	protected boolean isShowAd() {
        return getServiceConfigInt("streamad_enable", 0) == 1 &&
                !AdStrategy.shouldHideAd(getAdNameId()) && !AdFree.isFreeAd("native_free_ad");
	}

	@Override
	public int getAdNameId() {
		return AdNameIds.STREAM_AD;
	}

}
