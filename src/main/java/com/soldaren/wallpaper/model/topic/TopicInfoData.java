/*
 * Read-only topic header image and description, set only by Gson as no setters exist.
 */
package com.soldaren.wallpaper.model.topic;

/**
 * 话题信息：话题列表接口 data.info（Gson 解析）。
 */
public class TopicInfoData {
	// 话题页面头图url
	private String page_header_pic;
	// 话题描述
	private String desc;

	public String getDesc() {
		return desc;
	}

	public String getPage_header_pic() {
		return page_header_pic;
	}
}
