/*
 * Holds one promotion as Gson reads it from JSON, each field bound to a snake_case key through
 * @SerializedName, with only plain getters and setters and no checks or derived values. A key
 * missing from the JSON leaves its field at the Java default, so the id and times read 0,
 * has_get_reward reads false and the strings read null.
 */
package com.soldaren.wallpaper.model.promotions;

import com.google.gson.annotations.SerializedName;

public class PromotionsData {
	@SerializedName("id")
	private int id;
	@SerializedName("title")
	private String title;
	@SerializedName("begin_time")
	private long beginTime;
	@SerializedName("end_time")
	private long endTime;
	@SerializedName("desp")
	private String desp;
	@SerializedName("banner_url")
	private String bannerUrl;
	@SerializedName("show_time")
	private long showTime;
	@SerializedName("icon")
	private String icon;
	/**
	 * has_get_reward lands in hasGetReward, whose getter is isHasGetReward; renaming the field
	 * must keep this annotation so the JSON key still binds to it.
	 */
	@SerializedName("has_get_reward")
	private boolean hasGetReward;

	public String getBannerUrl() {
		return bannerUrl;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public String getDesp() {
		return desp;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public long getShowTime() {
		return showTime;
	}

	public String getTitle() {
		return title;
	}

	public boolean isHasGetReward() {
		return hasGetReward;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setHasGetReward(boolean hasGetReward) {
		this.hasGetReward = hasGetReward;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
