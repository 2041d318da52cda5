/*
 * A one-item DelegateAdapter section that acts as a list footer, driven by a LoadMoreView status.
 * Binding the footer in the default state switches it to loading and posts onLoadMoreRequested.
 * The caller then reports loadMoreComplete or loadMoreFail, and each sets the status and redraws.
 * In the fail state, a tap on the footer returns it to default, which triggers the next request
 * once it is bound again.
 */
package com.soldaren.common.ui.vlayout;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.soldaren.common.ui.adapter.LoadMoreView;
import com.soldaren.common.ui.adapter.SimpleLoadMoreView;
import com.soldaren.common.ui.adapter.ViewHolder;

/**
 * vlayout 列表底部的“加载更多”：显示时请求下一页，失败后点击重试，没有更多时显示结束
 */
public class VLayoutLoadMoreAdapter extends DelegateAdapter.Adapter<ViewHolder> {
    private final LoadMoreView mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;

    public VLayoutLoadMoreAdapter() {
        this(new SimpleLoadMoreView());
    }

    public VLayoutLoadMoreAdapter(LoadMoreView loadMoreView) {
        // A null view falls back to the default one, so mLoadMoreView is never null.
        mLoadMoreView = loadMoreView == null ? new SimpleLoadMoreView() : loadMoreView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * 本页加载结束
     *
     * @param hasMore 是否还有更多，没有时显示结束
     */
    public void loadMoreComplete(boolean hasMore) {
        // The status goes back to default rather than loading, so the next bind of the footer asks
        // for the following page.
        setStatus(hasMore ? LoadMoreView.STATUS_DEFAULT : LoadMoreView.STATUS_END);
    }

    public void loadMoreFail() {
        setStatus(LoadMoreView.STATUS_FAIL);
    }

    public int getLoadMoreStatus() {
        return mLoadMoreView.getLoadMoreStatus();
    }

    private void setStatus(int status) {
        mLoadMoreView.setLoadMoreStatus(status);
        // Redraws so the footer shows the new status. For the default status, the rebind can also
        // fire the next request.
        notifyDataSetChanged();
    }

    public void release() {
        mOnLoadMoreListener = null;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Each call creates a new LinearLayoutHelper, so the footer always takes one full-width
        // row.
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLoadMoreView.createView(parent);
        view.setOnClickListener(v -> {
            if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                setStatus(LoadMoreView.STATUS_DEFAULT);
            }
        });
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        mLoadMoreView.convert(holder);
        if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT && mOnLoadMoreListener != null) {
            // Marking the footer as loading before the post means further binds before the
            // callback do not request again.
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
            // Posting runs the request after the current bind. The listener is checked again
            // because release may have cleared it by then.
            holder.itemView.post(() -> {
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always present, also in the end and fail states.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type that no other section may use, so footers are recycled only into footers.
        return Integer.MAX_VALUE;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
