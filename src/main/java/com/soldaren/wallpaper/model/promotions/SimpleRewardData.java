/*
 * Holds a reward's icon, name and type code for display, plus a gotPromotions flag.
 */
package com.soldaren.wallpaper.model.promotions;

import com.google.gson.annotations.SerializedName;

public class SimpleRewardData {
	@SerializedName("icon")
	private String icon;
	@SerializedName("name")
	private String name;
	@SerializedName("reward_type")
	private int rewardType;

	private boolean gotPromotions;

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public int getRewardType() {
		return rewardType;
	}

	public boolean isGotPromotions() {
		return gotPromotions;
	}

	public void setGotPromotions(boolean gotPromotions) {
		this.gotPromotions = gotPromotions;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}
}
