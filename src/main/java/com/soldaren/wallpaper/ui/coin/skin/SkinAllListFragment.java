/*
 * Lists every skin in one section and category as a two-column grid and opens the detail page for
 * a tapped item. The section and category travel through the fragment arguments into GoodsList.
 * Each resume redraws all items, so states changed on the detail page show without a reload.
 */
package com.soldaren.wallpaper.ui.coin.skin;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.wallpaper.list.GoodsList;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.ui.coin.DressListFragment;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 主题皮肤某个栏目的全部皮肤，点击打开皮肤详情
 */
public class SkinAllListFragment extends DressListFragment<GoodsList, GoodsData> {
    private static final String ARG_KEY_SECTION = "argument_key_section";
    private static final String ARG_KEY_CATEGORY = "argument_key_category";

    public static SkinAllListFragment newInstance(int section, int category) {
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_SECTION, section);
        args.putInt(ARG_KEY_CATEGORY, category);
        SkinAllListFragment fragment = new SkinAllListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected GoodsList getList() {
        Bundle bundle = getArguments();
        // Missing arguments fall back to section 0 and category 0.
        int section = bundle == null ? 0 : bundle.getInt(ARG_KEY_SECTION, 0);
        int category = bundle == null ? 0 : bundle.getInt(ARG_KEY_CATEGORY, 0);
        return new GoodsList(section, category);
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从详情页回来时更新使用中、已拥有的标记
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        GoodsData data = mList.getListData(position);
        // isFastClick filters rapid repeat taps so one tap opens a single detail page; a position
        // with no data does nothing.
        if (data != null && !CommonUtils.isFastClick()) {
            SkinDetailActivity.start(mActivity, data);
        }
    }
}
