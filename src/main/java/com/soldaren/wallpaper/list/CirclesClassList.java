/*
 * Loads the circle categories used as tabs on the circles page with one getCirclesClasses request,
 * ignoring the page number, under list id LID_CIRCLES_CLASS_LIST.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.category.CategoryClassData;

/**
 * 圈子的分类（圈子页的 tab）
 */
public class CirclesClassList extends BaseServerList<CategoryClassData> {

	public CirclesClassList() {
		super(WallpaperListManager.LID_CIRCLES_CLASS_LIST, CategoryClassData.class);
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getCirclesClasses();
	}
}
