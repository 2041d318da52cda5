/*
 * Supplies the file names used as cache keys: two fixed keys for the collected image and album
 * lists, and one built key for each category and label pair.
 */
package com.soldaren.wallpaper.data.cache;

/**
 * 列表缓存文件名（缓存key）
 */
public class CacheKeyManager {

	private static final CacheKeyManager INSTANCE = new CacheKeyManager();

	public static CacheKeyManager getInstance() {
		return INSTANCE;
	}

	private CacheKeyManager() {
	}

	/**
	 * 收藏的图片列表
	 */
	public String getUserImageListKey() {
		return "user_collect_image_list";
	}

	/**
	 * 收藏的专辑列表
	 */
	public String getUserAlbumListKey() {
		return "user_collect_album_list";
	}

	/**
	 * 某分类下某标签已添加的分类id，每个分类+标签一个文件
	 */
	public String getAddedCategoryKey(int categoryId, String labelName) {
		// For example, categoryId 5 and labelName "hot" give "added_category_5_hot"; the label is
		// inserted unchanged.
		return "added_category_" + categoryId + "_" + labelName;
	}
}
