/*
 * A post list page for one list id inside the community home tab. It gets its list from
 * WallpaperListManager under the post-list page type, shows it with PostListAdapter and logs
 * clicks under a statistics name passed in the arguments. While its view exists it observes
 * PostCountEvents, so count changes reach the shown posts. Tapping a post or its comment button
 * opens the post's detail.
 */
package com.soldaren.wallpaper.ui.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.listeners.CommonFavorateClickListener;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.listeners.CommonPostShareClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonUserHeadClickListener;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.ui.community.PostCountEvents;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;
import com.soldaren.wallpaper.ui.community.adapter.PostListAdapter;

/**
 * 社区tab的帖子列表页（热门、最新、关注动态），点击帖子或评论进入帖子详情
 */
public class HomePostListFragment extends BaseListFragment<MelnodexList<PostData>, PostListAdapter> implements Observer {
    private static final String KEY_LIST_ID = "key_list_id";
    private static final String KEY_STAT_NAME = "key_stat_name";

    private int listId;
    private String statName;

    /**
     * Use this factory so the list id and statistics name survive in the arguments when the
     * fragment is recreated.
     */
    public static HomePostListFragment newInstance(int listId, String statName) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LIST_ID, listId);
        bundle.putString(KEY_STAT_NAME, statName);
        HomePostListFragment fragment = new HomePostListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void parseBundleData(Bundle bundle) {
        listId = bundle.getInt(KEY_LIST_ID);
        // A missing statistics name becomes an empty string rather than null.
        statName = bundle.getString(KEY_STAT_NAME, "");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected MelnodexList<PostData> getList() {
        // The manager caches lists by page type and list id, so fragments with the same list id
        // share one list; the returned list is cast without a check.
        return WallpaperListManager.getInstance().getWallpaperList(HomeTabManage.PAGE_POST_LIST, listId);
    }

    @Override
    protected PostListAdapter getAdapter() {
        return new PostListAdapter(mActivity, mList);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        // Returning null means no native ad entries are mixed into this list.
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
        // An 8dp divider is placed between posts.
        addItemDecoration(new LinearItemDecoration((int) DensityUtils.dp2px(8)));
        mAdapter.setOnUserHeadClickListener(new CommonUserHeadClickListener().setLogPage(statName));
        mAdapter.setOnItemMediaClickListener(new CommonMediaClickListener().setLogName(statName));
        mAdapter.setOnItemShareClickListener(new CommonPostShareClickListener());
        // A comment tap goes through onItemClick with no ViewHolder, so it opens the post detail
        // just like tapping the item.
        mAdapter.setOnItemCommentClickListener((v, position, data) -> onItemClick(v, null, position));
        mAdapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
        mAdapter.setOnItemFavorateClickListener(new CommonFavorateClickListener());
        // Registered here and unregistered in onDestroyView, so events stop once the view is gone;
        // the two calls must stay paired.
        PostCountEvents.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PostCountEvents.unregister(this);
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        // PostCountEvents applies the change to the matching posts in mList and refreshes the
        // adapter.
        PostCountEvents.update(mList, mAdapter, info);
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // The bounds check guards against a position that no longer exists in the list, for
        // example after a refresh.
        if (mList != null && position >= 0 && mList.getListSize() > position) {
            BaseUmengEvent.logClickListItem(statName);
            // The list id is passed along with the post, and the detail page is opened in post
            // comment mode.
            PostDetailActivity.start(mActivity, mList.getListData(position), listId, CommentList.COMMENT_TYPE.POST);
        }
    }
}
