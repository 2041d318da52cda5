/*
 * Hosts a two-tab pager of topic-collection lists: the first tab builds TopicCollFragment with the
 * hot flag true, the second with it false, under a titled top bar whose back button finishes the
 * screen. onCreate inflates the layout, builds the tab list, hands it to the pager's TabAdapter,
 * then initIndicator gives the same list to the indicator adapter and binds indicator to pager, so
 * tab titles and pages come from one list in one order. onDestroy drops the view references and
 * empties that list.
 */
package com.soldaren.wallpaper.ui.topic;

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
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

@StatisticsPage("精选专题")
public class TopicCollActivity extends BaseActivity {

    private FixViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Shared by the pager's TabAdapter and the indicator's NavigatorTabAdapter; it must be filled
     * before initIndicator runs, or the indicator adapter receives null.
     */
    private List<TabFragmentData> tabDataList;

    /**
     * Must run after viewPager and tabDataList are assigned, as onCreate does;
     * ViewPagerHelper.bind keeps the indicator's selected tab following the pager as it scrolls.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setLeftPadding((int) DensityUtils.dp2px(5));
        commonNavigator.setRightPadding((int) DensityUtils.dp2px(5));
        NavigatorTabAdapter tabAdapter = new NavigatorTabAdapter(viewPager, tabDataList);
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Sends no extras, because both tabs and their order are fixed in createTabDataList.
     */
    public static void start(Activity context) {
        context.startActivity(new Intent(context, TopicCollActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_common_tab_viewpager);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("精选专题");
        topBar.setLeftBackClickListener(view -> {
            finish();
        });
        magicIndicator = findViewById(R.id.tab_view);
        viewPager = findViewById(R.id.pager_vp);
        tabDataList = createTabDataList();
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), tabDataList));
        initIndicator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager = null;
        magicIndicator = null;
        // Clearing the list also empties it for the adapters that still hold a reference to it.
        if (tabDataList != null) {
            tabDataList.clear();
            tabDataList = null;
        }
    }

    /**
     * Each tab carries a lambda rather than a fragment, so a TopicCollFragment is built only when
     * that supplier is invoked; index 0 is the hot list (true) and index 1 the newest list
     * (false).
     */
    private static List<TabFragmentData> createTabDataList() {
        List<TabFragmentData> tabDataList = new ArrayList<>();
        tabDataList.add(new TabFragmentData(0, "最热", () -> TopicCollFragment.newInstance(true)));
        tabDataList.add(new TabFragmentData(1, "最新", () -> TopicCollFragment.newInstance(false)));
        return tabDataList;
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

}
