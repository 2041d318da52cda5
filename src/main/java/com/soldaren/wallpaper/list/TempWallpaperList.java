/*
 * Keeps items set from outside in memory only. Each retrieval returns a copy of the current items
 * with hasMore false, so a refresh changes nothing and no further page is requested.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.wallpaper.model.BaseData;

/**
 * 临时列表：数据由 setData 一次给出（如原创页解析出的图片、视频），只在内存中，不分页
 */
public class TempWallpaperList extends BaseWallpaperList {

	public TempWallpaperList(int listId) {
		super(listId);
	}

	@Override
	protected MyArrayList<BaseData> onRetrieveData(boolean isRefresh) {
		MyArrayList<BaseData> list = new MyArrayList<>(mData);
		list.hasMore = false;
		return list;
	}
}
