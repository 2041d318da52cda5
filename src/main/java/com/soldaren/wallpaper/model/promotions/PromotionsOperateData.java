/*
 * Describes one operation that a promotion task asks for, deserialized by Gson from snake_case
 * keys. Apart from getBtnTitle, which substitutes a default label, each accessor reads or writes
 * its field directly.
 */
package com.soldaren.wallpaper.model.promotions;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.utils.StringUtils;

public class PromotionsOperateData {
	@SerializedName("id")
	private int id;
	@SerializedName("title")
	private String title;
	@SerializedName("task_type")
	private int taskType;
	@SerializedName("need_times")
	private int needTimes;
	/**
	 * need_times and do_times are stored as raw ints; no method here compares them or keeps one
	 * within the other.
	 */
	@SerializedName("do_times")
	private int doTimes;
	@SerializedName("action")
	private int action;
	@SerializedName("btn_title")
	private String btnTitle;
	@SerializedName("action_content")
	private String actionContent;
	@SerializedName("repeat_type")
	private String repeatType;

	public int getAction() {
		return action;
	}

	public String getActionContent() {
		return actionContent;
	}

	/**
	 * When StringUtils.isEmpty reports the stored label empty, a fixed default label is returned,
	 * so the getter and the field can differ: after setBtnTitle with an empty string, getBtnTitle
	 * still returns the default label.
	 */
	public String getBtnTitle() {
		if(StringUtils.isEmpty(btnTitle)){
			return "去完成";
		}
		return btnTitle;
	}

	public int getDoTimes() {
		return doTimes;
	}

	public int getId() {
		return id;
	}

	public int getNeedTimes() {
		return needTimes;
	}

	public String getRepeatType() {
		return repeatType;
	}

	public int getTaskType() {
		return taskType;
	}

	public String getTitle() {
		return title;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setActionContent(String actionContent) {
		this.actionContent = actionContent;
	}

	public void setBtnTitle(String btnTitle) {
		this.btnTitle = btnTitle;
	}

	public void setDoTimes(int doTimes) {
		this.doTimes = doTimes;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNeedTimes(int needTimes) {
		this.needTimes = needTimes;
	}

	public void setRepeatType(String repeatType) {
		this.repeatType = repeatType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
