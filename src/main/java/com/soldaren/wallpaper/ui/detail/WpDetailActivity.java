/*
 * A full-screen vertical pager over one wallpaper list. Callers use a start method: a list object
 * can be handed over through the static sPendingList, and otherwise onCreate looks the list up by
 * id in WallpaperListManager. The list, its id and the current item are kept in WpDetailViewMode,
 * so they survive re-creation. Each page change from PagerLayoutManager goes through selectPage,
 * which updates the view model and then WpDetailController, which runs the overlay.
 * WpDetailController calls back through IWpDetailControllerListener to reload the current page,
 * read the scroll state and lock paging.
 */
package com.soldaren.wallpaper.ui.detail;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.recycler.PagerLayoutManager;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.ui.detail.listener.IWpDetailControllerListener;
import com.soldaren.wallpaper.ui.detail.view.videoplayer.DVideoView;

/**
 * 壁纸详情页：上下翻页浏览一个列表中的图片和视频，翻到最后一页时加载下一页数据。
 * 浮层（标题、设置壁纸、点赞下载等）由 WpDetailController 管理，单击页面显示/隐藏浮层。
 */
@StatisticsPage("壁纸详情")
public class WpDetailActivity extends BaseActivity implements IWpDetailControllerListener {
    private static final String KEY_LIST_ID = "key_list_id";
    private static final String KEY_POSITION = "key_position";
    private static final String KEY_DESC = "key_desc";

    /**
     * 由 start(Activity, MelnodexList, int) 交给下一个打开的详情页的列表
     */
    private static MelnodexList<BaseData> sPendingList;

    private WpDetailViewMode viewMode;
    private WpDetailController detailController;
    private WpDetailPagerAdapter pagerAdapter;
    private RecyclerView recyclerView;
    /**
     * Controllers clear this through setPagerScroll to stop vertical paging; the layout manager's
     * canScrollVertically reads it.
     */
    private boolean pagerScrollEnabled = true;
    /**
     * True from the start of a drag or fling until scrolling settles. It is reported through
     * isPageScrolling so the unlock button can ignore taps mid-swipe.
     */
    private boolean pageScrolling;

    /**
     * Only first-page, next-page and local-change messages refresh the pager and the overlay; any
     * other status is ignored.
     */
    private final IMelnodexListListener listListener = (list, status) -> {
        if (pagerAdapter != null && (status == IMelnodexListListener.MSG_FIRST_SUCCESS
                || status == IMelnodexListListener.MSG_MORE_SUCCESS || status == IMelnodexListListener.MSG_LOCAL_CHANGED)) {
            pagerAdapter.notifyDataSetChanged();
            if (detailController != null) {
                detailController.onPageChange();
            }
        }
    };

    /**
     * 打开列表对象中的第 position 项（列表可以不在 WallpaperListManager 中）
     */
    @SuppressWarnings("unchecked")
    public static void start(Activity activity, MelnodexList list, int position) {
        if (activity == null || list == null) {
            return;
        }
        // The list travels in a static field rather than the intent, so only the next detail page
        // opened in this process can use it. onCreate also checks it against the list id.
        sPendingList = list;
        Intent intent = new Intent(activity, WpDetailActivity.class);
        intent.putExtra(KEY_LIST_ID, list.getListID());
        intent.putExtra(KEY_POSITION, position);
        activity.startActivity(intent);
    }

    /**
     * 打开 WallpaperListManager 中 listId 列表的第 position 项
     */
    public static void start(Activity activity, int listId, int position) {
        start(activity, listId, position, null);
    }

    /**
     * @param desc 列表的说明（如套图简介），显示在标题下
     */
    public static void start(Activity activity, int listId, int position, String desc) {
        if (activity == null) {
            return;
        }
        // Cleared so a list left over from an earlier start call is not used in place of the
        // manager's list.
        sPendingList = null;
        Intent intent = new Intent(activity, WpDetailActivity.class);
        intent.putExtra(KEY_LIST_ID, listId);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_DESC, desc);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.wallpaperdd_activity_wp_detail);

        // Both values default to 0 when the extras are missing.
        int listId = getIntent().getIntExtra(KEY_LIST_ID, 0);
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        viewMode = ViewModelProviders.of(this).get(WpDetailViewMode.class);
        // After re-creation the retained view model already has its list, so the list lookup and
        // the starting position are applied only on first creation.
        if (viewMode.mList == null) {
            MelnodexList<BaseData> list = sPendingList;
            // The pending list is used only when its id matches the id in the intent; otherwise
            // the id is resolved through WallpaperListManager.
            if (list == null || list.getListID() != listId) {
                list = (MelnodexList<BaseData>) WallpaperListManager.getInstance().getWallpaperList(listId);
            }
            viewMode.mList = list;
            viewMode.mListId = listId;
            viewMode.setCurData(position);
        }
        // Cleared once read, so the static reference does not outlive this launch.
        sPendingList = null;
        // If there is no list, or no current item after setCurData, the page ends with a toast
        // before any view is set up.
        if (viewMode.mList == null || viewMode.mCurData == null) {
            ToastUtils.showShort("很抱歉，打开壁纸失败。");
            finish();
            return;
        }

        TextView descText = findViewById(R.id.desc_tv);
        String desc = getIntent().getStringExtra(KEY_DESC);
        descText.setVisibility(StringUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        descText.setText(desc);

        // The controller must exist before initPager, because pager callbacks call
        // detailController.onPageChange without a null check.
        detailController = new WpDetailController(this, viewMode, this);
        detailController.initView(getWindow().getDecorView(), findViewById(R.id.other_view_rl));
        initPager();
        // Added after the pager exists, because listListener refreshes pagerAdapter; it is removed
        // again in onDestroy.
        viewMode.mList.addListener(listListener);
        // First overlay refresh, for the starting item.
        detailController.onPageChange();
    }

    private void initPager() {
        recyclerView = findViewById(R.id.list_rv);
        PagerLayoutManager layoutManager = new PagerLayoutManager(this, RecyclerView.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                // Paging is allowed only when the controller has it enabled and the base layout
                // manager also allows it.
                return pagerScrollEnabled && super.canScrollVertically();
            }
        };
        layoutManager.setOnViewPagerListener(pageListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                pageScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });

        pagerAdapter = new WpDetailPagerAdapter(this, viewMode.mList, true);
        pagerAdapter.setOnSingleClickListener(() -> {
            if (detailController != null) {
                detailController.toggleOtherView();
            }
        });
        pagerAdapter.setOnVideoPlayListener(new VideoPlayListener());
        recyclerView.setAdapter(pagerAdapter);
        // Turns the list position into an adapter position by adding the ads in front of it. For
        // example, list item 5 with one ad before it scrolls to adapter position 6.
        recyclerView.scrollToPosition(viewMode.mPosition + pagerAdapter.frontAdNumForListPos(viewMode.mPosition));
        // The adapter is registered as an observer of this activity's lifecycle.
        getLifecycle().addObserver(pagerAdapter);
    }

    /**
     * position 是适配器中的位置（含广告页）
     */
    private void selectPage(int position) {
        if (viewMode == null || pagerAdapter == null) {
            return;
        }
        // On an ad page, only isAdPos changes and mCurData keeps the previous item; the controller
        // turns isAdPos into MODE_AD.
        viewMode.isAdPos = pagerAdapter.isAdPos(position);
        if (!viewMode.isAdPos) {
            // The reverse of the conversion in initPager: adapter position 6 with one ad in front
            // gives list item 5.
            viewMode.setCurData(position - pagerAdapter.frontAdNum(position));
        }
        detailController.onPageChange();
    }

    private final PagerLayoutManager.OnViewPagerListener pageListener = new PagerLayoutManager.OnViewPagerListener() {
        @Override
        public void onInitComplete(View itemView, int position) {
            // The first page shown is handled the same way as a later selection.
            if (pagerAdapter != null) {
                pagerAdapter.pageSelect(itemView, position);
            }
            selectPage(position);
        }

        @Override
        public void onPageRelease(View itemView, int position, boolean isNext) {
            // Lets the adapter release the page that is leaving the screen.
            if (pagerAdapter != null) {
                pagerAdapter.pageRelease(itemView, position);
            }
        }

        @Override
        public void onPageSelected(View itemView, int position, boolean isBottom) {
            if (pagerAdapter != null) {
                pagerAdapter.pageSelect(itemView, position);
            }
            selectPage(position);
            // 翻到最后一页时加载下一页
            MelnodexList<BaseData> list = viewMode == null ? null : viewMode.mList;
            // More items load only on the last page, when the list has more and no load is already
            // running. The new items reach the pager through listListener.
            if (isBottom && list != null && list.hasMoreData() && !list.isRetrieving()) {
                list.retrieveData();
            }
        }
    };

    /**
     * 页面在前台时才播放视频
     */
    private class VideoPlayListener implements DVideoView.OnVideoPlayListener {
        @Override
        public boolean canPlay() {
            // Video may start only while the activity is at least RESUMED; the other callbacks do
            // nothing.
            return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onVideoPlay() {
        }

        @Override
        public void onLoadingBegin() {
        }

        @Override
        public void onLoadingEnd() {
        }

        @Override
        public void onError(String error) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to every overlay controller through WpDetailController.
        if (detailController != null) {
            detailController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewMode != null && viewMode.mList != null) {
            // The list can come from WallpaperListManager and outlive this page, so its listener
            // is removed here.
            viewMode.mList.removeListener(listListener);
        }
        if (detailController != null) {
            // Once the controller is destroyed and set to null, the later null checks in this
            // class skip it.
            detailController.onDestroy();
            detailController = null;
        }
        pagerAdapter = null;
    }

    //===================== IWpDetailControllerListener =====================//

    @Override
    public void reloadCurrentPage() {
        if (pagerAdapter != null) {
            pagerAdapter.reloadCurrentPage();
        }
    }

    @Override
    public boolean isPageScrolling() {
        // Reports the state kept by the scroll listener set up in initPager.
        return pageScrolling;
    }

    @Override
    public void setPagerScroll(boolean scroll) {
        pagerScrollEnabled = scroll;
    }
}
