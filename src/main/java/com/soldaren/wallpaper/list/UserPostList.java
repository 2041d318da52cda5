/*
 * Posts by one user, requested with both the suid and uk. The cache file is named by the suid when
 * it is positive, otherwise by uk, so suid 0 with uk "ab" gives user_post_list_ab.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.cache.CollectPostCache;
import com.soldaren.wallpaper.model.PostData;

/**
 * 某个用户发的帖子（按 suid，没有时按 uk）
 */
public class UserPostList extends BaseServerList<PostData> {
	private final int mUserId;
	private final String mUk;

	public UserPostList(int userId, String uk) {
		super(WallpaperListManager.LID_USER_POST_LIST, PostData.class);
		mUserId = userId;
		mUk = uk;
		mCache = new CollectPostCache("user_post_list_" + (userId > 0 ? userId : uk));
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getUserPostList(mUserId, mUk, page, mPageSize);
	}
}
