/*
 * Keeps the status of a list's load-more footer and shows the matching child view of its layout.
 * createView inflates the subclass's layout once and passes it to initView. setLoadMoreStatus only
 * records the status, and the screen changes only when convert runs with the holder for that
 * footer.
 */
package com.soldaren.common.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表底部“加载更多”视图：布局里有加载中、加载失败、没有更多三个子视图，按状态显示其一
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /**
     * Starts at STATUS_DEFAULT, which convert displays the same way as STATUS_LOADING.
     */
    private int mLoadMoreStatus = STATUS_DEFAULT;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /**
     * 视图创建后调用一次
     */
    protected void initView(View view) {
    }

    /**
     * 加载布局并调用 initView
     */
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        initView(view);
        return view;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public void setLoadMoreStatus(int status) {
        mLoadMoreStatus = status;
    }

    /**
     * 按当前状态显示对应的子视图；默认状态和加载中都显示“加载中”
     */
    public void convert(ViewHolder holder) {
        // For example STATUS_FAIL hides the loading view, shows the fail view and hides the end
        // view; a status outside the four constants hides all three.
        boolean loading = mLoadMoreStatus == STATUS_DEFAULT || mLoadMoreStatus == STATUS_LOADING;
        setVisible(holder, getLoadingViewId(), loading);
        setVisible(holder, getLoadFailViewId(), mLoadMoreStatus == STATUS_FAIL);
        setVisible(holder, getLoadEndViewId(), mLoadMoreStatus == STATUS_END);
    }

    private void setVisible(ViewHolder holder, int id, boolean visible) {
        // An id of 0 means the layout has no such child, so that view is skipped instead of looked
        // up.
        if (id != 0) {
            holder.setVisible(id, visible);
        }
    }
}
