/*
 * Receives the start and end of an over-scroll drag on the label list.
 */
package com.soldaren.wallpaper.ui.category.listener;

/**
 * label列表越界拖动：向上拖到头切换到上一个分类，向下拖到底切换到下一个分类
 */
public interface ICategoryOverScrollListener {
    void onDragStart();

    void onDragEnd();
}
