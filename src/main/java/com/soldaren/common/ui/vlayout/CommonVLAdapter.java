/*
 * One section of a vlayout DelegateAdapter that shows part of an AdapterData list and can
 * interleave native ad slots from an IAdapterNativeAd. Positions inside the section are show
 * positions. isAdPosition decides whether a slot holds an ad, and frontAdNum turns the others into
 * data positions by subtracting the ads placed before them. Ad slots use their own view type and
 * an empty FrameLayout that the ad object fills on bind. Data slots inflate mLayoutId and go to
 * the subclass's convert. Clicks are mapped through the DelegateAdapter so the listener receives
 * data positions.
 */
package com.soldaren.common.ui.vlayout;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.soldaren.common.ad.EAdStyle;
import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;

import java.util.List;

/**
 * vlayout 中的一段数据列表：最多显示 showCount 个数据（小于0时全部显示），可穿插原生广告。
 * 对外的 position 都是数据位置。
 */
public abstract class CommonVLAdapter<T> extends DelegateAdapter.Adapter<ViewHolder> {
    protected Activity mActivity;
    protected AdapterData<T> mData;
    protected LayoutHelper mLayoutHelper;
    protected int mLayoutId;
    protected int mShowCount;
    protected int mViewType;
    /** 广告条目的类型，与数据类型区分开 */
    private final int mAdViewType;

    private IAdapterNativeAd mNativeAd;
    private DelegateAdapter mDelegateAdapter;
    private OnItemClickListener mOnItemClickListener;

    public CommonVLAdapter(Activity activity, LayoutHelper layoutHelper, int layoutId, int showCount, int viewType,
                           AdapterData<T> data) {
        mActivity = activity;
        mLayoutHelper = layoutHelper;
        mLayoutId = layoutId;
        mShowCount = showCount;
        mViewType = viewType;
        // Keeps ad holders apart from data holders in the shared view pool. Example: data type 3
        // gives ad type -1003.
        mAdViewType = -1000 - viewType;
        mData = data;
        if (layoutHelper instanceof GridLayoutHelper) {
            final GridLayoutHelper grid = (GridLayoutHelper) layoutHelper;
            // In a grid, full-line ads take the whole row, while every other cell spans one
            // column.
            grid.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The lookup receives positions across the whole DelegateAdapter. Subtracting
                    // getStartPosition() gives this section's show position.
                    int showPos = position - getStartPosition();
                    return isAdPosition(showPos) && isFullLineStyle() ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    protected abstract void convert(ViewHolder holder, T data, int position);

    /**
     * Binds that carry payloads fall back to the plain convert unless a subclass overrides this
     * method.
     */
    protected void convert(ViewHolder holder, T data, int position, List<Object> payloads) {
        convert(holder, data, position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    // ------------------------------------------------------------------ 数据

    public int getListSize() {
        return mData == null ? 0 : mData.getListSize();
    }

    public T getListData(int position) {
        return mData == null ? null : mData.getListData(position);
    }

    /**
     * 当前显示的数据个数
     */
    public int getShowCount() {
        int size = getListSize();
        // A negative mShowCount means no limit. Example: with showCount 6, a list of 20 shows 6
        // and a list of 4 shows 4.
        return mShowCount < 0 ? size : Math.min(mShowCount, size);
    }

    public void setShowCount(int showCount) {
        // No change notification is sent, so the list keeps its old item count until the adapter
        // is notified.
        mShowCount = showCount;
    }

    public void setAdapterNativeAd(IAdapterNativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    /**
     * 设置条目点击，需要 DelegateAdapter 换算位置
     */
    public void setOnItemClickListener(DelegateAdapter delegateAdapter, OnItemClickListener listener) {
        mDelegateAdapter = delegateAdapter;
        mOnItemClickListener = listener;
    }

    /**
     * 释放：断开数据和监听
     */
    public void release() {
        mOnItemClickListener = null;
        mDelegateAdapter = null;
        mNativeAd = null;
    }

    // ------------------------------------------------------------------ 广告位置

    private int getSpanCount() {
        // Non-grid layout helpers count as one column for ad placement.
        return mLayoutHelper instanceof GridLayoutHelper ? ((GridLayoutHelper) mLayoutHelper).getSpanCount() : 1;
    }

    public boolean isFullLineStyle() {
        return mNativeAd != null && mNativeAd.getAdStyle() == EAdStyle.FULLLINE;
    }

    private boolean isAdPosition(int showPos) {
        return mNativeAd != null && mNativeAd.isAdPos(showPos, getSpanCount());
    }

    private int frontAdNum(int showPos) {
        return mNativeAd == null ? 0 : mNativeAd.frontAdNum(showPos, getSpanCount());
    }

    private int toDataPosition(int showPos) {
        // Ad slots and out-of-range positions map to -1, which click handling treats as "no item".
        if (showPos < 0 || showPos >= getItemCount() || isAdPosition(showPos)) {
            return -1;
        }
        // Example: if one ad comes before show position 5, that slot holds data item 4.
        return showPos - frontAdNum(showPos);
    }

    // ------------------------------------------------------------------ Adapter

    @Override
    public int getItemCount() {
        int count = getShowCount();
        // An empty list gets no ads, because ad slots are only added when count > 0.
        if (mNativeAd != null && count > 0) {
            // The ad object decides how many slots to add for this many data items and columns.
            count += mNativeAd.getAdCount(count, getSpanCount());
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isAdPosition(position) ? mAdViewType : mViewType;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == mAdViewType) {
            FrameLayout container = new FrameLayout(parent.getContext());
            // The container fills the row's width, and its height follows whatever ad view is put
            // in on bind.
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(mActivity, container);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(mActivity, view);
    }

    /**
     * 点击在绑定时接到本段：同类型的条目可能由另一段（如已释放的旧适配器）创建，DelegateAdapter 复用给本段
     */
    private void bindClick(final ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = getClickPosition(holder);
            if (mOnItemClickListener != null && position >= 0) {
                mOnItemClickListener.onItemClick(v, holder, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = getClickPosition(holder);
            return mOnItemClickListener != null && position >= 0
                    && mOnItemClickListener.onItemLongClick(v, holder, position);
        });
    }

    private int getClickPosition(RecyclerView.ViewHolder holder) {
        if (mDelegateAdapter == null) {
            return -1;
        }
        // getAdapterPosition is the position in the whole DelegateAdapter. It is NO_POSITION while
        // an update is pending.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return -1;
        }
        // findOffsetPosition turns that position into this section's show position, which
        // toDataPosition then range-checks and maps.
        return toDataPosition(mDelegateAdapter.findOffsetPosition(adapterPosition));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onBindViewHolder(holder, position, java.util.Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder.getItemViewType() == mAdViewType) {
            ViewGroup container = (ViewGroup) holder.itemView;
            // A recycled container may still hold the previous ad's views.
            container.removeAllViews();
            if (mNativeAd != null) {
                mNativeAd.convert(mActivity, container, position);
            }
            return;
        }
        // Each bind replaces both listeners, so an item view never carries more than one pair.
        bindClick(holder);
        // Ad slots already returned above, so only the count of earlier ads is subtracted here.
        int dataPos = position - frontAdNum(position);
        convert(holder, getListData(dataPos), dataPos, payloads);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
