/*
 * Comments written by one user, paged by the base server list. Each request sends the user id,
 * page number and mPageSize.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.CommentData;

/**
 * 用户发表的评论
 */
public class UserCommentList extends BaseServerList<CommentData> {
	private final int mUserId;

	public UserCommentList(int userId) {
		super(WallpaperListManager.LID_USER_COMMENT_LIST, CommentData.class);
		mUserId = userId;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getUserCommentList(mUserId, page, mPageSize);
	}
}
