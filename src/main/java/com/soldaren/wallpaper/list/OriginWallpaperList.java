/*
 * Original works of one type under the shared original-list id. Each page request passes the type
 * and page, with null and false as fixed trailing arguments.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;

/**
 * 原创作品列表
 */
public class OriginWallpaperList extends WallpaperList {
	private final int mType;

	public OriginWallpaperList(int type) {
		super(WallpaperListManager.LID_ORIGINAL_LIST);
		mType = type;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getOriginList(mType, page, null, false);
	}
}
