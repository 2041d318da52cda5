/*
 * Binds the circle page's menu tabs and marks the tab at selectPos as selected.
 */
package com.soldaren.wallpaper.ui.circles.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.soldaren.common.ui.adapter.AdapterData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.wallpaper.R;

/**
 * 圈子页的menu
 */
public class CirclesMenuAdapter extends CommonAdapter<TabFragmentData> {
    /**
     * Index of the selected tab, 0 until setSelectPos is called. There is no range check, so an
     * out-of-range index selects no tab.
     */
    private int selectPos = 0;

    public CirclesMenuAdapter(Activity activity, AdapterData<TabFragmentData> categoryList) {
        super(activity, categoryList, R.layout.wallpaperdd_category_detail_menu_list_item);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        // Rebinds every row, because both the old and the new selected tab must change state.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder helper, TabFragmentData data, int position) {
        helper.setSelected(R.id.text, position == selectPos);
        String name = data != null ? data.getName() : "";
        helper.setText(R.id.text, name);
    }
}
