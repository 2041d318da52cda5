/*
 * Shows one category's content as a single scrolling list made of sub-adapters under a
 * DelegateAdapter: topic, video, image and album sections in that order, each with a title row,
 * then a load-more footer. loadData asks the presenter for data, and on success initAllTypeView
 * drops the old adapters and rebuilds the sections that have items from the returned
 * CategoryListData. The bottom-most non-empty section shows its whole list and owns the footer and
 * native ad. Each section above it is capped and gets its own middle load-more row. The host's
 * batch-set manager drives title and checkbox redraws, and an event subscription updates album
 * praise counts.
 */
package com.soldaren.wallpaper.ui.category;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.ui.base.BaseStateFragment;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.ui.view.RefreshWrapper;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.common.ui.vlayout.VLayoutLoadMoreAdapter;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.nativead.ImageListNativeAd;
import com.soldaren.wallpaper.adapter.common.CommonListAlbumAdapter;
import com.soldaren.wallpaper.adapter.common.CommonListMediaAdapter;
import com.soldaren.wallpaper.adapter.common.CommonListTopicAdapter;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.CategoryWallpaperList;
import com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListener;
import com.soldaren.wallpaper.listeners.CommonUserHeadClickListener;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.model.category.CategoryListData;
import com.soldaren.wallpaper.model.topic.TopicCollData;
import com.soldaren.wallpaper.ui.category.adapter.CategoryListTitleAdapter;
import com.soldaren.wallpaper.ui.category.presenter.CategoryListPresenter;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.ui.topic.TopicDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.batch.BatchSetDataManager;
import com.soldaren.wallpaper.video.batch.BatchSetWallpaperBtnListener;
import com.soldaren.wallpaper.view.vlayout.VLayoutLoadMoreDDListListener;
import com.soldaren.wallpaper.view.vlayout.VLayoutMiddleLoadMoreAdapter;
import com.soldaren.wallpaper.view.vlayout.VLayoutMiddleLoadMoreDDListListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds both view and data state for one category page. Most fields below are rebuilt on each
 * successful load and nulled in onDestroyView, so code that runs later checks them for null before
 * use.
 */
@SuppressLint("NotifyDataSetChanged")
public class CategoryDetailListFragment extends BaseStateFragment<BaseViewModel> implements Observer, BatchSetDataManager.OnBatchSetListener {
    public static final int DEFAULT_SHOW_LINES = 2; // 专辑、分类列表默认显示行数
    /**
     * Argument key shared by newInstance and parseBundleData; both sides must use the same key or
     * the flag silently reads as false.
     */
    private static final String KEY_CATE_NEW_LIST = "key_cate_new_list";
    
    public static final int LAYOUT_HELP_LEFT_RIGHT_PADDING = (int) DensityUtils.dp2px(12f); // 网格布局的左右边距
    public static final int LAYOUT_HELP_GAP = (int) DensityUtils.dp2px(6f); // 网格布局的边距
    public static final int TOPIC_LIST_DIVIDER_HEIGHT = (int) DensityUtils.dp2px(18f);// 专辑列表的分隔高度
    /**
     * Argument keys written by newInstance and read back in parseBundleData; a mismatch gives 0 or
     * null instead of an error.
     */
    private static final String KEY_CATE_CLASS_ID = "key_cate_class_id";
    private static final String KEY_CATE_LABEL_ID = "key_cate_label_id";
    private static final String KEY_CATE_CLASS_NAME = "key_cate_class_name";
    private static final String KEY_CATE_LABEL_NAME = "key_cate_label_name";
    private RecyclerView recyclerView;
    private RefreshWrapper refreshWrapper;
    
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    
    /**
     * Sub-adapters in display order. initAllTypeView refills it and the success callback hands it
     * to delegateAdapter, so the order of adds is the order on screen.
     */
    private List<DelegateAdapter.Adapter> adapters;
    private CommonListMediaAdapter imageAdapter; // 壁纸Adapter
    private CommonListMediaAdapter videoAdapter; // 视频Adapter
    private CommonListTopicAdapter topicAdapter; // 专辑
    private CommonListAlbumAdapter albumAdapter; // 套图
    private VLayoutLoadMoreAdapter loadMoreAdapter; // 最后一个分区的最下面显示加载更多
    private CategoryListTitleAdapter videoTitleAdapter; // 视频标题栏适配器
    private CategoryListTitleAdapter imageTitleAdapter; // 壁纸标题栏适配器
    // 中间分区加载更多的Adapter
    private SparseArray<VLayoutMiddleLoadMoreAdapter> middleLoadMoreAdapters;
    
    /**
     * Category and label identity from the arguments. classId and labelId select the data through
     * the presenter, classId also scopes a delete, labelId tags the album head-click log, and both
     * names feed click logging, with labelName also sent on delete.
     */
    private int classId;
    private int labelId;
    private String className;
    private String labelName;
    
    private CategoryListPresenter presenter;
    private CategoryListData categoryData; // 数据集合
    private boolean newList = false; // 是否是最新列表
    private ImageListNativeAd nativeAd; // 推荐的自定义广告
    private BatchSetDataManager batchSetDataManager; // 管理是否显示批量设置视图的状态
    /**
     * Set back to true each time the delete dialog opens, to match its pre-checked box, then
     * flipped by that box; read only when the confirm button is pressed.
     */
    private boolean removeSameClass = false;
    
    /**
     * 初始化多种类型的列表布局
     */
    private void initAllTypeView() {
        // On null or empty data only the page state changes, to 1005; the old adapters, map and
        // fields are left as they were.
        if (categoryData == null || categoryData.isEmpty()) {
            setPageState(1005);
            return;
        }
        
        setPageState(1003); // 设置内容状态
        if (adapters != null) {
            // Everything from the previous load is dropped first because the add methods below
            // fill these same fields and addLoadMoreAdapter looks adapters up by type. A section
            // absent from the new data must read as null, not as its old adapter.
            // middleLoadMoreAdapters is used without a null check, so initView must have run.
            adapters.clear(); // 清空列表
        }
        // 移除之前的旧数据
        topicAdapter = null;
        if (videoAdapter != null) {
            videoAdapter.release();
            videoAdapter = null;
        }
        if (imageAdapter != null) {
            imageAdapter.release();
            imageAdapter = null;
        }
        albumAdapter = null;
        loadMoreAdapter = null;
        middleLoadMoreAdapters.clear();
        
        // The call order fixes the screen order: topic, video, image, album, then the footer.
        // getFirstNonEmptyType checks in the reverse order, so the section it names is the
        // bottom-most one, which is why the footer comes last and is attached to that section.
        addTopicSection();
        addVideoSection();
        addImageSection();
        addAlbumSection();
        addLoadMoreAdapter();
    }
    
    /**
     * 创建实例并传入分类参数
     */
    public static CategoryDetailListFragment newInstance(int classId, String className, int labelId, String labelName, boolean newList) {
        // Arguments go through a Bundle so they are still there when the system recreates the
        // fragment; parseBundleData reads them back with the same keys.
        Bundle bundle = new Bundle();
        CategoryDetailListFragment fragment = new CategoryDetailListFragment();
        bundle.putInt(KEY_CATE_CLASS_ID, classId);
        bundle.putInt(KEY_CATE_LABEL_ID, labelId);
        bundle.putString(KEY_CATE_CLASS_NAME, className);
        bundle.putString(KEY_CATE_LABEL_NAME, labelName);
        bundle.putBoolean(KEY_CATE_NEW_LIST, newList);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Looks up the middle load-more row for a section type. Returns null after onDestroyView, and
     * also for a section that has no such row, which covers the bottom-most section and album.
     */
    public VLayoutMiddleLoadMoreAdapter getMiddleLoadMoreAdapter(int type) {
        if (middleLoadMoreAdapters != null) {
            return middleLoadMoreAdapters.get(type);
        } else {
            return null;
        }
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) findViewById(R.id.list_srl);
        recyclerView = (RecyclerView) findViewById(R.id.list_rv);
        refreshWrapper = new RefreshWrapper(srl);
        // Pull to refresh calls getServiceData(true), while the first load in loadData passes
        // false. Both results come back through the callback installed in loadData, which also
        // stops the spinner.
        refreshWrapper.setOnRefreshListener(() -> {
            if (presenter != null) {
                presenter.getServiceData(true);
            }
        });
        
        // 初始化布局框架
        layoutManager = new VirtualLayoutManager(mActivity);
        // One DelegateAdapter drives the RecyclerView and stitches the section sub-adapters
        // together. It starts empty and only receives the list in the success callback.
        delegateAdapter = new com.alibaba.android.vlayout.DelegateAdapter(layoutManager, true);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0, 20); // 将类型0的子布局缓存数改为20
        recyclerView.setRecycledViewPool(recycledViewPool);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(delegateAdapter);
        // 初始化数据
        adapters = new LinkedList<>();
        middleLoadMoreAdapters = new SparseArray<>();
        // The presenter is built from classId, labelId and newList, so parseBundleData must have
        // filled them before initView runs.
        presenter = new CategoryListPresenter(classId, labelId, newList);
        nativeAd = new ImageListNativeAd("分类");
        // 初始化批量设置按钮状态管理器
        batchSetDataManager = getBatchSetManager();
        if (batchSetDataManager != null) {
            batchSetDataManager.addBatchSetListener(this);
        }
        // Subscribes to album praise events, which update handles; onDestroyView unregisters under
        // the same event name.
        EventManager.getInstance().registerEvent("event_album_addpraisenum", this);
    }
    
    @Override
    protected void loadData() {
        if (presenter == null) {
            return;
        }
        // State 1002 is set before the request. The callback later moves it to 1003 or 1005
        // through initAllTypeView, or to 1004 on error.
        setPageState(1002);
        presenter.setServiceDataCallback(new CategoryListPresenter.OnServiceDataCallback() {
            @Override
            public void error() {
                // A response can arrive after the fragment has left its activity. Returning here
                // keeps it from touching views and fields that onDestroyView has already cleared.
                if (isDetached() || !isAdded()) {
                    return;
                }
                setPageState(1004);
                if (refreshWrapper != null && refreshWrapper.isRefreshing()) {
                    refreshWrapper.setRefreshing(false);
                }
            }
            
            @Override
            public void success(CategoryListData categoryList) {
                if (isDetached() || !isAdded()) {
                    return;
                }
                // The new data replaces the old object. The sections are rebuilt from it, and the
                // rebuilt list is handed to delegateAdapter before each section adapter is
                // notified.
                categoryData = categoryList;
                initAllTypeView();
                if (delegateAdapter != null) {
                    delegateAdapter.setAdapters(adapters);
                }
                if (topicAdapter != null) {
                    topicAdapter.notifyDataSetChanged();
                }
                
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                }
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                // 隐藏刷新
                if (refreshWrapper != null && refreshWrapper.isRefreshing()) {
                    refreshWrapper.setRefreshing(false);
                }
            }
        });
        presenter.getServiceData(false);
    }
    
    /**
     * Called by the batch-set manager when its bottom bar shows or hides. Only the video and image
     * title rows are redrawn, because they are the only titles wired to the batch button.
     */
    @Override
    public void onBatchBottomViewVisible(boolean show) {
        // 视频、图片标题栏隐藏、显示
        if (videoTitleAdapter != null) {
            videoTitleAdapter.notifyDataSetChanged();
        }
        if (imageTitleAdapter != null) {
            imageTitleAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Called when the number of batch-selected items changes. The media adapters refresh just the
     * check state with a payload instead of rebinding every item.
     */
    @Override
    public void onBatchSelectCountChange(int count) {
        // 视频、图片 ItemView 局部刷新选中状态
        if (videoAdapter != null) {
            videoAdapter.setPayloadUpdateCheckState();
        }
        if (imageAdapter != null) {
            imageAdapter.setPayloadUpdateCheckState();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        recyclerView = null;
        layoutManager = null;
        delegateAdapter = null;
        // 移除之前的旧数据
        topicAdapter = null;
        if (videoAdapter != null) {
            videoAdapter.release();
            videoAdapter = null;
        }
        if (imageAdapter != null) {
            imageAdapter.release();
            imageAdapter = null;
        }
        albumAdapter = null;
        loadMoreAdapter = null;
        videoTitleAdapter = null;
        imageTitleAdapter = null;
        categoryData = null;
        
        // 批量设置图标回调释放
        if (batchSetDataManager != null) {
            batchSetDataManager.removeBatchSetListener(this);
            batchSetDataManager = null;
        }
        // 清除全部数据
        if (adapters != null) {
            adapters.clear();
            adapters = null;
        }
        if (refreshWrapper != null) {
            refreshWrapper.release();
            refreshWrapper = null;
        }
        // The presenter is shut down and its callback cleared, so a response still in flight
        // cannot reach the success or error code in loadData.
        if (presenter != null) {
            presenter.onDestroy();
            presenter.setServiceDataCallback(null);
            presenter = null;
        }
        if (middleLoadMoreAdapters != null) {
            middleLoadMoreAdapters.clear();
            middleLoadMoreAdapters = null;
        }
        // 广告onDestroy
        if (nativeAd != null) {
            nativeAd.onDestroy();
            nativeAd = null;
        }
        EventManager.getInstance().unregisterEvent("event_album_addpraisenum", this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 广告的onResume
        if (nativeAd != null) {
            nativeAd.onResume();
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_topic_list;
    }
    
    @Override
    protected boolean isLazyLoadData() {
        return true;
    }
    
    // 获取传递进来的分类数据
    @Override
    protected void parseBundleData(Bundle bundle) {
        // Missing keys read as 0, null and false. With labelId 0, for example, the album
        // head-click log page ends in 0.
        super.parseBundleData(bundle);
        classId = bundle.getInt(KEY_CATE_CLASS_ID);
        labelId = bundle.getInt(KEY_CATE_LABEL_ID);
        className = bundle.getString(KEY_CATE_CLASS_NAME);
        labelName = bundle.getString(KEY_CATE_LABEL_NAME);
        newList = bundle.getBoolean(KEY_CATE_NEW_LIST, false);
    }
    
    @Override
    public void update(Observable observable, EventInfo arg) {
        // 套图点赞
        if (arg.getEventName().equalsIgnoreCase("event_album_addpraisenum")) {
            if (categoryData == null || categoryData.albumList == null) {
                return;
            }
            if (arg.getBundle() == null) {
                return;
            }
            int id = arg.getBundle().getInt("key_praiseanddiss_id", -1);
            if (id < 0) {
                return;
            }
            for (int i = 0; i < categoryData.albumList.getListSize(); i++) {
                if (categoryData.albumList.getListData(i) != null && categoryData.albumList.getListData(i).getDataid() == id) {
                    albumAdapter.payloadsAddPraiseNum(i);
                    return;
                }
            }
        }
    }
    
    private void addAlbumSection() {
        // 添加 套图 布局
        if (categoryData == null || categoryData.albumList == null || categoryData.albumList.getListSize() == 0) {
            return;
        }
        // Album gets a title row but no middle load-more row. getFirstNonEmptyType checks album
        // first, so whenever albums exist they form the bottom section and use the footer instead.
        addTitleAdapter(viewType.typeAlbum);
        // A single column with TOPIC_LIST_DIVIDER_HEIGHT between items, on a white background.
        BaseLayoutHelper layoutHelper = new LinearLayoutHelper(TOPIC_LIST_DIVIDER_HEIGHT);
        layoutHelper.setBgColor(Color.WHITE);
        albumAdapter = new CommonListAlbumAdapter(mActivity, layoutHelper,
                getItemCount(viewType.typeAlbum), viewType.typeAlbum, categoryData.albumList);
        // Head clicks are logged under a page name that ends in labelId.
        albumAdapter.setOnUserHeadClickListener(new CommonUserHeadClickListener().setLogPage("分类套图列表" + labelId));
        albumAdapter.setOnItemPraiseAndDissClickListener(new CommonPraiseAndDissClickListener());
        adapters.add(albumAdapter);
    }
    
    /**
     * 添加 标题栏
     */
    private void addTitleAdapter(int type) {
        final CategoryListTitleAdapter titleAdapter;
        // Only the video and image titles are kept in fields and given a batch button listener
        // built on the possibly null batchSetDataManager. Topic and album titles are added without
        // either.
        titleAdapter = new CategoryListTitleAdapter(mActivity, 1, type);
        if (type == viewType.typeVideo) {
            videoTitleAdapter = titleAdapter;
            videoTitleAdapter.setOnBatchSetWallpaperListener(new BatchSetWallpaperBtnListener(batchSetDataManager));
        } else if (type == viewType.typeImage) {
            imageTitleAdapter = titleAdapter;
            imageTitleAdapter.setOnBatchSetWallpaperListener(new BatchSetWallpaperBtnListener(batchSetDataManager));
        }
        // Appended before the caller adds its section adapter, so the title sits directly above
        // that section.
        adapters.add(titleAdapter);
    }
    
    private void addLoadMoreAdapter() {
        // The footer belongs to the bottom-most non-empty section. If that section has no list or
        // no adapter, as when every list is empty, nothing is added.
        int type = getFirstNonEmptyType();
        MelnodexList list = getListByType(type);
        CommonVLAdapter SingleTypeAdapter = getAdapterByType(type);
        if (list == null || SingleTypeAdapter == null) {
            return;
        }
        // Only this bottom section receives the native ad.
        SingleTypeAdapter.setAdapterNativeAd(nativeAd);
        // 加载更多的adapter
        loadMoreAdapter = new VLayoutLoadMoreAdapter();
        // The footer's starting state comes from whether the list reports more data to fetch.
        loadMoreAdapter.loadMoreComplete(list.hasMoreData());// 如果当前没有更多数据，显示加载完毕
        // The listener loads further pages into this section's list and adapter.
        // getLoadMoreAdapter reads the fragment field at call time, so it returns whichever footer
        // is current, or null after teardown.
        loadMoreAdapter.setOnLoadMoreListener(new VLayoutLoadMoreDDListListener(SingleTypeAdapter, list) {
            @Override
            protected VLayoutLoadMoreAdapter getLoadMoreAdapter() {
                return loadMoreAdapter;
            }
            
            @Override
            protected boolean isForceRetrieving() {
                // Reports the presenter's forced-retrieval flag, and false once the presenter is
                // gone.
                if (presenter != null && presenter.isForceRetrieving()) {
                    return true;
                }
                return false;
            }
        });
        adapters.add(loadMoreAdapter);
    }
    
    private void addTopicSection() {
        // 添加 专辑 布局
        if (categoryData == null || categoryData.topicList == null || categoryData.topicList.getListSize() == 0) {
            return;
        }
        addTitleAdapter(viewType.typeTopic);
        BaseLayoutHelper layoutHelper = new LinearLayoutHelper(TOPIC_LIST_DIVIDER_HEIGHT);
        layoutHelper.setBgColor(Color.WHITE);
        // Built with the count from getItemCount, so at most two topics show unless topic is the
        // bottom section.
        topicAdapter = new CommonListTopicAdapter(mActivity, layoutHelper,
                getItemCount(viewType.typeTopic), viewType.typeTopic, categoryData.topicList);
        topicAdapter.setOnItemClickListener(delegateAdapter, new CommonVLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Fast repeat taps are dropped before any bounds check. The position is checked
                // against the full list, and only TopicCollData entries open the topic detail with
                // their id, name and the code 103.
                if (CommonUtils.isFastClick()) return;
                if (categoryData == null || categoryData.topicList == null) {
                    return;
                }
                if (position >= 0 && position < categoryData.topicList.getListSize()) {
                    BaseData data = categoryData.topicList.getListData(position);
                    if (data instanceof TopicCollData) {
                        logItemClick();
                        TopicDetailActivity.start(mActivity, data.getDataid(), data.getName(), 103);
                    }
                }
            }
            
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        adapters.add(topicAdapter);
        // 中间加载更多的adapter
        addMiddleLoadMore(viewType.typeTopic);
    }
    
    private void addVideoSection() {
        if (categoryData == null || categoryData.videoList == null || categoryData.videoList.getListSize() == 0) {
            return;
        }
        addTitleAdapter(viewType.typeVideo);
        // 创建网格布局
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(column.videoColumn);
        gridLayoutHelper.setPadding(LAYOUT_HELP_LEFT_RIGHT_PADDING, 0, LAYOUT_HELP_LEFT_RIGHT_PADDING, 0);
        gridLayoutHelper.setVGap(LAYOUT_HELP_GAP);
        gridLayoutHelper.setHGap(LAYOUT_HELP_GAP);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setBgColor(Color.WHITE);
        // 创建绑定该布局的Adapter
        videoAdapter = new CommonListMediaAdapter(mActivity, gridLayoutHelper,
                getItemCount(viewType.typeVideo), viewType.typeVideo, categoryData.videoList);
        // May be null when the host is not a CategoryDetailActivity.
        videoAdapter.setBatchSetDataManager(batchSetDataManager); // 添加批量设置管理者
        videoAdapter.setOnItemClickListener(delegateAdapter, new CommonVLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (categoryData == null || categoryData.videoList == null) {
                    return;
                }
                // Positions at or past the list size are dropped.
                if (position >= categoryData.videoList.getListSize()) {
                    return;
                }
                BaseData data = categoryData.videoList.getListData(position);
                if (data instanceof VideoData) {
                    // butchMediaClick gets the tap first. When it returns true the tap is consumed
                    // there and no detail page opens. The fast-click guard comes after it, so only
                    // detail opens are throttled.
                    if (videoAdapter.butchMediaClick(data, position)) {
                        return;
                    }
                    if (CommonUtils.isFastClick()) return;
                    // 跳转详情
                    logItemClick();
                    // The detail page receives the whole video list and the tapped index.
                    // Afterwards an item flagged isnew == 1 is set to 0, and only that row is
                    // refreshed with a payload.
                    WpDetailActivity.start(mActivity, categoryData.videoList, position);
                    VideoData videoData = (VideoData) data;
                    if (videoData.isnew == 1) {
                        videoData.isnew = 0;
                        videoAdapter.payloadUpdateNewMessage(position);
                    }
                }
            }
            
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 管理员长按删除视频
                if (categoryData != null && categoryData.videoList != null && position < categoryData.videoList.getListSize()) {
                    BaseData data = categoryData.videoList.getListData(position);
                    if (data != null) {
                        showDeleteDialog(data);
                    }
                }
                return true;
            }
        });
        adapters.add(videoAdapter);
        // 中间加载更多的adapter
        addMiddleLoadMore(viewType.typeVideo);
    }
    
    private void logItemClick() {
        // Logs a list click only when both the class and label names are present; the event name
        // joins them after a fixed prefix.
        if (StringUtils.isEmpty(className) || StringUtils.isEmpty(labelName)) {
            return;
        }
        BaseUmengEvent.logClickListItem("分类_" + className + "_" + labelName);
    }
    
    /**
     * Maps a section type to its current adapter. A type whose section was not built yields null,
     * which addLoadMoreAdapter and addMiddleLoadMore treat as no section.
     */
    private CommonVLAdapter getAdapterByType(int type) {
        CommonVLAdapter adapter;
        switch (type) {
            case viewType.typeVideo:
                adapter = videoAdapter;
                break;
            case viewType.typeImage:
                adapter = imageAdapter;
                break;
            case viewType.typeAlbum:
                adapter = albumAdapter;
                break;
            case viewType.typeTopic:
                adapter = topicAdapter;
                break;
            default:
                return null;
        }
        return adapter;
    }
    
    /**
     * Returns the data list for a type straight from categoryData. Returns null if the data is
     * unset or the type has no case here, such as typeTitle or typeMore.
     */
    private MelnodexList getListByType(int type) {
        if (categoryData == null) {
            return null;
        }
        CategoryWallpaperList list = null;
        switch (type) {
            case viewType.typeVideo:
                list = categoryData.videoList;
                break;
            case viewType.typeImage:
                list = categoryData.imageList;
                break;
            case viewType.typeAlbum:
                list = categoryData.albumList;
                break;
            case viewType.typeTopic:
                list = categoryData.topicList;
                break;
        }
        return list;
    }
    
    /**
     * The batch manager belongs to the host activity, and any other host gets null. Uses in this
     * class either check for null or pass the null on.
     */
    private BatchSetDataManager getBatchSetManager() {
        BatchSetDataManager manager = null;
        if (mActivity != null && mActivity instanceof CategoryDetailActivity) {
            CategoryDetailActivity activity = (CategoryDetailActivity) mActivity;
            manager = activity.getBatchSetDataManager();
        }
        return manager;
    }
    
    /**
     * Number of items a section shows at first. The section returned by getFirstNonEmptyType shows
     * its whole list and the others are capped. For example, a video or image list of 40 shows
     * min(2 * 3, 40) = 6 items, and topic shows at most 2. Albums always show their full list, which fits
     * because album is the last section whenever it exists. The list for the given type is read
     * without a null check, so callers must pass a type whose list is set.
     */
    private int getItemCount(int type) {
        int count;
        switch (type) {
            case viewType.typeVideo:
                if (getFirstNonEmptyType() == type) {
                    count = categoryData.videoList.getListSize();
                } else {
                    count = Math.min(DEFAULT_SHOW_LINES * column.videoColumn, categoryData.videoList.getListSize());
                }
                break;
            case viewType.typeImage:
                if (getFirstNonEmptyType() == type) {
                    count = categoryData.imageList.getListSize();
                } else {
                    count = Math.min(DEFAULT_SHOW_LINES * column.imageColumn, categoryData.imageList.getListSize());
                }
                break;
            case viewType.typeAlbum:
                count = categoryData.albumList.getListSize();
                break;
            case viewType.typeTopic:
                if (getFirstNonEmptyType() == type) {
                    count = categoryData.topicList.getListSize();
                } else {
                    count = Math.min(2, categoryData.topicList.getListSize());
                }
                break;
            default:
                count = 1;
                break;
        }
        return count;
    }
    
    /**
     * 获取列表不为空的第一个type
     */
    private int getFirstNonEmptyType() {
        // Despite the name, the checks run album, image, video, topic, which is the reverse of the
        // screen order, so the result is the lowest section that has items. Example: with only
        // topics and videos, this returns typeVideo. Videos then show in full with the footer, and
        // topics show at most two with a middle row. Null data or all-empty lists fall back to
        // typeAlbum.
        if (categoryData == null) {
            return viewType.typeAlbum;
        }
        if (categoryData.albumList != null && categoryData.albumList.getListSize() > 0) {
            return viewType.typeAlbum;
        }
        if (categoryData.imageList != null && categoryData.imageList.getListSize() > 0) {
            return viewType.typeImage;
        }
        if (categoryData.videoList != null && categoryData.videoList.getListSize() > 0) {
            return viewType.typeVideo;
        }
        if (categoryData.topicList != null && categoryData.topicList.getListSize() > 0) {
            return viewType.typeTopic;
        }
        return viewType.typeAlbum; // 默认为该类型
    }
    
    private void addImageSection() {
        if (categoryData == null || categoryData.imageList == null || categoryData.imageList.getListSize() == 0) {
            return;
        }
        addTitleAdapter(viewType.typeImage);
        // 创建网格布局
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(column.imageColumn);
        gridLayoutHelper.setPadding(LAYOUT_HELP_LEFT_RIGHT_PADDING, 0, LAYOUT_HELP_LEFT_RIGHT_PADDING, 0);
        gridLayoutHelper.setVGap(LAYOUT_HELP_GAP);
        gridLayoutHelper.setHGap(LAYOUT_HELP_GAP);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setBgColor(Color.WHITE);
        // 创建绑定该布局的Adapter
        imageAdapter = new CommonListMediaAdapter(mActivity, gridLayoutHelper,
                getItemCount(viewType.typeImage), viewType.typeImage, categoryData.imageList);
        imageAdapter.setBatchSetDataManager(batchSetDataManager); // 添加批量设置管理者
        imageAdapter.setOnItemClickListener(delegateAdapter, new CommonVLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (categoryData == null || categoryData.imageList == null) {
                    return;
                }
                if (position >= categoryData.imageList.getListSize()) {
                    return;
                }
                BaseData data = categoryData.imageList.getListData(position);
                if (data instanceof WallpaperData) {
                    // Same order as for videos: batch handling first, then the fast-click guard,
                    // then the detail page with the image list and index. Here isnew is a boolean
                    // and is cleared to false.
                    if (imageAdapter.butchMediaClick(data, position)) {
                        return;
                    }
                    if (CommonUtils.isFastClick()) return;
                    logItemClick();
                    // 跳转详情
                    WpDetailActivity.start(mActivity, categoryData.imageList, position);
                    WallpaperData wpData = (WallpaperData) data;
                    if (wpData.isnew) {
                        wpData.isnew = false;
                        imageAdapter.payloadUpdateNewMessage(position);
                    }
                }
            }
            
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // 管理员长按删除图片
                if (categoryData != null && categoryData.imageList != null && position < categoryData.imageList.getListSize()) {
                    BaseData data = categoryData.imageList.getListData(position);
                    if (data != null) {
                        showDeleteDialog(data);
                    }
                }
                return true;
            }
        });
        adapters.add(imageAdapter);
        // 中间加载更多的adapter
        addMiddleLoadMore(viewType.typeImage);
    }
    
    /**
     * Scrolls so the given section is brought into view. A topic section, when present, comes first
     * and is skipped the same way: its shown items plus its title and middle load-more rows. The
     * image position then skips every shown video item plus two rows: the video title and the video
     * middle load-more row. That row exists because video is never the last section when images
     * follow. For example, 6 shown videos put images at position 8.
     */
    private void scrollToType(int type) {
        if (recyclerView == null) {
            return;
        }
        int position = 0;
        if (topicAdapter != null) {
            position += topicAdapter.getItemCount() + 2;
        }
        // When the video section is absent a video request falls through without scrolling.
        // Likewise an image request with no image section scrolls nowhere.
        if (type == viewType.typeVideo && videoAdapter != null) {
            recyclerView.scrollToPosition(position);
            return;
        }
        if (videoAdapter != null) {
            position += videoAdapter.getShowCount() + 2;
        }
        if (type == viewType.typeImage && imageAdapter != null) {
            recyclerView.scrollToPosition(position);
        }
    }
    
    private void addMiddleLoadMore(int type) {
        // The bottom section is skipped because the footer already serves it.
        if (getFirstNonEmptyType() == type) {
            return;
        }
        MelnodexList list = getListByType(type);
        CommonVLAdapter singleTypeAdapter = getAdapterByType(type);
        if (list == null || singleTypeAdapter == null) {
            return;
        }
        VLayoutMiddleLoadMoreAdapter middleLoadMoreAdapter = new VLayoutMiddleLoadMoreAdapter(
                mActivity, type + viewType.typeMore);
        // More is available when the shown count is below the list size. For example, 40 videos
        // with 6 shown give status 2, while 4 videos with 4 shown give status 1.
        boolean hasMoreData = getItemCount(type) < list.getListSize();
        middleLoadMoreAdapter.setOnLoadMoreListener(new CategoryMiddleLoadMoreListener(singleTypeAdapter, list, type));
        middleLoadMoreAdapter.setLoadMoreStatus(hasMoreData ? 2 : 1);
        adapters.add(middleLoadMoreAdapter);
        // Stored by section type so getMiddleLoadMoreAdapter, and through it the listener, can
        // find this row later.
        middleLoadMoreAdapters.put(type, middleLoadMoreAdapter);
    }
    
    private void showDeleteDialog(BaseData resdata) {
        // Admin-only delete of one video or image; for non-admins nothing is shown.
        if (resdata == null) {
            return;
        }
        if (!WallpaperLoginUtils.getInstance().isAdmin()) {
            return;
        }
        // Reset to match the checkbox, which starts checked, so a previous dialog's choice does
        // not carry over.
        removeSameClass = true;
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(mActivity);
        builder.setTitle("提示").setMessage("确定要删除该资源吗？")
                .setCheckBox("同时删除该分类中的", true, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        removeSameClass = isChecked;
                    }
                }).setRightButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.wallpaperdd_theme_color))
                .setRightButton("确定", new DDAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DDAlertDialog dialog) {
                        // Checked sends this fragment's classId and unchecked sends 0. VideoData
                        // is sent as "video" and anything else as "pic". The dialog closes right
                        // after the request is enqueued, and the result is only toasted; the shown
                        // list is not changed.
                        int classId = removeSameClass ? CategoryDetailListFragment.this.classId : 0;
                        String type = resdata instanceof VideoData ? "video" : "pic";
                        AppDepend.Ins.provideDataManager()
                                .removeCategoryData(classId, labelName, resdata.getDataid(), type)
                                .enqueue(new HttpCallback<Void>() {
                                    @Override
                                    public void onFail(String msg, int code) {
                                        // A server message is shown when present, otherwise a
                                        // fixed failure text.
                                        if (!StringUtils.isEmpty(msg)) {
                                            ToastUtils.showShort(msg);
                                        } else {
                                            ToastUtils.showShort("删除失败");
                                        }
                                    }
                                    
                                    @Override
                                    public void onSuccess(ApiResponse<Void> response) {
                                        ToastUtils.showShort("删除成功");
                                    }
                                });
                        dialog.dismiss();
                    }
                }).setLeftButton("取消", new DDAlertDialog.OnClickListener() {
            @Override
            public void onClick(DDAlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }
    
    // 中间分区加载更多的加载
    private class CategoryMiddleLoadMoreListener extends VLayoutMiddleLoadMoreDDListListener {
        /**
         * Binds the base middle load-more logic to this fragment: the initial count comes from
         * getItemCount, the row from the map, forced retrieval from the presenter, and scrolling
         * from scrollToType.
         */
        public CategoryMiddleLoadMoreListener(CommonVLAdapter SingleTypeAdapter, MelnodexList<BaseData> list, int type) {
            super(SingleTypeAdapter, list, type);
        }
        
        @Override
        protected int getInitCount(int type) {
            // Returns the same count the section adapter was built with, as long as categoryData
            // has not been replaced since.
            return getItemCount(type);
        }
        
        @Override
        protected VLayoutMiddleLoadMoreAdapter getLoadMoreAdapter(int type) {
            return getMiddleLoadMoreAdapter(type);
        }
        
        @Override
        protected boolean isForceRetrieving() {
            if (presenter != null && presenter.isForceRetrieving()) {
                return true;
            }
            return false;
        }
        
        @Override
        protected void scrollToTargetPos(int type) {
            // Lets the base listener bring a section back into view. scrollToType only scrolls for
            // video and image, so a topic request does nothing.
            scrollToType(type);
        }
    }
    
    /**
     * Grid column counts; getItemCount multiplies them by DEFAULT_SHOW_LINES to cap the sections
     * above the bottom one.
     */
    public interface column {
        int videoColumn = 3;
        int imageColumn = 3;
    }
    
    /**
     * Section type ids used by the adapters, getItemCount and the SparseArray keys. typeMore is
     * added to a section type to form the view type of that section's middle load-more row.
     */
    public static class viewType {
        public static final int typeTitle = 1; // 标题栏
        public static final int typeTopic = 2; // 专辑
        public static final int typeVideo = 3; // 视频
        public static final int typeImage = 4; // 壁纸
        public static final int typeAlbum = 5; // 套图
        public static final int typeMore = 6; // 加载更多
    }
}
