/*
 * Makes a linear RecyclerView layout behave like a pager. A PagerSnapHelper settles scrolling on
 * one item, and an OnViewPagerListener hears when the first page is laid out, when a page becomes
 * the settled one, and when a page's view leaves the window. The scroll overrides record the last
 * scroll step so that detach events can tell which way the list was moving. onScrollStateChanged
 * compares the snapped position with selectedPosition, so a page is reported once per arrival. The
 * listener must be set before the first layout for onInitComplete to fire.
 */
package com.soldaren.common.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 整页翻动的 LayoutManager：每次停在一个 item 上，并回调页面的初始化、选中和离开
 */
public class PagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    private RecyclerView recyclerView;
    /**
     * 最近一次滚动的位移，正值表示向下一页滚动
     */
    private int lastDelta;
    /**
     * This stays NO_POSITION until the first page is reported. It lets the attach callback detect
     * the first layout and keeps onScrollStateChanged from repeating a page.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // After an earlier attach, the snap helper is already the fling listener, so a re-attach
        // skips this. A fling listener set elsewhere is left in place, and this manager then does
        // not snap.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        // Removed again in onDetachedFromWindow, so repeated attach cycles do not register the
        // listener twice.
        view.addOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(childListener);
        recyclerView = null;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A positive dx moves toward later items. It is stored before scrolling, so a child
        // detached during this step sees the current direction.
        lastDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A page can only be settled when the list is idle, so dragging and settling states are
        // ignored.
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        if (position != selectedPosition) {
            selectedPosition = position;
            // Example: with 10 items, settling on position 9 reports isBottom as true.
            listener.onPageSelected(snapView, position, position == getItemCount() - 1);
        }
    }

    private final RecyclerView.OnChildAttachStateChangeListener childListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // 首次布局出第一页
            if (listener != null && selectedPosition == RecyclerView.NO_POSITION && getChildCount() == 1) {
                selectedPosition = getPosition(view);
                listener.onInitComplete(view, selectedPosition);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null) {
                // A zero delta counts as forward, so a page released before any scroll reports
                // isNext as true.
                listener.onPageRelease(view, getPosition(view), lastDelta >= 0);
            }
        }
    };

    public interface OnViewPagerListener {
        /**
         * 第一页布局完成
         */
        void onInitComplete(View itemView, int position);

        /**
         * 页面移出屏幕，isNext 表示是向下一页翻动时移出的
         */
        void onPageRelease(View itemView, int position, boolean isNext);

        /**
         * 翻到新的一页，isBottom 表示是最后一页
         */
        void onPageSelected(View itemView, int position, boolean isBottom);
    }
}
