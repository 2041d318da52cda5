/*
 * Drop-down menu listing all labels in category details. The row at selectPos is drawn selected
 * and every other row unselected; a null label shows empty text.
 */
package com.soldaren.wallpaper.ui.category.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.CategoryLabelList;
import com.soldaren.wallpaper.model.category.CategoryLabelData;

/**
 * 分类详情页下拉菜单中的全部label，当前tab对应的label选中
 */
public class CategoryDropMenuAdapter extends CommonAdapter<CategoryLabelData> {
    private int selectPos = 0;

    public CategoryDropMenuAdapter(Activity activity, CategoryLabelList list) {
        super(activity, list, R.layout.wallpaperdd_category_detail_menu_list_item);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectPos(int selectPos) {
        // Every call redraws all rows, even when the position has not changed.
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, CategoryLabelData data, int position) {
        holder.setSelected(R.id.text, position == selectPos);
        holder.setText(R.id.text, data != null ? data.getName() : "");
    }
}
