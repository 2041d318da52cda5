/*
 * Variant of NavigatorTabAdapter that shrinks the title text to 14sp and swaps the unselected
 * colour resource. By default it returns no indicator, and the showIndicator flag, fixed at
 * construction, decides whether the parent's line indicator is created.
 */
package com.soldaren.wallpaper.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.soldaren.common.ui.adapter.SimpleTabData;
import com.soldaren.wallpaper.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * 二级标签栏：字小一号、未选中为浅灰，默认不画指示线（showIndicator 为 true 时画）
 */
public class NavigatorSubTabAdapter extends NavigatorTabAdapter {
    private final boolean showIndicator;

    public NavigatorSubTabAdapter(ViewPager viewPager, List<? extends SimpleTabData> tabDataList) {
        this(viewPager, false, tabDataList);
    }

    public NavigatorSubTabAdapter(ViewPager viewPager, boolean showIndicator, List<? extends SimpleTabData> tabDataList) {
        super(viewPager, tabDataList);
        this.showIndicator = showIndicator;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // When the flag is false, null is returned instead of building the parent's
        // LinePagerIndicator.
        return showIndicator ? super.getIndicator(context) : null;
    }

    @Override
    protected float getTextSize() {
        return 14;
    }

    @Override
    protected int getNormalColor() {
        // A resource id, which the parent resolves through ContextCompat.
        return R.color.common_text_black_3_color;
    }
}
