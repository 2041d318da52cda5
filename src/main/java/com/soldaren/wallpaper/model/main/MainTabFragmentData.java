/*
 * Tab description passed to the tab adapter base class, adding a page id, a statistics name, a
 * logo URL and position, a default-selection flag and a red-dot flag. The dot flag is derived from
 * the page id and MessageManager's message state, first in the full constructor and again on each
 * updateDotStatus call.
 */
package com.soldaren.wallpaper.model.main;

import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.data.list.PageListType;
import com.soldaren.wallpaper.manager.MessageManager;

public class MainTabFragmentData extends TabFragmentData {
	public static final String TAB_ICON_BEGIN = "BEGIN";
	public static final String TAB_ICON_END = "END";
	private String statisticsName = ""; // 统计用名称
	private String logoUrl = ""; // logo图标
	private String logoPos = ""; // 图标位置
	private boolean showDot = false;
	private boolean defaultSelected = false;
	private int pageId;

	/**
	 * The dot flag is set last because it reads pageId, which must be assigned first.
	 */
	public MainTabFragmentData(int pageId, int listId, String name, LazyInstantiate instantiate, String statisticsName,
							   String logoUrl, String logoPos, boolean defaultSelected) {
		super(listId, name, instantiate);
		this.pageId = pageId;
		this.statisticsName = statisticsName;
		this.logoUrl = logoUrl;
		this.logoPos = logoPos;
		this.defaultSelected = defaultSelected;
		updateDotStatus();
	}

	/**
	 * Skips updateDotStatus, so showDot stays false and pageId stays 0, while the text fields keep
	 * their initial empty strings.
	 */
	public MainTabFragmentData(int listId, String name, LazyInstantiate instantiate) {
		super(listId, name, instantiate);
	}

	// 获取图标所在位置
	public String getLogoPos() {
		return logoPos;
	}

	// 获取图标url
	public String getLogoUrl() {
		return logoUrl;
	}

	public int getPageId() {
		return pageId;
	}

	public String getStatisticsName() {
		// Falls back to the base class name when StringUtils.isEmpty accepts the statistics name.
		if (StringUtils.isEmpty(statisticsName)) {
			return getName();
		} else {
			return statisticsName;
		}
	}

	// 是否是默认选择的tab页
	public boolean isDefaultSelected() {
		return defaultSelected;
	}

	public boolean isShowDot() {
		return showDot;
	}

	public void updateDotStatus() {
		// The result is stored, not computed on read, so call again when message state changes.
		// The dot shows only for the dynamic message page with a new dynamic message.
		showDot = pageId == PageListType.PAGE_DYNAMIC_MESSAGE && MessageManager.getInstance().hasDynamicNewMessage();
	}
}
