/*
 * Lists search results for one keyword as a three-column grid of either videos or pictures, chosen
 * by a flag in the fragment arguments. newInstance packs the keyword, source and flag into a
 * Bundle. getList reads them back, records the flag in isVideo and builds the search list with
 * type "video" or "pic". initViews sets padding, the grid, cell spacing and an empty page. A tap
 * logs statistics and opens the detail screen at the tapped position, with both refresh and paging
 * enabled.
 */
package com.soldaren.wallpaper.ui.search.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.CommonAdapterGridItemDecoration;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.adapter.WallpaperListAdapter;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.SearchWallpaperListV2;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 搜索结果：视频或壁纸，三列网格，点击进入详情
 */
public class SearchMediaListFragment extends BaseListFragment<SearchWallpaperListV2, WallpaperListAdapter> {
    private static final String KEY_KEYWORD = "key_keyword";
    private static final String KEY_FROM = "key_from";
    private static final String KEY_IS_VIDEO = "key_is_video";

    /**
     * Set only in getList from the arguments; onItemClick reads it to label the statistics, so it
     * stays false if getList has not run or found no arguments.
     */
    private boolean isVideo;

    public static SearchMediaListFragment newInstance(String keyword, String from, boolean isVideo) {
        SearchMediaListFragment fragment = new SearchMediaListFragment();
        fragment.setArguments(buildArguments(keyword, from, isVideo));
        return fragment;
    }

    /**
     * Keyword and source may be null and are stored as given; getList reads them back with the
     * same keys.
     */
    protected static Bundle buildArguments(String keyword, String from, boolean isVideo) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_KEYWORD, keyword);
        bundle.putString(KEY_FROM, from);
        bundle.putBoolean(KEY_IS_VIDEO, isVideo);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_wallpaper_list_view;
    }

    @Override
    protected SearchWallpaperListV2 getList() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments no list is created.
            return null;
        }
        isVideo = bundle.getBoolean(KEY_IS_VIDEO);
        return new SearchWallpaperListV2(bundle.getString(KEY_KEYWORD), isVideo ? "video" : "pic",
                bundle.getString(KEY_FROM), isVideo);
    }

    @Override
    protected WallpaperListAdapter getAdapter() {
        return new WallpaperListAdapter(mActivity, mList);
    }

    @Override
    protected IAdapterNativeAd getAdapterNativeAd() {
        return null;
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected boolean isCanLoadMore() {
        return true;
    }

    @Override
    protected String getFailedText() {
        return getString(R.string.wallpaperdd_search_error_text);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The list gets 12dp of horizontal padding, and grid cells get 6dp gaps in both
        // directions.
        int padding = (int) DensityUtils.dp2px(12);
        mListRv.setPadding(padding, 0, padding, 0);
        setLayoutManager(new FixGridLayoutManager(mActivity, 3));
        addItemDecoration(new CommonAdapterGridItemDecoration(CommonUtils.dip2px(6), CommonUtils.dip2px(6)));
        setEmptyView(View.inflate(mActivity, R.layout.wallpaperdd_search_empty_page, null));
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // Drops positions at or past the loaded size (with 30 items loaded, position 30 is
        // ignored) and rapid repeat taps as judged by isFastClick.
        if (mList == null || position >= mList.getListSize() || CommonUtils.isFastClick()) {
            return;
        }
        String type = isVideo ? "视频" : "壁纸";
        BaseUmengEvent.logClickListItem("搜索" + type);
        UmengEvent.logSearchResultListClick(type);
        // Passes the whole list plus the tapped index, not a single item.
        WpDetailActivity.start(mActivity, mList, position);
    }
}
