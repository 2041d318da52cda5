/*
 * Supplies the data and views for a TagFlowLayout. getCount and getItem read the list, getView
 * builds one tag per position, and getExpendView may return a toggle. notifyDataChanged calls back
 * into the layout that registered itself, and that layout rebuilds all its views.
 */
package com.soldaren.wallpaper.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * TagFlowLayout 的数据适配：每个数据一个标签 View，可另给一个展开/收起按钮
 */
public abstract class TagAdapter<T> {
    private List<T> list;
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> list) {
        this.list = list;
    }

    public abstract View getView(FlowLayout parent, int position, T data);

    /**
     * 展开/收起按钮，默认没有
     */
    public View getExpendView(FlowLayout parent) {
        return null;
    }

    public int getCount() {
        // A null list passed to the constructor counts as empty.
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * Only swaps the list. notifyDataChanged must follow before the layout rebuilds.
     */
    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
    }

    /**
     * 数据变化后重建标签
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
