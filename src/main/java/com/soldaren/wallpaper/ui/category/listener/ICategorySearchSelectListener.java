package com.soldaren.wallpaper.ui.category.listener;

import com.soldaren.wallpaper.model.BaseData;

/**
 * 分类搜索页的选择状态，由搜索页保存，结果列表只负责显示和点击
 */
public interface ICategorySearchSelectListener {
    /**
     * 该资源是否已经添加到当前label
     */
    boolean isAdded(int dataId);

    /**
     * 该资源是否已选中
     */
    boolean isSelected(int dataId);

    /**
     * 新加载的资源默认选中（已添加过的除外）
     */
    void onChecked(BaseData data);

    /**
     * 点击选择框：切换选中状态
     */
    void onCheckClick(BaseData data);
}
