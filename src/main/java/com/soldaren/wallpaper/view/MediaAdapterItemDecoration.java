/*
 * Sets spacing between grid items of a RecyclerView whose adapter is a CommonAdapter. RecyclerView
 * calls getItemOffsets for each child; the method checks the layout manager and adapter types,
 * then picks an offset rectangle from the item's view type and its column. A header at position 0
 * gets no offset. View type 2147483645 gets 12dp on both sides. View type 2147483646 gets 6dp or
 * 12dp column gutters, plus an extra top gap on the first row that is fixed at construction.
 */
package com.soldaren.wallpaper.view;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.utils.DensityUtils;

public class MediaAdapterItemDecoration extends RecyclerView.ItemDecoration {
    // 首行item的顶部Offset
    private float topOffset = 0;

    // 最小间隔
    private final int smallSpacing = (int) DensityUtils.dp2px(6f);
    //最大间隔
    private final int largeSpacing = (int) DensityUtils.dp2px(12f);

    public MediaAdapterItemDecoration(float topOffset) {
        super();
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The base call zeroes outRect, so an early return or a view type matching neither branch
        // leaves the item with no offset.
        super.getItemOffsets(outRect, view, parent, state);
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }

        if (!(parent.getAdapter() instanceof CommonAdapter)) {
            return;
        }

        CommonAdapter adapter = (CommonAdapter) parent.getAdapter();
        final int position = parent.getChildLayoutPosition(view);
        final int spanCount = adapter.getSpanCount();
        final int itemViewType = adapter.getItemViewType(position);
        int viewPosition;

        if (adapter.getHeadersCount() > 0 && position == 0) {
            //有Header 且 header 仍然在显示
            outRect.set(0, 0, 0, 0);
        } else if (itemViewType == 2147483646 || itemViewType == 2147483645) {
            // viewPosition counts from the first item after the headers; in full-line style it is
            // reduced further by adapter.frontAdNum, and rows and columns are computed on that
            // shifted index.
            viewPosition = position - adapter.getHeadersCount();
            if (adapter.isFullLineStyle()) {
                //满行的样式
                viewPosition -= adapter.frontAdNum(viewPosition);
            }
            if (itemViewType == 2147483645) {
                outRect.set(largeSpacing, 0, largeSpacing, 0);
            } else {
                int offset = 0;
                if (viewPosition < spanCount){
                    // A negative topOffset is clamped to 0 and the float is truncated, so 10.7
                    // becomes a 10px top offset on every item of the first row only.
                    offset = (int)Math.max(topOffset, 0);
                }
                // Example with spanCount 3: viewPosition 3 gives column 0 (12dp left, 0 right), 4
                // gives column 1 (6dp both sides), 5 gives column 2 (0 left, 12dp right); every
                // item gets 6dp at the bottom.
                int column = viewPosition % spanCount; // item column

                if (column == 0) {
                    outRect.set(largeSpacing, offset, 0, smallSpacing);
                } else if (column == spanCount - 1) {
                    outRect.set(0, offset, largeSpacing, smallSpacing);
                } else {
                    outRect.set(smallSpacing, offset, smallSpacing, smallSpacing);
                }
            }
        }
    }
}
