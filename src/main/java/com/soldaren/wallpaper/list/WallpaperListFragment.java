/*
 * Shows one wallpaper list in a two-column grid, loading pages through WallpaperListPresenter,
 * which reports back through the ViewCallback methods here. Pull-to-refresh replaces the list, and
 * scrolling to the last item asks for the next page. A failed first load swaps the loading view
 * for a tappable retry view. Tapping an item shares the whole dataList through the RingDDApp
 * attribute "wallpaper_list" and opens PhotoViewActivity at that index with the list id.
 */
package com.soldaren.wallpaper.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnodex.hiwallpaper.R;
import com.soldaren.base.bean.WallpaperData;
import com.soldaren.base.mvp.MvpFragment;
import com.soldaren.base.mvp.MvpPresenter;
import com.soldaren.base.mvp.MvpViewCallback;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.wallpaper.preview.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 以单列表的形式，展示所有的壁纸列表
 */

public class WallpaperListFragment extends MvpFragment implements WallpaperListPresenter.ViewCallback {
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private View loadingView;
	private View failedView;

	// 数据部分
    private List<WallpaperData> dataList;

    private WallpaperAdapter adapter;

    @Override
    protected MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected MvpViewCallback createViewCallback() {
        return getViewCallback();
    }

    /**
     * The arguments "label" and "list_id" are read by the presenter in initWithArguments, and
     * "list_id" is read again when an item is opened.
     */
    public static WallpaperListFragment newInstance(String label, int listId) {
        WallpaperListFragment fragment = new WallpaperListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        bundle.putInt("list_id", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Subclasses may override this to supply another presenter; createPresenter returns whatever
     * it gives.
     */
    protected WallpaperListPresenter newPresenter() {
        return new WallpaperListPresenter();
    }

    @Override
    protected int getLayoutId() {
        // dataList is created here, so getLayoutId has to run before initViews, which hands
        // dataList to the adapter.
        initData();
        return R.layout.fragment_wallpaper_list;
    }

    private void initData() {
        // 首先，新建一个数据存储列表
        dataList = new ArrayList<>();

        // 只做初始化，数据在 loadData() 中加载
        WallpaperListPresenter presenter = (WallpaperListPresenter) getPresenter();
        presenter.initWithArguments(getArguments());
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.wallpaper_refresh);
        loadingView = findView(R.id.list_loading_view);
        failedView = findView(R.id.list_failed_view);

        // The failed view starts hidden; tapping it shows the loading view again and retries the
        // first page through loadData.
        failedView.setVisibility(View.GONE);
        failedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                failedView.setVisibility(View.GONE);
                loadData();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((WallpaperListPresenter) getPresenter()).refresh();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.wallpaper_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // The adapter holds this same dataList instance, so the callbacks below change it in place
        // and then notify the adapter.
        adapter = new WallpaperAdapter(getContext(), dataList);
        adapter.setOnItemClickListener(new WallpaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), PhotoViewActivity.class);
                intent.putExtra("current_index", position);    // 需要显示的当前index

                Bundle bundle = getArguments();
                if (bundle != null) {
                    int listId = bundle.getInt("list_id", 0);
                    // Sent as a String because PhotoViewActivity reads it with getStringExtra;
                    // without arguments the extra is missing and the activity falls back to "0".
                    intent.putExtra("list_id", String.valueOf(listId));
                }
                // The live list is stored, not a copy; PhotoViewActivity copies it when it starts
                // and clears the attribute when it finishes.
                RingDDApp.getInstance().putAttribute("wallpaper_list", dataList);   // 所有的数据列表
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int pos = layoutManager.v();
                        // Checked only when scrolling stops: with 20 items, a returned position of
                        // 19 requests the next page.
                        if (pos == dataList.size() - 1) {
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        ((WallpaperListPresenter) getPresenter()).loadPage();
    }

    @Override
    protected void loadData() {
        ((WallpaperListPresenter) getPresenter()).loadPage();
    }

    @Override
    public void onDataAppended(List<WallpaperData> wallpaperData) {
        // A null or empty page changes nothing, so in that case the loading view also stays on
        // screen.
        if (wallpaperData != null && !wallpaperData.isEmpty()) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            dataList.addAll(wallpaperData);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoading() {
        // The refresh spinner stops and a toast is shown instead of new data.
        stopRefreshing();
        ToastUtils.show("加载中，请稍后再试");
    }

    @Override
    public void onLoadFailed() {
        stopRefreshing();
        // With nothing shown yet, the retry view takes over the screen; otherwise the current
        // items stay and only a toast reports the failure.
        if (dataList == null || dataList.isEmpty()) {
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.show("加载失败，请稍后重试");
        }
    }

    @Override
    public void onDataReplaced(List<WallpaperData> wallpaperData) {
        stopRefreshing();

        // Items are replaced only for non-empty data; a null or empty refresh keeps the old items
        // and just stops the spinner.
        if (wallpaperData != null && !wallpaperData.isEmpty()) {
            dataList.clear();
            dataList.addAll(wallpaperData);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    protected WallpaperListPresenter.ViewCallback getViewCallback() {
        return this;
    }
}
