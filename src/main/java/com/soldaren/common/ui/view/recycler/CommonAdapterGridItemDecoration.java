/*
 * Grid spacing that zeroes the offsets of BaseQuickAdapter's loading row and replaces the first
 * row's top offset with topSpace.
 */
package com.soldaren.common.ui.view.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 列表 Adapter 用的网格间距：与 GridItemDecoration 相同，另可给第一行上方留 topSpace；
 * 加载更多行不留间距
 */
public class CommonAdapterGridItemDecoration extends GridItemDecoration {
    private final float topSpace;

    public CommonAdapterGridItemDecoration(float horizontalSpace, float verticalSpace) {
        // The two-argument form adds no extra top space.
        this(horizontalSpace, verticalSpace, 0f);
    }

    public CommonAdapterGridItemDecoration(float horizontalSpace, float verticalSpace, float topSpace) {
        super(horizontalSpace, verticalSpace);
        this.topSpace = topSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // The load-more row returns before the grid maths, so it gets no offsets at all.
        if (holder != null && holder.getItemViewType() == BaseQuickAdapter.LOADING_VIEW) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    protected void setOffsets(Rect outRect, int spanIndex, int spanSize, int spanCount, int row) {
        super.setOffsets(outRect, spanIndex, spanSize, spanCount, row);
        if (row == 0) {
            // The base gives row 0 no top offset; this sets it to topSpace rounded, e.g. 12.6
            // becomes 13.
            outRect.top = Math.round(topSpace);
        }
    }
}
