/*
 * Users from the combined search results for a keyword, type and operation, paged with the base
 * getNextPage. requestPage returns null because onRetrieveData calls the search helper directly.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.model.SearchComplexData;
import com.soldaren.wallpaper.model.UserAttentionData;

/**
 * 搜索结果中的用户
 */
public class SearchUserList extends BaseServerList<UserAttentionData> {
	private final String mKeyword;
	private final String mType;
	private final String mOperate;

	public SearchUserList(String keyword, String type, String operate) {
		super(WallpaperListManager.LID_SEARCH_LIST, UserAttentionData.class);
		mKeyword = keyword;
		mType = type;
		mOperate = operate;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return null;
	}

	@Override
	protected MyArrayList<UserAttentionData> onRetrieveData(boolean isRefresh) {
		SearchComplexData result = SearchWallpaperListV2.search(mKeyword, getNextPage(isRefresh), mType, mOperate);
		if (result == null) {
			return null;
		}
		MyArrayList<UserAttentionData> users = new MyArrayList<>();
		if (result.getAuthors() != null) {
			users.addAll(result.getAuthors());
		}
		// A full page means more may follow: with mPageSize 20, 20 authors keep paging and 7 end
		// it. A failed search returned null above.
		users.hasMore = users.size() >= mPageSize;
		return notePage(users);
	}
}
