/*
 * Hosts the avatar pendant screen: a preview at the top and a pager of pendant lists below. The
 * pager holds either every section from the server with a tab indicator, or only the purchased
 * list. The launch extra sets useRemoteSections on PendantViewModel, which then shapes the top
 * bar, the indicator and the tabs built from getTabFragmentLiveData. The view model is also the
 * shared channel for the child fragments and the pendant dialog. The selected pendant drives the
 * top preview, and purchases reach the lists through its order LiveData. Page states go to the
 * StateLayout, whose retry repeats the section request.
 */
package com.soldaren.wallpaper.ui.coin.pendant;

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
import com.soldaren.wallpaper.ui.coin.view.PendantTopView;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 头像挂件页面：顶部预览选中的挂件，下面是挂件的各个栏目（或只有已购买）
 */
@StatisticsPage("头像挂件页面")
public class PendantActivity extends BaseVMActivity<PendantViewModel> {
    /**
     * 是否显示全部挂件栏目，没有时为 true
     */
    private static final String EXTRA_SHOW_ALL_PENDANT = "extra_show_all_pendant";

    private MagicIndicator magicIndicator;
    private FixViewPager viewPager;
    private StateLayout stateLayout;
    private PendantTopView topView;

    /**
     * 显示头像挂件页面，需要登录
     *
     * @param showAllPendant 是否显示全部挂件，false 只显示已购买
     */
    public static void start(Activity activity, boolean showAllPendant) {
        // A guest is sent to login and the screen is not opened.
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            RouterManger.login(activity);
            return;
        }
        Intent intent = new Intent(activity, PendantActivity.class);
        intent.putExtra(EXTRA_SHOW_ALL_PENDANT, showAllPendant);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_pendant);
        // 必须在 initView 和加载之前设置，两者都读取它
        mViewModel.useRemoteSections = getIntent().getBooleanExtra(EXTRA_SHOW_ALL_PENDANT, true);
        initView();
        mViewModel.getGoodsSectionList();
    }

    private void initView() {
        magicIndicator = findViewById(R.id.tab_view);
        viewPager = findViewById(R.id.pager_view);
        stateLayout = findViewById(R.id.state_layout);
        topView = findViewById(R.id.pendant_top_view);
        // Tapping the failed state repeats the same section request onCreate made.
        stateLayout.setOnFailedClickListener(v -> mViewModel.getGoodsSectionList());

        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setLeftBackClickListener(v -> finish());
        // In full mode the right button opens a second PendantActivity in purchased-only mode on
        // top of this one. Purchased-only mode has no such button.
        if (mViewModel.useRemoteSections) {
            topBar.setTitle("头像挂件");
            topBar.setRightText("已购买");
            topBar.setRightTvClickListener(v -> {
                StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_PENDANT_PAGE_BUYED_CLICK");
                start(PendantActivity.this, false);
            });
        } else {
            topBar.setTitle("已购买");
        }
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        mViewModel.getUIChangeLiveData().getPageStateEvent().observe(this, state -> {
            // Null states are skipped, so the layout keeps its last state.
            if (state != null) {
                stateLayout.setPageState(state);
            }
        });
        mViewModel.getTabFragmentLiveData().observe(this, list -> {
            // Null means no sections yet, and the pager is left as it is.
            if (list == null) {
                return;
            }
            // 只有已购买时只有一个栏目，不显示指示器
            if (mViewModel.useRemoteSections) {
                final CommonNavigator navigator = new CommonNavigator(mActivity);
                // The navigator gets the pager and the same list the pager adapter receives below.
                // ViewPagerHelper.bind keeps the indicator in step with page changes.
                navigator.setAdapter(new NavigatorTabAdapter(viewPager, list));
                magicIndicator.setNavigator(navigator);
                ViewPagerHelper.bind(magicIndicator, viewPager);
                magicIndicator.setVisibility(View.VISIBLE);
            } else {
                magicIndicator.setVisibility(View.GONE);
            }
            // A new adapter is set on every emission, replacing all pages with the new list.
            viewPager.setAdapter(new TabStateAdapter(getSupportFragmentManager(), list));
        });
        // 选中的挂件在顶部的头像上预览
        mViewModel.getSelectGoodsDataLiveData().observe(this, goodsData -> topView.updateView(goodsData));
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
