/*
 * Shows the full category list from CategoryClassList as a numbered ranking, with pull-to-refresh,
 * no load-more and no native ads. Tapping a loaded item opens the category page.
 */
package com.soldaren.wallpaper.ui.search.fragment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.CategoryClassList;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.category.CategoryClassData;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 搜索页的分类榜：全部分类，点击进入分类页
 */
public class SearchCategoryFragment extends BaseListFragment<CategoryClassList, SearchCategoryFragment.ClassAdapter> {

    public static SearchCategoryFragment newInstance() {
        return new SearchCategoryFragment();
    }

    @Override
    protected CategoryClassList getList() {
        return new CategoryClassList();
    }

    @Override
    protected ClassAdapter getAdapter() {
        return new ClassAdapter(mActivity, mList);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        // null means no native ads are inserted into this list.
        return null;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        // The whole list comes in one load, with no further pages.
        return false;
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // Needs a list, an item at the position and no fast repeat click. RouterManger.category
        // receives only the activity, so the tapped item is not passed on.
        if (mList != null && mList.getListData(position) != null && !CommonUtils.isFastClick()) {
            RouterManger.category(mActivity);
        }
    }

    /**
     * Reuses the hot-word item layout to show a rank number and a name.
     */
    static class ClassAdapter extends CommonAdapter<CategoryClassData> {
        ClassAdapter(Activity activity, CategoryClassList list) {
            super(activity, list, R.layout.wallpaperdd_item_search_hot_word);
        }

        @Override
        protected void convert(ViewHolder holder, CategoryClassData data, int position) {
            // Ranks are 1-based and the first three are selected: position 2 shows "3" selected,
            // while position 3 shows "4" unselected.
            holder.setText(R.id.rank_tv, String.valueOf(position + 1));
            holder.setSelected(R.id.rank_tv, position < 3);
            holder.setText(R.id.word_tv, data == null ? "" : data.getName());
        }
    }
}
