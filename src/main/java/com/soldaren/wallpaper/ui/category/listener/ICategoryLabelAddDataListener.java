/*
 * Receives a long press on a category label with its class id, label id and name.
 */
package com.soldaren.wallpaper.ui.category.listener;

/**
 * 分类label长按：管理员给该label添加数据
 */
public interface ICategoryLabelAddDataListener {
    void onLongClick(int classId, int labelId, String labelName);
}
