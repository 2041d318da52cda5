/*
 * All topics, hot or newest, paged by the base server list. The hot flag is sent as 1 or 0 with
 * the page number, and no page size is passed.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.topic.TopicCollData;

/**
 * 全部专题（热门或最新）
 */
public class TopicCollList extends BaseServerList<TopicCollData> {
	private final boolean mIsHot;

	public TopicCollList(boolean isHot) {
		super(WallpaperListManager.LID_TOPIC_MEDIA_LIST, TopicCollData.class);
		mIsHot = isHot;
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getAllTopicLists(page, mIsHot ? 1 : 0, null);
	}
}
