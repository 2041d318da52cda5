/*
 * Source of items that an adapter reads by index.
 */
package com.soldaren.common.ui.adapter;

/**
 * 适配器的数据源：按位置取数据
 */
public interface AdapterData<T> {
    int getListSize();

    T getListData(int position);
}
