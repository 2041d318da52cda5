/*
 * Connects one MelnodexList to a RecyclerView adapter, a StateLayout and an optional
 * pull-to-refresh wrapper. initView gets the list, initViews finds views and builds the adapter,
 * and initListViews then wires clicks, load-more and the list listener, so initListViews depends
 * on the adapter built just before it. The list reports progress through onListUpdate, which turns
 * each status into state-view, adapter and refresh-indicator updates. onDestroyView detaches the
 * listener and releases the refresh wrapper.
 */
package com.soldaren.common.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldaren.common.R;
import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.LoadMoreView;
import com.soldaren.common.ui.adapter.SimpleLoadMoreView;
import com.soldaren.common.ui.view.RefreshWrapper;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;

/**
 * 单个 MelnodexList 的列表页：加载首页时显示加载中，成功后显示列表（为空时显示空视图），
 * 首页失败显示失败视图（点击重试），滑到底部加载更多，可下拉刷新。
 * 布局（默认 common_base_list）里的 id：state_layout（StateLayout）、list_rv、可选的 list_srl 和 empty_fl。
 */
public abstract class BaseListFragment<L extends MelnodexList, A extends CommonAdapter> extends BaseLazyFragment {
    protected L mList;
    protected A mAdapter;
    protected RecyclerView mListRv;
    protected FrameLayout mEmptyFl;
    protected StateLayout mStateLayout;

    private RefreshWrapper mRefreshWrapper;
    private IAdapterNativeAd mNativeAd;
    private LoadMoreView mLoadMoreView;
    /**
     * Held in one field because each evaluation of this::onListUpdate creates a new object, and
     * removeListener must receive the same instance that addListener got.
     */
    private final IMelnodexListListener mListListener = this::onListUpdate;

    protected abstract L getList();

    protected abstract A getAdapter();

    protected abstract IAdapterNativeAd getAdapterNativeAd();

    protected abstract boolean isCanRefresh();

    protected abstract boolean isCanLoadMore();

    @Override
    protected int getLayoutId() {
        return R.layout.common_base_list;
    }

    /**
     * 首页加载失败时的提示，null 时用默认文字
     */
    protected String getFailedText() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mList = getList();
        initViews();
        initListViews();
    }

    /**
     * 查找视图并创建 adapter，子类在 super 之后设置布局管理器、分隔线、空视图等
     */
    protected void initViews() {
        mStateLayout = findViewById(R.id.state_layout);
        mListRv = findViewById(R.id.list_rv);
        mEmptyFl = findViewById(R.id.empty_fl);
        // Default linear layout; subclasses replace it with setLayoutManager after calling super.
        mListRv.setLayoutManager(new FixLinearLayoutManager(mActivity));

        SwipeRefreshLayout refreshLayout = findViewById(R.id.list_srl);
        if (refreshLayout != null) {
            mRefreshWrapper = new RefreshWrapper(refreshLayout);
            mRefreshWrapper.setOnRefreshListener(this::onRefresh);
            // Pull-to-refresh exists only if the layout has list_srl, and stays disabled when
            // isCanRefresh is false.
            mRefreshWrapper.setEnabled(isCanRefresh());
        }

        mAdapter = getAdapter();
        mNativeAd = getAdapterNativeAd();
        // mNativeAd is also kept for the onResume and onDestroyView callbacks below.
        mAdapter.setAdapterNativeAd(mNativeAd);
    }

    /**
     * 设置点击、加载更多和列表监听，并把 adapter 交给 RecyclerView
     */
    protected void initListViews() {
        mAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                BaseListFragment.this.onItemClick(view, holder, position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return BaseListFragment.this.onItemLongClick(view, holder, position);
            }
        });
        if (isCanLoadMore()) {
            // A view given earlier through setLoadMoreView is used, otherwise SimpleLoadMoreView;
            // when isCanLoadMore is false no footer or listener is installed.
            mAdapter.setLoadMoreView(mLoadMoreView != null ? mLoadMoreView : new SimpleLoadMoreView());
            mAdapter.setOnLoadMoreListener(this::onLoadMore);
        }
        mListRv.setAdapter(mAdapter);

        if (mStateLayout != null) {
            if (getFailedText() != null) {
                mStateLayout.setFailedText(getFailedText());
            }
            // Retrying reruns loadData, which shows the loading view again while the list is still
            // empty.
            mStateLayout.setOnFailedClickListener(v -> loadData());
        }
        if (mList != null) {
            mList.addListener(mListListener);
        }
    }

    @Override
    protected void loadData() {
        // With no list there is nothing to fetch, so the page goes straight to the empty state.
        if (mList == null) {
            updateContentState();
            return;
        }
        // A list that already holds items is rendered at once by replaying MSG_FIRST_SUCCESS
        // instead of being fetched again.
        if (mList.isEmptyList()) {
            showLoadingView();
            mList.retrieveData();
        } else {
            onListUpdate(mList, IMelnodexListListener.MSG_FIRST_SUCCESS);
        }
    }

    /**
     * 列表状态变化，子类在本地修改数据后也可以用状态0调用来刷新界面
     */
    protected void onListUpdate(MelnodexList list, int status) {
        // Drops events after the view is destroyed, before the adapter exists, or from a list
        // other than the current mList.
        if (isDestroyView() || mAdapter == null || list != mList) {
            return;
        }
        switch (status) {
            case IMelnodexListListener.MSG_FIRST_LOADING:
                // During a pull-to-refresh the swipe indicator already shows progress, and a list
                // with items keeps showing them, so the full loading view appears only for an
                // empty list with no refresh running.
                if (list.isEmptyList() && !isRefreshing()) {
                    showLoadingView();
                }
                break;
            case IMelnodexListListener.MSG_FIRST_FAILED:
                stopRefreshing();
                // The failed view replaces the page only when nothing is shown; existing items
                // stay on screen and only the refresh indicator stops.
                if (list.isEmptyList()) {
                    if (mStateLayout != null) {
                        mStateLayout.showFailedView();
                    }
                }
                break;
            case IMelnodexListListener.MSG_MORE_FAILED:
                mAdapter.loadMoreFail();
                break;
            case IMelnodexListListener.MSG_MORE_SUCCESS:
                // Items were appended, so the footer state is updated and onSuccessRetrieveData
                // gets false.
                mAdapter.notifyDataSetChanged();
                updateLoadMoreStatus();
                onSuccessRetrieveData(false);
                break;
            // Any status not listed above, MSG_FIRST_SUCCESS among them, is handled as a completed
            // first page.
            default:
                stopRefreshing();
                mAdapter.notifyDataSetChanged();
                updateLoadMoreStatus();
                onSuccessRetrieveData(true);
                break;
        }
    }

    /**
     * 数据加载成功（或刷新）后调用，显示列表或空视图
     *
     * @param isRefresh true 为首页，false 为加载更多
     */
    protected void onSuccessRetrieveData(boolean isRefresh) {
        updateContentState();
    }

    private void updateContentState() {
        // A null list counts as empty. Items present: content shown, empty_fl hidden; no items and
        // a view inside empty_fl: content shown with empty_fl visible; no items and empty_fl empty
        // or absent: the StateLayout's own empty view.
        boolean empty = mList == null || mList.getListSize() == 0;
        boolean hasEmptyView = mEmptyFl != null && mEmptyFl.getChildCount() > 0;
        if (mStateLayout != null) {
            if (empty && !hasEmptyView) {
                mStateLayout.showEmptyView();
            } else {
                mStateLayout.showContentView();
            }
        }
        if (mEmptyFl != null) {
            mEmptyFl.setVisibility(empty && hasEmptyView ? View.VISIBLE : View.GONE);
        }
    }

    private void updateLoadMoreStatus() {
        if (!isCanLoadMore() || mList == null) {
            return;
        }
        // Tells the footer whether another page can be requested; runs after every success, first
        // page or more.
        if (mList.hasMoreData()) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    private void showLoadingView() {
        if (mStateLayout != null) {
            mStateLayout.showLoadingView();
        }
    }

    private void onLoadMore() {
        // Skipped while a fetch is running, so reaching the bottom again during a fetch does not
        // call retrieveData a second time.
        if (mList != null && !mList.isRetrieving()) {
            mList.retrieveData();
        }
    }

    private void onRefresh() {
        if (mList != null) {
            // Without a list nothing will answer the refresh, so the spinner is stopped rather
            // than left turning.
            mList.forceRetrieveData();
        } else {
            stopRefreshing();
        }
    }

    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    protected boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * 列表为空时显示的视图（放在 empty_fl 中，没有 empty_fl 时交给 StateLayout）
     */
    protected void setEmptyView(View view) {
        // The new view replaces anything already in empty_fl, and a child there is what
        // updateContentState treats as hasEmptyView.
        if (mEmptyFl != null) {
            mEmptyFl.removeAllViews();
            mEmptyFl.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (mStateLayout != null) {
            mStateLayout.setEmptyView(view);
        }
    }

    @SuppressWarnings("unchecked")
    protected void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
        // Before the adapter exists the view is only stored for initListViews; afterwards it goes
        // to the adapter at once, if load-more is enabled.
        if (mAdapter != null && isCanLoadMore()) {
            mAdapter.setLoadMoreView(loadMoreView);
        }
    }

    protected void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mListRv.setLayoutManager(layoutManager);
    }

    protected void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mListRv.addItemDecoration(decoration);
    }

    /**
     * 显示下拉刷新动画并刷新（5秒内重复调用只显示动画）
     */
    protected void startRefreshing() {
        if (mRefreshWrapper != null) {
            mRefreshWrapper.startRefreshing();
        } else {
            // Without list_srl there is no animation, so the refresh starts directly.
            onRefresh();
        }
    }

    protected void scrollToTopRefresh() {
        if (mListRv != null) {
            mListRv.scrollToPosition(0);
        }
        startRefreshing();
    }

    private boolean isRefreshing() {
        return mRefreshWrapper != null && mRefreshWrapper.isRefreshing();
    }

    private void stopRefreshing() {
        if (mRefreshWrapper != null) {
            mRefreshWrapper.stopRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNativeAd != null) {
            mNativeAd.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView has already set isDestroyView, so list events arriving after this
        // point are dropped by onListUpdate.
        super.onDestroyView();
        if (mList != null) {
            mList.removeListener(mListListener);
        }
        if (mRefreshWrapper != null) {
            mRefreshWrapper.release();
            // Nulled so isRefreshing and stopRefreshing do nothing until a new view builds a new
            // wrapper.
            mRefreshWrapper = null;
        }
        if (mNativeAd != null) {
            mNativeAd.onDestroy();
        }
    }
}
