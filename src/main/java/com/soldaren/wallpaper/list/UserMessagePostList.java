/*
 * Posts from users that the given user follows, cached per user id. The request sends only the
 * fixed list id and page number, so the user id affects just the cache file name.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.cache.CollectPostCache;
import com.soldaren.wallpaper.model.PostData;

/**
 * 用户关注的人发的帖子（动态），关注变化后由 setForceOld 让下次加载重新请求
 */
public class UserMessagePostList extends BaseServerList<PostData> {

	public UserMessagePostList(int userId) {
		super(WallpaperListManager.LID_USER_ATTENTION_POST_LIST, PostData.class);
		mCache = new CollectPostCache("user_attention_post_list_" + userId);
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getPostList(mListId, false, page, 0, 0);
	}
}
