/*
 * Linear layout manager whose child layout pass catches IndexOutOfBoundsException, logs its
 * message and returns instead of letting the exception propagate.
 */
package com.soldaren.common.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.soldaren.common.log.DDLog;

/**
 * 数据与 Adapter 不同步时 RecyclerView 会抛 IndexOutOfBoundsException（Inconsistency detected），
 * 这里捕获后跳过本次布局，而不是让应用崩溃
 */
public class FixLinearLayoutManager extends LinearLayoutManager {
    private static final String TAG = "FixLinearLayoutManager";

    public FixLinearLayoutManager(Context context) {
        super(context);
    }

    public FixLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only the message is logged; the pass ends at the point where it threw, and no retry
            // is made here.
            DDLog.e(TAG, "onLayoutChildren: " + e.getMessage());
        }
    }
}
