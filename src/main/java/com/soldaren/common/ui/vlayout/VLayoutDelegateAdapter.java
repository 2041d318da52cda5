/*
 * A DelegateAdapter section that shows mCount copies of one layout under a LayoutHelper chosen by
 * the caller. Every item reports the same view type, and onBindViewHolder does nothing, so each
 * item appears exactly as inflated from mLayoutId.
 */
package com.soldaren.common.ui.vlayout;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.soldaren.common.ui.adapter.ViewHolder;

/**
 * vlayout 中只显示固定布局的一段（如分组标题），count 个条目都用同一个布局
 */
public class VLayoutDelegateAdapter extends DelegateAdapter.Adapter<ViewHolder> {
    protected Activity mActivity;
    private final LayoutHelper mLayoutHelper;
    private final int mLayoutId;
    private final int mCount;
    private final int mViewType;

    public VLayoutDelegateAdapter(Activity activity, LayoutHelper layoutHelper, int layoutId, int count, int viewType) {
        mActivity = activity;
        mLayoutHelper = layoutHelper;
        mLayoutId = layoutId;
        mCount = count;
        mViewType = viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper passed to the constructor, so the layout style of this section is
        // decided by the caller.
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        // The Activity, not the parent's context, is handed to the project's ViewHolder.
        return new ViewHolder(mActivity, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The count is fixed at construction; a count of 0 hides the section.
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one type, so any section given the same viewType can receive these
        // recycled views.
        return mViewType;
    }
}
