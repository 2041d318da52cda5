/*
 * Recommended users to follow, under a fixed list id. The page number is not sent, so every page
 * request makes the same call.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.UserAttentionData;

/**
 * 推荐关注的用户
 */
public class RecommendUserList extends BaseServerList<UserAttentionData> {

	public RecommendUserList() {
		super(WallpaperListManager.LID_RECOMMEND_USER_LIST, UserAttentionData.class);
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getRecommendUserList();
	}
}
