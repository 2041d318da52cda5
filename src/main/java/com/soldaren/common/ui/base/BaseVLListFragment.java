/*
 * Hosts a multi-section vlayout list in a fragment. initView wires list_rv to a
 * VirtualLayoutManager and a DelegateAdapter, and attaches a RefreshWrapper only when the layout
 * has list_srl. Each notifyDataSetChanged call empties mAdapters, lets the subclass refill it,
 * pushes the new list into the DelegateAdapter and ends any pull-to-refresh. A page state other
 * than loading also ends the refresh. onDestroyView releases the wrapper and drops the view
 * references, so a later notify only rebuilds the list.
 */
package com.soldaren.common.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.soldaren.common.R;
import com.soldaren.common.ui.view.RefreshWrapper;

import java.util.LinkedList;
import java.util.List;

/**
 * vlayout 多段列表的 Fragment：子类在 initAllTypeView 中把各段 adapter 加入 mAdapters，
 * notifyDataSetChanged 重新生成全部分段。布局里需要 list_rv，可下拉刷新时还需要 list_srl。
 */
public abstract class BaseVLListFragment<VM extends BaseViewModel> extends BaseStateFragment<VM> {
    protected RecyclerView mRecyclerView;
    protected VirtualLayoutManager mLayoutManager;
    protected DelegateAdapter mDelegateAdapter;
    /**
     * Rebuilt from scratch on every notifyDataSetChanged; subclasses add to it only inside
     * initAllTypeView.
     */
    protected List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();
    private RefreshWrapper mRefreshWrapper;

    /**
     * 把各分段的 adapter 加入 mAdapters
     */
    protected abstract void initAllTypeView();

    /**
     * Read once in initView, so changing the result later does not enable or disable the pull
     * gesture.
     */
    protected boolean isCanRefresh() {
        return false;
    }

    /**
     * 下拉刷新，默认重新加载
     */
    protected void refreshData() {
        loadData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRecyclerView = findViewById(R.id.list_rv);
        mLayoutManager = new VirtualLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mDelegateAdapter = new DelegateAdapter(mLayoutManager, true);
        mRecyclerView.setAdapter(mDelegateAdapter);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.list_srl);
        if (refreshLayout != null) {
            mRefreshWrapper = new RefreshWrapper(refreshLayout);
            mRefreshWrapper.setOnRefreshListener(this::refreshData);
            mRefreshWrapper.setEnabled(isCanRefresh());
        }
    }

    /**
     * 重新生成全部分段并刷新列表，同时收起下拉刷新
     */
    protected void notifyDataSetChanged() {
        // Clearing first keeps sections from duplicating, since initAllTypeView appends to this
        // same list.
        mAdapters.clear();
        initAllTypeView();
        // Null before initView and after onDestroyView; in that case the list is rebuilt but not
        // applied to any view.
        if (mDelegateAdapter != null) {
            mDelegateAdapter.setAdapters(mAdapters);
            mDelegateAdapter.notifyDataSetChanged();
        }
        stopRefreshing();
    }

    @Override
    protected void setPageState(int state) {
        super.setPageState(state);
        // Loading keeps the refresh spinner running; content, failed and empty all end it.
        if (state != BaseViewModel.PAGE_STATE_LOADING) {
            stopRefreshing();
        }
    }

    protected void stopRefreshing() {
        if (mRefreshWrapper != null) {
            mRefreshWrapper.stopRefreshing();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRefreshWrapper != null) {
            mRefreshWrapper.release();
            mRefreshWrapper = null;
        }
        mAdapters.clear();
        mRecyclerView = null;
        mLayoutManager = null;
        mDelegateAdapter = null;
    }
}
