/*
 * Describes one reward attached to a promotion task and sorts it into a category by its
 * reward_type code. The eight PROMOTIONS_REWARD_TYPE constants are the codes that the three
 * predicates test, and PromotionsRewardResultData reads the same constants to choose how to parse
 * its content.
 */
package com.soldaren.wallpaper.model.promotions;

import com.google.gson.annotations.SerializedName;

public class PromotionsRewardData {
	public static final int PROMOTIONS_REWARD_TYPE_EXP = 1001;
	public static final int PROMOTIONS_REWARD_TYPE_COIN = 1002;
	public static final int PROMOTIONS_REWARD_TYPE_MEDAL = 1003;
	public static final int PROMOTIONS_REWARD_TYPE_PENDANT = 1004;
	public static final int PROMOTIONS_REWARD_TYPE_THEME = 1005;
	public static final int PROMOTIONS_REWARD_TYPE_DOWN = 1006;
	public static final int PROMOTIONS_REWARD_TYPE_UNLOCK = 1007;
	public static final int PROMOTIONS_REWARD_TYPE_BATCH_SET = 1008;
	@SerializedName("id")
	private int id;
	@SerializedName("promotions_task_id")
	private int promotionsTaskId;
	@SerializedName("reward_type")
	private int rewardType;
	@SerializedName("reward_name")
	private String rewardName;
	@SerializedName("reward_count")
	private int rewardCount;
	@SerializedName("content")
	private String content;


	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public int getPromotionsTaskId() {
		return promotionsTaskId;
	}

	public int getRewardCount() {
		return rewardCount;
	}

	public String getRewardName() {
		return rewardName;
	}

	public int getRewardType() {
		return rewardType;
	}

	/**
	 * The three predicates split the eight codes with no overlap: exp and coin are simple, medal
	 * stands alone, and theme, pendant, down, unlock and batch set are goods. Any code not among
	 * the constants makes all three return false, so a new constant has to be added to one
	 * predicate to be recognised. For example, rewardType 1008 gives isGoodsReward true and the
	 * other two false.
	 */
	public boolean isGoodsReward(){
		return rewardType == PROMOTIONS_REWARD_TYPE_THEME ||
				rewardType == PROMOTIONS_REWARD_TYPE_PENDANT ||
				rewardType == PROMOTIONS_REWARD_TYPE_DOWN ||
				rewardType == PROMOTIONS_REWARD_TYPE_UNLOCK ||
				rewardType == PROMOTIONS_REWARD_TYPE_BATCH_SET;
	}

	public boolean isMedalReward(){
		return rewardType == PROMOTIONS_REWARD_TYPE_MEDAL;
	}

	public boolean isSimpleReward(){
		return rewardType == PROMOTIONS_REWARD_TYPE_EXP ||
				rewardType == PROMOTIONS_REWARD_TYPE_COIN;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPromotionsTaskId(int promotionsTaskId) {
		this.promotionsTaskId = promotionsTaskId;
	}

	public void setRewardCount(int rewardCount) {
		this.rewardCount = rewardCount;
	}

	public void setRewardName(String rewardName) {
		this.rewardName = rewardName;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}
}
