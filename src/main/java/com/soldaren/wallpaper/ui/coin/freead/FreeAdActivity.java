/*
 * Shows the ad-free goods as a tabbed pager whose sections come from FreeAdViewModel. onCreate
 * binds the views and asks the view model for the section list. observeLiveData then drives the
 * StateLayout from page-state events and, when the tab list arrives, builds the indicator and the
 * fragment pager over that same list. The static sDownFromType, set by start(), records where the
 * purchase flow began; FreeAdDetailActivity reads it after a download order succeeds, and its
 * result codes come back through onActivityResult.
 */
package com.soldaren.wallpaper.ui.coin.freead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.SimpleTabData;
import com.soldaren.common.ui.adapter.TabStateAdapter;
import com.soldaren.common.ui.base.BaseVMActivity;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.goods.CoinShopActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 免广告页面
 */
@StatisticsPage("免广告页面")
public class FreeAdActivity extends BaseVMActivity<FreeAdViewModel> {
    public static final int DOWN_FROM_NONE = 1001;
    public static final int DOWN_FROM_WP_DETAIL = 1002;
    public static final int DOWN_FROM_BATCH_SET = 1003;

    /**
     * Static rather than per-instance so FreeAdDetailActivity can read it without an intent extra.
     * It outlives any single instance and is set back to DOWN_FROM_NONE when this page finishes or
     * is destroyed.
     */
    public @DownFromType
    static int sDownFromType = DOWN_FROM_NONE;

    private MagicIndicator magicIndicator;
    private FixViewPager viewPager;
    private StateLayout stateLayout;

    private void initView() {
        magicIndicator = findViewById(R.id.tab_view);
        viewPager = findViewById(R.id.pager_vp);
        stateLayout = findViewById(R.id.state_layout);
        DDTopBar topBar = findViewById(R.id.top_bar);

        topBar.setTitle("免广告");
        topBar.setLeftBackClickListener(v -> finish());
        // Tapping the failed state repeats the same section request that onCreate makes.
        stateLayout.setOnFailedClickListener(v -> loadGoodsSections());
    }

    private void loadGoodsSections() {
        mViewModel.getGoodsSectionList();
    }


    public static void start(Activity activity, @DownFromType int downFromType) {
        // The entry type is stored before the login check, so it is set whether the user is sent
        // to login or straight to this page.
        sDownFromType = downFromType;
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            UserLoginActivity.start(activity);
        } else {
            Intent intent = new Intent(activity, FreeAdActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_free_ad);

        initView();
        loadGoodsSections();
    }


    @Override
    protected void observeLiveData() {
        super.observeLiveData();

        mViewModel.getUIChangeLiveData().getPageStateEvent().observe(this, integer -> {
            if (integer != null) {
                stateLayout.setPageState(integer);
            }
        });

        mViewModel.getTabFragmentLiveData().observe(this, list -> {
            if (list == null) {
                return;
            }
            // A new navigator and adapter are built on every emission, so each new list replaces
            // the previous tabs instead of being merged into them.
            CommonNavigator commonNavigator = new CommonNavigator(mActivity);

            NavigatorTabAdapter tabAdapter = new NavigatorTabAdapter(viewPager, list);
            commonNavigator.setAdapter(tabAdapter);
            magicIndicator.setNavigator(commonNavigator);
            // Binding links page swipes and tab clicks in both directions. The tab adapter and
            // TabStateAdapter share one list, so tab index i matches page i.
            ViewPagerHelper.bind(magicIndicator, viewPager);

            TabStateAdapter tabAdapter1 = new TabStateAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(tabAdapter1);

            // coming from batch set: jump to the tab with section id 1004
            if (sDownFromType == DOWN_FROM_BATCH_SET) {
                for (int i = 0; i < list.size(); i++) {
                    SimpleTabData tabData = list.get(i);
                    if (tabData != null && tabData.getId() == 1004) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail page started with REQUEST_CODE_FREE_AD_DETAIL are handled,
        // and any other result code leaves this page open.
        if (requestCode == FreeAdDetailActivity.REQUEST_CODE_FREE_AD_DETAIL) {
            if (resultCode == FreeAdDetailActivity.RESULT_CODE_COIN_SHOP) {
                // Because this page finishes after opening the coin shop, pressing back from the
                // shop skips past it.
                CoinShopActivity.start(mActivity);
                finish();
            } else if (resultCode == FreeAdDetailActivity.RESULT_CODE_FINISH_PAGE) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sDownFromType = DOWN_FROM_NONE;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting as soon as the page is finishing clears the flag before onDestroy, which can
        // run later; onDestroy resets it again in every case.
        if (isFinishing()) {
            FreeAdActivity.sDownFromType = FreeAdActivity.DOWN_FROM_NONE;
        }
    }

    /**
     * Restricts callers of start() to the three DOWN_FROM constants at lint time.
     */
    @IntDef({DOWN_FROM_NONE, DOWN_FROM_WP_DETAIL, DOWN_FROM_BATCH_SET})
    public @interface DownFromType {
    }
}
