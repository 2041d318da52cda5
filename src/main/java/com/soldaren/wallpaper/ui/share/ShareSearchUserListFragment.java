/*
 * Shows paged, refreshable user search results for a keyword and reports the chosen user to the
 * share flow. The keyword and operate value travel in the fragment arguments and are read in
 * getList to build the SearchUserList that the base list fragment loads into ShareUserAdapter. Row
 * taps go to the listener held here, and the same listener is handed to the adapter in initViews
 * for its button and avatar taps.
 */
package com.soldaren.wallpaper.ui.share;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.SearchUserList;
import com.soldaren.wallpaper.model.UserAttentionData;

/**
 * 分享搜索用户列表
 */
public class ShareSearchUserListFragment extends BaseListFragment<SearchUserList, ShareUserAdapter> {

	private static final String KEY_KEYWORD = "key_keyword";
	private static final String KEY_OPERATE = "key_operate";

	private OnShareItemClickListener itemClickListener;

	public static ShareSearchUserListFragment newInstance(String keyword, String operate) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_KEYWORD, keyword);
		bundle.putString(KEY_OPERATE, operate);
		ShareSearchUserListFragment fragment = new ShareSearchUserListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_fragment_user_attention;
	}

	@Override
	protected IAdapterNativeAd getAdapterNativeAd() {
		return null;
	}

	@Override
	protected String getFailedText() {
		return getString(R.string.wallpaperdd_search_error_text);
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
	protected void initViews() {
		super.initViews();
		// Shown when the search returns no users.
		setEmptyView(View.inflate(mActivity, R.layout.wallpaperdd_search_empty_page, null));

		// Copied only at this moment, so a listener set after initViews reaches row taps but not
		// the adapter's share button or avatar.
		mAdapter.setOnShareItemClickListener(itemClickListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 避免内存泄露
		itemClickListener = null;
	}

	@Override
	protected void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
		super.onItemClick(view, vh, position);
		// A null entry is skipped silently; otherwise the row is converted to UserData before
		// being reported.
		UserAttentionData data = mList.getListData(position);
		if (data != null && itemClickListener != null) {
			UmengEvent.logImShareDialog("点击搜索列表");
			itemClickListener.onUserClick(data.convertUserData());
		}
	}

	public void setOnShareItemClickListener(OnShareItemClickListener shareItemClickListener) {
		itemClickListener = shareItemClickListener;
	}

	@Override
	protected ShareUserAdapter getAdapter() {
		return new ShareUserAdapter(mActivity, mList);
	}

	@Override
	protected SearchUserList getList() {
		Bundle arguments = getArguments();
		// Without arguments, which only happens when the fragment is not built through
		// newInstance, no list is returned.
		if (arguments == null) {
			return null;
		}
		String keyword = arguments.getString(KEY_KEYWORD);
		String operate = arguments.getString(KEY_OPERATE);
		// The search type is always "user"; only the keyword and operate vary.
		return new SearchUserList(keyword, "user", operate);
	}

}
