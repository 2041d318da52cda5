/*
 * Feeds a list of TabFragmentData to a ViewPager through FragmentPagerAdapter, taking the page
 * count and titles from the list and each page's fragment from its entry's getInstance.
 */
package com.soldaren.common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页的 ViewPager 适配器，页面保留在内存中
 */
public class TabAdapter extends FragmentPagerAdapter {
    private final List<TabFragmentData> mTabs;

    public TabAdapter(FragmentManager fm, List<TabFragmentData> tabs) {
        super(fm);
        // A null list becomes an empty one so getCount returns 0; a non-null list is kept by
        // reference, not copied.
        mTabs = tabs == null ? new ArrayList<TabFragmentData>() : tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return mTabs.get(position).getInstance();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs.get(position).getName();
    }
}
