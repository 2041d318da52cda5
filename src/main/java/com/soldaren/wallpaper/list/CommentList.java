/*
 * Comments on one resource, fetched a page at a time by the base server list, which supplies the
 * page number and mPageSize to requestPage.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.CommentData;

/**
 * 某个资源（图片、视频、帖子等）下的评论，按页从服务器获取
 */
public class CommentList extends BaseServerList<CommentData> {

	/**
	 * 被评论的资源类型
	 */
	public enum COMMENT_TYPE {
		PIC, VIDEO, ALBUM, POST
	}

	private final COMMENT_TYPE mType;
	private final int mMasterId;

	public CommentList(COMMENT_TYPE type, int masterId) {
		super(WallpaperListManager.LID_COMMENT_LIST, CommentData.class);
		mType = type;
		mMasterId = masterId;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		// The type and master id select the comment thread, and the trailing 0 and null are passed
		// as fixed values.
		return AppDepend.Ins.provideDataManager().getCommentList(mType, mMasterId, page, mPageSize, 0, null);
	}
}
