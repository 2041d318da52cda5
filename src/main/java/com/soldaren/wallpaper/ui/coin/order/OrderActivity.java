/*
 * Opens the purchase record screen: a single OrderListFragment under a titled top bar. start
 * checks login first, and a guest is sent to the login route instead of this screen.
 */
package com.soldaren.wallpaper.ui.coin.order;

import android.app.Activity;
import android.content.Intent;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.commonres.ui.base.SingleFragmentActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 购买记录：当前用户用多多币买到的全部商品订单
 */
@StatisticsPage("购买记录")
public class OrderActivity extends SingleFragmentActivity<OrderListFragment> {

    public static void start(Activity activity) {
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            RouterManger.login(activity);
            return;
        }
        activity.startActivity(new Intent(activity, OrderActivity.class));
    }

    @Override
    protected OrderListFragment createFragment() {
        return new OrderListFragment();
    }

    @Override
    protected void initTopBar(DDTopBar topBar) {
        super.initTopBar(topBar);
        topBar.setTitle("购买记录");
    }
}
