/*
 * Native ad record: a subclass for each ad source fills the creative fields through the setters,
 * and callers read them and pass their own container and click view to registerViewForInteraction.
 * The video hooks here do nothing or return null unless a subclass overrides them, while each
 * subclass must supply setVideoAdListener.
 */
package com.soldaren.common.ad.nativead;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.MediaView;
import com.soldaren.common.ad.AdData;
import com.soldaren.common.ad.EAdDataType;
import com.soldaren.common.ad.EAdSource;

import java.util.List;

//原生广告
public abstract class NativeAdData extends AdData {
	private String title;
	private String desc;
	private String buttonText;
	private String icon;

	private List<String> imageUrlList;
	private int imageWidth;
	private int imageHeight;

	/**
	 * Starts as IMAGE, so getAdDataType reports an image ad until setAdDataType is called.
	 */
	private EAdDataType adDataType = EAdDataType.IMAGE;

	/**
	 * Free-form label, separate from the EAdSource given to the constructor.
	 */
	private String source;
	private boolean downloadApp;

	public NativeAdData(EAdSource adSource, String adId) {
		super(adSource,adId);
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return this.source;
	}

	/**
	 * The listener receives impression and click events for the bound views.
	 */
	public abstract void registerViewForInteraction(Activity activity,
													@NonNull ViewGroup organicContainerView,
													@NonNull View clickView,
													AdInteractionListener listener);

	//用于解绑并销毁视频广告view
	public void onDestroy() {

	}

	//用于恢复已暂停的视频类广告
	public void onResume() {

	}

	/**
	 * A null result means no video view is available.
	 */
	public View getAdVideoView() {
		return null;
	}

	//设置视频播放进度等信息
	public abstract void setVideoAdListener(IVideoAdListener listener);


	//绑定MediaView
	public void bindMediaView(MediaView mediaView) {

	}

	/**
	 * Creative clicks and general clicks arrive as separate callbacks, each with the clicked view.
	 */
	public interface AdInteractionListener {

		/**
		 * 广告曝光监听回调
		 */
		void onAdShow();

		/**
		 * 创意点击事件
		 */
		void onAdCreativeClick(View view);

		/**
		 * 广告点击事件
		 */
		void onAdClicked(View view);

	}

	public void setAdDataType(@NonNull EAdDataType adDataType) {
		this.adDataType = adDataType;
	}

	public EAdDataType getAdDataType() {
		return this.adDataType;
	}


	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public List<String> getImageUrlList() {
		return imageUrlList;
	}

	/**
	 * Keeps the given list reference, so later changes to that list show through getImageUrlList.
	 */
	public void setImageUrlList(List<String> imageUlList) {
		this.imageUrlList = imageUlList;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public boolean isDownloadApp() {
		return this.downloadApp;
	}

	public void setDownloadApp(boolean downloadApp) {
		this.downloadApp = downloadApp;
	}
}
