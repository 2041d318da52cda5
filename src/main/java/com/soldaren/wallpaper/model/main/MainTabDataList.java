/*
 * Tab that groups child tabs. The grouping constructor sets page and list ids to 0, and getPage
 * creates and keeps an empty list on first read when none was set.
 */
package com.soldaren.wallpaper.model.main;

import java.util.ArrayList;

public class MainTabDataList extends MainTabData {
	private ArrayList<MainTabData> page;

	public MainTabDataList(int pgid, int listId, String name) {
		super(pgid, listId, name);
	}

	public MainTabDataList(String name, ArrayList<MainTabData> page) {
		super(0, 0, name);
		this.page = page;
	}

	public ArrayList<MainTabData> getPage() {
		if (page == null) {
			page = new ArrayList<>();
		}
		return page;
	}
}
