/*
 * Base for the home bottom tabs: a collapsible app bar header above a MagicIndicator tab strip
 * bound to a ViewPager. initView wires the views and the app bar offset listener. loadData builds
 * the tab list once, through HomeTabManage, for the subclass's getTabCategory, then builds the
 * pager and the navigator. changeTab calls that arrive before the pager exists are remembered and
 * applied at the end of loadData. show, hide and reClick are forwarded to the current page when
 * that page also implements BottomFragmentSwitchInter.
 */
package com.soldaren.wallpaper.ui.main;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.common.ui.adapter.TabAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.BaseLazyFragment;
import com.soldaren.common.ui.listener.BottomFragmentSwitchInter;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.main.MainTabFragmentData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;
import com.soldaren.wallpaper.view.popup.HomeTabMenuPopup;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.OnTabClickListener;

/**
 * 首页底部tab（动态壁纸、壁纸、社区）的基类：顶部可折叠的头部，下面是标签栏和分页。
 * 标签来自 {@link HomeTabManage}（服务端配置，没有时用默认标签）；"更多"弹出全部标签。
 */
public abstract class BaseHomeFragment extends BaseLazyFragment implements BottomFragmentSwitchInter {
    /**
     * Kept when the view is destroyed, so a later loadData reuses the same tabs instead of reading
     * the config again.
     */
    protected List<TabFragmentData> mTabDataList;
    protected MagicIndicator mTabView;
    protected FixViewPager mPagerVp;
    private AppBarLayout mAppBarLayout;
    /**
     * Last offset seen from the app bar; listeners are told only when it actually changes.
     */
    private int mVerticalOffset = 0;
    private OnAppBarOffsetChangedListener mOffsetChangedListener;
    /**
     * 标签还没建好时请求切换的标签，建好后再切换
     */
    private int mPendingTabId = -1;
    /**
     * Only one of mPendingTabId and mPendingTabName is set at a time: each changeTab variant
     * clears the other, so the latest request wins.
     */
    private String mPendingTabName;

    /**
     * 标签分类，见 HomeTabManage.TAB_*
     */
    protected abstract int getTabCategory();

    /**
     * 在标签栏上方的头部里添加内容，默认没有
     */
    protected void initHeaderView(ViewGroup headerLayout) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_home;
    }

    @Override
    protected boolean isLazyLoadData() {
        // Returning false makes data load without waiting for the fragment to become visible.
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTabView = findViewById(R.id.tab_view);
        mPagerVp = findViewById(R.id.pager_vp);
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        // 顶部留出首页标题栏（含状态栏）的高度
        CommonUtils.setStatusBarPaddingAndHeight(findViewById(R.id.home_title_space));
        initHeaderView(findViewById(R.id.home_header_ll));

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mVerticalOffset != verticalOffset) {
                    mVerticalOffset = verticalOffset;
                    if (mOffsetChangedListener != null) {
                        mOffsetChangedListener.onOffsetChanged();
                    }
                }
            }
        });
        findViewById(R.id.more_tag_tv).setOnClickListener(v -> showTabMenu(v));
    }

    @Override
    protected void loadData() {
        if (mTabDataList == null) {
            mTabDataList = HomeTabManage.getInstance().getHomeTabDataList(getTabCategory());
        }
        // One page is kept alive on each side of the current page.
        mPagerVp.setOffscreenPageLimit(1);
        mPagerVp.setAdapter(new TabAdapter(getChildFragmentManager(), mTabDataList));

        CommonNavigator navigator = new CommonNavigator(mActivity);
        CommonNavigatorAdapter navigatorAdapter = new NavigatorTabAdapter(mPagerVp, mTabDataList);
        navigatorAdapter.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onClick(int position) {
            }

            @Override
            public void onReClick(int position) {
                reClick();
            }
        });
        navigator.setAdapter(navigatorAdapter);
        mTabView.setNavigator(navigator);
        ViewPagerHelper.bind(mTabView, mPagerVp);

        // The default tab is selected first. A pending changeTab, if any, then overrides it, so a
        // request made before the views existed takes effect.
        mPagerVp.setCurrentItem(getDefaultIndex());
        if (mPendingTabId != -1) {
            changeTab(mPendingTabId);
        } else if (mPendingTabName != null) {
            changeTab(mPendingTabName);
        }
    }

    private int getDefaultIndex() {
        // Picks the first MainTabFragmentData marked default. For example, in the built-in image
        // tabs "最热" is first and marked, giving 0. It also falls back to 0 when no tab is marked.
        for (int i = 0; i < mTabDataList.size(); i++) {
            TabFragmentData data = mTabDataList.get(i);
            if (data instanceof MainTabFragmentData && ((MainTabFragmentData) data).isDefaultSelected()) {
                return i;
            }
        }
        return 0;
    }

    private void showTabMenu(View anchor) {
        // No tabs means there is nothing to show in the menu.
        if (mTabDataList == null || mTabDataList.isEmpty()) {
            return;
        }
        // The popup is given the current index so it can mark the selected tab; picking an entry
        // moves the pager.
        HomeTabMenuPopup popup = new HomeTabMenuPopup(mActivity, mTabDataList, mPagerVp.getCurrentItem());
        popup.setOnTabClickListener(pos -> mPagerVp.setCurrentItem(pos));
        popup.showAsDropDown(anchor);
    }

    /**
     * 切换到 id 对应的标签（标签id即列表id，如 30000 最热视频）
     */
    public void changeTab(int tabId) {
        // Before loadData, or after onDestroyView has cleared mPagerVp, the request is stored
        // instead of being applied.
        if (mTabDataList == null || mPagerVp == null) {
            mPendingTabId = tabId;
            mPendingTabName = null;
            return;
        }
        mPendingTabId = -1;
        // The first tab with a matching id wins; an id that matches no tab leaves the current page
        // unchanged.
        for (int i = 0; i < mTabDataList.size(); i++) {
            if (mTabDataList.get(i).getId() == tabId) {
                mPagerVp.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * 切换到名称对应的标签
     */
    public void changeTab(String tabName) {
        if (mTabDataList == null || mPagerVp == null) {
            mPendingTabName = tabName;
            mPendingTabId = -1;
            return;
        }
        mPendingTabName = null;
        for (int i = 0; i < mTabDataList.size(); i++) {
            // Names are compared ignoring case.
            if (StringUtils.equalsIgnoreCase(mTabDataList.get(i).getName(), tabName)) {
                mPagerVp.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * 头部折叠的距离，0为完全展开，向上滑动时为负数
     */
    public int getVerticalOffset() {
        return mVerticalOffset;
    }

    public void setOnAppBarOffsetChangedListener(OnAppBarOffsetChangedListener listener) {
        this.mOffsetChangedListener = listener;
    }

    private BottomFragmentSwitchInter getCurrentSwitchInter() {
        // Returns null before the tabs exist, after the view is gone, or when the current page
        // does not implement the interface.
        if (mTabDataList == null || mPagerVp == null) {
            return null;
        }
        int index = mPagerVp.getCurrentItem();
        if (index >= 0 && index < mTabDataList.size()
                && mTabDataList.get(index).getInstance() instanceof BottomFragmentSwitchInter) {
            return (BottomFragmentSwitchInter) mTabDataList.get(index).getInstance();
        }
        return null;
    }

    @Override
    public void show() {
        BottomFragmentSwitchInter inter = getCurrentSwitchInter();
        if (inter != null) {
            inter.show();
        }
    }

    @Override
    public void hide() {
        BottomFragmentSwitchInter inter = getCurrentSwitchInter();
        if (inter != null) {
            inter.hide();
        }
    }

    /**
     * 再次点击底部tab：展开头部，并交给当前页（通常是回到顶部刷新）
     */
    @Override
    public void reClick() {
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(true);
        }
        BottomFragmentSwitchInter inter = getCurrentSwitchInter();
        if (inter != null) {
            inter.reClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped, but mTabDataList and any pending tab stay for the next
        // view.
        mTabView = null;
        mPagerVp = null;
        mAppBarLayout = null;
    }

    /**
     * 头部折叠距离变化的监听
     */
    public interface OnAppBarOffsetChangedListener {
        void onOffsetChanged();
    }
}
