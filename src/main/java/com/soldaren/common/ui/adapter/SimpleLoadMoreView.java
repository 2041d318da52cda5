/*
 * Supplies the common_load_more_view layout and its loading, fail and end child ids, so the base
 * class's convert switches among these three views by status.
 */
package com.soldaren.common.ui.adapter;

import com.soldaren.common.R;

/**
 * 默认的加载更多视图
 */
public class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.common_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.common_load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.common_load_more_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.common_load_more_end_view;
    }
}
