/*
 * Hosts a GoodsListFragment built with type 4 under the member area title, with a top-bar action
 * that opens OrderActivity for the purchase records.
 */
package com.soldaren.wallpaper.ui.coin.goods;

import android.content.Context;
import android.content.Intent;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.commonres.ui.base.SingleFragmentActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.ui.coin.order.OrderActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 描述：会员专区页面
 */
@StatisticsPage("会员专区")
public class VipGoodsActivity extends SingleFragmentActivity<GoodsListFragment> {

    public static void start(Context context) {
        // A tap for which CommonUtils.isFastClick() returns true starts nothing.
        if (CommonUtils.isFastClick()) {
            return;
        }
        context.startActivity(new Intent(context, VipGoodsActivity.class));
    }

    @Override
    protected GoodsListFragment createFragment() {
        return GoodsListFragment.newInstance(4);
    }

    @Override
    protected void initTopBar(DDTopBar topBar) {
        super.initTopBar(topBar);
        topBar.setTitle("会员专区");
        topBar.setLeftBackClickListener(view -> finish());
        topBar.setRightText("购买记录");
        topBar.setRightTvClickListener(view -> OrderActivity.start(mActivity));
    }
}
