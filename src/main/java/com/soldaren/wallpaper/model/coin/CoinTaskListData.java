/*
 * A Gson-mapped task group: the JSON title becomes name, and the tasks array becomes a list of
 * CoinTaskData that the getter returns as the same stored list.
 */
package com.soldaren.wallpaper.model.coin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CoinTaskListData {
	@SerializedName("title")
	private String name;
	@SerializedName("tasks")
	private ArrayList<CoinTaskData> taskData;

	public String getName() {
		return name;
	}

	public ArrayList<CoinTaskData> getTaskData() {
		return taskData;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTaskData(ArrayList<CoinTaskData> taskData) {
		this.taskData = taskData;
	}
}
