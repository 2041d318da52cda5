/*
 * A list screen of the user's favourite albums, built on BaseListFragment with a CollectAlbumList
 * as data and an AlbumAdapter in favourite mode. Refresh is off, load-more is on, and there are no
 * native ads. clear() asks for confirmation, then wipes the stored favourites through
 * CollectManager.ALBUM and empties the on-screen list. After clearing, after a single deletion and
 * once the activity is created, the list is reported again through onListUpdate(mList, 0).
 */
package com.soldaren.wallpaper.user.collect;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.collect.CollectAlbumList;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.ui.album.AlbumAdapter;
import com.soldaren.wallpaper.ui.main.ImageHomeFragment;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.view.CustomEmptyView;

/**
 * 用户的收藏套图Fragment
 */

public class UserAlbumFragment extends BaseListFragment<CollectAlbumList, AlbumAdapter> {
	/**
	 * 清空全部收藏套图
	 */
	public void clear() {
		// The confirm action sits on the left button. It clears storage first, then the in-memory
		// list and the adapter, so the screen ends up matching what is stored.
		new DDAlertDialog.Builder(mActivity)
				.setTitle("提示")
				.setMessage("确认要删除所有收藏套图吗？")
				.setLeftButton("确定", dialog -> {
					CollectManager.ALBUM.clear(true);

					if (null != mList) {
						mList.clear();
					}
					if (null != mAdapter) {
						mAdapter.notifyDataSetChanged();
					}
					// The empty view is shown only when the list exists, now holds zero items and
					// the base class has an empty container.
					if (null != mList && 0 == mList.getListSize() && null != mEmptyFl) {
						mEmptyFl.setVisibility(View.VISIBLE);
					}
					onListUpdate(mList, 0);
					dialog.dismiss();
				})
				.setRightButton("取消", null)
				.show();
	}

	@Override
	protected void initViews() {
		super.initViews();
		Resources resources = getResources();
		float listDivider = resources.getDimension(R.dimen.wallpaperdd_list_divider_height);
		// The dimension is truncated to whole pixels, so for example 1.5 becomes 1.
		addItemDecoration(new LinearItemDecoration((int) listDivider));

		CustomEmptyView customEmptyView = (CustomEmptyView) View.inflate(mActivity,
				R.layout.wallpaperdd_common_empty_view, null);
		customEmptyView.setEmptyTip("您还没有收藏套图，快去挑选美图吧~");
		customEmptyView.setEmptyClickListener("去挑选", v -> {
			// The button acts only while the fragment has an activity and a view and a
			// MainActivity instance exists; it then brings MainActivity forward, switches to
			// bottom tab 2 and, if that tab is an ImageHomeFragment, selects its album tab.
			if (mActivity != null && getView() != null) {
				MainActivity mainActivity = MainActivity.getInstance();
				if (mainActivity != null) {
					MainActivity.start(mActivity, null);
					Fragment imageHomeFragment = mainActivity.changeBottom(2);
					if (imageHomeFragment instanceof ImageHomeFragment) {
						((ImageHomeFragment) imageHomeFragment).changeTab("套图");
					}
				}
			}
		});
		setEmptyView(customEmptyView);

		// Favourite mode plus the delete listener means each removal in the adapter re-reports the
		// list.
		mAdapter.setFavoritePage();
		mAdapter.setOnDeleteFavorateListener(new AlbumDeleteFavorateListener());
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first report of the list, made once the host activity exists.
		onListUpdate(mList, 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_base_list;
	}

	@Override
	protected AlbumAdapter getAdapter() {
		return new AlbumAdapter(mActivity, 0, mList, "");
	}

	@Override
	protected CollectAlbumList getList() {
		return new CollectAlbumList();
	}

	@Override
	protected IAdapterNativeAd getAdapterNativeAd() {
		return null;
	}

	@Override
	protected boolean isCanRefresh() {
		return false;
	}

	@Override
	protected boolean isCanLoadMore() {
		return true;
	}

	private class AlbumDeleteFavorateListener implements AlbumAdapter.OnDeleteFavorateListener {
		@Override
		public void onDeleteFavorate(int pos, AlbumData albumData) {
			onListUpdate(mList, 0);
		}
	}
}
