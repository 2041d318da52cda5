/*
 * Loads circle search results for one keyword through the shared server-list base, using the
 * circles-label list id. requestPage ignores its page number and always sends only the keyword.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.CirclesData;

/**
 * 按关键词搜索到的圈子
 */
public class CirclesSearchList extends BaseServerList<CirclesData> {
	private final String mKeyword;

	public CirclesSearchList(String keyword) {
		super(WallpaperListManager.LID_CIRCLES_LABEL_LIST, CirclesData.class);
		mKeyword = keyword;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().searchCirclesTags(mKeyword);
	}
}
