/*
 * Carries the result of a promotion reward: Gson fills the task id, reward type, name and raw
 * content string, and parserContent then turns content into a typed value chosen by reward type,
 * using the codes declared in PromotionsRewardData. The typed getters return null or 0 until
 * parserContent has run, so callers deserialize first, then call parserContent, then read
 * medalData, levelData, coinData or batchSetAdTimes.
 */
package com.soldaren.wallpaper.model.promotions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.wallpaper.model.coin.LogCoinData;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.model.medal.MedalData;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionsRewardResultData {
	@SerializedName("promotions_task_id")
	private int promotionsTaskId;
	@SerializedName("reward_type")
	private int rewardType;
	@SerializedName("reward_name")
	private String rewardName;
	@SerializedName("content")
	private String content;

	@Expose(deserialize = false, serialize = false)
	private MedalData medalData;
	@Expose(deserialize = false, serialize = false)
	private LogTaskData levelData;
	@Expose(deserialize = false, serialize = false)
	private LogCoinData coinData;
	@Expose(deserialize = false, serialize = false)
	private int batchSetAdTimes;

	public int getBatchSetAdTimes() {
		return batchSetAdTimes;
	}

	public LogCoinData getCoinData() {
		return coinData;
	}

	public String getContent() {
		return content;
	}

	public LogTaskData getLevelData() {
		return levelData;
	}

	public MedalData getMedalData() {
		return medalData;
	}

	public int getPromotionsTaskId() {
		return promotionsTaskId;
	}

	public String getRewardName() {
		return rewardName;
	}

	public int getRewardType() {
		return rewardType;
	}

	/**
	 * Only one branch runs, so at most one derived field is set per call; theme, pendant, down and
	 * unlock match no branch and leave all four fields untouched, and calling again after a type
	 * change does not clear the field set earlier.
	 */
	public void parserContent(){
		if(rewardType == PromotionsRewardData.PROMOTIONS_REWARD_TYPE_MEDAL){
			medalData = GsonUtils.jsonToBean(content, MedalData.class);
		}else if(rewardType == PromotionsRewardData.PROMOTIONS_REWARD_TYPE_EXP){
			levelData = GsonUtils.jsonToBean(content, LogTaskData.class);
		}else if(rewardType == PromotionsRewardData.PROMOTIONS_REWARD_TYPE_COIN){
			coinData = GsonUtils.jsonToBean(content, LogCoinData.class);
		}else if(rewardType == PromotionsRewardData.PROMOTIONS_REWARD_TYPE_BATCH_SET){
			// For batch set, content is parsed as a JSON object and batch_set_ad_times is read
			// with 0 as the fallback; malformed content is caught and only printed, leaving
			// batchSetAdTimes at its previous value.
			try {
			JSONObject jality = new JSONObject(content);
			batchSetAdTimes = JsonUtils.getInt(jality, "batch_set_ad_times", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void setBatchSetAdTimes(int batchSetAdTimes) {
		this.batchSetAdTimes = batchSetAdTimes;
	}

	public void setCoinData(LogCoinData coinData) {
		this.coinData = coinData;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLevelData(LogTaskData levelData) {
		this.levelData = levelData;
	}

	public void setMedalData(MedalData medalData) {
		this.medalData = medalData;
	}

	public void setPromotionsTaskId(int promotionsTaskId) {
		this.promotionsTaskId = promotionsTaskId;
	}

	public void setRewardName(String rewardName) {
		this.rewardName = rewardName;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}
}
