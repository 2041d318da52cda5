/*
 * Same shape as TabAdapter but built on FragmentStatePagerAdapter, which removes fragments of
 * pages that leave the window and keeps only their saved state, with counts, titles and fragments
 * all read from the TabFragmentData list.
 */
package com.soldaren.common.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页的 ViewPager 适配器，离开的页面只保存状态，适合页数较多的情况
 */
public class TabStateAdapter extends FragmentStatePagerAdapter {
    private final List<TabFragmentData> mTabs;

    public TabStateAdapter(FragmentManager fm, List<TabFragmentData> tabs) {
        super(fm);
        // Null becomes an empty list, giving zero pages; otherwise the caller's list is used
        // directly.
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
