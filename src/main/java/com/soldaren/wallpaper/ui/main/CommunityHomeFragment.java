/*
 * The community home tab, which only chooses the TAB_COMMUNITY category; the base class does all
 * the work.
 */
package com.soldaren.wallpaper.ui.main;

/**
 * 首页"社区"tab：帖子、关注动态和大V列表标签页
 */
public class CommunityHomeFragment extends BaseHomeFragment {

    public static CommunityHomeFragment newInstance() {
        return new CommunityHomeFragment();
    }

    @Override
    protected int getTabCategory() {
        return HomeTabManage.TAB_COMMUNITY;
    }
}
