/*
 * Groups everything shown under one topic: its info, its picture and video wallpaper lists, linked
 * share circles and shop items. The constructor builds both lists for the same topic id, tagged
 * "pic" and "video", and passes saveToFile through to each. destroy must run when the holder is
 * dropped so that each list's onDestroy is called.
 */
package com.soldaren.wallpaper.model.topic;

import com.soldaren.wallpaper.list.TopicWallpaperList;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.TGoodsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题中的数据，包括图片、视频和话题分享圈
 */
public class TopicListData {
	/** 话题的信息 */
	private TopicInfoData info;

	/** 话题下的所有图片 */
	private TopicWallpaperList pics;

	/** 话题下的所有视频 */
	private TopicWallpaperList videos;

	/** 话题的关联分享圈 */
	private List<CirclesData> circles;

	private ArrayList<TGoodsData> shopitems;

	public TopicListData(int topicId, boolean saveToFile) {
		pics = new TopicWallpaperList(topicId, "pic", saveToFile);
		videos = new TopicWallpaperList(topicId, "video", saveToFile);
	}

	public void destroy() {
		// The null checks cover setPics or setVideos having replaced a list with null.
		if (pics != null) {
			pics.onDestroy();
		}
		if (videos != null) {
			videos.onDestroy();
		}
	}

	public List<CirclesData> getCircles() {
		return circles;
	}

	public ArrayList<TGoodsData> getShopitems() {
		return shopitems;
	}

	public TopicInfoData getInfo() {
		return info;
	}

	public TopicWallpaperList getPics() {
		return pics;
	}

	public TopicWallpaperList getVideos() {
		return videos;
	}

	/**
	 * Only circles, pictures and videos count. info and shopitems are ignored, so a topic with
	 * only shop items still reports empty. Null and zero-size lists are both treated as having
	 * nothing.
	 */
	public boolean isEmpty() {
		if ((circles == null || circles.isEmpty())&&
				(pics == null || pics.getListSize() == 0) &&
				(videos == null || videos.getListSize() == 0)) {
			return true;
		} else {
			return false;
		}
	}

	public void setCircles(List<CirclesData> circles) {
		this.circles = circles;
	}

	public void setInfo(TopicInfoData info) {
		this.info = info;
	}

	public void setPics(TopicWallpaperList pics) {
		this.pics = pics;
	}

	public void setShopitems(ArrayList<TGoodsData> shopitems) {
		this.shopitems = shopitems;
	}

	public void setVideos(TopicWallpaperList videos) {
		this.videos = videos;
	}
}
