/*
 * Pages through the user's collected posts, taking post ids from CollectManager.POST and fetching
 * each id in the page with its own blocking getPostResDetail call. Paging resumes after the id of
 * the last loaded post. The ICollectList methods edit mData in place when collections change, and
 * each one calls setForceOld; all of them except removeData then call dispatchListener(-1).
 */
package com.soldaren.wallpaper.list.collect;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.cache.CollectPostCache;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.PostData;

import java.util.List;

/**
 * 收藏的帖子列表：按 CollectManager.POST 中的 id 分页，每个帖子用 getPostResDetail 取详情
 */
public class CollectPostList extends MelnodexList<PostData> implements ICollectList {
	private static final int PAGE_SIZE = 20;

	public CollectPostList() {
		super(999999979);
		setPageSize(PAGE_SIZE);
		mCache = new CollectPostCache("user_collect_post_list");
	}

	@Override
	protected MyArrayList<PostData> onRetrieveData(boolean isRefresh) {
		List<Integer> idList = CollectManager.POST.get();
		MyArrayList<PostData> page = new MyArrayList<>();
		page.hasMore = false;
		if (ListUtils.isEmpty(idList)) {
			return page;
		}
		// 接在最后一条之后取一页，最后一条已不在收藏中时从头开始
		int index = 0;
		if (!isRefresh && !mData.isEmpty()) {
			index = idList.indexOf(mData.get(mData.size() - 1).getDataid()) + 1;
		}
		// Clamped to the list end: with index 2, page size 20 and 4 ids, the loop covers indexes 2
		// and 3.
		int toIndex = Math.min(index + mPageSize, idList.size());
		for (int i = index; i < toIndex; i++) {
			ApiResponse<PostData> response = AppDepend.Ins.provideDataManager()
					.getPostResDetail(String.valueOf(idList.get(i))).execute();
			// A missing response fails the whole page, even if earlier posts were already fetched.
			if (response == null) {
				return null;
			}
			// 已删除的帖子跳过，网络失败则整页失败
			if (response.isSucceed() && response.getData() != null) {
				page.add(response.getData());
			} else if (response.getErr() < 0) {
				return null;
			}
		}
		// More remain only if the clamp stopped before the end of the id list.
		page.hasMore = toIndex < idList.size();
		return page;
	}

	/**
	 * 删除某个位置的帖子
	 *
	 * @return 位置有效并已删除
	 */
	public boolean removeData(int position) {
		if (position < 0 || position >= mData.size()) {
			return false;
		}
		mData.remove(position);
		setForceOld();
		return true;
	}

	@Override
	public void insert(BaseData data) {
		// A post with a negative id is not added, but the list is still marked and listeners are
		// still notified.
		if (data instanceof PostData && data.getDataid() >= 0) {
			mData.add(0, (PostData) data);
		}
		setForceOld();
		dispatchListener(-1);
	}

	@Override
	public void insert(List<BaseData> dataList) {
		if (!ListUtils.isEmpty(dataList)) {
			// Inserting each item at the front while walking backwards keeps dataList's own order
			// at the top of mData.
			for (int i = dataList.size() - 1; i >= 0; i--) {
				if (dataList.get(i) instanceof PostData) {
					mData.add(0, (PostData) dataList.get(i));
				}
			}
		}
		setForceOld();
		dispatchListener(-1);
	}

	@Override
	public void remove(Integer dataId) {
		for (int index = 0; index < mData.size(); index++) {
			if (mData.get(index) != null && mData.get(index).getDataid() == dataId) {
				mData.remove(index);
				// Only the first matching entry is removed.
				break;
			}
		}
		setForceOld();
		dispatchListener(-1);
	}

	@Override
	public void remove(List<Integer> dataIdList) {
		if (!ListUtils.isEmpty(dataIdList)) {
			for (Integer dataId : dataIdList) {
				// Each id goes through remove(Integer), so listeners are notified once per id.
				remove(dataId);
			}
		}
	}

	@Override
	public void clear() {
		mData.clear();
		setForceOld();
		dispatchListener(-1);
	}
}
