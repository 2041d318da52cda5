/*
 * Lists post search results for one keyword and keeps their counts in step with post events.
 * newInstance stores the keyword and source in the arguments, and getList builds a post search
 * list from them. initViews wires the adapter's head, media, share, praise, favourite and comment
 * listeners, then registers this fragment with PostCountEvents. That registration lasts until
 * onDestroyView unregisters it, and in between each update call forwards the event with the
 * current list and adapter. Tapping a row or its comment control opens the post detail screen.
 */
package com.soldaren.wallpaper.ui.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.list.SearchPostList;
import com.soldaren.wallpaper.listeners.CommonFavorateClickListener;
import com.soldaren.wallpaper.listeners.CommonMediaClickListener;
import com.soldaren.wallpaper.listeners.CommonPostShareClickListener;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonUserHeadClickListener;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.community.PostCountEvents;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;
import com.soldaren.wallpaper.ui.community.adapter.PostListAdapter;

import java.util.ArrayList;

/**
 * 搜索结果：帖子
 */
public class SearchPostListFragment extends BaseListFragment<SearchPostList, PostListAdapter> implements Observer {
    /**
     * Argument keys shared by newInstance and getList.
     */
    private static final String KEY_KEYWORD = "key_keyword";
    private static final String KEY_FROM = "key_from";

    public static SearchPostListFragment newInstance(String keyword, String from) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_KEYWORD, keyword);
        bundle.putString(KEY_FROM, from);
        SearchPostListFragment fragment = new SearchPostListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_upload_list;
    }

    @Override
    protected SearchPostList getList() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        // The type is fixed to "post" and the last flag to false.
        return new SearchPostList(bundle.getString(KEY_KEYWORD), "post", bundle.getString(KEY_FROM), false);
    }

    @Override
    protected PostListAdapter getAdapter() {
        return new PostListAdapter(mActivity, mList);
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
    protected String getFailedText() {
        return getString(R.string.wallpaperdd_search_error_text);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Divider height comes from a dimension resource; the int cast truncates it to whole
        // pixels.
        addItemDecoration(new LinearItemDecoration((int) getResources().getDimension(R.dimen.wallpaperdd_list_divider_height)));
        // Head taps keep the common handling through the super call and add a search-result click
        // event; setLogPage tags the log with this list's page name.
        mAdapter.setOnUserHeadClickListener(new CommonUserHeadClickListener() {
            @Override
            public void onUserHeadClick(Activity activity, UserData userData) {
                super.onUserHeadClick(activity, userData);
                UmengEvent.logSearchResultListClick("帖子");
            }
        }.setLogPage("搜索帖子列表"));
        // Media taps likewise keep the common handling and add the same search-result click event,
        // tagged by setLogName.
        mAdapter.setOnItemMediaClickListener(new CommonMediaClickListener() {
            @Override
            public void onMediaClick(Activity activity, int pos, ArrayList mediaDatas) {
                super.onMediaClick(activity, pos, mediaDatas);
                UmengEvent.logSearchResultListClick("帖子");
            }
        }.setLogName("搜索帖子列表"));
        mAdapter.setOnItemShareClickListener(new CommonPostShareClickListener());
        mAdapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
        mAdapter.setOnItemFavorateClickListener(new CommonFavorateClickListener());
        // Comment taps reuse onItemClick with a null holder, so they open the same detail screen
        // and log the same events as a row tap.
        mAdapter.setOnItemCommentClickListener((view, position, data) -> onItemClick(view, null, position));
        setEmptyView(View.inflate(mActivity, R.layout.wallpaperdd_search_empty_page, null));
        // Registered after the adapter listeners are set, so update finds the adapter ready; each
        // view creation registers again and onDestroyView ends each registration.
        PostCountEvents.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration made in initViews, so update is not called for a view that is
        // gone.
        PostCountEvents.unregister(this);
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        // All handling is delegated to PostCountEvents, which gets the live list and adapter.
        PostCountEvents.update(mList, mAdapter, info);
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // The bounds check drops positions beyond the loaded data; no fast-click guard is applied
        // here.
        if (mList != null && position < mList.getListSize()) {
            BaseUmengEvent.logClickListItem("搜索帖子");
            UmengEvent.logSearchResultListClick("帖子");
            // Besides the tapped post, the detail screen gets the list id and the POST comment
            // type.
            PostDetailActivity.start(mActivity, mList.getListData(position), mList.getListID(), CommentList.COMMENT_TYPE.POST);
        }
    }
}
