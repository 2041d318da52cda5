/*
 * Loads the wallpaper category classes, shows them in a vertical list on the left, and shows a
 * pager beside it with one label-list fragment per class, each created only when needed. onCreate
 * builds the CategoryClassList, wires the views and listeners, then loadCategories registers
 * onListUpdate once and asks the list to fetch. Each update switches the StateLayout between
 * loading, failed, empty and content, and a content update rebuilds the tabs. Selection stays in
 * step both ways: a tap in the left list moves the pager, and a page change scrolls and highlights
 * the matching list row. Admin users also get a dialog to add a label to the selected class, and a
 * long press on a label opens the label search screen.
 */
package com.soldaren.wallpaper.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.adapter.TabFragmentData;
import com.soldaren.common.ui.adapter.TabStateAdapter;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.StateLayout;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.view.overscroll.OverScrollDecoratorHelper;
import com.soldaren.common.ui.view.vviewpager.FixVViewPager;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.list.CategoryIds;
import com.soldaren.wallpaper.list.CategoryClassList;
import com.soldaren.wallpaper.model.category.CategoryClassData;
import com.soldaren.wallpaper.ui.category.adapter.CategoryClassAdapter;
import com.soldaren.wallpaper.ui.category.listener.ICategoryLabelAddDataListener;
import com.soldaren.wallpaper.ui.category.listener.ICategoryOverScrollListener;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.CenterLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：分类列表
 *
 */
@StatisticsPage("分类页面")
public class CategoryActivity extends BaseActivity {
    private StateLayout stateLayout;
    private RecyclerView leftList;
    FixVViewPager viewPager;
    private TabStateAdapter tabAdapter;//分类tab
    private IMelnodexListListener listListener;//列表监听
    private CategoryClassList classList;//分类列表
    List<TabFragmentData> tabDataList;//分类tab数据
    private CategoryClassAdapter classAdapter;
    private CenterLayoutManager layoutManager;
    private TextView titleRightText;

    /**
     * Receives over-scroll drags from every label fragment and turns them into page steps, because
     * the pager's own swiping is switched off. A drag start goes back one class, clamped at 0, so
     * page 0 stays 0. A drag end goes forward one, clamped at classList.getListSize(), so page 2
     * becomes 3.
     */
    private final ICategoryOverScrollListener overScrollListener = new ICategoryOverScrollListener() {
        @Override
        public void onDragStart() {
            if (viewPager != null) {
                int current = viewPager.getCurrentItem();
                current--;
                if (current < 0) {
                    current = 0;
                }
                viewPager.setCurrentItem(current);
            }
        }

        @Override
        public void onDragEnd() {
            if (viewPager != null) {
                int current = viewPager.getCurrentItem();
                current++;
                int max = classList.getListSize();
                if (current > max) {
                    current = max;
                }
                viewPager.setCurrentItem(current);
            }
        }
    };

    /**
     * Handed to every label fragment. A long press on a label opens CategorySearchActivity for
     * that class and label, but only for admin users. The label named 全部 is refused with a toast.
     */
    private final ICategoryLabelAddDataListener labelAddListener = new ICategoryLabelAddDataListener() {
        @Override
        public void onLongClick(int classId, int labelId, String labelName) {
            if (WallpaperLoginUtils.getInstance().isAdmin()) {
                if (StringUtils.equalsIgnoreCase(labelName, "全部")) {
                    ToastUtils.showShort("全部不能添加数据");
                } else {
                    CategorySearchActivity.starter(CategoryActivity.this, classId, labelId, labelName);
                }
            }
        }
    };

    /**
     * Must run after classList exists, because the class adapter is built on it here. The
     * add-label button is shown only to admin users. Pager swiping is disabled, so pages change
     * through left-list taps, over-scroll drags or setCurrentItem calls.
     */
    private void initView() {
        stateLayout = findViewById(R.id.state_layout);
        leftList = findViewById(R.id.left_list_rv);
        viewPager = findViewById(R.id.view_pager);
        titleRightText = findViewById(R.id.title_right_tv);


        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("分类");
        topBar.setLeftBackClickListener(view -> finish());

        viewPager.setCanScroll(false);

        if (WallpaperLoginUtils.getInstance().isAdmin()) {
            titleRightText.setVisibility(View.VISIBLE);
            titleRightText.setText("添加label");
        } else {
            titleRightText.setVisibility(View.GONE);
        }

        layoutManager = new CenterLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        leftList.setLayoutManager(layoutManager);
        classAdapter = new CategoryClassAdapter(mActivity, classList);
        leftList.setAdapter(classAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(leftList, 0);
    }

    /**
     * 启动当前Activity的方法
     *
     * @param context :上下文
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CategoryActivity.class));
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_category_v2);

        // Created before initView, because the adapter and every later callback read it.
        classList = new CategoryClassList();

        initView();
        bindListeners();
        // Runs last, because it needs stateLayout from initView and the listeners already bound.
        loadCategories();
    }

    @Override
    protected void onDestroy() {
        // Unregisters onListUpdate so the list no longer calls into this finished activity, then
        // drops view and data references. The null checks at the top of onListUpdate turn any late
        // call into a no-op.
        super.onDestroy();

        if (listListener != null) {
            classList.removeListener(listListener);
            classList = null;
        }
        if (tabDataList != null) {
            tabDataList.clear();
            tabDataList = null;
        }
        viewPager = null;
        stateLayout = null;
        leftList = null;
        tabAdapter = null;
        layoutManager = null;
        classAdapter = null;
    }

    /**
     * Listener callback for each list change. Codes 1 and 2 show the failed view and 31 shows
     * loading. Any other code counts as a finished load: a non-empty list refreshes the left
     * adapter, rebuilds the tabs and shows content, while an empty list shows the empty view.
     */
    protected void onListUpdate(MelnodexList<CategoryClassData> dataList, int msg) {
        if (classList == null || stateLayout == null || classAdapter == null) {
            return;
        }

        switch (msg) {
            case 1:
            case 2:
                stateLayout.showFailedView();
                break;
            case 31:
                stateLayout.showLoadingView();
                break;
            default:
                if (classList.getListSize() > 0) {
                    classAdapter.notifyDataSetChanged();
                    showTabs();
                    stateLayout.showContentView();
                } else {
                    stateLayout.showEmptyView();
                }

                break;
        }
    }

    /**
     * 显示tab列表
     */
    private void showTabs() {
        // A fresh adapter is made on each successful update, so the pager jumps back to the first
        // class and that class is reported again.
        tabAdapter = new TabStateAdapter(getSupportFragmentManager(), buildTabData());
        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);
        reportClassSelected(0);

    }

    private void bindListeners() {
        // Retry reuses loadCategories; its null check keeps the listener from being added twice.
        stateLayout.setOnFailedClickListener(view -> loadCategories());
        // Left-list taps first scroll the list to the tapped row. Only if pos is a valid index
        // into tabDataList do they then switch the pager, without animation, and report the class.
        classAdapter.setCallBack(pos -> {
            //移动讲tab滚动到中间
            if (classAdapter != null) {
                layoutManager.smoothScrollToPosition(leftList, new RecyclerView.State(), pos);
            }

            //切换到指定的tab位置
            if (pos >= 0 && pos < tabDataList.size()) {
                viewPager.setCurrentItem(pos, false);
                reportClassSelected(pos);
            }
        });

        // Fires for every page change, including those from over-scroll drags, and keeps the left
        // list's scroll position and highlight on the current class. Unlike taps, these changes
        // send no statistics event.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                //移动讲tab滚动到中间
                if (classAdapter != null) {
                    layoutManager.smoothScrollToPosition(leftList, new RecyclerView.State(), position);
                }
                if (classAdapter != null) {
                    classAdapter.setSelectPos(position);
                }
            }
        });

        // Admin-only action: opens a text dialog for a new label on the class currently
        // highlighted in the left list. Nothing happens if that position has no data, and the hot
        // class is refused with a toast.
        titleRightText.setOnClickListener(v -> {
            if(!WallpaperLoginUtils.getInstance().isAdmin()){
                return;
            }

            int pos = classAdapter.getSelectPos();
            CategoryClassData data = classList.getListData(pos);
            if (data == null) {
                return;
            }
            // The hot class cannot take labels; the toast names it the hot category.
            if (data.getId() == CategoryIds.LID_LIST_HOT) {
                ToastUtils.showShort("热门分类不能添加label");
                return;
            }
            // Cleared before each dialog so text from an earlier dialog is not carried over. The
            // text watcher and both buttons receive this activity, and the confirm button also
            // gets the selected class data.
            labelInput = "";
            new DDAlertDialog.Builder(mActivity)
                    .setTitle("分类-" + data.getName())
                    .setEditText("请输入要添加的label", new LabelTextWatcher(this))
                    .setRightButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.wallpaperdd_theme_color))
                    .setRightButton("确定", new AddLabelClickListener(this, data))
                    .setLeftButton("取消", new DismissClickListener(this))
                    .show();
        });
    }

    /**
     * Text of the add-label dialog, reset each time the dialog opens.
     */
    String labelInput;

    /**
     * Refills the tab list in place with one entry per non-null class, in list order. Each entry
     * carries a factory that builds its CategoryLabelListFragment on demand, with the over-scroll
     * and long-press listeners attached. Because null entries are skipped, tab index and class
     * index line up only while every entry is present.
     */
    private List<TabFragmentData> buildTabData() {
        if (tabDataList != null) {
            tabDataList.clear();
        } else {
            tabDataList = new ArrayList<>();
        }
        for (int i = 0; i < classList.getListSize(); i++) {
            CategoryClassData data = classList.getListData(i);
            if (data != null) {
                TabFragmentData tabData = new TabFragmentData(data.getId(), data.getName(), () -> {
                    CategoryLabelListFragment fragment = CategoryLabelListFragment.newInstance(data.getId(), data.getName());
                    fragment.setOverScrollerListener(overScrollListener);
                    fragment.setLabelAddDataListener(labelAddListener);
                    return fragment;
                });
                tabDataList.add(tabData);
            }
        }
        return tabDataList;
    }

    /**
     * Shows loading before each fetch, including retries. The listener is registered only on the
     * first call.
     */
    private void loadCategories() {
        stateLayout.showLoadingView();

        if (listListener == null) {
            listListener = CategoryActivity.this::onListUpdate;
            classList.addListener(listListener);
        }
        classList.retrieveData();
    }


    /**
     * Sends the class-click statistics event with the class name. Nothing is sent for an
     * out-of-range position, a null entry or a cleared list.
     */
    private void reportClassSelected(int pos) {
        if (classList == null || pos < 0 || pos >= classList.getListSize()) {
            return;
        }
        CategoryClassData data = classList.getListData(pos);
        if (data == null) {
            return;
        }
        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CATEGORY_CLASS_LIST_CLICK", data.getName());
    }

}
