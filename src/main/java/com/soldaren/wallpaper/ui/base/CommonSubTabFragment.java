/*
 * Tab container variant whose top indicator uses NavigatorSubTabAdapter instead of
 * NavigatorTabAdapter. It inherits all argument handling, lazy tab creation and pager setup from
 * CommonTabFragment, and overrides only the navigator it builds. Its factory methods never store
 * an adjust-mode flag, so mAdjustMode stays false, and this navigator never applies it anyway.
 */
package com.soldaren.wallpaper.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.soldaren.wallpaper.view.indicator.NavigatorSubTabAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.OnTabClickListener;

/**
 *  子Fragment,即ViewPager里面的元素为Fragment
 */

public class CommonSubTabFragment extends CommonTabFragment {

    public static CommonSubTabFragment newInstance(String pageName, ArrayList<String> lables, @NonNull FragmentFactory factory) {
        // Defaults the offscreen page limit to 1.
        return newInstance(pageName, lables, factory, 1);
    }

    @Override
    protected CommonNavigator getCommonNavigator() {
        // Built the same way as the parent's navigator but without setAdjustMode. As there,
        // tapping the selected tab again forwards reClick to the visible child page.
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        CommonNavigatorAdapter commonNavigatorAdapter =
                new NavigatorSubTabAdapter(mPagerVp, mTabFragmentDataList);
        commonNavigatorAdapter.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onReClick(int position) {
                reClick();
            }
        });
        commonNavigator.setAdapter(commonNavigatorAdapter);
        return commonNavigator;
    }

    /**
     * 构建实例
     *
     * @param pageName 页面名称
     * @param lables   标签字符串列表
     * @param factory  创建标签对应Fragment工厂
     * @return {@link CommonSubTabFragment}实例
     */
    public static CommonSubTabFragment newInstance(String pageName, ArrayList<String> lables,
                                                   @NonNull FragmentFactory factory, int limit) {
        // Like the parent's builder but with no adjust-mode argument, so onCreate reads the
        // default false.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PAGE_NAME, pageName);
        bundle.putStringArrayList(KEY_LABELS, lables);
        CommonSubTabFragment fragment = new CommonSubTabFragment();
        fragment.setFragmentFactory(factory);
        fragment.setOffscreenPageLimit(limit);
        fragment.setArguments(bundle);
        return fragment;
    }

}
