/*
 * Loads the labels of one category. The category id serves both as the list id and as the argument
 * to getCategoryLabel, and the page number is ignored, so each request asks for the same full set.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.category.CategoryLabelData;

/**
 * 某个分类下的标签
 */
public class CategoryLabelList extends BaseServerList<CategoryLabelData> {
	private final int mCategoryId;

	public CategoryLabelList(int categoryId) {
		super(categoryId, CategoryLabelData.class);
		mCategoryId = categoryId;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getCategoryLabel(mCategoryId);
	}
}
