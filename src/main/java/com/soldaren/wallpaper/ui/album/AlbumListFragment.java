/*
 * Hot album list with refresh and load-more, backed by the list registered for the hot-album id.
 * The adapter handles its own item clicks. This fragment adds dividers and a praise click
 * listener, and listens for the praise event so it can adjust one card's count. The event
 * registration made in initViews is removed in onDestroyView, where the adapter is also told to
 * clean up.
 */
package com.soldaren.wallpaper.ui.album;

import android.view.View;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;

/**
 * 套图列表（最热）
 */
public class AlbumListFragment extends BaseListFragment<MelnodexList<BaseData>, AlbumAdapter> implements Observer {

	@Override
	protected void initViews() {
		super.initViews();
		addItemDecoration(new LinearItemDecoration((int) getResources().getDimension(R.dimen.wallpaperdd_list_divider_height)));
		mAdapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
		EventManager.getInstance().registerEvent("event_album_addpraisenum", this);
	}

	/**
	 * 点赞/取消后改卡片上的赞数
	 */
	@Override
	public void update(Observable observable, EventInfo info) {
		if (mList == null || mAdapter == null || info.getBundle() == null) {
			return;
		}
		// Falls back to -1 when the bundle holds no id.
		int id = info.getBundle().getInt(CommonPraiseAndDissClickListener.KEY_ID, -1);
		for (int i = 0; i < mList.getListSize(); i++) {
			BaseData data = mList.getListData(i);
			if (data instanceof AlbumData && data.getDataid() == id) {
				AlbumData album = (AlbumData) data;
				// A cancel subtracts one and anything else adds one, floored at 0: a count of 0
				// with a cancel stays 0, and a count of 4 with a like becomes 5.
				album.praise = Math.max(0, album.praise + (info.getBundle().getBoolean(CommonPraiseAndDissClickListener.KEY_CANCEL) ? -1 : 1));
				// Only this row is refreshed, using the praise payload, and the loop stops at the
				// first matching album.
				mAdapter.notifyDataItemChanged(i, AlbumAdapter.PAYLOADS_ADDPRAISENUM);
				return;
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected MelnodexList<BaseData> getList() {
		return (MelnodexList<BaseData>) WallpaperListManager.getInstance().getWallpaperList(PageListIds.LID_ALBUM_LIST_HOT);
	}

	@Override
	protected AlbumAdapter getAdapter() {
		return new AlbumAdapter(mActivity, 1002, mList, "首页套图");
	}

	@Override
	protected IAdapterNativeAd getAdapterNativeAd() {
		return null;
	}

	@Override
	protected boolean isCanRefresh() {
		return true;
	}

	@Override
	protected boolean isCanLoadMore() {
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initViews, so a destroyed view no longer receives praise
		// events.
		EventManager.getInstance().unregisterEvent("event_album_addpraisenum", this);
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
	}

	@Override
	protected void onItemClick(View view, android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
		// 点击由 AlbumAdapter 自己处理（查看、批量设置、图片转视频）
	}
}
