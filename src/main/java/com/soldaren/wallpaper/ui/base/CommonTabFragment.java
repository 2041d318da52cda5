/*
 * Fragment that shows a row of tabs above a ViewPager, with one lazily created child fragment per
 * label. newInstance stores the page name, labels and adjust mode in the arguments and sets the
 * factory and offscreen limit directly on the instance. onCreate reads the arguments, initView
 * finds the indicator and pager, and loadData builds the tab list, attaches the adapter and binds
 * the indicator to the pager. hide, show and reClick are forwarded to whichever child page is
 * current, if it implements the same interface.
 */
package com.soldaren.wallpaper.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.soldaren.common.ui.adapter.TabAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.base.BaseLazyFragment;
import com.soldaren.common.ui.listener.BottomFragmentSwitchInter;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.OnTabClickListener;

/**
 * 通用顶部带Tab页切换Fragment
 */

public class CommonTabFragment extends BaseLazyFragment implements BottomFragmentSwitchInter {
    /**
     * Argument keys shared with CommonSubTabFragment, which writes the same keys in its own
     * builder.
     */
    protected static final String KEY_PAGE_NAME = "key_page_name";
    protected static final String KEY_LABELS = "key_lables";
    protected static final String KEY_ADJUST_MODE = "key_adjust_mode";
    /**
     * pager滑动监听
     */
    protected OnPageChangeListener mOnPageChangeListener;

    /**
     * 标签页加载器，所有Tab页面均未在初始化过程中加载，同时{@link TabFragmentData}中的Fragment均使用了懒加载
     */
    protected List<TabFragmentData> mTabFragmentDataList;
    /**
     * 标签View：顶部指示器View
     */
    protected MagicIndicator mTabView;
    /**
     * 标签View：底部Pager
     */
    protected FixViewPager mPagerVp;

    /**
     * 标签字符串列表，Fragment标签列表
     */
    protected List<String> mLabels;
    /**
     * 保存在viewpager后的Fragment个数，仅影响viewpager自身，不影响加载{@link #mFragmentFactory}
     */
    protected int mOffscreenPageLimit = 1;
    /**
     * 统计信息使用字段，当前Fragment页面名称
     */
    protected String mPageName;
    /**
     * 两端自适应模式
     */
    protected boolean mAdjustMode = false;

    /**
     * Fragment工厂
     */
    protected FragmentFactory mFragmentFactory;

    /**
     * 获取当前正在显示的Fragment
     */
    @Nullable
    private BottomFragmentSwitchInter getCurrentSwitchInter() {
        // Returns null before loadData has built the list or after the view is destroyed, so the
        // forwarding methods become no-ops.
        if (mTabFragmentDataList == null || mPagerVp == null) {
            return null;
        }
        int index = mPagerVp.getCurrentItem();
        // Bounds-checks the pager's index against the list; a null entry, or a child that does not
        // implement the interface, also gives null.
        if (index >= 0 && index < mTabFragmentDataList.size()) {
            TabFragmentData data = mTabFragmentDataList.get(index);
            if (data != null && data.getInstance() instanceof BottomFragmentSwitchInter) {
                return ((BottomFragmentSwitchInter) data.getInstance());
            }
        }
        return null;
    }

    /**
     * 初始化Tab数据列表
     */
    private List<TabFragmentData> createTabDataList() {
        List<TabFragmentData> tabFragmentDataList = new ArrayList<>();
        // With no labels or no factory the pager gets an empty tab list rather than failing.
        if (mLabels == null || mFragmentFactory == null) {
            return tabFragmentDataList;
        }
        for (int i = 0; i < mLabels.size(); i++) {
            String label = mLabels.get(i);
            final int index = i;
            // A null label becomes an empty tab title, but the factory later receives the original
            // label. For labels ["a", null], the tabs read "a" and "" and the second page is
            // created with create(1, null).
            tabFragmentDataList.add(new TabFragmentData(i, label != null ? label : "",
                    new TabFragmentData.LazyInstantiate() {
                @Override
                public Fragment instantiate() {
                    // The factory runs only when the tab data asks for its instance, not while
                    // this list is being built.
                    return mFragmentFactory.create(index, label);
                }
            }));
        }
        return tabFragmentDataList;
    }

    @Override
    public void hide() {
        // Forwards to the current child page only; other pages are not told.
        BottomFragmentSwitchInter instance = getCurrentSwitchInter();
        if (instance != null) {
            instance.hide();
        }
    }

    @Override
    public void show() {
        BottomFragmentSwitchInter instance = getCurrentSwitchInter();
        if (instance != null) {
            instance.show();
        }
    }

    @Override
    public void reClick() {
        // Reached from the navigator's onReClick when the already selected tab is tapped again.
        BottomFragmentSwitchInter instance = getCurrentSwitchInter();
        if (instance != null) {
            instance.reClick();
        }
    }

    /**
     * 构建实例
     *
     * @param pageName 页面名称
     * @param labels   标签字符串列表
     * @param factory  创建标签对应Fragment工厂
     * @return {@link CommonTabFragment}实例
     */
    public static CommonTabFragment newInstance(String pageName, ArrayList<String> labels,
                                                @NonNull FragmentFactory factory) {
        // Defaults to an offscreen limit of 1 and adjust mode off.
        return newInstance(pageName, labels, factory, 1, false);
    }

    /**
     * 构建实例
     *
     * @param pageName 页面名称
     * @param labels   标签字符串列表
     * @param factory  创建标签对应Fragment工厂
     * @return {@link CommonTabFragment}实例
     */
    public static CommonTabFragment newInstance(String pageName, ArrayList<String> labels,
                                                @NonNull FragmentFactory factory, int OffscreenPageLimit) {
        // Keeps adjust mode off.
        return newInstance(pageName, labels, factory, OffscreenPageLimit, false);
    }

    /**
     * 构建实例
     *
     * @param pageName 页面名称
     * @param labels   标签字符串列表
     * @param factory  创建标签对应Fragment工厂
     * @return {@link CommonTabFragment}实例
     */
    public static CommonTabFragment newInstance(String pageName, ArrayList<String> labels,
                                                @NonNull FragmentFactory factory,
                                                int OffscreenPageLimit, boolean adjustMode) {
        // Only the page name, labels and adjust flag go into the Bundle; the factory and limit are
        // set on the instance itself.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PAGE_NAME, pageName);
        bundle.putStringArrayList(KEY_LABELS, labels);
        bundle.putBoolean(KEY_ADJUST_MODE, adjustMode);
        CommonTabFragment fragment = new CommonTabFragment();
        fragment.setFragmentFactory(factory);
        fragment.setOffscreenPageLimit(OffscreenPageLimit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isLazyLoadData() {
        // Returns false for every instance of this class.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_common_tab;
    }

    @Override
    protected void initView(Bundle view) {
        mTabView = findViewById(R.id.tab_view);
        mPagerVp = findViewById(R.id.pager_vp);
        // Forwards page selection to the single registered listener. The listener is read at event
        // time, so it may be registered before or after the view exists.
        mPagerVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The tab list is built once and kept after onDestroyView, so a recreated view reuses the
        // same TabFragmentData entries.
        if (mTabFragmentDataList == null) {
            mTabFragmentDataList = createTabDataList();
        }
        // Applied before the adapter is set so the pager keeps the intended number of pages from
        // the start.
        mPagerVp.setOffscreenPageLimit(mOffscreenPageLimit);
        mPagerVp.setAdapter(new TabAdapter(getChildFragmentManager(), mTabFragmentDataList));
        mPagerVp.setCurrentItem(0);

        // The navigator is built after the tab list exists because its adapter reads
        // mTabFragmentDataList; ViewPagerHelper.bind then keeps indicator and pager in sync.
        mTabView.setNavigator(getCommonNavigator());
        ViewPagerHelper.bind(mTabView, mPagerVp);
    }

    /**
     * 使用自定义的Fragment加载器来添加{@link TabFragmentData}列表
     *
     * @param factory 实例加载器
     */
    protected void setFragmentFactory(FragmentFactory factory) {
        // Must be set before loadData, since createTabDataList returns an empty list without a
        // factory.
        this.mFragmentFactory = factory;
    }

    /**
     * 获取顶部CommonNavigator
     */
    protected CommonNavigator getCommonNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // Adjust mode comes from the arguments and defaults to false.
        commonNavigator.setAdjustMode(mAdjustMode);
        CommonNavigatorAdapter commonNavigatorAdapter =
                new NavigatorTabAdapter(mPagerVp, mTabFragmentDataList);
        commonNavigatorAdapter.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onClick(int position) {

            }

            @Override
            public void onReClick(int position) {
                // Selecting a new tab does nothing here; tapping the current tab again forwards
                // reClick to the visible child.
                reClick();
            }
        });
        commonNavigator.setAdapter(commonNavigatorAdapter);
        return commonNavigator;
    }

    /**
     * 设置离屏保存的Fragment个数
     */
    public void setOffscreenPageLimit(int offscreenPageLimit) {
        // Takes effect at the next loadData, which passes the value to the pager.
        this.mOffscreenPageLimit = offscreenPageLimit;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The page name, labels and adjust mode come from the arguments. The factory and offscreen
            // limit live in fields set by newInstance.
            mPageName = bundle.getString(KEY_PAGE_NAME);
            mLabels = bundle.getStringArrayList(KEY_LABELS);
            // A missing flag reads as false.
            mAdjustMode = bundle.getBoolean(KEY_ADJUST_MODE, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the views are dropped; the labels, factory and tab list stay so a new view can be
        // built from them.
        mTabView = null;
        mPagerVp = null;
    }

    /**
     * Fragment工厂
     */
    public interface FragmentFactory {
        /**
         * 创建Fragment
         *
         * @param index 当前Fragment对应索引(第几具Fragment)index从0开始
         * @param label 当前Fragment对应Tab文字
         */
        Fragment create(int index, String label);
    }

    /**
     * pager滑动时的监听
     */
    public interface OnPageChangeListener {
        /**
         * 切换时当前的index，从0开始
         *
         * @param index 当前index
         */
        void onPageSelected(int index);
    }

    /**
     * 添加pager滑动时，监听的方法
     */
    public void addOnPageChangeListener(CommonTabFragment.OnPageChangeListener listener) {
        // Keeps one listener; each call replaces the previous one.
        this.mOnPageChangeListener = listener;
    }
}
