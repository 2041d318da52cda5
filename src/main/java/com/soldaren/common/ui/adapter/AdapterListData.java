/*
 * Adapts a List to AdapterData, keeping a reference to that list, and uses a new empty list in
 * place of null.
 */
package com.soldaren.common.ui.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把普通 List 包装成 AdapterData，list 为 null 时是空列表
 */
public class AdapterListData<T> implements AdapterData<T> {
    private List<T> mList;

    public AdapterListData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getListSize() {
        return mList.size();
    }

    @Override
    public T getListData(int position) {
        // Out-of-range positions, negative ones included, return null rather than throwing.
        if (position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    public List<T> getList() {
        // Returns the list held inside, so changes made to it show up in getListSize and
        // getListData.
        return mList;
    }

    public void setList(List<T> list) {
        // Unlike the adapters, this does not notify anyone; the caller has to refresh the adapter
        // that uses it.
        mList = list == null ? new ArrayList<T>() : list;
    }
}
