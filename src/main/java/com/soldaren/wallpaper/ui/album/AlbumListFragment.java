package com.soldaren.wallpaper.ui.album;

import android.view.View;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.model.BaseData;

/**
 * 套图列表（列表 id 5）
 */
public class AlbumListFragment extends BaseListFragment<MelnodexList<BaseData>, AlbumAdapter> {
	static final int LID_ALBUM_LIST = 5;

	@Override
	protected void initViews() {
		super.initViews();
		addItemDecoration(new LinearItemDecoration((int) getResources().getDimension(R.dimen.wallpaperdd_list_divider_height)));
		mAdapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
	}

	@Override
	@SuppressWarnings("unchecked")
	protected MelnodexList<BaseData> getList() {
		return (MelnodexList<BaseData>) WallpaperListManager.getInstance().getWallpaperList(LID_ALBUM_LIST);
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
		if (mAdapter != null) {
			mAdapter.onDestroy();
		}
	}

	@Override
	protected void onItemClick(View view, android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
		// 点击由 AlbumAdapter 自己处理（查看、批量设置、图片转视频）
	}
}
