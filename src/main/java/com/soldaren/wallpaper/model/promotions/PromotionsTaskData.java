/*
 * Represents one promotion task as Gson reads it, including its nested operations and rewards:
 * task_operates becomes a list of PromotionsOperateData and reward_list a list of
 * PromotionsRewardData, each mapped the same way. The flags achieved, got and extra_reward and the
 * achieved_count counter are stored as sent and never derived here. action and actionContent are
 * not bound to JSON keys and are set only through their setters.
 */
package com.soldaren.wallpaper.model.promotions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromotionsTaskData {
	@SerializedName("id")
	private int id;
	/**
	 * promotions_id is kept as a plain int; no reference to a promotion object is held.
	 */
	@SerializedName("promotions_id")
	private int promotionsId;
	@SerializedName("title")
	private String title;
	@SerializedName("begin_time")
	private long beginTime;
	@SerializedName("end_time")
	private long endTime;
	@SerializedName("desp")
	private String desp;
	@SerializedName("relation")
	private String relation;
	@SerializedName("achieved_count")
	private int achievedCount;
	/**
	 * Either list stays null when its key is absent from the JSON, so callers should check before
	 * iterating.
	 */
	@SerializedName("task_operates")
	private List<PromotionsOperateData> operates;
	@SerializedName("reward_list")
	private List<PromotionsRewardData> rewardList;
	@SerializedName("achieved")
	private boolean achieved;
	@SerializedName("got")
	private boolean got;
	@SerializedName("extra_reward")
	private boolean extraReward;


	@Expose(serialize = false,deserialize = false)
	private int action;
	@Expose(serialize = false,deserialize = false)
	private String actionContent;
	
	public int getAchievedCount() {
		return achievedCount;
	}

	public int getAction() {
		return action;
	}

	public String getActionContent() {
		return actionContent;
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

	public int getId() {
		return id;
	}

	/**
	 * The getter hands back the stored list itself, so changes made through it alter this task's
	 * data.
	 */
	public List<PromotionsOperateData> getOperates() {
		return operates;
	}

	public int getPromotionsId() {
		return promotionsId;
	}

	public String getRelation() {
		return relation;
	}

	public List<PromotionsRewardData> getRewardList() {
		return rewardList;
	}

	public String getTitle() {
		return title;
	}

	public boolean isAchieved() {
		return achieved;
	}

	public boolean isExtraReward() {
		return extraReward;
	}

	public boolean isGot() {
		return got;
	}

	public void setAchieved(boolean achieved) {
		this.achieved = achieved;
	}

	public void setAchievedCount(int achievedCount) {
		this.achievedCount = achievedCount;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setActionContent(String actionContent) {
		this.actionContent = actionContent;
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

	public void setExtraReward(boolean extraReward) {
		this.extraReward = extraReward;
	}

	public void setGot(boolean got) {
		this.got = got;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOperates(List<PromotionsOperateData> operates) {
		this.operates = operates;
	}

	public void setPromotionsId(int promotionsId) {
		this.promotionsId = promotionsId;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setRewardList(List<PromotionsRewardData> rewardList) {
		this.rewardList = rewardList;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
