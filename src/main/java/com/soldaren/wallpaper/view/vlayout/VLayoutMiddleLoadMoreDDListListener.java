/*
 * Drives the middle section's show-more and collapse row against a shared CommonVLAdapter and
 * MelnodexList. A tap does one of three things: it collapses back to the initial count, shows more
 * of the items already in the list, or sets loading and asks the list for another page.
 * onListUpdate then shows the new items, or restores show more on failure. updateStatus picks the
 * next row status from the shown count, the list size and whether more pages exist. Subclasses
 * supply, for each type, the initial count, the row adapter, the scroll target and the
 * forced-refresh check.
 */
package com.soldaren.wallpaper.view.vlayout;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;

/**
 * 中间一段的“查看更多/收起”：
 * 查看更多——每次多显示一屏（初始个数）本地已有的数据，本地不够时请求下一页；全部显示完后变为“收起”。
 * 收起——回到初始个数并滚回该段。
 */
public abstract class VLayoutMiddleLoadMoreDDListListener implements VLayoutMiddleLoadMoreAdapter.OnLoadMoreListener, IMelnodexListListener {
    private final CommonVLAdapter adapter;
    private final MelnodexList list;
    private final int type;

    public VLayoutMiddleLoadMoreDDListListener(CommonVLAdapter adapter, MelnodexList list, int type) {
        this.adapter = adapter;
        this.list = list;
        this.type = type;
    }

    protected abstract int getInitCount(int type);

    protected abstract VLayoutMiddleLoadMoreAdapter getLoadMoreAdapter(int type);

    protected abstract boolean isForceRetrieving();

    protected abstract void scrollToTargetPos(int type);

    @Override
    public void onLoadMoreRequested() {
        VLayoutMiddleLoadMoreAdapter loadMoreAdapter = getLoadMoreAdapter(type);
        // A missing piece or a forced refresh makes the tap do nothing and leaves the row status
        // unchanged.
        if (adapter == null || list == null || loadMoreAdapter == null || isForceRetrieving()) {
            return;
        }
        // Collapse restores the initial count, recomputes the status and scrolls back to the
        // section.
        if (loadMoreAdapter.getLoadMoreStatus() == VLayoutMiddleLoadMoreAdapter.STATUS_COLLAPSE) {
            adapter.setShowCount(getInitCount(type));
            adapter.notifyDataSetChanged();
            updateStatus(loadMoreAdapter);
            scrollToTargetPos(type);
            return;
        }
        // Neither branch runs when every item is shown and no more pages exist.
        if (adapter.getShowCount() < list.getListSize()) {
            showMore(loadMoreAdapter);
        } else if (list.hasMoreData()) {
            loadMoreAdapter.setLoadMoreStatus(VLayoutMiddleLoadMoreAdapter.STATUS_LOADING);
            list.addListener(this);
            list.retrieveData();
        }
    }

    private void showMore(VLayoutMiddleLoadMoreAdapter loadMoreAdapter) {
        // The step is the initial count, and at least 1. With an initial count of 6, a shown count
        // of 6 and 15 items, one tap shows 12 and the next shows 15, because the count is capped
        // at the list size.
        int step = Math.max(getInitCount(type), 1);
        adapter.setShowCount(Math.min(adapter.getShowCount() + step, list.getListSize()));
        adapter.notifyDataSetChanged();
        updateStatus(loadMoreAdapter);
    }

    private void updateStatus(VLayoutMiddleLoadMoreAdapter loadMoreAdapter) {
        int showCount = adapter.getShowCount();
        // Show more while items are hidden or more pages exist; otherwise collapse if more than
        // the initial count is shown, else hide the row. For example, with an initial count of 6,
        // all 15 items shown and no more pages, the row becomes collapse.
        if (showCount < list.getListSize() || list.hasMoreData()) {
            loadMoreAdapter.setLoadMoreStatus(VLayoutMiddleLoadMoreAdapter.STATUS_MORE);
        } else if (showCount > getInitCount(type)) {
            loadMoreAdapter.setLoadMoreStatus(VLayoutMiddleLoadMoreAdapter.STATUS_COLLAPSE);
        } else {
            loadMoreAdapter.setLoadMoreStatus(VLayoutMiddleLoadMoreAdapter.STATUS_END);
        }
    }

    @Override
    public void onListUpdate(MelnodexList updated, int status) {
        if (status != MSG_MORE_SUCCESS && status != MSG_MORE_FAILED) {
            return;
        }
        // Unregistered on both outcomes, so each registration handles the result of one request.
        updated.removeListener(this);
        VLayoutMiddleLoadMoreAdapter loadMoreAdapter = getLoadMoreAdapter(type);
        if (loadMoreAdapter == null) {
            return;
        }
        if (status == MSG_MORE_SUCCESS) {
            showMore(loadMoreAdapter);
        } else {
            // On failure the row goes back to show more, so the user can tap again.
            loadMoreAdapter.setLoadMoreStatus(VLayoutMiddleLoadMoreAdapter.STATUS_MORE);
        }
    }
}
