/*
 * Paged three-column grid of original videos or wallpapers, built on BaseListFragment. newInstance
 * stores the video flag, getList turns it into an OriginMediaList, and getAdapter binds that same
 * list through OriginMediaAdapter. Refresh and load-more are enabled and native ads are disabled.
 * A tap opens the detail activity with the whole list and the tapped position.
 */
package com.soldaren.wallpaper.ui.original;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.ui.view.recycler.GridItemDecoration;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 原创作品（视频或壁纸）的三列列表，点击进入详情
 */
public class OriginListFragment extends BaseListFragment<OriginMediaList, OriginListFragment.OriginMediaAdapter> {
	private static final String KEY_IS_VIDEO = "key_is_video";

	public static OriginListFragment newInstance(boolean isVideo) {
		Bundle args = new Bundle();
		args.putBoolean(KEY_IS_VIDEO, isVideo);
		OriginListFragment fragment = new OriginListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setLayoutManager(new FixGridLayoutManager(mActivity, 3));
		// 1dp gaps in both directions between cells.
		addItemDecoration(new GridItemDecoration(CommonUtils.dip2px(1), CommonUtils.dip2px(1)));
	}

	@Override
	protected OriginMediaList getList() {
		// With missing arguments the flag reads as false, giving the non-video list.
		return new OriginMediaList(getArguments() != null && getArguments().getBoolean(KEY_IS_VIDEO));
	}

	@Override
	protected OriginMediaAdapter getAdapter() {
		return new OriginMediaAdapter(mActivity, mList);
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
	protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
		// Positions at or past getListSize are ignored, so only rows backed by data open the
		// detail page.
		if (mList != null && position < mList.getListSize()) {
			WpDetailActivity.start(mActivity, mList, position);
		}
	}

	static class OriginMediaAdapter extends CommonAdapter<BaseData> {
		OriginMediaAdapter(Activity activity, OriginMediaList list) {
			super(activity, list, R.layout.wallpaperdd_item_origin_media);
		}

		@Override
		protected void convert(ViewHolder holder, BaseData data, int position) {
			// Picks the thumbnail field by concrete type; any other BaseData gets a null thumbnail
			// and shows only its name.
			String thumb = data instanceof VideoData ? ((VideoData) data).thumb_url
					: data instanceof WallpaperData ? ((WallpaperData) data).thumblink : null;
			GlideImageLoader.bindImage(mActivity, thumb, holder.getView(R.id.image_iv));
			holder.setText(R.id.name_tv, data.getName());
		}
	}
}
