package com.soldaren.common.ui.view.recycler;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的间距：相邻 item 之间 space，首个 item 前 startSpace，末个 item 后 endSpace（沿滚动方向）
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int startSpace;
    private final int endSpace;
    /**
     * 为 true 时第一个 item 前也留 space
     */
    private final boolean includeFirst;

    public LinearItemDecoration(int space) {
        this(space, true);
    }

    public LinearItemDecoration(int space, boolean includeFirst) {
        this.space = space;
        this.startSpace = includeFirst ? space : 0;
        this.endSpace = 0;
        this.includeFirst = includeFirst;
    }

    public LinearItemDecoration(int space, int startSpace, int endSpace) {
        this.space = space;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
        this.includeFirst = true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int before = position == 0 ? (includeFirst ? startSpace : 0) : space;
        int after = position == count - 1 ? endSpace : 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean horizontal = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }
}
