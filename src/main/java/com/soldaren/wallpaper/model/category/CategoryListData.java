/*
 * Groups four CategoryWallpaperList instances for one category, one each for the topic, video, pic
 * and album kinds. All four share the same categoryId, cacheId and isHot flag. destroy releases
 * only the image and video lists. isEmpty checks all four lists.
 */
package com.soldaren.wallpaper.model.category;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.wallpaper.list.BaseWallpaperList;
import com.soldaren.wallpaper.list.CategoryWallpaperList;

public class CategoryListData {
	public CategoryWallpaperList topicList;
	public CategoryWallpaperList videoList;
	public CategoryWallpaperList imageList;
	public CategoryWallpaperList albumList;

	public CategoryListData(int categoryId, int cacheId, boolean isHot) {
		topicList = new CategoryWallpaperList(categoryId, cacheId, "topic", isHot);
		videoList = new CategoryWallpaperList(categoryId, cacheId, "video", isHot);
		imageList = new CategoryWallpaperList(categoryId, cacheId, "pic", isHot);
		albumList = new CategoryWallpaperList(categoryId, cacheId, "album", isHot);
	}

	/**
	 * Only the image and video lists get onDestroy; the topic and album lists are left as they
	 * are. The null checks let destroy run even if a field was cleared.
	 */
	public void destroy() {
		BaseWallpaperList imageList = this.imageList;
		if (imageList != null)
			imageList.onDestroy();
		BaseWallpaperList videoList = this.videoList;
		if (videoList != null)
			videoList.onDestroy();
	}

	/**
	 * Returns true only when every list is null or has size 0. For example, an empty topic list
	 * with one album entry returns false.
	 */
	public boolean isEmpty() {
		MelnodexList topicList = this.topicList;
		if (topicList != null && topicList.getListSize() != 0) {
			return false;
		}

		MelnodexList albumList = this.albumList;
		if (albumList != null && albumList.getListSize() != 0) {
			return false;
		}
		MelnodexList imageList = this.imageList;
		if (imageList != null && imageList.getListSize() != 0) {
			return false;
		}

		MelnodexList videoList = this.videoList;
		if (videoList != null && videoList.getListSize() != 0) {
			return false;
		}

		return true;
	}
}
