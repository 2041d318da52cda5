/*
 * Shared paging and local editing for favourite lists. getListContent turns the last loaded item's
 * data id into a cursor and passes it to the subclass's getCollectList, which returns the
 * serialized page. insert, remove and clear change mData in place, mark mCache old, then call
 * dispatchListener(-1), always in that order.
 */
package com.soldaren.wallpaper.list.collect;

import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.list.WallpaperList;
import com.soldaren.wallpaper.model.BaseData;

import java.util.List;

public abstract class BaseCollectList extends WallpaperList implements ICollectList {
	/**
	 * Page size set on every favourite list; subclasses cut their id lists into pages of this
	 * size.
	 */
	protected static final int PAGE_SIZE = 20;

	public BaseCollectList(int listId) {
		super(listId);
		setPageSize(PAGE_SIZE);
	}

	@Override
	public void clear() {
		if (mData != null) {
			mData.clear();
		}
		if (mCache != null) {
			mCache.setForceOld();
		}
		dispatchListener(-1);
	}

	/**
	 * Subclasses return this when no ids are favourited. parseContent then finds no "data" and
	 * reads hasmore as false.
	 */
	protected byte[] getEmptyByte() {
		return "{}".getBytes();
	}

	/**
	 * 获取收藏列表
	 * @param startId 起始id（分页用），若为-1表示第一页
	 * @param pageSize 每页大小
	 * @return 序列化的数据
	 */
	protected abstract byte[] getCollectList(int startId, int pageSize);

	@Override
	protected byte[] getListContent(boolean isRefresh) {
		// -1 asks for the first page, so a refresh or an empty list starts over. Otherwise the
		// cursor is the last item's data id: loaded ids 7, 3, 12 give startId 12.
		int startId = -1;
		if (mData != null && mData.size() > 0 && !isRefresh) {
			startId = mData.get(mData.size() - 1).getDataid();
		}
		if (startId == 0) return null; // 最后一个id为0时不再加载
		return getCollectList(startId, mPageSize);
	}

	@Override
	public void insert(BaseData data) {
		// Null data or a negative data id is ignored, with no cache change or notification. A
		// valid item is put at index 0.
		if (data != null && data.getDataid() >= 0) {
			if (mData != null) {
				mData.add(0, data);
			}
			if (mCache != null) {
				mCache.setForceOld();
			}
			dispatchListener(-1);
		}
	}

	@Override
	public void remove(Integer dataId) {
		if (!ListUtils.isEmpty(mData)) {
			// Only the first item with a matching id is removed.
			for (int index = 0; index < mData.size(); index++) {
				BaseData data = mData.get(index);
				if (data != null && data.getDataid() == dataId) {
					mData.remove(index);
					break;
				}
			}
		}
		// The cache is marked old and listeners notified even when no item matched.
		if (mCache != null) {
			mCache.setForceOld();
		}
		dispatchListener(-1);
	}

	@Override
	public void insert(List<BaseData> dataList) {
		if (!ListUtils.isEmpty(dataList)) {
			if (mData != null) {
				mData.addAll(0, dataList);
			}
		}
		// Runs even for an empty or null dataList.
		if (mCache != null) {
			mCache.setForceOld();
		}
		dispatchListener(-1);
	}

	@Override
	public void remove(List<Integer> dataIdList) {
		if (!ListUtils.isEmpty(mData) && !ListUtils.isEmpty(dataIdList)) {
			// Each id removes at most one item, so a repeated id removes the next match.
			for (Integer dataId : dataIdList) {
				for (int index = 0; index < mData.size(); index++) {
					BaseData data = mData.get(index);
					if (data != null && data.getDataid() == dataId) {
						mData.remove(index);
						break;
					}
				}
			}
		}
		if (mCache != null) {
			mCache.setForceOld();
		}
		dispatchListener(-1);
	}
}
