package com.soldaren.common.ad.adutil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.bannerad.IBannerAdListener;
import com.soldaren.common.ad.drawad.DrawAdData;
import com.soldaren.common.ad.interstitial.InterstitialAdData;
import com.soldaren.common.ad.interstitial.InterstitialAdLoadListener;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.common.ad.rewardad.IRewardAdLoadListener;
import com.soldaren.common.ad.rewardad.RewardAdData;
import com.soldaren.common.ad.splashad.ISplashAdInteractionListener;
import com.soldaren.common.ad.splashad.ISplashAdLoadListener;

/**
 * One utility per ad source and position id. The get methods hand out cached ads, and handing one
 * out removes it from the cache.
 */
public interface IADUtils {
	/**
	 * 获取广告Id
	 */
	String getAdId();

	/**
	 * 获取广告来源
	 */
	EAdSource getAdSource();

	/**
	 * 获取缓存的抖音广告
	 */
	DrawAdData getDrawAd();

	/**
	 * 获取缓存的插屏广告数据
	 */
	InterstitialAdData getInterstitialAdData();

	/**
	 * 获取缓存的信息流广告
	 */
	NativeAdData getNativeAd();

	/**
	 * 获取已缓存的激励视频
	 */
	RewardAdData getRewardAdData();

	/**
	 * 是否已经获取了抖音广告，即缓存池里不为空
	 * @return 是否初始化了广告
	 */
	boolean hasInitDrawAd();

	/**
	 * 是否已经获取了信息流广告，即缓存池里不为空
	 */
	boolean hasInitNativeAd();

	/**
	 * 初始化抖音广告
	 */
	void initDrawAd();

	/**
	 * 初始化信息流广告缓存池，即加载广告
	 */
	void initNativeAd();

	/**
	 * 加载插播广告。
	 * 加载广告之后将缓存起来，通过getInterstitialAdData接口可以获取所缓存的插播广告。
	 */
	void loadInterstitialAd(Activity activity, float splashRatio, InterstitialAdLoadListener listener);

	/**
	 * 为激励视频AdManager增加一个缓存的激励视频广告
	 */
	void loadRewardAd(Activity activity, IRewardAdLoadListener listener);

	/**
	 * 加载开屏广告
	 * @param activity 用于广告的Activity
	 * @param adContainer 广告的容器view
	 * @param skipView 广告的跳过布局
	 * @param adSize 广告的尺寸
	 * @param timeout 获取广告超时的时间
	 * @param listener 加载广告的监听
	 */
	void loadSplashAd(Activity activity, ViewGroup adContainer, View skipView,
							 AdSize adSize, int timeout, ISplashAdLoadListener listener);

	/**
	 * 预加载横幅广告数据，并不进行横幅广告的显示
	 */
	void preloadBannerAd(Activity activity);

	/**
	 * 结束用广告的时候回收一些需要回收的资源
	 */
	void destroy();

	/**
	 * 设置视频广告是否自动播放
	 */
	void setIsAutoPlay(boolean autoPlay);

	/**
	 * 设置信息流广告缓存池属性
	 * @param bufferLen 缓存池大小
	 * @param requestcount 一次请求多少个信息流广告。 设置不要超过3，超过3个也按三个请求。
	 */
	void setNativeAdBufferPool(int bufferLen, int requestcount);

	/**
	 * 设置信息流广告尺寸
	 */
	void setNativeAdSize(AdSize size);
	/**
	 * Sets the size of draw ads, the counterpart of setNativeAdSize for the draw ad cache.
	 */
	void setDrawAdSize(AdSize size);

	/**
	 * 展示横幅广告
	 * @param activity 广告Activity界面
	 * @param container 容纳广告的容器
	 * @param listener 广告监听
	 */
	void showBannerAd(Activity activity, ViewGroup container, IBannerAdListener listener);

	/**
	 * 开屏广告展示
	 */
	void showSplashAd(ViewGroup container, ISplashAdInteractionListener listener);
}
