/*
 * Adapts the home tab list into a grid of name cells for the more-tags menu. The cell whose
 * position equals selectPos is marked as selected.
 */
package com.soldaren.wallpaper.ui.main.adapter;

import android.app.Activity;

import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;

import java.util.List;

/**
 * 首页"更多"标签菜单：每个标签一个格子，当前标签为选中状态
 */
public class HomeTagMenuAdapter extends CommonAdapter<TabFragmentData> {
    /**
     * -1 matches no position, so no cell is selected until setSelectPos is called. setSelectPos
     * only stores the value; cells show the change when they are next bound.
     */
    private int selectPos = -1;

    public HomeTagMenuAdapter(Activity activity, List<TabFragmentData> list) {
        super(activity, new AdapterListData<>(list), R.layout.wallpaperdd_item_home_tab_menu);
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    @Override
    protected void convert(ViewHolder holder, TabFragmentData data, int position) {
        holder.setText(R.id.tab_name_tv, data.getName());
        holder.setSelected(R.id.tab_name_tv, position == selectPos);
    }
}
