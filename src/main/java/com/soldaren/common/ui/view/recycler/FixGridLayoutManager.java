/*
 * Grid layout manager that catches IndexOutOfBoundsException during child layout, logs it and
 * returns, so the failed pass does not reach the caller.
 */
package com.soldaren.common.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.soldaren.common.log.DDLog;

/**
 * 同 FixLinearLayoutManager：捕获数据不同步时布局抛出的 IndexOutOfBoundsException
 */
public class FixGridLayoutManager extends GridLayoutManager {
    private static final String TAG = "FixGridLayoutManager";

    public FixGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only the message is logged, not the stack trace.
            DDLog.e(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }
}
