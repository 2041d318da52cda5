/*
 * Unlocked original works, paged over an id list supplied by addDataList. Each retrieval takes the
 * next slice of up to mPageSize ids, requests their details through CollectImageList.requestList
 * and converts them. mIds and mIdOffset are read and written only under the mIds lock.
 */
package com.soldaren.wallpaper.list;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.wallpaper.list.collect.CollectImageList;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户已解锁（支持过）的原创作品：id 由 addDataList 给出，按页用 getMedias 取详情
 */
public class UserOriginWallpaperList extends WallpaperList {
	private final List<Integer> mIds = new ArrayList<>();
	private int mIdOffset;

	public UserOriginWallpaperList() {
		super(WallpaperListManager.LID_USER_SUPPORT_ORIGIN_LIST);
	}

	/**
	 * 设置已解锁的原创 id（同时记为已解锁），已加载的数据作废，下次重新加载
	 */
	public void addDataList(List<Integer> ids) {
		if (ids == null) {
			return;
		}
		synchronized (mIds) {
			mIds.clear();
			mIds.addAll(ids);
			mIdOffset = 0;
		}
		OriginManager.getInstance().putUnlockSet(ids);
		clear();
	}

	@Override
	protected MyArrayList<BaseData> onRetrieveData(boolean isRefresh) {
		List<Integer> page;
		int from;
		int to;
		boolean hasMore;
		synchronized (mIds) {
			from = isRefresh ? 0 : mIdOffset;
			// With mPageSize 20 and 45 ids, offsets 0, 20 and 40 give slices 0-20, 20-40 and
			// 40-45. hasMore turns false on the last slice.
			to = Math.min(from + mPageSize, mIds.size());
			// A copy lets the request run outside the lock.
			page = from < to ? new ArrayList<>(mIds.subList(from, to)) : new ArrayList<Integer>();
			hasMore = to < mIds.size();
		}
		List<MediaData> medias = CollectImageList.requestList(page);
		if (medias == null) {
			return null;
		}
		synchronized (mIds) {
			// Advanced only after a successful request, so a failed one retries the same slice.
			mIdOffset = to;
		}
		MyArrayList<BaseData> list = new MyArrayList<>();
		for (MediaData media : medias) {
			if (media != null) {
				list.add(media.convertToBaseData());
			}
		}
		list.hasMore = hasMore;
		return list;
	}
}
