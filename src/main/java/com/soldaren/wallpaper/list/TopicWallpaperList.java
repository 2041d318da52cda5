/*
 * Pictures or videos of one topic, with the topic id as the list id. Later pages request the whole
 * topic, and parsePage hands the content to parseSection with the type so only that section is
 * kept. A file cache keyed by topic and type exists only when saveToFile is set.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.Call;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.cache.CollectMediaCache;
import com.soldaren.wallpaper.model.BaseData;

/**
 * 专题下的图片或视频：第一页由 TopicListParse 通过 setData 给出，加载更多时请求专题接口的下一页，
 * 取其中 type（pic 或 video）这一部分
 */
public class TopicWallpaperList extends BaseWallpaperList {
	private final int mTopicId;
	private final String mType;

	public TopicWallpaperList(int topicId, String type, boolean saveToFile) {
		super(topicId);
		mTopicId = topicId;
		mType = type;
		if (saveToFile) {
			mCache = new CollectMediaCache("topic_list_" + topicId + "_" + type);
		}
	}

	@Override
	protected Call<byte[]> requestPage(int page) {
		return AppDepend.Ins.provideDataManager().getTopicList(mTopicId, null, page, false, false);
	}

	@Override
	protected MyArrayList<BaseData> parsePage(String content) {
		return parseSection(content, mType);
	}
}
