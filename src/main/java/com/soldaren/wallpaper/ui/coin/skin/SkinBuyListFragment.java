/*
 * Lists the theme orders the user has bought as a two-column grid, redraws them on each resume,
 * and opens the skin detail page for a tapped order.
 */
package com.soldaren.wallpaper.ui.coin.skin;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.wallpaper.list.GoodsOrderList;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.coin.OrderData;
import com.soldaren.wallpaper.ui.coin.DressListFragment;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 已购买的主题皮肤（皮肤订单），点击打开皮肤详情使用或恢复默认
 */
public class SkinBuyListFragment extends DressListFragment<GoodsOrderList, OrderData> {

    public static SkinBuyListFragment newInstance() {
        return new SkinBuyListFragment();
    }

    @Override
    protected GoodsOrderList getList() {
        // Only orders of the theme goods type are requested; the fragment takes no arguments, so
        // this list is fixed.
        return new GoodsOrderList(GoodsData.GOODS_TYPE_THEME);
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从详情页回来时更新使用中的标记
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        OrderData data = mList.getListData(position);
        // Same guard as the full skin list: a missing item or a repeated quick tap opens nothing.
        if (data != null && !CommonUtils.isFastClick()) {
            SkinDetailActivity.start(mActivity, data);
        }
    }
}
