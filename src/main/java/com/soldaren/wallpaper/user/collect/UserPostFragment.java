/*
 * Shows the user's collected posts as a list that can load more but not refresh, taken from
 * WallpaperListManager under a fixed list id, with an empty view that leads to the hot tab of the
 * community screen. initViews wires the adapter's click listeners and registers five event names
 * with EventManager, and onDestroyView unregisters the same five, so the two sets must change
 * together. update finds the post an event names by its id and redraws just that row with a
 * payload instead of reloading the list. clear asks for confirmation, empties the collected posts
 * and refreshes the list.
 */
package com.soldaren.wallpaper.user.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.SimpleLoadMoreView;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.list.collect.CollectPostList;
import com.soldaren.wallpaper.listeners.CommonFavorateClickListener;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.listeners.CommonPostShareClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonUserHeadClickListener;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;
import com.soldaren.wallpaper.ui.community.adapter.PostListAdapter;
import com.soldaren.wallpaper.ui.main.CommunityHomeFragment;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.utils.WallpaperShareUtils;
import com.soldaren.wallpaper.view.CustomEmptyView;

public class UserPostFragment extends BaseListFragment<CollectPostList, PostListAdapter> implements Observer {
	/**
	 * The same value fetches the list, is handed to PostDetailActivity and is compared with
	 * key_list_id in update, so changing it affects all three.
	 */
	private int listId = 999999979;

	@Override
	protected int getLayoutId() {
		return R.layout.common_base_list;
	}

	@Override
	protected boolean isCanRefresh() {
		return false;
	}

	@Override
	protected boolean isCanLoadMore() {
		return true;
	}

	@Override
	protected CollectPostList getList() {
		// The cast assumes the manager keeps a CollectPostList under this id; any other list type
		// throws ClassCastException here.
		return (CollectPostList) WallpaperListManager.getInstance().getWallpaperList(listId);
	}

	@Override
	protected PostListAdapter getAdapter() {
		PostListAdapter adapter = new PostListAdapter(mActivity, mList);
		adapter.setFavoratePage(true);
		return adapter;
	}

	@Override
	protected IAdapterNativeAd getAdapterNativeAd() {
		// Returning null means this list shows no native ads.
		return null;
	}

	@Override
	protected void initViews() {
		super.initViews();

		RecyclerView.ItemDecoration itemDecoration = new LinearItemDecoration(
				(int) getResources().getDimension(R.dimen.wallpaperdd_list_divider_height));
		addItemDecoration(itemDecoration);
		CustomEmptyView emptyView = (CustomEmptyView)View.inflate(mActivity, R.layout.wallpaperdd_common_empty_view, null);
		emptyView.setEmptyTip("您还没有收藏帖子，快去挑选帖子吧~");
		// The tap does something only while the fragment has an activity and a view and
		// MainActivity has a live instance; otherwise it is silently ignored.
		emptyView.setEmptyClickListener("去挑选", v -> {
			if (mActivity != null && getView() != null) {
				// 跳转到社区页
				MainActivity mainActivity = MainActivity.getInstance();
				if (mainActivity != null) {
					MainActivity.start(mActivity, null);
					// Only when the bottom tab switch returns a CommunityHomeFragment is the hot
					// post list selected; any other fragment is left as is.
					Fragment fragment = mainActivity.changeBottom(4);
					if (fragment instanceof CommunityHomeFragment) {
						((CommunityHomeFragment)fragment).changeTab(PageListIds.LID_POST_LIST_HOT);
					}
				}
			}
		});
		setEmptyView(emptyView);

		// Anonymous subclass just swaps in a different load-more layout.
		SimpleLoadMoreView loadMoreView = new SimpleLoadMoreView() {
			@Override
			public int getLayoutId() {
				return R.layout.common_no_end_load_more_view;
			}
		};
		setLoadMoreView(loadMoreView);

		mAdapter.setOnUserHeadClickListener(new CommonUserHeadClickListener().setLogPage("用户收藏帖子列表"));
		mAdapter.setOnItemMediaClickListener(new CommonMediaClickListener().setLogName("用户收藏帖子"));
		mAdapter.setOnItemShareClickListener(new CommonPostShareClickListener());
		mAdapter.setOnItemCommentClickListener(new CommentClickListener());
		mAdapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
		mAdapter.setOnItemFavorateClickListener(new CommonFavorateClickListener());
		mAdapter.setOnDeleteFavorateListener(new FavorateDeleteListener());

		// Each registration here must be undone in onDestroyView, or EventManager keeps calling
		// update on a fragment whose view is gone.
		EventManager.getInstance().registerEvent("event_post_addpraisenum", this);
		EventManager.getInstance().registerEvent("event_post_adddissnum", this);
		EventManager.getInstance().registerEvent("event_comment_add", this);
		EventManager.getInstance().registerEvent("event_share_success", this);
		EventManager.getInstance().registerEvent("event_update_res_detail", this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		EventManager.getInstance().unregisterEvent("event_post_addpraisenum", this);
		EventManager.getInstance().unregisterEvent("event_post_adddissnum", this);
		EventManager.getInstance().unregisterEvent("event_comment_add", this);
		EventManager.getInstance().unregisterEvent("event_share_success", this);
		EventManager.getInstance().unregisterEvent("event_update_res_detail", this);
	}

	@Override
	protected void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
		super.onItemClick(view, vh, position);

		// Guards against a stale position, e.g. position 5 on a list of 5 items is skipped; the
		// comment listener also routes through here.
		if (mList != null && mList.getListSize() > position) {
			BaseUmengEvent.logClickListItem("用户收藏帖子");
			AppDepend.Ins.provideDataManager().logClickListItem("用户收藏帖子").enqueue(null);
			// listId goes along so detail edits can be matched back to this list in the
			// event_update_res_detail branch.
			PostDetailActivity.start(mActivity, mList.getListData(position), listId, CommentList.COMMENT_TYPE.POST);
		}
	}

	@Override
	public void update(Observable o, EventInfo arg) {
		// Event names are compared ignoring case; an unknown name falls through every branch and
		// does nothing.
		if (arg.getEventName().equalsIgnoreCase("event_post_addpraisenum")) {
			if (mList == null || mAdapter == null) {
				return;
			}

			if (arg.getBundle() == null) {
				return;
			}

			// Defaulting to -1 lets the check below reject a bundle with no id, e.g. missing key
			// gives -1 and returns early.
			int id = arg.getBundle().getInt("key_praiseanddiss_id", -1);
			if (id < 0) {
				return;
			}

			// Linear scan by post id; only the first match is redrawn, and the payload lets the
			// adapter update just that count.
			for (int i = 0; i < mList.getListSize(); i++) {
				if (mList.getListData(i) != null && mList.getListData(i).getId() == id) {
					mAdapter.notifyDataItemChanged(i, "payloads_addpraisenum");
					break;
				}
			}
		} else if (arg.getEventName().equalsIgnoreCase("event_post_adddissnum")) {
			if (mList == null || mAdapter == null) {
				return;
			}

			if (arg.getBundle() == null) {
				return;
			}

			int id = arg.getBundle().getInt("key_praiseanddiss_id", -1);
			if (id < 0) {
				return;
			}

			for (int i = 0; i < mList.getListSize(); i++) {
				if (mList.getListData(i) != null && mList.getListData(i).getId() == id) {
					mAdapter.notifyDataItemChanged(i, "payloads_adddissnum");
					break;
				}
			}
		} else if (arg.getEventName().equalsIgnoreCase("event_comment_add")) {
			if (arg.getBundle() == null) {
				return;
			}

			Bundle bundle = arg.getBundle();
			// Bundle.getInt returns 0 when the key is absent, so a missing id only matches a post
			// whose id is 0.
			int id = bundle.getInt("key_comment_id");
			String strType = bundle.getString("key_comment_type");
			if (strType == null) {
				return;
			}

			// strType must be the exact name of a COMMENT_TYPE constant, since valueOf throws
			// IllegalArgumentException for any other string.
			if (CommentList.COMMENT_TYPE.valueOf(strType) == CommentList.COMMENT_TYPE.POST) {
				for (int i = 0; i < mList.getListSize(); i++) {
					if (mList.getListData(i) != null && mList.getListData(i).getId() == id) {
						mAdapter.notifyDataItemChanged(i, "payloads_addcommentnum");
						break;
					}
				}
			}
		} else if (arg.getEventName().equalsIgnoreCase("event_share_success")) {
			if (arg.getBundle() == null) {
				return;
			}

			Bundle bundle = arg.getBundle();
			int id = bundle.getInt("key_share_id");
			String shareType = bundle.getString("key_share_type");
			if (shareType == null) {
				return;
			}

			// Shares of other types are ignored; the post type string is matched ignoring case.
			if (shareType.equalsIgnoreCase(WallpaperShareUtils.EShareType.POST.typeStr())) {
				for (int i = 0; i < mList.getListSize(); i++) {
					if (mList.getListData(i) != null && mList.getListData(i).getId() == id) {
						mAdapter.notifyDataItemChanged(i, "payloads_addsharenum");
						break;
					}
				}
			}
		}  else if (arg.getEventName().equalsIgnoreCase("event_update_res_detail")) {
			if (arg.getBundle() == null) {
				return;
			}

			Bundle bundle = arg.getBundle();
			// This local shadows the field, so the comparison below needs this.listId; events for
			// other lists stop here.
			int listId = bundle.getInt("key_list_id");
			if (listId != this.listId) {
				return;
			}

			String strType = bundle.getString("key_comment_type");
			if (strType == null) {
				return;
			}

			if (CommentList.COMMENT_TYPE.valueOf(strType) == CommentList.COMMENT_TYPE.POST) {
				// The row is found by the parcelled post's id, not by position, so reordering the
				// list does not break the match.
				PostData postData = bundle.getParcelable("key_data");
				if (postData == null) {
					return;
				}

				for (int i = 0; i < mList.getListSize(); i++) {
					if (mList.getListData(i) != null && mList.getListData(i).getId() == postData.getId()) {
						mAdapter.notifyDataItemChanged(i, "payloads_update_res_detail");
						break;
					}
				}
			}
		}
	}

	private class CommentClickListener implements PostListAdapter.OnItemCommentClickListener {
		@Override
		public void onCommentClick(View v, int position, PostData postData) {
			// A comment tap opens the same detail screen as tapping the row, passing a null view
			// holder to onItemClick.
			onItemClick(v, null, position);
		}
	}

	private class FavorateDeleteListener implements PostListAdapter.OnDeleteFavorateListener {
		@Override
		public void onDeleteFavorate(int position, PostData postData) {
			// After a favourite is removed the whole list is refreshed from mList rather than
			// removing the single row.
			onListUpdate(mList, 0);
		}
	}

	public void clear() {
		new DDAlertDialog.Builder(mActivity).setTitle("提示")
				.setMessage("确认要删除所有收藏帖子吗？")
				.setLeftButton("确定", dialog -> {
					// Order matters: the collection is cleared first so the adapter and
					// onListUpdate see the emptied list.
					CollectManager.POST.clear(true);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					onListUpdate(mList, 0);
					// The empty frame is shown explicitly once the list is empty; a null mEmptyFl
					// is skipped.
					if (mList != null && mList.getListSize() == 0) {
						if (mEmptyFl != null) {
							mEmptyFl.setVisibility(View.VISIBLE);
						}
					}
					dialog.dismiss();
				}).setRightButton("取消", null).show();
	}
}
