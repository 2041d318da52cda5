/*
 * Shows one promotion: its banner, description and title above a task fragment placed in
 * content_fl. Without an id, it first fetches the current promotion asynchronously and shows
 * loading, empty or failed states in stateLayout; on success it fills the header and adds the
 * tasks. With a positive id, it adds the tasks straight away and leaves the banner and description
 * unfilled. The fromGoods extra fixes the top bar title, so the fetched promotion title never
 * replaces it.
 */
package com.soldaren.wallpaper.ui.promotions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.promotions.PromotionsData;

/**
 * 活动页：活动的横幅和说明，下面是活动任务（PromotionsTaskFragment）。没有指定活动时取当前活动
 */
@StatisticsPage("活动页面")
public class PromotionsActivity extends BaseActivity {
    /**
     * Intent extra keys, read back in onCreate and showPromotionsInfo.
     */
    private static final String EXTRA_PROMOTIONS_ID = "extra_promotions_id";
    private static final String EXTRA_FROM_GOODS = "extra_from_goods";

    private DDTopBar topBar;
    private StateLayout stateLayout;

    /**
     * 打开当前进行中的活动
     */
    public static void start(Activity activity) {
        // Id 0 makes onCreate fetch the current promotion instead of opening a specific one.
        start(activity, 0, false);
    }

    /**
     * @param promotionsId 活动id，0 为当前活动
     * @param fromGoods    从活动商品打开（标题为获取条件）
     */
    public static void start(Activity activity, int promotionsId, boolean fromGoods) {
        Intent intent = new Intent(activity, PromotionsActivity.class);
        intent.putExtra(EXTRA_PROMOTIONS_ID, promotionsId);
        intent.putExtra(EXTRA_FROM_GOODS, fromGoods);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_promotions);
        topBar = findViewById(R.id.top_bar);
        topBar.setLeftBackClickListener(v -> finish());
        stateLayout = findViewById(R.id.state_layout);
        // Retrying from the failed view refetches the current promotion; only loadPromotionsInfo
        // ever shows that view.
        stateLayout.setOnFailedClickListener(v -> loadPromotionsInfo());

        int promotionsId = getIntent().getIntExtra(EXTRA_PROMOTIONS_ID, 0);
        topBar.setTitle(getIntent().getBooleanExtra(EXTRA_FROM_GOODS, false) ? "获取条件" : "活动");
        // After recreation with a positive id, the fragment manager already holds the restored
        // task fragment, so only the content view is shown. With id 0, recreation always
        // refetches.
        if (promotionsId > 0 && savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.content_fl) != null) {
            stateLayout.showContentView();
        } else if (promotionsId > 0) {
            showTasks(promotionsId);
        } else {
            loadPromotionsInfo();
        }
    }

    /**
     * 取当前活动，显示其横幅和任务
     */
    private void loadPromotionsInfo() {
        stateLayout.showLoadingView();
        // The result arrives in callbacks. Missing data or an id of 0 or less means there is no
        // current promotion, and the empty view is shown instead of tasks.
        AppDepend.Ins.provideDataManager().getPromotionsInfo().enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                PromotionsData data = GsonUtils.jsonToBean(response.getData(), PromotionsData.class);
                if (data == null || data.getId() <= 0) {
                    stateLayout.showEmptyView();
                    return;
                }
                showPromotionsInfo(data);
                showTasks(data.getId());
            }

            @Override
            public void onFail(String errorMsg, int errorCode) {
                stateLayout.showFailedView();
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils.showShort(errorMsg);
                }
            }
        });
    }

    private void showPromotionsInfo(PromotionsData data) {
        // The promotion's own title replaces the default "活动" only when the page was not opened
        // from goods and the title is non-empty.
        if (!getIntent().getBooleanExtra(EXTRA_FROM_GOODS, false) && !StringUtils.isEmpty(data.getTitle())) {
            topBar.setTitle(data.getTitle());
        }
        ImageView bannerIv = findViewById(R.id.banner_iv);
        GlideImageLoader.bindImage(this, data.getBannerUrl(), bannerIv);
        ((TextView) findViewById(R.id.desp_tv)).setText(data.getDesp());
    }

    private void showTasks(int promotionsId) {
        stateLayout.showContentView();
        // replace, not add, so a repeated call swaps the fragment instead of stacking a second
        // one. commitAllowingStateLoss lets the commit go through even when the network callback
        // arrives after state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fl, PromotionsTaskFragment.newInstance(promotionsId))
                .commitAllowingStateLoss();
    }
}
