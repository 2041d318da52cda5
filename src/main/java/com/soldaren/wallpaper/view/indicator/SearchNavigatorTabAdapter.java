/*
 * Fixes NavigatorSubTabAdapter's indicator flag to false, so it inherits the 14sp size and the
 * lighter unselected colour and draws no line indicator.
 */
package com.soldaren.wallpaper.view.indicator;

import android.support.v4.view.ViewPager;

import com.soldaren.common.ui.adapter.SimpleTabData;

import java.util.List;

/**
 * 搜索页热门榜单的标签栏：字号 14，不画指示线
 */
public class SearchNavigatorTabAdapter extends NavigatorSubTabAdapter {
    public SearchNavigatorTabAdapter(ViewPager viewPager, List<? extends SimpleTabData> tabDataList) {
        super(viewPager, false, tabDataList);
    }
}
