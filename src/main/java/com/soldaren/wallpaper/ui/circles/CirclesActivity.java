/*
 * Shows circle categories as tabs backed by CirclesViewModel, with a drop-down grid menu that
 * jumps to a tab. In select mode it returns the chosen circle to the caller. onCreate stores the
 * mode in the view model before asking it to load. The page-state observer builds the tabs,
 * indicator and menu once content arrives. The select observer packs the chosen circle into the
 * result and finishes. The menu and pager stay in step: a menu click moves the pager, and each
 * page change moves the menu's highlight. Back closes an open menu before leaving the screen.
 */
package com.soldaren.wallpaper.ui.circles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.TabStateAdapter;
import com.soldaren.common.ui.base.BaseVMActivity;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.ui.view.DropDownLayout;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.ui.view.recycler.GridItemDecoration;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.circles.adapter.CirclesMenuAdapter;
import com.soldaren.wallpaper.ui.circles.viewmodel.CirclesViewModel;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 圈子广场：按圈子分类分tab显示圈子。选择模式下点击圈子把它作为结果返回。
 */
@StatisticsPage("圈子广场")
public class CirclesActivity extends BaseVMActivity<CirclesViewModel> {
    /**
     * Request code used by start in select mode; the caller compares the result against it.
     */
    public static final int REQUEST_CODE_SELECT = 1000;
    public static final String KEY_SELECT_CIRCLES_DATA = "key_select_circles_data";
    private static final String KEY_SELECT_MODE = "key_select_mode";

    private StateLayout stateLayout;
    private MagicIndicator indicator;
    private FixViewPager viewPager;
    private DropDownLayout dropDownLayout;
    private View menuView;
    private CirclesMenuAdapter menuAdapter;

    /**
     * @param selectMode true 时用 startActivityForResult 打开，选中的圈子在 onActivityResult 的
     *                   KEY_SELECT_CIRCLES_DATA 中返回
     */
    public static void start(Activity activity, boolean selectMode) {
        Intent intent = new Intent(activity, CirclesActivity.class);
        intent.putExtra(KEY_SELECT_MODE, selectMode);
        if (selectMode) {
            activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
        } else {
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
        setContentView(R.layout.wallpaperdd_activity_circles);
        // The mode is set before initData runs below, and the title on the next lines depends on
        // it.
        mViewModel.isSelectMode = getIntent().getBooleanExtra(KEY_SELECT_MODE, false);

        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle(mViewModel.isSelectMode ? "选择圈子" : "圈子广场");
        topBar.setLeftBackClickListener(v -> finish());
        stateLayout = findViewById(R.id.state_layout);
        indicator = findViewById(R.id.tab_view);
        viewPager = findViewById(R.id.pager_vp);
        dropDownLayout = findViewById(R.id.dropDownLayout);
        // A tap on the failure state simply reloads through the view model.
        stateLayout.setOnFailedClickListener(v -> mViewModel.initData());
        findViewById(R.id.tab_more_ll).setOnClickListener(v -> {
            // menuView stays null until setupTabs builds it, so this button does nothing before
            // content has loaded.
            if (menuView != null) {
                dropDownLayout.show(menuView);
            }
        });

        mViewModel.initData();
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        mViewModel.getUIChangeLiveData().getPageStateEvent().observe(this, state -> {
            // The null check on stateLayout guards an event that arrives after the views are gone
            // or before they are found.
            if (state == null || stateLayout == null) {
                return;
            }
            stateLayout.setPageState(state);
            // Tabs are built only on the content state; setupTabs itself refuses to build twice.
            if (state == BaseViewModel.PAGE_STATE_CONTENT) {
                setupTabs();
            }
        });
        mViewModel.getSelectLiveData().observe(this, circlesData -> {
            // Null selections are ignored. Every non-null selection ends the activity with
            // RESULT_OK and the circle in KEY_SELECT_CIRCLES_DATA.
            if (circlesData == null) {
                return;
            }
            Intent data = new Intent();
            data.putExtra(KEY_SELECT_CIRCLES_DATA, circlesData);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void setupTabs() {
        // With no tab data there is nothing to build. Once the pager has an adapter, a repeated
        // content state (for example after a retry) must not rebuild the tabs, the menu or the
        // page listener.
        if (mViewModel.mTabFragmentDataList == null || viewPager.getAdapter() != null) {
            return;
        }
        CommonNavigator navigator = new CommonNavigator(mActivity);
        navigator.setLeftPadding((int) DensityUtils.dp2px(5f));
        navigator.setRightPadding((int) DensityUtils.dp2px(5f));
        navigator.setAdapter(new NavigatorTabAdapter(viewPager, mViewModel.mTabFragmentDataList));
        indicator.setNavigator(navigator);
        // Binding lets the indicator follow pager scrolls; the navigator adapter handles the
        // opposite direction, from a tab tap to the pager.
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.setAdapter(new TabStateAdapter(getSupportFragmentManager(), mViewModel.mTabFragmentDataList));
        // The jump to the default tab is not animated.
        viewPager.setCurrentItem(mViewModel.mDefaultIndex, false);
        // setupMenu runs after the tabs because it reads the same list and default index, and the
        // page listener below relies on menuAdapter existing.
        setupMenu();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (menuAdapter != null) {
                    // Swipes also move the menu highlight, not only menu clicks.
                    menuAdapter.setSelectPos(position);
                }
            }
        });
    }

    /**
     * 下拉菜单列出全部分类，点击切换tab
     */
    private void setupMenu() {
        // Inflated without a parent, because dropDownLayout.show attaches it only when the more
        // button is tapped.
        menuView = getLayoutInflater().inflate(R.layout.wallpaperdd_category_detail_menu_layout, null);
        RecyclerView listRv = menuView.findViewById(R.id.list_rv);
        menuAdapter = new CirclesMenuAdapter(this, new AdapterListData<>(mViewModel.mTabFragmentDataList));
        menuAdapter.setSelectPos(mViewModel.mDefaultIndex);
        // Four columns, with 8dp gaps applied both ways.
        listRv.setLayoutManager(new FixGridLayoutManager(mActivity, 4));
        listRv.addItemDecoration(new GridItemDecoration(DensityUtils.dp2px(8f), DensityUtils.dp2px(8f)));
        listRv.setAdapter(menuAdapter);
        menuView.findViewById(R.id.tab_up_ll).setOnClickListener(v -> dropDownLayout.dismiss());
        menuAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The menu closes before the pager moves; the page listener then updates the
                // highlight.
                dropDownLayout.dismiss();
                viewPager.setCurrentItem(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the menu is open, back only closes it and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && dropDownLayout != null && dropDownLayout.isShowing()) {
            dropDownLayout.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
