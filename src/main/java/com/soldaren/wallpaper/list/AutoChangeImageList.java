/*
 * Keeps the locally stored image list used for automatic wallpaper switching, under list id
 * 999999982. A static index shared by every instance holds the current position. findNext passes
 * that index and the current live-wallpaper mode to the four-argument findNext, then moves the
 * index to the item returned.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.model.WallpaperData;

/**
 * 当前使用（自动切换）的图片列表，保存在本地
 */
public class AutoChangeImageList extends DBList {
	/**
	 * Starts at -1 until a position is recorded.
	 */
	private static volatile int sCurrentIndex = -1;

	public AutoChangeImageList() {
		super(999999982, "auto_change_image_list", WallpaperData.class);
	}

	/**
	 * 记录当前设置的壁纸在列表中的位置
	 */
	public static void setCurrentIndex(int index) {
		sCurrentIndex = index;
	}

	/**
	 * 启动时整理列表：去掉本地文件已被删除的数据
	 */
	public static void updatePluginCommonList() {
		((AutoChangeImageList) WallpaperListManager.getInstance().getWallpaperList(999999982)).removeMissingFiles();
	}

	/**
	 * 下一张要切换的壁纸，并把它记为当前位置
	 */
	public BaseData findNext(int currentId, String currentPath) {
		BaseData next = findNext(currentId, currentPath, sCurrentIndex, CurrentLiveWallpaperParamsData.getInstance().getMode());
		if (next != null) {
			// When nothing is found, the old position is kept.
			sCurrentIndex = indexOf(next);
		}
		return next;
	}
}
