/*
 * A Gson-mapped coin task whose JSON keys are mapped explicitly, for example desp to intro, icon
 * to iconUrl, and do_time and max_time to the count fields. Three predicates compare type with the
 * TYPE_ constants, ignoring case. The rest are plain getters and setters.
 */
package com.soldaren.wallpaper.model.coin;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.StringUtils;

public class CoinTaskData {

	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("coin")
	private String coin;
	@SerializedName("desp")
	private String intro;
	@SerializedName("action")
	private String action;
	@SerializedName("icon")
	private String iconUrl;
	@SerializedName("type")
	private String type;
	@SerializedName("enabled")
	private boolean enabled = true;
	@SerializedName("do_time")
	private int doTime;
	@SerializedName("max_time")
	private int maxTime;
	@SerializedName("prompt")
	private String prompt;
	@SerializedName("btn_title")
	private String btnTitle;

	public static final String TYPE_DAY = "day"; //日常任务
	public static final String TYPE_INVITE = "invite"; //邀请任务
	public static final String TYPE_PASSIVE = "passive"; //被动任务


	public String getAction() {
		return action;
	}

	public String getBtnTitle() {
		return btnTitle;
	}

	public String getCoin() {
		return coin;
	}

	public int getDoTime() {
		return doTime;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public int getMaxTime() {
		return maxTime;
	}

	public String getName() {
		return name;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getType() {
		return type;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setBtnTitle(String btnTitle) {
		this.btnTitle = btnTitle;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public void setDoTime(int doTime) {
		this.doTime = doTime;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Because the comparison ignores case, both "DAY" and "day" count as a daily task.
	 */
	public boolean isDayTask() {
		return StringUtils.equalsIgnoreCase(type, TYPE_DAY);
	}

	public boolean isInviteTask() {
		return StringUtils.equalsIgnoreCase(type, TYPE_INVITE);
	}

	/**
	 * Both conditions must hold. A passive task with max_time 0 returns false, and a day task with
	 * max_time 5 returns false too.
	 */
	public boolean isShowProgress() {
		return StringUtils.equalsIgnoreCase(type, TYPE_PASSIVE) && maxTime > 0;
	}
}
