/*
 * Loads every category shown in the category page's side list from getCategoryV2, using list id 0
 * and one request whatever page is asked for.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.category.CategoryClassData;

/**
 * 分类页左侧的全部分类
 */
public class CategoryClassList extends BaseServerList<CategoryClassData> {

	public CategoryClassList() {
		super(0, CategoryClassData.class);
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getCategoryV2();
	}
}
