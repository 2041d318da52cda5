/*
 * Spaces the items of a goods grid and, for goods types 3 and 4, paints a background shape behind
 * the top half of the first two items. getItemOffsets uses the StaggeredGridLayoutManager span
 * index to put the wider edge gap on the outer side of each column, while onDraw paints beneath
 * the children.
 */
package com.soldaren.wallpaper.ui.coin.goods;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;

public class GoodsMixItemDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing = (int) DensityUtils.dp2px(12);
    private final int columnSpacing = (int) DensityUtils.dp2px(5f);
    private final int bottomSpacing = (int) DensityUtils.dp2px(12f);
    private final int topSpacing = (int) DensityUtils.dp2px(10f);

    private Drawable topBackground = null;

    private int goodsType = -1;

    public GoodsMixItemDecoration(Context context, int goodsType) {
        this.goodsType = goodsType;
        if (needsTopBackground()) {
            topBackground = ContextCompat.getDrawable(context, R.drawable.wallpaperdd_goods_recommend_list_top_bg_shape);
        }
    }

    private boolean needsTopBackground() {
        return (3 == goodsType || 4 == goodsType);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        final RecyclerView.Adapter adapter = parent.getAdapter();
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();

        if (adapter == null || manager == null) {
            return;
        }

        // Both stay 0 with any other layout manager, so no item gets the top gap and every item
        // takes the first-column offsets.
        int spanSize = 0;
        int spanIndex = 0;

        int position = parent.getChildAdapterPosition(view);
        int viewType = adapter.getItemViewType(position);
        // Items of this view type get no offsets beyond what the superclass set.
        if (viewType == 0x7FFFFFFC) {
            return;
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
            spanSize = staggeredGridLayoutManager.getSpanCount();
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
        }

        int topSpace = 0;
        // With a span count of 2, positions 0 and 1 get the 10dp top gap for types 3 and 4, and
        // position 2 gets none.
        if (position < spanSize && needsTopBackground()) {
            topSpace = topSpacing;
        }

        // The first column takes 12dp on its left and 5dp on its right, and other columns take the
        // mirror image, so two columns sit 5dp + 5dp = 10dp apart.
        if (spanIndex == 0) {
            outRect.set(edgeSpacing, topSpace, columnSpacing, bottomSpacing);
        } else {
            outRect.set(columnSpacing, topSpace, edgeSpacing, bottomSpacing);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // This is null for goods types other than 3 and 4, because the constructor loads it only
        // for those types, so nothing is drawn for the others.
        if (topBackground == null) {
            return;
        }

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(child);
            // Returning instead of skipping stops the loop at the first child outside positions 0
            // and 1 or past the item count.
            if (index >= state.getItemCount()) {
                return;
            }
            if (index >= 2) {
                return;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The shape reaches one edgeSpacing past each side of the child and its margins, and
            // covers only the upper half of the child's height.
            int left = child.getLeft() - params.leftMargin - edgeSpacing;
            int right = child.getRight() + params.rightMargin + edgeSpacing;
            int top = child.getTop() - params.topMargin;
            int bottom = top + child.getHeight() / 2;
            topBackground.setBounds(left, top, right, bottom);
            topBackground.draw(c);
        }
    }
}
