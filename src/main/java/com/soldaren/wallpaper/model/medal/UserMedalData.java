/*
 * Response holding a total count and the newly earned medals. When the JSON has no
 * "new_got_medals" key, Gson leaves the list null, so callers must check it before iterating.
 */
package com.soldaren.wallpaper.model.medal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserMedalData {
	@SerializedName("total_count")
	private int totalCount;

	@SerializedName("new_got_medals")
	private ArrayList<MedalData> newGotMedalList;

	public ArrayList<MedalData> getNewGotMedalList() {
		return newGotMedalList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setNewGotMedalList(ArrayList<MedalData> newGotMedalList) {
		this.newGotMedalList = newGotMedalList;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
