/*
 * RecyclerView adapter that lays items out as headers, then data rows with native ads mixed in by
 * IAdapterNativeAd, then footers, then one optional load-more row. Three position spaces are kept
 * apart: the adapter position, the show position (counted from the first data row, ads included)
 * and the data position (ads excluded). toAdapterPosition and toDataPosition convert between them,
 * and getItemViewType and onBindViewHolder rely on that same arithmetic. The ad layout depends on
 * the span count, so positions can only be worked out correctly once the adapter is attached to a
 * RecyclerView. Load more is a small state machine on LoadMoreView: DEFAULT triggers a request
 * when bound, LOADING blocks repeat requests, and the complete, fail and end calls move it on.
 */
package com.soldaren.common.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldaren.common.ad.EAdStyle;

import java.util.List;

/**
 * RecyclerView 通用适配器。条目顺序：头部视图、数据（可穿插原生广告）、尾部视图、加载更多。
 * 子类实现 convert 绑定数据；多种布局时覆写 getRealItemViewType 和 getRealLayoutId。
 * 对外的 position 都是数据位置（不含头部和广告）。
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    /** 默认的数据条目类型 */
    public static final int TYPE_ITEM = Integer.MAX_VALUE - 1;
    /** 原生广告条目 */
    public static final int TYPE_AD = Integer.MAX_VALUE - 2;
    /** 加载更多 */
    public static final int TYPE_LOAD_MORE = Integer.MAX_VALUE;
    /**
     * Header view types start at 100000 and footer view types at 200000. Each added view gets the
     * next key, so the first header is 100000, the second 100001, and so on.
     */
    private static final int TYPE_HEADER_BASE = 100000;
    private static final int TYPE_FOOTER_BASE = 200000;

    protected Activity mActivity;
    protected AdapterData<T> mData;
    protected int mLayoutId;

    /**
     * Keys are view types and values are the single View shown for that type. Keys are added in
     * rising order, so keyAt(i) is the i-th header or footer.
     */
    private final SparseArray<View> mHeaderViews = new SparseArray<>();
    private final SparseArray<View> mFooterViews = new SparseArray<>();
    private IAdapterNativeAd mNativeAd;
    private OnItemClickListener mOnItemClickListener;

    private LoadMoreView mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set by setOnLoadMoreListener and setEnableLoadMore. The load-more row exists only while this
     * is true, a listener and a LoadMoreView are both set, and the list is not empty.
     */
    private boolean mLoadMoreEnable = false;

    /**
     * Stored while attached so getSpanCount can read the layout manager; it is null before
     * attaching and after detaching.
     */
    private RecyclerView mRecyclerView;

    public CommonAdapter(Activity activity, AdapterData<T> data, int layoutId) {
        mActivity = activity;
        mData = data;
        mLayoutId = layoutId;
    }

    /**
     * 多布局时使用，布局由 getRealLayoutId 给出
     */
    public CommonAdapter(Activity activity, AdapterData<T> data) {
        // With layout id 0, getRealLayoutId has to be overridden, because the default returns
        // mLayoutId.
        this(activity, data, 0);
    }

    protected abstract void convert(ViewHolder holder, T data, int position);

    /**
     * 带 payloads 的局部刷新，默认整条重新绑定
     */
    protected void convert(ViewHolder holder, T data, int position, List<Object> payloads) {
        convert(holder, data, position);
    }

    /**
     * 数据条目的类型，不能与 TYPE_AD、TYPE_LOAD_MORE 及头尾类型冲突
     */
    protected int getRealItemViewType(int position) {
        return TYPE_ITEM;
    }

    protected int getRealLayoutId(int viewType) {
        return mLayoutId;
    }

    /**
     * 新建数据条目的 ViewHolder 后调用，默认设置条目的点击和长按
     */
    protected void setListener(final ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            // The position is looked up when the click happens, not captured when the holder is
            // created, because holders are reused and rows shift. Clicks on rows that are not data
            // rows, or that are being removed, give -1 and are ignored.
            int position = getDataPosition(holder);
            if (mOnItemClickListener != null && position >= 0) {
                mOnItemClickListener.onItemClick(v, holder, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = getDataPosition(holder);
            // A long click is consumed only if a listener exists, the row is a data row, and the
            // listener returns true.
            return mOnItemClickListener != null && position >= 0
                    && mOnItemClickListener.onItemLongClick(v, holder, position);
        });
    }

    // ------------------------------------------------------------------ 数据

    public int getListSize() {
        // A null data source counts as an empty list everywhere in the adapter.
        return mData == null ? 0 : mData.getListSize();
    }

    public T getListData(int position) {
        return mData == null ? null : mData.getListData(position);
    }

    public AdapterData<T> getData() {
        return mData;
    }

    public void setList(AdapterData<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAdapterNativeAd(IAdapterNativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public IAdapterNativeAd getAdapterNativeAd() {
        return mNativeAd;
    }

    // ------------------------------------------------------------------ 头部、尾部

    public void addHeaderView(View view) {
        // The header's view type is its key, and onCreateViewHolder uses it to find the same View
        // again.
        mHeaderViews.put(TYPE_HEADER_BASE + mHeaderViews.size(), view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooterViews.put(TYPE_FOOTER_BASE + mFooterViews.size(), view);
        notifyDataSetChanged();
    }

    /**
     * Same as addFooterView.
     */
    public void addFootView(View view) {
        addFooterView(view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFooterViews.size();
    }

    // ------------------------------------------------------------------ 加载更多

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        // Passing null both clears the listener and turns load more off. A default
        // SimpleLoadMoreView is created only if none was set earlier.
        mLoadMoreEnable = listener != null;
        if (mLoadMoreView == null) {
            mLoadMoreView = new SimpleLoadMoreView();
        }
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        if (mLoadMoreEnable != enable) {
            mLoadMoreEnable = enable;
            notifyDataSetChanged();
        }
    }

    /** 本页加载完成，下次显示加载更多时再请求 */
    public void loadMoreComplete() {
        updateLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** 加载失败，点击后重试 */
    public void loadMoreFail() {
        updateLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    /** 没有更多数据 */
    public void loadMoreEnd() {
        updateLoadMoreStatus(LoadMoreView.STATUS_END);
    }

    private void updateLoadMoreStatus(int status) {
        if (mLoadMoreView == null) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(status);
        // The load-more row is always the last item, so only that row is refreshed. If the row is
        // not shown, only the stored status changes.
        if (hasLoadMoreItem()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private boolean hasLoadMoreItem() {
        // An empty list has no load-more row, so an empty page never triggers a request by itself.
        return mLoadMoreEnable && mLoadMoreView != null && mOnLoadMoreListener != null && getListSize() > 0;
    }

    // ------------------------------------------------------------------ 位置换算

    /**
     * 每行的条目数：网格布局为列数，其它为1
     */
    public int getSpanCount() {
        // Grid and staggered grid layouts report their column count; any other layout manager, or
        // being unattached, counts as one column.
        RecyclerView.LayoutManager lm = mRecyclerView == null ? null : mRecyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        return 1;
    }

    public boolean isFullLineStyle() {
        // Full-line ads take a whole row in grid layouts; see isFullSpanType.
        return mNativeAd != null && mNativeAd.getAdStyle() == EAdStyle.FULLLINE;
    }

    /**
     * 数据区 pos（含广告）之前的广告数
     */
    public int frontAdNum(int pos) {
        return mNativeAd == null ? 0 : mNativeAd.frontAdNum(pos, getSpanCount());
    }

    /**
     * The size of the show region is the data size plus the number of ads the native-ad source
     * places among that many items at the current span count. An empty list gets no ads.
     */
    private int getShowDataCount() {
        int size = getListSize();
        if (mNativeAd == null || size == 0) {
            return size;
        }
        return size + mNativeAd.getAdCount(size, getSpanCount());
    }

    private boolean isAdPosition(int showPos) {
        return mNativeAd != null && mNativeAd.isAdPos(showPos, getSpanCount());
    }

    /**
     * 数据位置换成适配器位置
     */
    public int toAdapterPosition(int dataPosition) {
        // For example, with 2 headers and no ads, data position 3 becomes adapter position 5. If
        // the ad source reports one ad before data position 3, it becomes 6.
        int adNum = mNativeAd == null ? 0 : mNativeAd.frontAdNumForListPos(dataPosition, getSpanCount());
        return getHeadersCount() + dataPosition + adNum;
    }

    /**
     * 适配器位置换成数据位置，不是数据条目时返回 -1
     */
    public int toDataPosition(int adapterPosition) {
        // Works in the opposite direction to toAdapterPosition. Headers, footers, the load-more
        // row and ad rows all return -1. For example, with 1 header, adapter position 5 is show
        // position 4, and if frontAdNum(4) is 1 the data position is 3.
        int showPos = adapterPosition - getHeadersCount();
        if (showPos < 0 || showPos >= getShowDataCount() || isAdPosition(showPos)) {
            return -1;
        }
        int position = showPos - frontAdNum(showPos);
        // The final check guards against an ad layout whose count suggests a data index past the
        // end of the list.
        return position < getListSize() ? position : -1;
    }

    private int getDataPosition(RecyclerView.ViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        // NO_POSITION comes back for a holder that has been removed or is waiting for a layout
        // pass.
        return adapterPosition == RecyclerView.NO_POSITION ? -1 : toDataPosition(adapterPosition);
    }

    // ------------------------------------------------------------------ 刷新

    public void notifyDataItemChanged(int position) {
        notifyItemChanged(toAdapterPosition(position));
    }

    public void notifyDataItemChanged(int position, Object payload) {
        notifyItemChanged(toAdapterPosition(position), payload);
    }

    public void notifyDataItemRangeChanged(int position, int count, Object payload) {
        if (mNativeAd != null) {
            // With ads mixed in, a change can shift which rows are ads, so the whole show region
            // is refreshed and position and count are not used.
            notifyItemRangeChanged(getHeadersCount(), getShowDataCount(), payload);
        } else {
            notifyItemRangeChanged(toAdapterPosition(position), count, payload);
        }
    }

    /**
     * 数据已从列表中删除后调用
     */
    public void notifyDataItemRemoved(int position) {
        // With ads, removing one item can move every ad. With an empty list, the load-more row
        // also disappears. In both cases a single-item notification would not match the new
        // layout, so everything is refreshed.
        if (mNativeAd != null || getListSize() == 0) {
            notifyDataSetChanged();
        } else {
            int adapterPosition = toAdapterPosition(position);
            notifyItemRemoved(adapterPosition);
            // Every row after the removed one is rebound, because each now has a data position one
            // lower than the value its earlier convert call received.
            notifyItemRangeChanged(adapterPosition, getItemCount() - adapterPosition);
        }
    }

    // ------------------------------------------------------------------ RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // The total is built in the same order getItemViewType walks through: headers, show
        // region, footers, then the single load-more row.
        return getHeadersCount() + getShowDataCount() + getFootersCount() + (hasLoadMoreItem() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeadersCount();
        if (position < headers) {
            // Header view types are their SparseArray keys, so onCreateViewHolder can tell each
            // header apart.
            return mHeaderViews.keyAt(position);
        }
        int showPos = position - headers;
        int showCount = getShowDataCount();
        if (showPos < showCount) {
            if (isAdPosition(showPos)) {
                return TYPE_AD;
            }
            // A subclass sees the data position, not the show position, when choosing a view type.
            return getRealItemViewType(showPos - frontAdNum(showPos));
        }
        int footerPos = showPos - showCount;
        if (footerPos < getFootersCount()) {
            return mFooterViews.keyAt(footerPos);
        }
        // Anything past the footers can only be the load-more row, because getItemCount adds at
        // most one extra item.
        return TYPE_LOAD_MORE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Headers and footers are looked up first; because their keys are outside the range of the
        // other type constants, the checks cannot clash.
        View headerView = mHeaderViews.get(viewType);
        if (headerView != null) {
            // The header View is wrapped directly, so it must not already have a parent.
            return new ViewHolder(mActivity, headerView);
        }
        View footerView = mFooterViews.get(viewType);
        if (footerView != null) {
            return new ViewHolder(mActivity, footerView);
        }
        if (viewType == TYPE_LOAD_MORE) {
            return createLoadMoreHolder(parent);
        }
        if (viewType == TYPE_AD) {
            // Ad rows get an empty full-width container. The ad content is added each time the row
            // is bound.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(mActivity, container);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getRealLayoutId(viewType), parent, false);
        ViewHolder holder = new ViewHolder(mActivity, view);
        // Only data rows get the click listeners; headers, footers, ads and the load-more row get
        // none.
        setListener(holder);
        return holder;
    }

    private ViewHolder createLoadMoreHolder(ViewGroup parent) {
        View view = mLoadMoreView.createView(parent);
        ViewHolder holder = new ViewHolder(mActivity, view);
        view.setOnClickListener(v -> {
            // 失败后点击重试
            if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                // Refreshing the last row rebinds it in the DEFAULT state, and bindLoadMore then
                // issues a new request.
                notifyItemChanged(getItemCount() - 1);
            }
        });
        return holder;
    }

    /**
     * RecyclerView binds through the overload that takes payloads, so this one is left empty.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 由带 payloads 的方法处理
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_LOAD_MORE) {
            bindLoadMore(holder);
            return;
        }
        // Headers and footers are fixed views supplied by the caller, so they need no binding.
        if (mHeaderViews.get(viewType) != null || mFooterViews.get(viewType) != null) {
            return;
        }
        int showPos = position - getHeadersCount();
        if (viewType == TYPE_AD) {
            ViewGroup container = (ViewGroup) holder.itemView;
            // The container is cleared before each bind, because it is recycled between ad
            // positions.
            container.removeAllViews();
            mNativeAd.convert(mActivity, container, showPos);
            return;
        }
        // The data position uses the same subtraction as toDataPosition; the ad check has already
        // happened through the view type.
        int dataPos = showPos - frontAdNum(showPos);
        convert(holder, getListData(dataPos), dataPos, payloads);
    }

    private void bindLoadMore(ViewHolder holder) {
        mLoadMoreView.convert(holder);
        // Only the DEFAULT state starts a request. Switching to LOADING straight away means later
        // rebinds of this row do not request again until loadMoreComplete, loadMoreFail or
        // loadMoreEnd changes the status.
        if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT && mOnLoadMoreListener != null) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
            // 不在布局过程中回调，避免监听者同步刷新列表
            holder.itemView.post(() -> {
                // The listener is checked again inside the posted task, because it may be cleared
                // before the task runs.
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    private boolean isFullSpanType(int viewType) {
        // Rows that must fill a whole row in grid layouts: the load-more row, headers, footers,
        // and ads in the full-line style.
        return viewType == TYPE_LOAD_MORE || mHeaderViews.get(viewType) != null || mFooterViews.get(viewType) != null
                || (viewType == TYPE_AD && isFullLineStyle());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            // The existing lookup is kept, so data rows still use whatever span sizes the caller
            // set up; without one they take a single column.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFullSpanType(getItemViewType(position))) {
                        return grid.getSpanCount();
                    }
                    return old != null ? old.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so full-width rows are marked on their layout
        // params when they attach.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isFullSpanType(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
