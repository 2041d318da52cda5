/*
 * Fragment that shows one server-paged wallpaper list in a three-column grid with pull-to-refresh
 * and load-more. newInstance packs the list id, name and statistics name into the arguments, and
 * parseBundleData reads them back. getList fetches the list object for that id from
 * WallpaperListManager, and the adapter is built on it. Tapping a cell logs a click under the
 * statistics name and opens the detail page positioned on that item.
 */
package com.soldaren.wallpaper.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.view.recycler.CommonAdapterGridItemDecoration;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.adapter.WallpaperListAdapter;
import com.soldaren.wallpaper.list.WallpaperList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 按列表id从服务端分页取的视频或图片列表（首页各标签页、自动切换里的最热列表），三列网格，点击进入详情
 */
public class WallpaperListFragment extends BaseListFragment<WallpaperList, WallpaperListAdapter> {
    private static final String KEY_LIST_ID = "key_list_id";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_STAT_NAME = "key_stat_name";

    private int listId;
    private String statName;

    /**
     * Uses name as the statistics name as well.
     */
    public static WallpaperListFragment newInstance(boolean isVideo, int listId, String name) {
        return newInstance(isVideo, listId, name, name);
    }

    /**
     * @param isVideo  视频列表还是图片列表；列表内容由列表id决定，两者用同一个网格
     * @param statName 统计用的名称，为空时用 name
     */
    public static WallpaperListFragment newInstance(boolean isVideo, int listId, String name, String statName) {
        // isVideo is never stored in the arguments; only the list id decides what is shown.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LIST_ID, listId);
        bundle.putString(KEY_NAME, name);
        // An empty statName is replaced by name here, so calling with ("Hot", "") stores "Hot" as
        // the statistics name.
        bundle.putString(KEY_STAT_NAME, StringUtils.isEmpty(statName) ? name : statName);
        WallpaperListFragment fragment = new WallpaperListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void parseBundleData(Bundle bundle) {
        listId = bundle.getInt(KEY_LIST_ID);
        // Bundle.getString with a default returns "" when the key is absent or null, so statName
        // is never null after parsing.
        statName = bundle.getString(KEY_STAT_NAME, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_wallpaper_list_view;
    }

    @Override
    protected WallpaperList getList() {
        // The cast assumes the manager returns a WallpaperList for this id; this same list object
        // is what onItemClick hands to the detail page.
        return (WallpaperList) WallpaperListManager.getInstance().getWallpaperList(listId);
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
    protected void initViews() {
        super.initViews();
        // 12dp horizontal padding on the RecyclerView itself; the 6dp gaps between cells come from
        // the item decoration added below.
        int padding = (int) DensityUtils.dp2px(12);
        mListRv.setPadding(padding, 0, padding, 0);
        setLayoutManager(new FixGridLayoutManager(mActivity, 3));
        addItemDecoration(new CommonAdapterGridItemDecoration(CommonUtils.dip2px(6), CommonUtils.dip2px(6)));
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        // Ignores taps at or past the loaded list size, as well as repeated fast taps.
        if (mList == null || position >= mList.getListSize() || CommonUtils.isFastClick()) {
            return;
        }
        BaseUmengEvent.logClickListItem(statName);
        WpDetailActivity.start(mActivity, mList, position);
    }
}
