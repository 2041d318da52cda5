/*
 * Shows the wallpapers of one category class as one tab per label, with a scrolling tab indicator,
 * a drop-down grid of all labels and a batch-set bottom bar. onCreate reads the class id, class
 * name and starting label id from the launching intent, then takes that class's cached label list
 * from WallpaperListManager. If the list is missing or empty, the screen closes before any view
 * setup. Otherwise initView builds the tabs, picks the starting tab and sets up the menu and
 * indicator, and bindListeners then links paging to the menu highlight. Every page change, whether
 * in the pager or inside a tab fragment, resets the batch selection.
 */
package com.soldaren.wallpaper.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.adapter.TabStateAdapter;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.DropDownLayout;
import com.soldaren.common.ui.view.FixViewPager;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.ui.view.recycler.GridItemDecoration;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.CategoryLabelList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.category.CategoryLabelData;
import com.soldaren.wallpaper.ui.base.CommonTabFragment;
import com.soldaren.wallpaper.ui.base.CommonTabFragmentFactory;
import com.soldaren.wallpaper.ui.category.adapter.CategoryDropMenuAdapter;
import com.soldaren.wallpaper.video.batch.BatchSetBottomView;
import com.soldaren.wallpaper.video.batch.BatchSetDataManager;
import com.soldaren.wallpaper.view.indicator.NavigatorTabAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class CategoryDetailActivity extends BaseActivity {

    /**
     * Intent extra keys; start and initVariables must use the same constants.
     */
    private final static String EXTRA_CLASS_ID = "KEY_CATE_CLASS_ID";
    private final static String EXTRA_CLASS_NAME = "KEY_CATE_CLASS_NAME";
    private final static String EXTRA_LABEL_ID = "KEY_CATE_LABEL_ID";

    private final static String TAG = CategoryDetailActivity.class.getSimpleName();

    private MagicIndicator indicator;
    private FixViewPager viewPager;

    private DropDownLayout dropDownLayout;
    private View menuView;
    private CategoryLabelList labelList;
    private List<TabFragmentData> tabDataList;
    private CategoryDropMenuAdapter dropMenuAdapter;

    private int classId;
    private int labelId;
    private String className = "分类";

    /**
     * Index of the tab whose label id matches the requested one; stays 0 when no label matches.
     */
    private int selectedIndex;//选中的位置

    private BatchSetBottomView bottomView;
    private BatchSetDataManager batchManager;

    private TabStateAdapter tabAdapter = null;

    /**
     * On failure it finishes and returns false, so onCreate stops before initView reads the list.
     * Missing extras give class and label id 0 and a null class name.
     */
    private boolean initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            classId = intent.getIntExtra(EXTRA_CLASS_ID, 0);
            labelId = intent.getIntExtra(EXTRA_LABEL_ID, 0);
            className = intent.getStringExtra(EXTRA_CLASS_NAME);
        }

        labelList = WallpaperListManager.getInstance().getCategoryLabelList(classId);
        if (labelList == null || labelList.getListSize() <= 0) {
            ToastUtils.showShort("无法打开页面！");
            finish();
            return false;
        }
        return true;
    }

    private void initView() {
        indicator = findViewById(R.id.tab_view);
        viewPager = findViewById(R.id.pager_vp);
        dropDownLayout = findViewById(R.id.dropDownLayout);
        bottomView = findViewById(R.id.batchSetBottomView);

        // Each tab's fragment is built by the factory only when the pager first needs it. Each
        // fragment resets the batch selection when its own inner page changes. With label ids 5,
        // 8, 12 and labelId 8, selectedIndex becomes 1; if ids repeat, the last match wins.
        tabDataList = new ArrayList<>();
        for (int i = 0; i < labelList.getListSize(); i++) {
            CategoryLabelData data = labelList.getListData(i);

            TabFragmentData tabData = new TabFragmentData(data.getId(), data.getName(),
                    new TabFragmentData.LazyInstantiate() {
                        @Override
                        public Fragment instantiate() {
                            DDLog.d(TAG, "instantiate == " + data.getName());
                            CommonTabFragment fragment;

                            fragment = CommonTabFragmentFactory.getCategoryListFragment(classId,
                                    className, data.getId(), data.getName());
                            fragment.addOnPageChangeListener(position -> {
                                if (batchManager != null) {
                                    batchManager.reset();
                                }
                            });
                            return fragment;
                        }
                    });
            tabDataList.add(tabData);

            if (labelId == data.getId()) {
                selectedIndex = i;
            }
        }

        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle(className);
        topBar.setLeftBackClickListener(view -> finish());

        // The batch manager comes from the bottom bar and is destroyed in onDestroy.
        batchManager = bottomView.getBatchSetDataManager();

        setupDropMenu();
        setupNavigator();
    }

    public static void start(Context context, int classId, String className, int labelId) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(EXTRA_CLASS_ID, classId);
        intent.putExtra(EXTRA_CLASS_NAME, className);
        intent.putExtra(EXTRA_LABEL_ID, labelId);
        context.startActivity(intent);
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    /**
     * Returns null before initView has run and after onDestroy.
     */
    public BatchSetDataManager getBatchSetDataManager() {
        return batchManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_category_detail);
        if (!initVariables()) {
            return;
        }
        initView();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        tabAdapter = null;
        viewPager = null;
        indicator = null;
        dropDownLayout = null;
        dropMenuAdapter = null;
        if (tabDataList != null) {
            tabDataList.clear();
            tabDataList = null;
        }
        labelList = null;
        // Destroys the batch manager before dropping it, since this activity took it from the
        // bottom bar.
        if (batchManager != null) {
            batchManager.destroy();
            batchManager = null;
        }
    }

    /**
     * Back is consumed in steps. First it closes an open drop-down. Next, if the batch type is
     * anything but 100, it sets it to 100. Only when neither applies does the activity handle back
     * normally.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dropDownLayout != null && dropDownLayout.isShowing()) {
                dropDownLayout.dismiss();
                return true;
            }
            if (batchManager != null && batchManager.getBatchSetType() != 100) {
                batchManager.setBatchSetType(100);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The indicator and the pager adapter share tabDataList, and ViewPagerHelper.bind makes the
     * indicator follow page scrolls. The starting tab is selected after the adapter is attached,
     * without animation.
     */
    private void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setLeftPadding((int) DensityUtils.dp2px(5.0f));
        commonNavigator.setRightPadding((int) DensityUtils.dp2px(5.f));
        commonNavigator.setAdapter(new NavigatorTabAdapter(viewPager, tabDataList));
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);

        tabAdapter = new TabStateAdapter(getSupportFragmentManager(), tabDataList);
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(selectedIndex, false);
    }

    private void bindListeners() {
        // Logs a statistics event and opens the drop-down with the menuView built in
        // setupDropMenu.
        findViewById(R.id.tab_more_ll).setOnClickListener(view -> {
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CATEGORY_DETAIL_MORE_CLICK");
            dropDownLayout.show(menuView);
        });

        // Keeps the drop-down highlight on the current tab and clears any batch selection made on
        // the previous tab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (dropMenuAdapter != null) {
                    dropMenuAdapter.setSelectPos(position);
                }
                if (batchManager != null) {
                    //由于当前切换了页面，所以重置上一个页面的选择状态
                    batchManager.reset();
                }
            }
        });
    }

    /**
     * 设置下拉
     */
    private void setupDropMenu() {
        // Inflated without a parent because the drop-down layout shows it on demand. The grid has
        // four columns with 8dp gaps and starts with the initial tab highlighted.
        menuView = getLayoutInflater().inflate(R.layout.wallpaperdd_category_detail_menu_layout, null);
        final RecyclerView listRv = menuView.findViewById(R.id.list_rv);
        dropMenuAdapter = new CategoryDropMenuAdapter(this, labelList);
        dropMenuAdapter.setSelectPos(selectedIndex);

        listRv.setLayoutManager(new FixGridLayoutManager(mActivity, 4));
        listRv.addItemDecoration(new GridItemDecoration(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f)));
        listRv.setAdapter(dropMenuAdapter);

        //收起下拉
        menuView.findViewById(R.id.tab_up_ll).setOnClickListener(view -> {
            if (dropDownLayout != null) {
                dropDownLayout.dismiss();
            }
        });

        // An item click closes the menu and switches to that tab with animation. For a valid
        // position with data, it also enqueues a click log for the class and label, passing no
        // callback. It then sends a statistics event whose value is the class name and label name
        // joined by an underscore.
        dropMenuAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (dropDownLayout != null) {
                    //收起下拉
                    dropDownLayout.dismiss();
                }

                //切换到指定的位置
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }

                // These bounds and null checks guard only the logging; the page switch above has
                // already happened.
                if (labelList == null || position < 0 || position >= labelList.getListSize()) {
                    return;
                }
                CategoryLabelData data = labelList.getListData(position);
                if (data == null) {
                    return;
                }
                // 上报点击统计
                AppDepend.Ins.provideDataManager().logClassLabelClick(classId, data.getId()).enqueue(null);
                StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CATEGORY_LABEL_LIST_CLICK",
                        className + "_" + data.getName());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returns false so long presses are not consumed.
                return false;
            }
        });
    }
}
