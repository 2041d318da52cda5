/*
 * Computes per-item grid spacing from the GridLayoutManager's span lookup. The column, span width
 * and row of each item are read and turned into offsets by setOffsets, which subclasses can
 * override.
 */
package com.soldaren.common.ui.view.recycler;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：列之间 horizontalSpace，行之间 verticalSpace，四周不留白；各列等宽
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    protected final float horizontalSpace;
    protected final float verticalSpace;

    public GridItemDecoration(float horizontalSpace, float verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, or outside a GridLayoutManager, keep the offsets they
        // arrived with.
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = lm.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = lm.getSpanSizeLookup();
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        int spanSize = lookup.getSpanSize(position);
        int row = lookup.getSpanGroupIndex(position, spanCount);
        setOffsets(outRect, spanIndex, spanSize, spanCount, row);
    }

    /**
     * 每列分到 (n-1)*h/n 的留白：第 i 列左边 i*h/n，右边 h - (i+1)*h/n
     */
    protected void setOffsets(Rect outRect, int spanIndex, int spanSize, int spanCount, int row) {
        int left = Math.round(spanIndex * horizontalSpace / spanCount);
        // Three columns with 30 px: column 0 gets 0/20, column 1 gets 10/10 and column 2 gets
        // 20/0, so each keeps 20 and they stay equal width; a two-span item at index 0 gets 0/10.
        int right = Math.round(horizontalSpace - (spanIndex + spanSize) * horizontalSpace / spanCount);
        // Only rows after the first get a top gap; no bottom gap is set.
        outRect.set(left, row > 0 ? Math.round(verticalSpace) : 0, right, 0);
    }
}
