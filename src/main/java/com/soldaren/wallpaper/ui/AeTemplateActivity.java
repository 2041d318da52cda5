/*
 * Shows a screen of tabbed fragments whose tab list comes from the server config for category
 * 1004, falling back to a locally built default list when that lookup is null or empty. onCreate
 * inflates the shared tab/pager layout, loads the tab list, hands it to a TabAdapter on the
 * FixViewPager, and only then builds the indicator. Because both steps use the same tabDataList,
 * tab titles and pages line up by index. The top bar's back arrow finishes the activity.
 */
package com.soldaren.wallpaper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.TabAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.main.MainTabDataList;
import com.soldaren.wallpaper.ui.main.HomeTabManage;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

@StatisticsPage("DIY模板页面")
public class AeTemplateActivity extends BaseActivity {
    private MagicIndicator magicIndicator;
    private FixViewPager viewPager;
    /**
     * Filled by loadTabData before either adapter is built; the pager adapter and the navigator
     * adapter are both constructed from this same list.
     */
    private List<TabFragmentData> tabDataList;

    private void loadTabData() {
        // 1004: AE template tab category
        tabDataList = HomeTabManage.getInstance().getServiceConfigTabDataList(1004);
        // A null list and an empty list both count as missing, so an absent server config falls
        // back to the default tabs instead of leaving the pager with no pages.
        if (tabDataList == null || tabDataList.size() == 0) {
            tabDataList = loadDefaultTabDataList();
        }
    }

    /**
     * Must run after viewPager has its adapter and tabDataList is loaded, since the navigator
     * adapter reads both; ViewPagerHelper.bind then keeps the indicator and pager scrolling in
     * step.
     */
    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);

        // Padding of 5dp on each side of the tab strip, converted to pixels for the current screen
        // density.
        commonNavigator.setLeftPadding((int) DensityUtils.dp2px(5));
        commonNavigator.setRightPadding((int) DensityUtils.dp2px(5));
        NavigatorTabAdapter navigatorTabAdapter = new NavigatorTabAdapter(viewPager, tabDataList);
        commonNavigator.setAdapter(navigatorTabAdapter);

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AeTemplateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_common_tab_viewpager);

        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("DIY小视频");
        topBar.setLeftBackClickListener(v -> finish());

        magicIndicator = findViewById(R.id.tab_view);
        viewPager = findViewById(R.id.pager_vp);
        // Loaded before the TabAdapter is created because the adapter takes the list in its
        // constructor.
        loadTabData();
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager(), tabDataList);
        viewPager.setAdapter(tabAdapter);

        initNavigator();
    }

    /**
     * Builds the fallback tabs locally and converts them to fragment data under the tab name
     * registered for the same 1004 category used by the server lookup.
     */
    private static List<TabFragmentData> loadDefaultTabDataList() {
        List<MainTabDataList> defaultList = HomeTabManage.getInstance().createAETemplateDefaultTabDataList();
        return HomeTabManage.getInstance().getTabDataList(defaultList, HomeTabManage.getTabName(1004));
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }
}
