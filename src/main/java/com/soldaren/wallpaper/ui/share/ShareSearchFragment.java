/*
 * Hosts a search box for picking a chat share recipient. Submitting the search action replaces the
 * child container with a user list fragment for the trimmed query and passes it the item click
 * listener. The close icon and taps on the container report back through OnShareSearchListener.
 * The click listener must be set before a search is submitted, because it is passed to each new
 * result fragment at creation.
 */
package com.soldaren.wallpaper.ui.share;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.common.ui.base.BaseLazyFragment;
import com.soldaren.common.utils.KeyboardUtils;
import com.soldaren.wallpaper.R;

/**
 * IM 分享搜索
 */
public class ShareSearchFragment extends BaseLazyFragment {

	private EditText searchEdit;
	private OnShareSearchListener searchListener;
	private OnShareItemClickListener itemClickListener;

	public static ShareSearchFragment newInstance() {
		return new ShareSearchFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wallpaperdd_fragment_share_search;
	}

	@Override
	protected boolean isLazyLoadData() {
		// Loads eagerly and loadData is empty, because the results come from the child fragment.
		return false;
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		searchEdit = findViewById(R.id.search_et);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener());

		findViewById(R.id.close_iv).setOnClickListener(v -> notifyBack());
		findViewById(R.id.fragment_container).setOnClickListener(v -> notifyBack());

		// Raises the keyboard as soon as the view is built so typing can start at once.
		KeyboardUtils.showKeyboard(searchEdit, true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 避免内存泄露
		searchEdit = null;
		searchListener = null;
		itemClickListener = null;
	}

	public void setOnShareItemClickListener(OnShareItemClickListener shareItemClickListener) {
		itemClickListener = shareItemClickListener;
	}

	public void setOnShareSearchListener(OnShareSearchListener listener) {
		searchListener = listener;
	}

	private void notifyBack() {
		// The keyboard is hidden only when a listener is set; with no listener, close and
		// container taps do nothing.
		if (searchListener != null) {
			searchListener.onBack();

			// 页面退出时隐藏键盘
			KeyboardUtils.hideKeyboard(searchEdit);
		}
	}

	private class SearchEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView tv, int actionId, KeyEvent keyEvent) {
			// searchEdit is nulled in onDestroyView, so an editor action arriving after that is
			// not consumed.
			if (searchEdit == null) {
				return false;
			}
			// Accepts both the SEARCH and UNSPECIFIED action ids; any other action returns false
			// and is left unconsumed.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
				// Each submission replaces the previous results fragment; an empty query is still
				// searched, and operate is always passed as the empty string.
				ShareSearchUserListFragment fragment = ShareSearchUserListFragment.newInstance(searchEdit.getText().toString().trim(), "");
				fragment.setOnShareItemClickListener(itemClickListener);
				// commitAllowingStateLoss keeps the commit from throwing after state is saved, at
				// the cost that the replacement may not survive a state restore.
				getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();

				KeyboardUtils.hideKeyboard(searchEdit);
				return true;
			}
			return false;
		}
	}

	public interface OnShareSearchListener {

		void onBack();
	}

}
