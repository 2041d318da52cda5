/*
 * Loads circles for a list id. Three special ids select their own requests, and any other id is
 * treated as a circle category.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.data.api.service.ApiService;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.cache.CirclesListCache;
import com.soldaren.wallpaper.model.CirclesData;

/**
 * 圈子列表：置顶的已关注圈子（999999959）、圈子广场（999999964）、推荐圈子（99999999，不缓存），
 * 其他 id 为圈子分类下的圈子
 */
public class CirclesList extends BaseServerList<CirclesData> {

	public CirclesList(int listId) {
		super(listId, CirclesData.class);
		// Each other id gets its own cache, named by appending the id to circles_list_, for
		// example circles_list_5.
		if (listId != 99999999) {
			mCache = new CirclesListCache("circles_list_" + listId);
		}
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		ApiService service = AppDepend.Ins.provideDataManager();
		// The page number is ignored, so each request asks for the same data.
		switch (mListId) {
			case WallpaperListManager.LID_TOP_FOLLOW_CIRCLES_LIST:
				return service.getTopFollowCirclesTag();
			case WallpaperListManager.LID_CIRCLES_TAG_GROUND:
				return service.getCirclesTagGround();
			case 99999999:
				return service.recommendCirclesTag();
			default:
				// The list id itself is sent as the category id.
				return service.getCirclesTags(mListId);
		}
	}
}
