/*
 * Links a bottom load-more row to a paged MelnodexList. A load-more request either finishes at
 * once or registers this object on the list and asks the list for more data. The list's
 * more-success or more-failed callback then unregisters it, updates the shown count and settles
 * the row. Subclasses supply the row adapter and say whether a forced refresh is running.
 */
package com.soldaren.wallpaper.view.vlayout;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.common.ui.vlayout.VLayoutLoadMoreAdapter;

/**
 * vlayout 列表最后一段的“加载更多”：请求列表下一页，成功后该段显示到新的末尾，
 * 并把加载更多行置为“还有更多”或“没有更多”；失败时显示点击重试。下拉刷新进行中不加载。
 */
public abstract class VLayoutLoadMoreDDListListener implements VLayoutLoadMoreAdapter.OnLoadMoreListener, IMelnodexListListener {
    private final CommonVLAdapter adapter;
    private final MelnodexList list;

    public VLayoutLoadMoreDDListListener(CommonVLAdapter adapter, MelnodexList list) {
        this.adapter = adapter;
        this.list = list;
    }

    protected abstract VLayoutLoadMoreAdapter getLoadMoreAdapter();

    protected abstract boolean isForceRetrieving();

    @Override
    public void onLoadMoreRequested() {
        // With no list, or during a forced refresh, no request is made; the row is closed at once
        // and offers more only if the list still reports more data.
        if (list == null || isForceRetrieving()) {
            VLayoutLoadMoreAdapter loadMoreAdapter = getLoadMoreAdapter();
            if (loadMoreAdapter != null) {
                loadMoreAdapter.loadMoreComplete(list != null && list.hasMoreData());
            }
            return;
        }
        if (!list.hasMoreData()) {
            getLoadMoreAdapter().loadMoreComplete(false);
            return;
        }
        // Registered just before the request so the result reaches onListUpdate, which removes it
        // again on either outcome.
        list.addListener(this);
        list.retrieveData();
    }

    @Override
    public void onListUpdate(MelnodexList updated, int status) {
        // Any other list status is ignored, and the listener stays registered until a more result
        // arrives.
        if (status != MSG_MORE_SUCCESS && status != MSG_MORE_FAILED) {
            return;
        }
        updated.removeListener(this);
        VLayoutLoadMoreAdapter loadMoreAdapter = getLoadMoreAdapter();
        if (status == MSG_MORE_SUCCESS) {
            if (adapter != null) {
                // Shows every item the list now holds: for example, 20 before and 40 after a page
                // of 20.
                adapter.setShowCount(updated.getListSize());
                adapter.notifyDataSetChanged();
            }
            if (loadMoreAdapter != null) {
                loadMoreAdapter.loadMoreComplete(updated.hasMoreData());
            }
        } else if (loadMoreAdapter != null) {
            loadMoreAdapter.loadMoreFail();
        }
    }
}
