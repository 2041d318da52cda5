/*
 * Keeps all of NavigatorTabAdapter's behaviour and only sets the tab title size to 15sp; equal tab
 * widths are left to the navigator the caller configures.
 */
package com.soldaren.wallpaper.view.indicator;

import android.support.v4.view.ViewPager;

import com.soldaren.common.ui.adapter.SimpleTabData;

import java.util.List;

/**
 * 搜索结果的分类标签栏（等分宽度，由调用方 setAdjustMode）：字号 15
 */
public class SearchNavigatorAdapter extends NavigatorTabAdapter {
    public SearchNavigatorAdapter(ViewPager viewPager, List<? extends SimpleTabData> tabDataList) {
        super(viewPager, tabDataList);
    }

    @Override
    protected float getTextSize() {
        return 15;
    }
}
