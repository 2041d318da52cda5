/*
 * MagicIndicator adapter that turns a list of SimpleTabData into SimplePagerTitleView tabs plus a
 * line indicator. Each title view takes its size and its normal and selected colours from
 * overridable hooks, so subclasses change the look by overriding getTextSize, getNormalColor and
 * getSelectedColor. The indicator uses the same selected colour. Tab clicks call onTabClick with
 * the shared ViewPager and the tab index.
 */
package com.soldaren.wallpaper.view.indicator;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.soldaren.common.ui.adapter.SimpleTabData;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

/**
 * 一级标签栏：标签名取自标签数据，选中的标签为主题色，下面一条主题色短线；点击标签切换 ViewPager
 */
public class NavigatorTabAdapter extends CommonNavigatorAdapter {
    protected final ViewPager viewPager;
    protected final List<? extends SimpleTabData> tabDataList;

    public NavigatorTabAdapter(ViewPager viewPager, List<? extends SimpleTabData> tabDataList) {
        this.viewPager = viewPager;
        this.tabDataList = tabDataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tabs.
        return tabDataList == null ? 0 : tabDataList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        SimpleTabData data = tabDataList.get(index);
        // A null entry in the list shows an empty title instead of failing.
        titleView.setText(data == null ? "" : data.getName());
        // The hook value is read as sp, so the 16 default scales with the user's font size
        // setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
        titleView.setNormalColor(ContextCompat.getColor(context, getNormalColor()));
        titleView.setSelectedColor(ContextCompat.getColor(context, getSelectedColor()));
        // index is captured for each view, so each tab reports its own position.
        titleView.setOnClickListener(v -> onTabClick(viewPager, index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColor(ContextCompat.getColor(context, getSelectedColor()));
        indicator.setLineHeight(DensityUtils.dp2px(2));
        indicator.setLineWidth(DensityUtils.dp2px(16));
        return indicator;
    }

    protected float getTextSize() {
        return 16;
    }

    /**
     * These hooks return colour resource ids, not colour values; getTitleView and getIndicator
     * resolve them through ContextCompat.
     */
    protected int getNormalColor() {
        return R.color.common_text_black_2_color;
    }

    protected int getSelectedColor() {
        return R.color.common_theme_color;
    }
}
