/*
 * Shows one free-ad goods section as a two-column grid that can refresh and load more, set up
 * through BaseListFragment's hooks. newInstance stores section and category in the fragment
 * arguments, and getList reads them back to build the GoodsList behind the adapter.
 */
package com.soldaren.wallpaper.ui.coin.freead;

import android.os.Bundle;

import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.CommonAdapterGridItemDecoration;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.GoodsList;

/**
 *
 * 文件描述: 免广告板块内列表
 */
public class FreeAdListFragment extends BaseListFragment<GoodsList, FreeAdListAdapter>{

	private int section;
	private int category;

	private static final String ARG_KEY_SECTION = "argument_key_section";
	private static final String ARG_KEY_CATEGORY = "argument_key_category";


	/**
	 * Fragments are re-created with their arguments restored, so section and category travel in
	 * the Bundle rather than a constructor.
	 */
	public static FreeAdListFragment newInstance(int section, int category) {
		Bundle args = new Bundle();
		args.putInt(ARG_KEY_SECTION, section);
		args.putInt(ARG_KEY_CATEGORY, category);

		FreeAdListFragment fragment = new FreeAdListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected IAdapterNativeAd getAdapterNativeAd() {
		return null;
	}

	@Override
	protected void initViews() {
		super.initViews();

		// The list gets 12dp of padding on each side, and 16dp is passed to the grid decoration as
		// its first spacing value.
		final int paddingLR = (int) DensityUtils.dp2px(12);
		mListRv.setPadding(paddingLR, 0, paddingLR, 0);
		setLayoutManager(new FixGridLayoutManager(mActivity, 2));
		addItemDecoration(new CommonAdapterGridItemDecoration(DensityUtils.dp2px(16f), 0f));
	}

	@Override
	protected FreeAdListAdapter getAdapter() {
		return new FreeAdListAdapter(mActivity, mList);
	}

	@Override
	protected GoodsList getList() {
		// If the arguments or either key are missing, the list is built with 0 for that value.
		final Bundle bundle = getArguments();
		if (bundle != null) {
			section = bundle.getInt(ARG_KEY_SECTION, 0);
			category = bundle.getInt(ARG_KEY_CATEGORY, 0);
		}
		return new GoodsList(section, category);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_wallpaper_list_view;
	}

	@Override
	protected boolean isCanRefresh() {
		return true;
	}

	@Override
	protected boolean isCanLoadMore() {
		return true;
	}
}
