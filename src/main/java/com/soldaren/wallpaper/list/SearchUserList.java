package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.wallpaper.model.SearchComplexData;
import com.soldaren.wallpaper.model.UserAttentionData;

/**
 * 搜索结果中的用户
 */
public class SearchUserList extends MelnodexList<UserAttentionData> {
	private final String mKeyword;
	private final String mType;
	private final String mOperate;

	public SearchUserList(String keyword, String type, String operate) {
		super(WallpaperListManager.LID_SEARCH_LIST);
		mKeyword = keyword;
		mType = type;
		mOperate = operate;
	}

	@Override
	protected MyArrayList<UserAttentionData> onRetrieveData(boolean isRefresh) {
		int page = isRefresh || mPageSize <= 0 ? 0 : mData.size() / mPageSize;
		SearchComplexData result = SearchWallpaperListV2.search(mKeyword, page, mType, mOperate);
		if (result == null) {
			return null;
		}
		MyArrayList<UserAttentionData> users = new MyArrayList<>();
		if (result.getAuthors() != null) {
			users.addAll(result.getAuthors());
		}
		users.hasMore = users.size() >= mPageSize;
		return users;
	}
}
