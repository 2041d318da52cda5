/*
 * Shows one user's posts as a list that can be refreshed and paged. newInstance puts the user id
 * and token into the arguments. getList reads them back, keeps the id and fetches the matching
 * list from WallpaperListManager. getAdapter then uses that id to mark the adapter as showing the
 * logged-in user's own posts. initViews wires the shared click listeners and registers with
 * PostCountEvents, whose events come back through update until onDestroyView unregisters. Tapping
 * a row or its comment button opens PostDetailActivity for that post.
 */
package com.soldaren.wallpaper.ui.community;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.list.UserPostList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.listeners.CommonFavorateClickListener;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.listeners.CommonPostShareClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonUserHeadClickListener;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.ui.community.adapter.PostListAdapter;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 用户主页的“动态”：该用户发布的帖子
 */
public class UserPostListFragment extends BaseListFragment<UserPostList, PostListAdapter> implements Observer {
    private static final String KEY_USER_ID = "key_user_id";
    private static final String KEY_USER_TOKEN = "key_user_token";

    private int userId;

    /**
     * Use this factory rather than the constructor, because the arguments survive fragment
     * re-creation and getList reads the user from them.
     */
    public static UserPostListFragment newInstance(int userId, String userToken) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_USER_ID, userId);
        bundle.putString(KEY_USER_TOKEN, userToken);
        UserPostListFragment fragment = new UserPostListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected UserPostList getList() {
        // Without arguments there is no user to load, so a null list is returned.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        // Kept in a field because getAdapter needs it. If getAdapter ran before getList, userId
        // would still be 0 and isCurrentUser would be asked about id 0.
        userId = bundle.getInt(KEY_USER_ID);
        return WallpaperListManager.getInstance().getUserPostList(userId, bundle.getString(KEY_USER_TOKEN));
    }

    @Override
    protected PostListAdapter getAdapter() {
        PostListAdapter adapter = new PostListAdapter(mActivity, mList);
        adapter.setCurrentUser(WallpaperLoginUtils.getInstance().isCurrentUser(userId));
        return adapter;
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
    protected void initViews() {
        super.initViews();
        // The divider height is read from a dimension resource and truncated to whole pixels.
        addItemDecoration(new LinearItemDecoration((int) getResources().getDimension(R.dimen.wallpaperdd_list_divider_height)));
        mAdapter.setOnUserHeadClickListener(new CommonUserHeadClickListener().setLogPage("用户帖子列表"));
        mAdapter.setOnItemMediaClickListener(new CommonMediaClickListener().setLogName("用户帖子"));
        mAdapter.setOnItemShareClickListener(new CommonPostShareClickListener());
        mAdapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
        mAdapter.setOnItemFavorateClickListener(new CommonFavorateClickListener());
        // The comment button opens the same detail page as tapping the row.
        mAdapter.setOnItemCommentClickListener((view, position, data) -> openDetail(data));
        // Paired with unregister in onDestroyView, so each view creation registers once and no
        // count events arrive after the views are gone.
        PostCountEvents.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PostCountEvents.unregister(this);
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // Ignores positions past the data, such as extra rows the base list may add, where
        // getListData has no item.
        if (mList != null && position < mList.getListSize()) {
            openDetail(mList.getListData(position));
        }
    }

    private void openDetail(PostData data) {
        if (mList != null && data != null) {
            // Passes this list's id and comment type POST along with the post.
            PostDetailActivity.start(mActivity, data, mList.getListID(), CommentList.COMMENT_TYPE.POST);
        }
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        // Hands the event, together with this fragment's list and adapter, to PostCountEvents, the
        // same helper that registered this observer.
        PostCountEvents.update(mList, mAdapter, info);
    }
}
