/*
 * One named medal group with a section number and its medals, as Gson reads them from the "name",
 * "section" and "medals" keys; MedalDetailData adds up the sizes of these lists to get its total.
 */
package com.soldaren.wallpaper.model.medal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MedalListData {
	@SerializedName("name")
	private String name;

	@SerializedName("section")
	private int section;

	@SerializedName("medals")
	private ArrayList<MedalData> medalList;

	public ArrayList<MedalData> getMedalList() {
		return medalList;
	}

	public String getName() {
		return name;
	}

	public int getSection() {
		return section;
	}

	public void setMedalList(ArrayList<MedalData> medalList) {
		this.medalList = medalList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSection(int section) {
		this.section = section;
	}
}
