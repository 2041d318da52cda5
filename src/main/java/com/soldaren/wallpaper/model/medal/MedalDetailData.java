/*
 * Medal summary read from JSON: how many medals the user has, plus medals grouped into lists, from
 * which a total count is derived on demand.
 */
package com.soldaren.wallpaper.model.medal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MedalDetailData {
	@SerializedName("got_medal_count")
	private int getMedalCount; // 已获勋章个数

	@SerializedName("medals")
	private ArrayList<MedalListData> medalList; // 勋章分组列表

	private int totalMedalCount; // 勋章总个数，通过解析medalList而来

	public int getGetMedalCount() {
		return getMedalCount;
	}

	public ArrayList<MedalListData> getMedalList() {
		return medalList;
	}

	public int getTotalMedalCount() {
		// A positive total is cached in the field and returned on later calls; while it is 0, each
		// call sums again. Only non-null groups with non-null lists add their sizes, so groups of
		// 3 and 5 medals give 8.
		if (totalMedalCount > 0) {
			return totalMedalCount;
		}
		if (medalList != null) {
			for (MedalListData medalListData : medalList) {
				if (medalListData != null && medalListData.getMedalList() != null) {
					totalMedalCount += medalListData.getMedalList().size();
				}
			}
		}
		return totalMedalCount;
	}

	public void setGetMedalCount(int getMedalCount) {
		this.getMedalCount = getMedalCount;
	}

	public void setMedalList(ArrayList<MedalListData> medalList) {
		this.medalList = medalList;
	}
}
