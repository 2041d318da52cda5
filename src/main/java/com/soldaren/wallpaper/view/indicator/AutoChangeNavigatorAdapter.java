/*
 * Keeps all the standard tab adapter behaviour and only raises the title text to 17, which
 * NavigatorTabAdapter applies in sp.
 */
package com.soldaren.wallpaper.view.indicator;

import android.support.v4.view.ViewPager;

import com.soldaren.common.ui.adapter.SimpleTabData;

import java.util.List;

/**
 * 自动更换壁纸页的“视频/图片”标签栏：字号 17
 */
public class AutoChangeNavigatorAdapter extends NavigatorTabAdapter {
    public AutoChangeNavigatorAdapter(ViewPager viewPager, List<? extends SimpleTabData> tabDataList) {
        super(viewPager, tabDataList);
    }

    @Override
    protected float getTextSize() {
        return 17;
    }
}
