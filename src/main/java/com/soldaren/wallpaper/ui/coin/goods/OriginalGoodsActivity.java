/*
 * Opens a list of goods for one user: start puts the user id into the intent, initVariables reads
 * it back, and createFragment builds a GoodsListFragment with type 3 and that id.
 */
package com.soldaren.wallpaper.ui.coin.goods;

import android.app.Activity;
import android.content.Intent;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.commonres.ui.base.SingleFragmentActivity;
import com.soldaren.commonres.view.DDTopBar;

/**
 * 描述：原创商品的列表页面
 */
@StatisticsPage("原创作者商品页面")
public class OriginalGoodsActivity extends SingleFragmentActivity<GoodsListFragment> {

    private static final String EXTRA_USER_ID_KEY = "extra_key_user_id";

    private int userId;

    public static void start(Activity activity, int userId) {
        Intent intent = new Intent(activity, OriginalGoodsActivity.class);
        intent.putExtra(EXTRA_USER_ID_KEY, userId);
        activity.startActivity(intent);
    }

    @Override
    protected boolean initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getIntExtra(EXTRA_USER_ID_KEY, -1);
        }
        // A missing extra falls back to -1, so this returns false for a missing, zero or negative
        // id.
        return userId > 0;
    }

    @Override
    protected GoodsListFragment createFragment() {
        return GoodsListFragment.newInstance(3, userId);
    }

    @Override
    protected void initTopBar(DDTopBar topBar) {
        super.initTopBar(topBar);
        topBar.setTitle("原创商品");
        topBar.setLeftBackClickListener(view -> finish());
    }
}
