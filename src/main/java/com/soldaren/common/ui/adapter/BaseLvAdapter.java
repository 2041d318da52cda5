/*
 * Base adapter for ListView and GridView. The subclass supplies a layout per view type and binds
 * each item in convert. getView inflates a row only when there is no reusable one, stores a
 * ViewHolder in the row's tag, and reuses that holder when the row is recycled. A null list is
 * replaced by an empty list, and getData returns null outside the valid range.
 */
package com.soldaren.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView 的通用适配器，视图通过 {@link ViewHolder} 复用
 */
public abstract class BaseLvAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;

    public BaseLvAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list == null ? new ArrayList<T>() : list;
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(T data, ViewHolder holder, int position, int viewType);

    public T getData(int position) {
        // Bounds checking here means convert can receive null data but never an index exception.
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return getData(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder holder;
        // A recycled view is reused only if its tag is a ViewHolder, meaning this adapter inflated
        // it; any other convertView is ignored and a fresh row is inflated.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params.
            View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
            holder = new ViewHolder(mContext, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(getData(position), holder, position, viewType);
        // Returns the view held by the holder, whether it was just inflated or recycled.
        return holder.getConvertView();
    }
}
