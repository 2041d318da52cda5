/*
 * Community posts for one tab, where the list id is also the post type sent to the server, with
 * pages cached in a file keyed by that id. forceRealtime marks the cache old before forcing a
 * retrieval.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.cache.CollectPostCache;
import com.soldaren.wallpaper.model.PostData;

/**
 * 帖子列表（社区各 tab），列表 id 即帖子类型
 */
public class PostList extends BaseServerList<PostData> {

	public PostList(int listId) {
		super(listId, PostData.class);
		mCache = new CollectPostCache("post_list_" + listId);
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getPostList(mListId, false, page, 0, 0);
	}

	/**
	 * 有新内容（如刚发了帖子）：缓存作废，重新请求第一页
	 */
	public void forceRealtime() {
		setForceOld();
		forceRetrieveData();
	}
}
