/*
 * Binds each string of the more-menu list to the title view of one row, using the string itself as
 * the displayed text.
 */
package com.soldaren.wallpaper.ui.vip.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.wallpaper.R;

import java.util.List;

/**
 * 会员页右上角“更多”菜单的选项
 */
public class VipMoreAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VipMoreAdapter(List<String> data) {
        super(R.layout.wallpaperdd_item_vip_more, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.title_tv, item);
    }
}
