/*
 * Hosts the coin transaction tabs, a fragment from CommonTabFragmentFactory, under a titled top
 * bar.
 */
package com.soldaren.wallpaper.ui.coin.record;

import android.app.Activity;
import android.content.Intent;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.commonres.ui.base.SingleFragmentActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.ui.base.CommonTabFragment;
import com.soldaren.wallpaper.ui.base.CommonTabFragmentFactory;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

/**
 * 多多币明细：全部、获取、支出三个记录列表
 */
@StatisticsPage("多多币明细")
public class CoinRecordActivity extends SingleFragmentActivity<CommonTabFragment> {

    /**
     * Only a logged-in user reaches this page; otherwise the login route opens instead and this
     * page is not started, so callers need no login check of their own.
     */
    public static void start(Activity activity) {
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            RouterManger.login(activity);
            return;
        }
        activity.startActivity(new Intent(activity, CoinRecordActivity.class));
    }

    @Override
    protected CommonTabFragment createFragment() {
        return CommonTabFragmentFactory.getCoinLogFragment();
    }

    @Override
    protected void initTopBar(DDTopBar topBar) {
        super.initTopBar(topBar);
        topBar.setTitle("多多币明细");
    }
}
