/*
 * Scrolls a RecyclerView with a LinearLayoutManager so that a given adapter position ends up at
 * the top of the list. A target at or above the first visible item is scrolled to directly, and a
 * visible target is shifted by its top offset. A target below the visible range is first scrolled
 * into view, then aligned by the scroll listener once scrolling is idle; pendingScroll and
 * pendingPosition carry that state between the two steps. Call removeScrollListener when the
 * helper is no longer needed, so the RecyclerView stops calling back into it.
 */
package com.soldaren.common.utils;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RVScrollHelper {

	private RecyclerView recyclerView = null;
	private LinearLayoutManager layoutManager = null;
	private final ScrollListener scrollListener;
	/**
	 * Set when the target was below the visible range. The first idle callback clears it and
	 * performs the alignment.
	 */
	private boolean pendingScroll = false;
	private int pendingPosition = 0;

	public RVScrollHelper(RecyclerView recyclerView, LinearLayoutManager lm) {
		this.recyclerView = recyclerView;
		this.layoutManager = lm;
		scrollListener = new ScrollListener();
		if (this.recyclerView != null)
			this.recyclerView.addOnScrollListener(scrollListener);
	}

	public void moveToPosition(int position) {
		moveToPosition(position, false);
	}

	public void removeScrollListener(){
		if (this.recyclerView != null && this.scrollListener != null)
			this.recyclerView.removeOnScrollListener(scrollListener);
	}

	public void moveToPosition(int position, boolean animal) {
		if (recyclerView == null)
			return;
		if (layoutManager == null)
			return;
		// For example, with items 5 to 10 visible, position 3 is scrolled to directly, 8 is offset
		// in place, and 15 becomes pending.
		int firstItem = layoutManager.findFirstVisibleItemPosition();
		int lastItem = layoutManager.findLastVisibleItemPosition();
		if (position <= firstItem) {
			if (animal) {
				recyclerView.smoothScrollToPosition(position);
			} else {
				recyclerView.scrollToPosition(position);
			}
		} else if (position <= lastItem){
			scrollByOffset(position, animal);
		} else {
			pendingScroll = true;
			pendingPosition = position;
			if (animal) {
				recyclerView.smoothScrollToPosition(position);
			} else {
				recyclerView.scrollToPosition(position);
			}
		}
	}

	private void scrollByOffset(int position, boolean animal) {
		if (recyclerView == null)
			return;
		if (layoutManager == null)
			return;
		// n is the target's index among the attached children. For example, first visible 5 and
		// position 8 give n 3, which must be below getChildCount. Scrolling by the view's top
		// moves it to the top edge.
		int n = position - layoutManager.findFirstVisibleItemPosition();
		if(n >= 0 && n < recyclerView.getChildCount()) {
			View view = layoutManager.findViewByPosition(position);
			if (view != null) {
				if (animal) {
					recyclerView.smoothScrollBy(0, view.getTop());
				} else {
					recyclerView.scrollBy(0, view.getTop());
				}
			}
		}
	}


	private class ScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if(pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
				pendingScroll = false;
				scrollByOffset(pendingPosition, true);
			}
		}

		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Covers scrolls during which the state stays idle, such as a non-animated
			// scrollToPosition. There onScrollStateChanged never reports idle, so the pending
			// alignment runs here instead.
			if(pendingScroll && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
				pendingScroll = false;
				scrollByOffset(pendingPosition, true);
			}
		}

	}
}
