/*
 * Spacing for linear lists. getItemOffsets adds the gap before each item (startSpace for the
 * first) and endSpace after the last, along the layout's orientation. onDraw paints those gaps
 * with the paint's colour unless it is fully transparent.
 */
package com.soldaren.common.ui.view.recycler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的间距：相邻 item 之间 space，首个 item 前 startSpace，末个 item 后 endSpace（沿滚动方向）；
 * 间距用 spaceColor 填充：只给间距时（列表分割线）默认为灰色，带首尾间距时默认透明
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int startSpace;
    private final int endSpace;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    public LinearItemDecoration(int space) {
        this(space, true);
    }

    /**
     * @param includeFirst 为 true 时第一个 item 前也留 space
     */
    public LinearItemDecoration(int space, boolean includeFirst) {
        this.space = space;
        // E.g. space 10 with includeFirst false: the first item gets 0 before it, and every later
        // item gets 10.
        this.startSpace = includeFirst ? space : 0;
        this.endSpace = 0;
        // Opaque light grey.
        paint.setColor(0xFFF0F0F0);
    }

    public LinearItemDecoration(int space, int startSpace, int endSpace) {
        this.space = space;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
        // Colour 0 is fully transparent, so onDraw draws nothing until setSpaceColor is called.
        paint.setColor(0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The last item is judged by the state's item count, so endSpace lands after the final
        // adapter item.
        int count = state.getItemCount();
        int before = position == 0 ? startSpace : space;
        int after = position == count - 1 ? endSpace : 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Only a LinearLayoutManager set to horizontal uses left/right offsets; anything else gets
        // top/bottom.
        boolean horizontal = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    public void setSpaceColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Decorated bounds with margins include the offsets set above, so the gaps are the
            // strips between those bounds and the child's own edges.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // 依次填充子 View 四周的间距
            c.drawRect(bounds.left, bounds.top, bounds.right, top, paint);
            c.drawRect(bounds.left, bottom, bounds.right, bounds.bottom, paint);
            c.drawRect(bounds.left, top, left, bottom, paint);
            c.drawRect(right, top, bounds.right, bottom, paint);
        }
    }
}
