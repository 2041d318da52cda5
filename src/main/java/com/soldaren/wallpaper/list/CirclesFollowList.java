/*
 * Loads the circles the logged-in user follows, reading the user id from WallpaperLoginUtils each
 * time a request is built, so a change of login applies to the next load. The page number is
 * ignored.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 当前用户关注的圈子
 */
public class CirclesFollowList extends BaseServerList<CirclesData> {

	public CirclesFollowList() {
		super(WallpaperListManager.LID_CIRCLES_FOLLOW_LIST, CirclesData.class);
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getFollowCirclesTags(WallpaperLoginUtils.getInstance().getUserId());
	}
}
