/*
 * Shows the labels of one category as a three-column grid that can be pulled to refresh but never
 * loads more pages. The category id and name come in through the arguments built by newInstance.
 * getList reads them and fetches the label list for that id from WallpaperListManager. A tap on a
 * label, or on the footer view added in initViews, goes through handleLabelClick, which logs
 * statistics and opens the category detail page. A long press is handed to the registered
 * ICategoryLabelAddDataListener together with the class id and the label's id and name.
 */
package com.soldaren.wallpaper.ui.category;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.CommonAdapterGridItemDecoration;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.CategoryLabelList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.category.CategoryLabelData;
import com.soldaren.wallpaper.ui.category.adapter.CategoryLabelAdapter;
import com.soldaren.wallpaper.ui.category.listener.ICategoryLabelAddDataListener;
import com.soldaren.wallpaper.ui.category.listener.ICategoryOverScrollListener;

public class CategoryLabelListFragment extends BaseListFragment<CategoryLabelList, CategoryLabelAdapter> {

    /**
     * Argument keys written by newInstance and read back in getList; both sides must use these
     * same constants or the id and name come back as defaults.
     */
    private static final String KEY_CLASS_ID = "key_cate_class_id";
    private static final String KEY_CLASS_NAME = "key_cate_class_name";

    private ICategoryLabelAddDataListener labelAddDataListener;
    /**
     * Filled only in getList from the arguments; handleLabelClick and onItemLongClick read it
     * afterwards to tag events and route to the detail page.
     */
    private int classId;
    private String className;
    private ICategoryOverScrollListener overScrollListener;

    @Override
    protected int getLayoutId() {
        return R.layout.common_base_list;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return false;
    }

    @Override
    protected CategoryLabelList getList() {
        Bundle args = getArguments();
        // Without arguments there is no category id, so no list is fetched and null is returned
        // instead.
        if (args == null) {
            return null;
        }
        classId = args.getInt(KEY_CLASS_ID);
        className = args.getString(KEY_CLASS_NAME);
        return WallpaperListManager.getInstance().getCategoryLabelList(classId);
    }

    @Override
    protected CategoryLabelAdapter getAdapter() {
        return new CategoryLabelAdapter(mActivity, mList);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The footer works as a "more" button; its click is wired in createLoadMoreView rather
        // than through onItemClick.
        View loadMoreView = createLoadMoreView();
        mAdapter.addFootView(loadMoreView);

        // 13 dp of left and right padding on the list, combined below with a 3-column grid and a
        // decoration given its own dp spacings.
        int padding = (int) DensityUtils.dp2px(13f);
        mListRv.setPadding(padding, 0, padding, 0);
        setLayoutManager(new FixGridLayoutManager(mActivity, 3));
        addItemDecoration(new CommonAdapterGridItemDecoration(DensityUtils.dp2px(13f),
                DensityUtils.dp2px(16f), DensityUtils.dp2px(18f)));
    }

    @Override
    protected void initListViews() {
        super.initListViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are dropped on destroy so the fragment no longer holds the objects that
        // registered them.
        overScrollListener = null;
        labelAddDataListener = null;
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        super.onItemClick(view, viewHolder, position);
        handleLabelClick(position, false);
    }

    @Override
    protected boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // The position is checked against the list size before reading, and nothing is reported
        // without a listener or for a null item; the event is still passed to super in every case.
        if (labelAddDataListener != null && position >= 0 && position < mList.getListSize()) {
            CategoryLabelData data = mList.getListData(position);
            if (data != null) {
                labelAddDataListener.onLongClick(classId, data.getId(), data.getName());
            }
        }

        return super.onItemLongClick(view, viewHolder, position);
    }

    public void refreshData() {
        startRefreshing();
    }

    public void setLabelAddDataListener(ICategoryLabelAddDataListener labelAddDataListener) {
        this.labelAddDataListener = labelAddDataListener;
    }

    public void setOverScrollerListener(ICategoryOverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    private View createLoadMoreView() {
        View loadMoreView = View.inflate(mActivity, R.layout.wallpaperdd_category_label_load_more_view, null);
        // The footer always uses position 0, so it opens the detail page for the first label with
        // the more-click event, and does nothing while the list is empty.
        loadMoreView.findViewById(R.id.load_more_ll).setOnClickListener(v -> handleLabelClick(0, true));

        return loadMoreView;
    }

    /**
     * Shared by item taps and the footer: rejects out-of-range positions, logs either the "more"
     * event or the item-click events, then in both cases opens the detail page for classId,
     * className and the label's id.
     */
    private void handleLabelClick(int position, boolean isLoadMore) {
        if (position < 0 || position >= mList.getListSize()) {
            return;
        }

        CategoryLabelData labelData = mList.getListData(position);
        if (labelData != null) {
            if (isLoadMore) {
                StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CATEGORY_LABEL_LIST_MORE_CLICK", className);
            } else {
                BaseUmengEvent.logClickListItem("分类_" + className);
                // Reports the label click to the server with no callback, so the result is not
                // handled here.
                AppDepend.Ins.provideDataManager().logClassLabelClick(classId, labelData.getId()).enqueue(null);
                // The event value joins class and label name, e.g. class "Nature" and label "Sea"
                // give "Nature_Sea".
                StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_CATEGORY_LABEL_LIST_CLICK", className + "_" + labelData.getName());
            }
            RouterManger.categoryDetail(mActivity, classId, className, labelData.getId());
        }
    }

    /**
     * The way to hand the fragment its class id and name; a fragment created without these
     * arguments gets null from getList.
     */
    public static CategoryLabelListFragment newInstance(int classId, String className) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CLASS_ID, classId);
        bundle.putString(KEY_CLASS_NAME, className);
        CategoryLabelListFragment fragment = new CategoryLabelListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
}
