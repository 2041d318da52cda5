/*
 * Shows wallpaper search results as a three-column grid with refresh and paging, on top of
 * BaseListFragment, which calls getList and getAdapter to build the data source and the adapter.
 * The keyword, the operate value and the video flag travel in the fragment arguments set by
 * newInstance, and getList reads them back. Selection is handed to an
 * ICategorySearchSelectListener set from outside: the adapter asks it whether each item is added
 * or selected. Each page that arrives is passed item by item to its onChecked, and then the
 * adapter redraws the check marks. Tapping an item opens WpDetailActivity on the same list.
 */
package com.soldaren.wallpaper.ui.category;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.CommonAdapterGridItemDecoration;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.SearchWallpaperListV2;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.ui.category.adapter.CategorySearchListAdapter;
import com.soldaren.wallpaper.ui.category.listener.ICategorySearchSelectListener;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 搜索结果 壁纸
 * */
public class CategorySearchListFragment extends BaseListFragment<SearchWallpaperListV2, CommonAdapter> {
    private static final String TAG = CategorySearchListFragment.class.getSimpleName();
    /**
     * Copied from the fragment arguments each time getList runs.
     */
    private String keyword, operate;
    private boolean isVideo;
    /**
     * The data source created in getList. It is kept so the detail screen opens on the same list
     * and position the grid shows.
     */
    private SearchWallpaperListV2 list;
    private static final String KEY_KEYWORD = "key_keyword";
    private static final String KEY_OPERATE = "key_operate";
    private static final String KEY_ISVIDEO = "key_isvideo";
    /**
     * Set in getAdapter. The callback and the list listener call notifySelectStatus on it, so they
     * need getAdapter to have run before a check click or a page update arrives.
     */
    private CategorySearchListAdapter adapter;

    /**
     * The three values go into the arguments Bundle rather than into fields, so they are restored
     * when Android recreates the fragment. getList reads them back under the same keys.
     */
    public static CategorySearchListFragment newInstance(String keyword, String operate, boolean isVideo) {
        Bundle b = new Bundle();
        b.putString(KEY_KEYWORD, keyword);
        b.putString(KEY_OPERATE, operate);
        b.putBoolean(KEY_ISVIDEO, isVideo);
        CategorySearchListFragment f = new CategorySearchListFragment();
        f.setArguments(b);
        return f;
    }


    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected CommonAdapter getAdapter() {
        adapter = new CategorySearchListAdapter(mActivity, mList);
        adapter.setCallBack(callBack);
        return adapter;
    }

    @Override
    protected String getFailedText() {
        return getString(R.string.wallpaperdd_search_error_text);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_wallpaper_list_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 12dp of side padding, with the 6dp item spacing below, gives the grid its margins. Top
        // and bottom padding are 0.
        int pad = (int) DensityUtils.dp2px(12);
        mListRv.setPadding(pad, 0, pad, 0);
        setLayoutManager(new FixGridLayoutManager(mActivity, 3));
        addItemDecoration(new CommonAdapterGridItemDecoration(CommonUtils.dip2px(6), CommonUtils.dip2px(6)));
        setEmptyView(View.inflate(mActivity, R.layout.wallpaperdd_search_empty_page, null));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the listener cleared, any callback that runs afterwards reports items as not added
        // and not selected, and it ignores check clicks.
        selectListener = null;
    }

    /**
     * Bridges the adapter to the selection listener. When no listener is set, every item reports
     * false and check clicks do nothing.
     */
    private CategorySearchListAdapter.CallBack callBack = new CategorySearchListAdapter.CallBack() {
        @Override
        public boolean isAdded(int position) {
            if(selectListener != null){
                return selectListener.isAdded(position);
            }
            return false;
        }

        @Override
        public boolean isSelected(int position) {
            if(selectListener != null){
                return selectListener.isSelected(position);
            }
            return false;
        }

        @Override
        public void onCheckClick(BaseData baseData, int position) {
            if(selectListener != null){
                selectListener.onCheckClick(baseData);
                // Redraws the check marks after the listener has changed its selection, so the
                // tapped cell shows the new state.
                adapter.notifySelectStatus();
            }
        }

        @Override
        public void onClick(BaseData baseData, int position) {
            WpDetailActivity.start(mActivity, list, position);
        }
    };

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
        super.onItemClick(view, vh, position);
        // Positions outside the current list are ignored. With 20 items loaded, a position of 20
        // or more opens nothing.
        if (mActivity != null && list != null && list.getListSize() > position) {
            WpDetailActivity.start(mActivity, list, position);
        }
    }

    /**
     * Supplied by the screen that hosts this fragment and may be null. Every use in this class
     * checks for null first.
     */
    private ICategorySearchSelectListener selectListener;// 选中的data
    public void setSearchSelectListener(ICategorySearchSelectListener l){
        this.selectListener = l;
    }

    @Override
    protected SearchWallpaperListV2 getList() {
        // Without arguments no list is created, and null goes back to the base class.
        if(getArguments() == null){
            return null;
        }
        keyword = getArguments().getString(KEY_KEYWORD);
        operate = getArguments().getString(KEY_OPERATE);
        isVideo = getArguments().getBoolean(KEY_ISVIDEO);

        // The second argument picks the result type: "video" when isVideo is true, otherwise
        // "pic".
        list = new SearchWallpaperListV2(keyword, isVideo ? "video" : "pic", operate, isVideo);

        list.setOnListUpdateListener(new SearchWallpaperListV2.OnListUpdateListener() {
            @Override
            public void onListUpdate(final MyArrayList<BaseData> dataList) {
                // Each item in an update goes to the listener's onChecked, and then a single
                // notifySelectStatus redraws all check marks. An empty or null update does
                // neither.
                if(!ListUtils.isEmpty(dataList)){
                    for (BaseData data : dataList) {
                        if(selectListener != null){
                            selectListener.onChecked(data);
                        }
                    }
                    adapter.notifySelectStatus();
                }
            }
        });
        return list;
    }
}
