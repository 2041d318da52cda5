/*
 * Shows skin goods as tabbed pages. A boolean extra picks one of two modes: every section fetched
 * from the server, or a single purchased tab. start checks login first and otherwise puts that
 * flag in the intent. onCreate copies the flag into the view model before initView and the first
 * load, because both the top bar and the view model's loading branch read it. The view model
 * reports page states and a tab list through LiveData, and observeLiveData turns them into
 * StateLayout states and a pager adapter.
 */
package com.soldaren.wallpaper.ui.coin.skin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.TabStateAdapter;
import com.soldaren.common.ui.base.BaseVMActivity;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 主题皮肤页面
 */

@StatisticsPage("主题皮肤页面")
public class SkinListActivity extends BaseVMActivity<SkinListViewModel> {
    private static final String EXTRA_SHOW_ALL_PENDANT = "extra_show_all_pendant";
    private MagicIndicator magicIndicator;
    private FixViewPager viewPager;
    private StateLayout stateLayout;

    /**
     * 点击失败视图重试
     */
    private void initFailedRetry() {
        // Retry reruns the same load, so it can repeat as often as the user taps. In
        // purchased-only mode it just republishes the local tab.
        stateLayout.setOnFailedClickListener(v -> loadGoodsSectionList());
    }

    /**
     * 获取商品列表分类
     */
    private void loadGoodsSectionList() {
        mViewModel.getGoodsSectionList();
    }

    private void initView() {
        magicIndicator = findViewById(R.id.tab_view);
        viewPager = findViewById(R.id.pager_view);
        stateLayout = findViewById(R.id.state_layout);

        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setLeftBackClickListener(v -> finish());
        // Reads the flag set in onCreate, so initView must run after it. The all-sections mode
        // adds a right-hand action that stacks a second instance of this screen with the flag
        // false.
        if (mViewModel.showAllPendant) {
            topBar.setTitle("主题皮肤");
            topBar.setRightText("已购买");
            topBar.setRightTvClickListener(v -> {
                StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_SKIN_PAGE_BUYED_CLICK");
                start(SkinListActivity.this, false);
            });
        } else {
            topBar.setTitle("已购买");
        }
    }

    /**
     * 显示主题皮肤页面
     *
     * @param showAllPendant 是否显示全部挂件
     */
    public static void start(Activity activity, boolean showAllPendant) {
        // When not logged in, this screen is not opened and the login route is shown instead.
        // Nothing keeps the requested flag.
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            RouterManger.login(activity);
        } else {
            Intent intent = new Intent(activity, SkinListActivity.class);
            intent.putExtra(EXTRA_SHOW_ALL_PENDANT, showAllPendant);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // Null states are ignored, so the StateLayout keeps its previous state.
        mViewModel.getUIChangeLiveData().getPageStateEvent().observe(this, state -> {
            if (state != null) {
                stateLayout.setPageState(state);
            }
        });

        mViewModel.getTabFragmentLiveData().observe(this, list -> {
            if (list == null) {
                return;
            }
            // The indicator is bound to the pager only in all-sections mode. In purchased-only
            // mode it is hidden and the pager holds the single tab.
            if (mViewModel.showAllPendant) {
                final CommonNavigator navigator = new CommonNavigator(mActivity);
                navigator.setAdapter(new NavigatorTabAdapter(viewPager, list));
                magicIndicator.setNavigator(navigator);
                ViewPagerHelper.bind(magicIndicator, viewPager);
                magicIndicator.setVisibility(View.VISIBLE);
            } else {
                magicIndicator.setVisibility(View.GONE);
            }
            // A fresh adapter is built on every emission, replacing the tabs shown before, for
            // example after a retry.
            final TabStateAdapter adapter = new TabStateAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(adapter);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_theme_skin);
        if (getIntent() != null) {
            // A missing extra defaults to true, so an intent without the flag shows all sections.
            mViewModel.showAllPendant = getIntent().getBooleanExtra(EXTRA_SHOW_ALL_PENDANT, true);
        }
        initView();
        initFailedRetry();
        loadGoodsSectionList();
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
