/*
 * Single-row vlayout section whose row count and text follow one status field: STATUS_END gives
 * zero rows and any other status gives one row. setLoadMoreStatus stores the status and rebinds.
 * The click listener set in onCreateViewHolder forwards taps to the OnLoadMoreListener only while
 * the row shows more or collapse, so taps made while loading are dropped.
 */
package com.soldaren.wallpaper.view.vlayout;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;

/**
 * vlayout 列表中间一段下面的“查看更多/收起”行。
 * 状态：STATUS_END 不显示；STATUS_MORE “查看更多”；STATUS_LOADING “加载中”；STATUS_COLLAPSE “收起”。
 * 点击“查看更多”或“收起”时回调 OnLoadMoreListener，由它展开或收起该段并设置新的状态。
 */
public class VLayoutMiddleLoadMoreAdapter extends DelegateAdapter.Adapter<ViewHolder> {
    public static final int STATUS_END = 1;
    public static final int STATUS_MORE = 2;
    public static final int STATUS_LOADING = 3;
    public static final int STATUS_COLLAPSE = 4;

    private final Activity activity;
    private final int viewType;
    /**
     * Starts at STATUS_END, so the row is hidden until a listener sets another status.
     */
    private int status = STATUS_END;
    private OnLoadMoreListener listener;

    public VLayoutMiddleLoadMoreAdapter(Activity activity, int viewType) {
        this.activity = activity;
        this.viewType = viewType;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreStatus(int status) {
        this.status = status;
        // A full notify is needed because getItemCount depends on status; a switch to or from
        // STATUS_END adds or removes the row.
        notifyDataSetChanged();
    }

    public int getLoadMoreStatus() {
        return status;
    }

    public void release() {
        // After release, taps do nothing, because the click handler checks for a null listener.
        listener = null;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        ViewHolder holder = new ViewHolder(activity, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallpaperdd_item_middle_load_more, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // status is read at click time, not at bind time, so a reused view acts on the current
            // status.
            if (listener != null && (status == STATUS_MORE || status == STATUS_COLLAPSE)) {
                listener.onLoadMoreRequested();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TextView textView = holder.getView(R.id.load_more_tv);
        if (status == STATUS_LOADING) {
            textView.setText("加载中…");
        } else if (status == STATUS_COLLAPSE) {
            textView.setText("收起");
        } else {
            textView.setText("查看更多");
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows for STATUS_END is what hides the section entirely.
        return status == STATUS_END ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
