/*
 * Shows one topic list as a stack of vlayout sub-adapters: an optional top block, related circles,
 * video and picture grids in an order set by priorityPic, a goods grid and a bottom load-more.
 * loadData registers a TopicListPresenter callback, and each success stores the TopicListData in
 * the cache slot for the current sort before notifyDataSetChanged. initAllTypeView rebuilds every
 * adapter from listData. The section chosen by getFirstSectionType shows all its items and owns
 * the bottom load-more; the other video or picture section shows at most six items and gets a
 * middle "more" adapter. Batch-set state comes from the host activity's BatchSetDataManager, and
 * onDestroyView releases the caches, adapters and listeners.
 */
package com.soldaren.wallpaper.ui.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseVLListFragment;
import com.soldaren.common.ui.base.BaseViewModel;
import com.soldaren.common.ui.listener.BottomFragmentSwitchInter;
import com.soldaren.common.ui.view.span.MiddleImageSpan;
import com.soldaren.common.ui.vlayout.CommonVLAdapter;
import com.soldaren.common.ui.vlayout.VLayoutDelegateAdapter;
import com.soldaren.common.ui.vlayout.VLayoutLoadMoreAdapter;
import com.soldaren.common.utils.SPUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.adapter.common.CommonListMediaAdapter;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.Constant;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.TGoodsData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.model.topic.TopicListData;
import com.soldaren.wallpaper.test.AdminUtil;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.ui.topic.adapter.TopicListCirclesAdapter;
import com.soldaren.wallpaper.ui.topic.adapter.TopicListTitleAdapter;
import com.soldaren.wallpaper.ui.topic.presenter.TopicListPresenter;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.batch.BatchSetDataManager;
import com.soldaren.wallpaper.video.batch.BatchSetWallpaperBtnListener;
import com.soldaren.wallpaper.view.vlayout.VLayoutLoadMoreDDListListener;
import com.soldaren.wallpaper.view.vlayout.VLayoutMiddleLoadMoreAdapter;
import com.soldaren.wallpaper.view.vlayout.VLayoutMiddleLoadMoreDDListListener;

import java.util.HashMap;

/**
 * 专题列表fragment
 * 数据类型：2--视频；3--图片；4--商品；6--论坛圈
 */
@SuppressLint("NotifyDataSetChanged")
public class TopicListFragment extends BaseVLListFragment<BaseViewModel>
    implements BottomFragmentSwitchInter, BatchSetDataManager.OnBatchSetListener {
  private static final String KEY_LIST_ID = "KEY_LIST_ID";      // 列表ID
  private static final String KEY_LABEL = "KEY_LABEL";          // 标签（埋点使用）
  private static final String KEY_PAGE_SRC = "KEY_PAGE_SRC";    // 页面来源
  private static final String KEY_NEW_LIST = "KEY_NEW_LIST";    // 是否最新列表（切换列表）
  private static final String KEY_PRIORITY_PIC = "KEY_PRIORITY_PIC";      // 优先显示图片

  /**
   * Always points at newListData or oldListData, whichever matches newList, so it is never
   * destroyed on its own; onDestroyView only destroys the two caches.
   */
  private TopicListData listData;       // 专题列表数据
  private TopicListData newListData;    // 最新排序的列表数据缓存
  private TopicListData oldListData;    // 非最新排序的列表数据缓存

  private BatchSetDataManager batchSetDataManager;

  private TopicListTitleAdapter videoTitleAdapter;    // 视频标题
  private TopicListTitleAdapter picTitleAdapter;      // 图片标题

  private CommonListMediaAdapter videoAdapter;
  private CommonListMediaAdapter picAdapter;

  private CommonVLAdapter<TGoodsData> goodsAdapter;
  private VLayoutLoadMoreAdapter loadMoreAdapter;
  /**
   * Keyed by data type, 2 for videos or 3 for pictures; it is filled by addMiddleLoadMore and
   * cleared and nulled by releaseAdapters.
   */
  private SparseArray<VLayoutMiddleLoadMoreAdapter> middleLoadMoreAdapters;

  private TopicLoadMoreView loadMoreView;

  private TopicListPresenter presenter;
  private int listId;
  private String mLabel;
  /**
   * 100 is also the default in parseBundleData; with this value the top adapter is added and the
   * circles section is skipped.
   */
  private int pageSrc = 100;                              // 页面来源
  private boolean newList = true;                         // 是否最新列表
  private boolean priorityPic = false;                    // 是否优先显示图片
  /**
   * Set after the first successful load when pageSrc is 101, so the automatic jump to the goods
   * section happens at most once per fragment instance.
   */
  private boolean scrolledToGoods = false;                // 标记是否已经滚动定位到商品区域

  private OnDataListener dataListener;      // 数据回调接口

  /**
   * 创建专题列表fragment
   *
   * @param listId        专题列表ID
   * @param label         标签（埋点统计用）
   * @param newList       是否最新列表
   * @param priorityPic   是否优先显示图片
   * @param pageSrc       页面来源
   */
  public static TopicListFragment newInstance(int listId, String label, boolean newList, boolean priorityPic, int pageSrc) {
    // The arguments are read back in parseBundleData, which supplies the same defaults when a key
    // is missing.
    TopicListFragment fragment = new TopicListFragment();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_LABEL, label);
    bundle.putInt(KEY_LIST_ID, listId);
    bundle.putInt(KEY_PAGE_SRC, pageSrc);
    bundle.putBoolean(KEY_NEW_LIST, newList);
    bundle.putBoolean(KEY_PRIORITY_PIC, priorityPic);
    fragment.setArguments(bundle);

    return fragment;
  }

  /**
   * 切换列表排序
   *
   * @param newList 是否最新列表
   */
  public void changeListSort(boolean newList) {
    // Before initView creates the presenter, the call is ignored entirely and newList keeps its
    // old value.
    if (null == presenter) {
      return;
    }
    this.newList = newList;
    presenter.setListSort(this.newList);

    // A cache hit redraws without a request. A miss loads again, and the success callback stores
    // the result in the slot chosen by newList when the response arrives.
    TopicListData tmpListData = this.newList ? newListData : oldListData;
    if (null != tmpListData) {  // 已缓存列表数据，直接显示
      listData = tmpListData;
      notifyDataSetChanged();
    } else {    // 未缓存列表数据，重新加载
      presenter.getServiceData(true, false);
    }
  }

  /**
   * 获取中间位置的“更多”{@link VLayoutMiddleLoadMoreAdapter}
   *
   * @param type  数据类型
   */
  @Nullable
  public VLayoutMiddleLoadMoreAdapter getMiddleLoadMoreAdapter(int type) {
    // Returns null before any middle adapter has been added or after releaseAdapters has cleared
    // the map.
    return null == middleLoadMoreAdapters ? null : middleLoadMoreAdapters.get(type);
  }

  /**
   * 初始化界面
   */
  @Override
  protected void initAllTypeView() {
    // The checks run in order: null means the load failed, then empty data, then the content
    // state; the first two return before any adapter is built.
    if (null == listData) {   // 加载失败，界面显示错误
      setPageState(1004);
      return;
    } else if (listData.isEmpty()) {  // 数据为空
      setPageState(1005);
      return;
    } else {
      setPageState(1003);
    }

    // Drops the previous build's adapter fields and releases the media and load-more adapters, so
    // the fields only ever refer to the current build.
    releaseAdapters();

    // 顶部
    addTopAdapter();

    // 相关论坛圈
    addCirclesAdapter();

    // 图片与视频
    if (priorityPic) {   // 优先图片
      addPicsAdapter();
      addVideosAdapter();
    } else {  // 优先视频
      addVideosAdapter();
      addPicsAdapter();
    }

    // 商品
    addGoodsAdapter();

    // Added last so the bottom "more" area always sits after every content section.
    addLoadMoreAdapter();
  }

  /**
   * 初始化presenter与批量设置管理
   */
  @Override
  protected void initView(@Nullable Bundle savedInstanceState) {
    super.initView(savedInstanceState);

    // Uses listId and newList, which are expected to have been read from the arguments by this
    // point.
    presenter = new TopicListPresenter(listId);
    presenter.setListSort(newList);
    // Only TopicDetailActivity and MainActivity hosts provide a manager; with any other host it is
    // null, and this fragment does not register as a batch listener.
    batchSetDataManager = getBatchSetManager();
    if (null != batchSetDataManager) {
      batchSetDataManager.addBatchSetListener(this);
    }
  }

  /**
   * 是否正在强制刷新数据
   */
  public boolean isForceRetrieving() {
    return presenter != null && presenter.isForceRetrieving();
  }

  /**
   * 显示加载动画，加载数据
   */
  @Override
  protected void loadData() {
    if (null == presenter) {
      return;
    }

    // Shows the loading state before the request; error or success replaces it later.
    setPageState(1002);
    presenter.setServiceDataCallback(new TopicListPresenter.OnServiceDataCallback() {
      @Override
      public void error() {
        // The response can arrive after the fragment has left its activity, so nothing touches the
        // view in that case.
        if (isDetached() || !isAdded()) {
          return;
        }
        setPageState(1004);
      }

      @Override
      public void success(TopicListData data) {
        if (isDetached() || !isAdded()) {
          return;
        }
        listData = data;
        // Destroys the previous data of the same sort before replacing it; the cache for the other
        // sort stays as it is for a later changeListSort.
        if (newList) {
          if (null != newListData) {
            newListData.destroy();
          }
          newListData = data;
        } else {
          if (null != oldListData) {
            oldListData.destroy();
          }
          oldListData = data;
        }
        notifyDataSetChanged();
        // Uses scrollToSection(4) to reach the goods section. The flag is set afterwards, so later
        // loads and refreshes leave the scroll position alone.
        if (pageSrc == 101
            && !scrolledToGoods) {
          scrollToSection(4);   // 商品
          scrolledToGoods = true;
        }
      }
    });
    // First load with both flags false; refreshData passes true for both, and changeListSort
    // passes true then false.
    presenter.getServiceData(false, false);
  }

  @Override
  protected void notifyDataSetChanged() {
    // The listener gets the current listData before the base adapter refresh. This also runs when
    // changeListSort switches to cached data.
    if (null != dataListener) {
      dataListener.onLoadData(listData);
    }
    super.notifyDataSetChanged();
  }

  /**
   * 显示/隐藏批量设置视图，以更新adapter界面
   */
  @Override
  public void onBatchBottomViewVisible(boolean show) {
    // The show flag is not read; only the two title adapters are redrawn.
    if (null != videoTitleAdapter) {
      videoTitleAdapter.notifyDataSetChanged();
    }
    if (null != picTitleAdapter) {
      picTitleAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 批量设置数量改变
   */
  @Override
  public void onBatchSelectCountChange(int count) {
    // The count is not read; both media adapters update only their check state through a payload
    // instead of a full rebind.
    if (null != videoAdapter) {
      videoAdapter.setPayloadUpdateCheckState();
    }
    if (null != picAdapter) {
      picAdapter.setPayloadUpdateCheckState();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Logs whatever pageSrc holds at this point, which is 100 unless the arguments have already
    // been parsed.
    TopicConstant.logTopicPageSrc(pageSrc);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // listData is only dropped here, not destroyed, because it refers to one of the two caches
    // destroyed just below.
    listData = null;
    if (null != newListData) {
      newListData.destroy();
      newListData = null;
    }
    if (null != oldListData) {
      oldListData.destroy();
      oldListData = null;
    }

    releaseAdapters();

    dataListener = null;

    if (null != batchSetDataManager) {
      batchSetDataManager.removeBatchSetListener(this);
      batchSetDataManager = null;
    }

    if (null != presenter) {
      // Removing the callback means a response that arrives after the view is gone is not
      // delivered to this fragment.
      presenter.setServiceDataCallback(null);
      presenter = null;
    }

    // The load-more view keeps its click listener until it is cleared here; the next
    // getLoadMoreView call builds a fresh one.
    if (null != loadMoreView) {
      loadMoreView.setOnTopicBtnClickListener(null);
      loadMoreView = null;
    }
  }

  /**
   * 点击tab时的事件
   */
  @Override
  public void reClick() {
    // canScrollVertically(-1) is true when the list is not at the top, so the first tap scrolls up
    // and a tap while already at the top forces a refresh.
    if (null != mRecyclerView && mRecyclerView.canScrollVertically(-1)) {
      // 列表可以向上滚动，说明未在顶部，滚动到顶部
      if (null != mLayoutManager) {
        mLayoutManager.scrollToPosition(0);
      }
    } else {
      refreshData();
    }
  }

  /**
   * 刷新（重新加载）数据
   */
  @Override
  protected void refreshData() {
    // Ignored while a forced request is still running, so repeated taps or pulls do not start
    // overlapping requests.
    if (null == presenter || presenter.isForceRetrieving()) {
      return;
    }
    // 强制刷新数据
    presenter.getServiceData(true, true);
  }

  public void setDataListener(OnDataListener dataListener) {
    this.dataListener = dataListener;
  }

  @Override
  public void hide() {

  }

  @Override
  public void show() {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.wallpaperdd_fragment_topic_list;
  }

  @Override
  protected boolean isLazyLoadData() {
    return false;
  }

  @Override
  protected boolean isCanRefresh() {
    return true;
  }

  /**
   * 读取Bundle数据
   *
   * @param bundle  Bundle对象
   */
  @Override
  protected void parseBundleData(Bundle bundle) {
    super.parseBundleData(bundle);
    // Missing keys give listId 0 and a null label; the other three fall back to the same defaults
    // as the field initialisers.
    listId = bundle.getInt(KEY_LIST_ID);
    mLabel = bundle.getString(KEY_LABEL);
    pageSrc = bundle.getInt(KEY_PAGE_SRC, 100);
    newList = bundle.getBoolean(KEY_NEW_LIST, true);
    priorityPic = bundle.getBoolean(KEY_PRIORITY_PIC, false);
  }

  /**
   * 添加中间位置的“更多”
   *
   * @param type  数据类型
   */
  private void addMiddleLoadMore(int type) {
    // The first section already shows every item and owns the bottom load-more, so it never gets a
    // middle "more".
    if (getFirstSectionType() == type) {    // 带底部“更多”的模块不添加中间“更多”
      return;
    }
    // Only types 2 and 3 map to both a list and an adapter; any other type returns here.
    MelnodexList list = getListByType(type);
    CommonVLAdapter adapter = getAdapterByType(type);
    if (null == list
        || null == adapter) {
      return;
    }
    // The adapter is built with type + 7, for example 10 for pictures.
    VLayoutMiddleLoadMoreAdapter loadMoreAdapter = new VLayoutMiddleLoadMoreAdapter(mActivity,
        type + 7);
    loadMoreAdapter.setOnLoadMoreListener(
        new MiddleLoadMoreListener(adapter, list, type));
    // With 20 pictures in a section that is not first, getDisplayCount gives 6, and 6 < 20 gives
    // status 2; with 4 pictures the count is 4, not less than 4, so the status is 1.
    boolean canLoadMore = getDisplayCount(type) < list.getListSize();
    loadMoreAdapter.setLoadMoreStatus(canLoadMore ? 2 : 1);
    // Because this runs at the end of addPicsAdapter or addVideosAdapter, the "more" row lands
    // directly after that section's grid.
    mAdapters.add(loadMoreAdapter);
    if (null == middleLoadMoreAdapters) {
      middleLoadMoreAdapters = new SparseArray<>();
    }
    middleLoadMoreAdapters.put(type, loadMoreAdapter);
  }

  /**
   * 专题相关论坛圈
   */
  private void addCirclesAdapter() {
    // Skipped for pageSrc 100, the same value that adds the top adapter, so these two never appear
    // together.
    if (pageSrc == 100) {
      return;
    }
    if (null == listData
        || null == listData.getCircles()
        || listData.getCircles().size() == 0) {
      return;
    }

    // The title row goes in first, then one linear adapter built from the whole listData.
    addTitleAdapter(6);
    // 相关论坛列表
    BaseLayoutHelper circlesHelper = new LinearLayoutHelper(0);
    circlesHelper.setBgColor(Color.WHITE);
    mAdapters.add(new TopicListCirclesAdapter(mActivity, circlesHelper,
        6, listData));
  }

  /**
   * 专题商品
   */
  private void addGoodsAdapter() {
    if (null == listData
        || null == listData.getShopitems()
        || listData.getShopitems().size() == 0) {
      return;
    }

    addTitleAdapter(4);
    // Two columns for goods, where the picture and video grids use three.
    GridLayoutHelper helper = new GridLayoutHelper(2);// 每一行的列数
    helper.setPadding(TopicConstant.LAYOUT_HELP_LEFT_RIGHT_PADDING,
        0, TopicConstant.LAYOUT_HELP_LEFT_RIGHT_PADDING, 0);
    helper.setVGap(TopicConstant.LAYOUT_HELP_GAP);// 设置垂直之间的间隔。
    helper.setHGap(TopicConstant.LAYOUT_HELP_GAP);// 设置子元素之间的水平间距。
    helper.setAutoExpand(false);
    helper.setBgColor(Color.WHITE);

    // Every goods item is shown and the count is fixed when the adapter is built; goods have no
    // middle "more" and no load-more listener.
    int childItemCount = listData.getShopitems().size();
    // 商品列表
    goodsAdapter = new CommonVLAdapter<TGoodsData>(
        mActivity,
        helper,
        R.layout.wallpaperdd_view_topic_type_goods,
        childItemCount,
        4,
        new AdapterListData<>(listData.getShopitems())) {
      @Override
      protected void convert(ViewHolder holder, TGoodsData item, int position) {
        if (null == item) {
          return;
        }
        holder.setText(R.id.goods_price_tv, "¥" + item.getPrice());
        TextView nameTv = holder.getView(R.id.goods_name_tv);
        // The name is prefixed with two spaces; the icon span replaces only the first character (0
        // to 1), so the second space stays as a gap before the name.
        if (item.isIsnew()) {
          SpannableString spannableString = new SpannableString(
              "  " + item.getName());
          Drawable drawable = mActivity.getResources().getDrawable(R.drawable.wallpaperdd_icon_goods_new);
          drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
          MiddleImageSpan imageSpan = new MiddleImageSpan(drawable, -100);
          spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          nameTv.setText(spannableString);
        } else {
          nameTv.setText(item.getName());
        }
        ImageView iv = holder.getView(R.id.goods_iv);
        GlideImageLoader.bindImage(mActivity, item.getThumb(), iv,
            CommonUtils.getListRadius());
      }
    };
    goodsAdapter.setOnItemClickListener(mDelegateAdapter,
        new CommonVLAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            if (CommonUtils.isFastClick()) {
              return;
            }
            // The position comes from the clicked holder, so it is checked against the current
            // list before indexing.
            if (listData == null
                || listData.getShopitems() == null
                || position < 0 || position >= listData.getShopitems().size()) {
              return;
            }
            TGoodsData productItem = (TGoodsData) listData.getShopitems().get(position);
            if (productItem == null) {
              return;
            }
            WebViewActivity.start(mActivity, productItem.getRequestUrl(), productItem.getName(), true);
            HashMap<String, String> logMap = new HashMap<>();
            logMap.put("id", String.valueOf(productItem.getId()));
            logMap.put("name", productItem.getName());
            logMap.put("from", TopicConstant.getPageSrc(pageSrc));
            logMap.put("all_click", "click");
            logMap.put("click", mLabel + "_click");
            logMap.put("listid_click", listId + "_click");
            // The has_taobao field records whether the Taobao app package is installed on the
            // device.
            logMap.put("has_taobao", CommonUtils.isAppInstalled("com.taobao.taobao")
                ? "true" : "false");
            UmengEvent.logTaokeGoods(logMap);
            if (!StringUtils.isEmpty(mLabel)) {
              BaseUmengEvent.logClickListItem("专题_" + mLabel + "_商品");
            }
            // The request is enqueued with a null callback, so its result is not handled here.
            AppDepend.Ins.provideDataManager().logGoodsClick(productItem.getId())
                .enqueue(null);
            logTopicCollClickOnce();
            UmengEvent.logTopicListClick(listId, mLabel, "商品");
          }

          @Override
          public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            if (null != listData
                && null != listData.getShopitems()
                && position >= 0 && position < listData.getShopitems().size()) {
              // Unlike the media long-clicks, this method does not check isAdmin before calling
              // AdminUtil.
              AdminUtil.deleteGoods(mActivity, (TGoodsData) listData.getShopitems().get(position),
                  listId);
            }
            return false;
          }
        });
    mAdapters.add(goodsAdapter);
  }

  /**
   * 专题图片
   */
  private void addPicsAdapter() {
    if (null == listData
        || null == listData.getPics()
        || listData.getPics().getListSize() == 0) {
      return;
    }

    addTitleAdapter(3);
    GridLayoutHelper picsHelper = new GridLayoutHelper(3);// 每一行的列数
    picsHelper.setPadding(TopicConstant.LAYOUT_HELP_LEFT_RIGHT_PADDING, 0,
        TopicConstant.LAYOUT_HELP_LEFT_RIGHT_PADDING, 0);
    picsHelper.setVGap(TopicConstant.LAYOUT_HELP_GAP);// 设置垂直之间的间隔。
    picsHelper.setHGap(TopicConstant.LAYOUT_HELP_GAP);// 设置子元素之间的水平间距。
    picsHelper.setAutoExpand(false);
    picsHelper.setBgColor(Color.WHITE);
    // Shows all pictures when pictures are the first section, otherwise at most six.
    picAdapter = new CommonListMediaAdapter(mActivity, picsHelper,
        getDisplayCount(3),
        3, listData.getPics());
    // May be null when the host provides no manager, as described in initView.
    picAdapter.setBatchSetDataManager(batchSetDataManager);
    picAdapter.setOnItemClickListener(mDelegateAdapter,
        new CommonVLAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            if (null == listData || null == listData.getPics()) {
              return;
            }
            // The position indexes the same pics list the adapter was built on.
            BaseData data = (BaseData) listData.getPics().getListData(position);
            if (data instanceof WallpaperData) {
              // 批量设置，点击时不进入详情
              if (picAdapter.butchMediaClick(data, position)) {
                return;
              }
              if (CommonUtils.isFastClick()) {
                return;
              }
              if (!StringUtils.isEmpty(mLabel)) {
                BaseUmengEvent.logClickListItem("专题_" + mLabel + "_图片");
              }
              WpDetailActivity.start(mActivity, listData.getPics(), position);
              WallpaperData wallpaperData = (WallpaperData) data;
              // Clears the new mark in memory, redraws only that cell through a payload, and saves
              // a per-item preference flag under the presenter's key.
              if (wallpaperData.isnew) {
                wallpaperData.isnew = false;
                picAdapter.payloadUpdateNewMessage(position);

                if (presenter != null) {  // 缓存该项已点击状态
                  SPUtils.savePrefBoolean(CommonUtils.getAppContext(),
                      presenter.getTopicListClickKey(data.getDataid()), true);
                }
              }
              logTopicCollClickOnce();
              UmengEvent.logTopicListClick(listId, mLabel, "图片");
            }
          }

          @Override
          public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The admin removal is only offered when the current login is an admin.
            if (WallpaperLoginUtils.getInstance().isAdmin()) {
              if (null != listData && null != listData.getPics()) {
                BaseData data = (BaseData) listData.getPics().getListData(position);
                if (data instanceof WallpaperData) {
                  AdminUtil.removeTopicData(mActivity, listId, data.getDataid(), false);
                }
              }
            }
            return false;
          }
        });
    mAdapters.add(picAdapter);
    addMiddleLoadMore(3);
  }

  /**
   * 底部的“更多”
   */
  private void addLoadMoreAdapter() {
    // The bottom load-more is attached to whichever section shows its full list.
    int firstSectionType = getFirstSectionType();
    MelnodexList list = getListByType(firstSectionType);
    CommonVLAdapter adapter = getAdapterByType(firstSectionType);

    loadMoreAdapter = new VLayoutLoadMoreAdapter(getLoadMoreView());
    // 是否有更多数据
    loadMoreAdapter.loadMoreComplete(null != list && list.hasMoreData());
    if (null != list && null != adapter) {
      loadMoreAdapter.setOnLoadMoreListener(
          new VLayoutLoadMoreDDListListener(adapter, list) {
            @Override
            protected VLayoutLoadMoreAdapter getLoadMoreAdapter() {
              return TopicListFragment.this.loadMoreAdapter;
            }

            @Override
            protected boolean isForceRetrieving() {
              return TopicListFragment.this.isForceRetrieving();
            }
          });
    }
    mAdapters.add(loadMoreAdapter);
  }

  /**
   * 添加顶部adapter
   */
  private void addTopAdapter() {
    if (pageSrc != 100) {
      return;
    }
    // A single-item linear block with the top layout; it is added only for pageSrc 100.
    mAdapters.add(new VLayoutDelegateAdapter(mActivity, new LinearLayoutHelper(),
        R.layout.wallpaperdd_view_topic_type_top,
        1, 5) {});
  }

  /**
   * 专题视频
   */
  private void addVideosAdapter() {
    if (null == listData
        || null == listData.getVideos()
        || listData.getVideos().getListSize() == 0) {
      return;
    }

    addTitleAdapter(2);

    GridLayoutHelper videosHelper = new GridLayoutHelper(3); // 每一行的列数
    videosHelper.setPadding(TopicConstant.LAYOUT_HELP_LEFT_RIGHT_PADDING,
        0, TopicConstant.LAYOUT_HELP_LEFT_RIGHT_PADDING, 0);
    videosHelper.setVGap(TopicConstant.LAYOUT_HELP_GAP); // 设置垂直之间的间隔。
    videosHelper.setHGap(TopicConstant.LAYOUT_HELP_GAP); // 设置子元素之间的水平间距。
    videosHelper.setAutoExpand(false);
    videosHelper.setBgColor(Color.WHITE);

    // Same display-count rule as pictures: all items when videos are the first section, otherwise
    // at most six.
    videoAdapter = new CommonListMediaAdapter(mActivity, videosHelper,
        getDisplayCount(2),
        2,
        listData.getVideos());
    videoAdapter.setBatchSetDataManager(batchSetDataManager);
    videoAdapter.setOnItemClickListener(mDelegateAdapter,
        new CommonVLAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            if (listData == null || listData.getVideos() == null) {
              return;
            }
            BaseData data = (BaseData) listData.getVideos().getListData(position);
            if (data instanceof VideoData) {
              // 批量设置，点击时不进入详情
              if (videoAdapter.butchMediaClick(data, position)) {
                return;
              }
              if (CommonUtils.isFastClick()) {
                return;
              }
              if (!StringUtils.isEmpty(mLabel)) {
                BaseUmengEvent.logClickListItem("专题_" + mLabel + "_视频");
              }
              WpDetailActivity.start(mActivity, listData.getVideos(), position);
              VideoData videoData = (VideoData) data;
              // For videos isnew is an int compared with 1; for pictures it is a boolean.
              if (videoData.isnew == 1) {
                videoData.isnew = 0;
                videoAdapter.payloadUpdateNewMessage(position);

                if (presenter != null) {  // 缓存该项已点击状态
                  SPUtils.savePrefBoolean(CommonUtils.getAppContext(),
                      presenter.getTopicListClickKey(data.getDataid()), true);
                }
              }
              logTopicCollClickOnce();
              UmengEvent.logTopicListClick(listId, mLabel, "视频");
            }
          }

          @Override
          public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            if (WallpaperLoginUtils.getInstance().isAdmin()) {
              if (null != listData && null != listData.getVideos()) {
                BaseData data = (BaseData) listData.getVideos().getListData(position);
                if (data instanceof VideoData) {
                  // The last argument is true here and false in the picture version.
                  AdminUtil.removeTopicData(mActivity, listId, data.getDataid(), true);
                }
              }
            }
            return false;
          }
        });
    mAdapters.add(videoAdapter);
    addMiddleLoadMore(2);
  }

  /**
   * 专题点击统计，每个专题只记录一次
   */
  private void logTopicCollClickOnce() {
    try {
      // TOPIC_LOG is shared outside this fragment, so an id already added by any instance is not
      // logged again. Exceptions are printed and swallowed, so statistics never break the click.
      if (!Constant.TOPIC_LOG.contains(listId)) {
        AppDepend.Ins.provideDataManager().logTopicCollClick(listId).enqueue(null);
        Constant.TOPIC_LOG.add(listId);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 释放adapter数据
   */
  private void releaseAdapters() {
    // Goods and title adapters are only dereferenced; the media and load-more adapters also get
    // release().
    goodsAdapter = null;
    videoTitleAdapter = null;
    picTitleAdapter = null;

    if (null != videoAdapter) {
      videoAdapter.release();
      videoAdapter = null;
    }
    if (null != picAdapter) {
      picAdapter.release();
      picAdapter = null;
    }

    if (null != loadMoreAdapter) {
      loadMoreAdapter.release();
      loadMoreAdapter = null;
    }

    if (null != middleLoadMoreAdapters) {
      for (int i = 0; i < middleLoadMoreAdapters.size(); i++) {
        VLayoutMiddleLoadMoreAdapter adapter = middleLoadMoreAdapters.valueAt(i);
        if (null != adapter) {
          adapter.release();
        }
      }
      // Cleared and nulled so the next build starts with a new map and getMiddleLoadMoreAdapter
      // returns null meanwhile.
      middleLoadMoreAdapters.clear();
      middleLoadMoreAdapters = null;
    }
  }

  /**
   * 根据数据类型获取对应的{@link CommonVLAdapter}
   *
   * @param type  数据类型
   * @return    对应的{@link CommonVLAdapter}
   */
  @Nullable
  private CommonVLAdapter getAdapterByType(int type) {
    // Only videos and pictures have adapters here; goods and circles return null, so they get no
    // middle "more" and no load-more listener.
    switch (type) {
      case 2:
        return videoAdapter;
      case 3:
        return picAdapter;
      default:
        return null;
    }
  }

  /**
   * 根据数据类型获取对应的 {@link MelnodexList}
   *
   * @param type 数据类型
   * @return {@link MelnodexList}
   */
  @Nullable
  private MelnodexList getListByType(int type) {
    if (null == listData) {
      return null;
    }
    switch (type) {
      case 3:
        return listData.getPics();
      case 2:
        return listData.getVideos();
      default:
        return null;
    }
  }

  /**
   * 获取批量设置管理类
   */
  private BatchSetDataManager getBatchSetManager() {
    if (null != mActivity) {
      if (mActivity instanceof TopicDetailActivity) {
        return ((TopicDetailActivity) mActivity).getBatchSetDataManager();
      } else if (mActivity instanceof MainActivity) {
        return ((MainActivity) mActivity).getBatchSetDataManager();
      }
    }
    return null;
  }

  /**
   * 获取带底部“更多”的数据类型，该模块显示全部数据
   */
  private int getFirstSectionType() {
    // Goods win whenever they exist. Otherwise the media section added later is chosen: with
    // priorityPic false, 10 videos and 30 pictures give 3, because pictures come after videos.
    // Circles are chosen only if both media lists are empty.
    if (null == listData) {
      return 4;
    }

    if (null != listData.getShopitems()
        && listData.getShopitems().size() > 0) {
      return 4;
    }

    if (priorityPic) {   // 优先图片
      if (null != listData.getVideos()
          && listData.getVideos().getListSize() > 0) {
        return 2;
      } else if (null != listData.getPics()
          && listData.getPics().getListSize() > 0) {
        return 3;
      }
    } else {  // 优先视频
      if (null != listData.getPics()
          && listData.getPics().getListSize() > 0) {
        return 3;
      } else if (null != listData.getVideos()
          && listData.getVideos().getListSize() > 0) {
        return 2;
      }
    }

    if (null != listData.getCircles()
        && listData.getCircles().size() > 0) {
      return 6;
    }
    // 保底为商品
    return 4;
  }

  /**
   * 添加标题栏adapter
   *
   * @param type  数据类型
   */
  private void addTitleAdapter(int type) {
    // The last argument is true whenever pageSrc is not 100.
    TopicListTitleAdapter adapter = new TopicListTitleAdapter(mActivity,
        1, type, pageSrc != 100);
    mAdapters.add(adapter);
    // Only video and picture titles keep a field and a batch button listener, because
    // onBatchBottomViewVisible redraws only these two.
    if (type == 2) {
      videoTitleAdapter = adapter;
      videoTitleAdapter.setOnBatchSetWallpaperListener(
          new BatchSetWallpaperBtnListener(batchSetDataManager));
    } else if (type == 3) {
      picTitleAdapter = adapter;
      picTitleAdapter.setOnBatchSetWallpaperListener(
          new BatchSetWallpaperBtnListener(batchSetDataManager));
    }
  }

  /**
   * 获取对应数据类型需要显示的数量
   *
   * @param type  数据类型
   */
  private int getDisplayCount(int type) {
    // Any other type gets 1. For types 2 and 3 the list must be non-null, which holds because
    // callers run only after the emptiness checks.
    int displayCount = 1;
    switch (type) {
      case 3:
        int picCount = listData.getPics().getListSize();
        // 若是带底部“更多”的模块，则显示全部；否则显示最多6个
        displayCount = getFirstSectionType() == type ? picCount
            : Math.min(6, picCount);
        break;
      case 2:
        int videoCount = listData.getVideos().getListSize();
        // 若是带底部“更多”的模块，则显示全部；否则显示最多6个
        displayCount = getFirstSectionType() == type ? videoCount
            : Math.min(6, videoCount);
        break;
    }
    return displayCount;
  }

  /**
   * 获取加载更多的“更多专题”区域View
   */
  private TopicLoadMoreView getLoadMoreView() {
    // Built once and reused by every rebuild of the bottom load-more until onDestroyView clears
    // it.
    if (loadMoreView == null) {
      loadMoreView = new TopicLoadMoreView();
      loadMoreView.setOnTopicBtnClickListener(() -> {
        if (CommonUtils.isFastClick()) {
          return;
        }
        TopicCollActivity.start(mActivity);
        if (!StringUtils.isEmpty(mLabel)) {
          UmengEvent.logTopicMoreTopicClick(mLabel);
        }
      });
    }
    return loadMoreView;
  }

  /**
   * 滚动到指定数据类型所在位置
   *
   * @param sectionType 数据类型
   */
  private void scrollToSection(int sectionType) {
    if (null == mRecyclerView) {
      return;
    }
    // Positions count adapter items. The top block takes 1; otherwise the circles title and
    // circles item take 2. Both cannot apply at once, because circles are skipped for pageSrc 100.
    int index = 0;
    if (pageSrc == 100) {
      index = 1;   // 顶部
    } else if (null != listData
        && null != listData.getCircles()
        && listData.getCircles().size() > 0) {
      index = 2;   // 论坛圈标题栏和论坛圈
    }
    if (priorityPic) {
      if (sectionType == 3 && null != picAdapter) {
        mRecyclerView.scrollToPosition(index);
        return;
      }
      if (null != picAdapter) {
        // Each earlier media section adds its item count plus 2. For example, with circles, videos
        // first and 6 video items, videos start at 2 and pictures at 2 + 6 + 2 = 10.
        index += picAdapter.getItemCount() + 2;   // 1个标题栏和一个“更多”
      }
      if (sectionType == 2 && null != videoAdapter) {
        mRecyclerView.scrollToPosition(index);
        return;
      }
      if (null != videoAdapter) {
        index += videoAdapter.getItemCount() + 2; // 1个标题栏和一个“更多”
      }
    } else {
      if (sectionType == 2 && null != videoAdapter) {
        mRecyclerView.scrollToPosition(index);
        return;
      }
      if (null != videoAdapter) {
        index += videoAdapter.getItemCount() + 2; // 1个标题栏和一个“更多”
      }
      if (sectionType == 3 && null != picAdapter) {
        mRecyclerView.scrollToPosition(index);
        return;
      }
      if (null != picAdapter) {
        index += picAdapter.getItemCount() + 2;   // 1个标题栏和一个“更多”
      }
    }
    // Goods are reached only if their adapter exists; the circles type and any missing section
    // cause no scroll.
    if (sectionType == 4) {
      if (null != goodsAdapter) {
        mRecyclerView.scrollToPosition(index);
      }
    }
  }

  /**
   * 中间“更多”的监听器
   */
  private class MiddleLoadMoreListener extends VLayoutMiddleLoadMoreDDListListener {

    /**
     * 中间“更多”的监听器
     *
     * @param adapter 专题adapter
     * @param list    数据源list
     * @param type    数据类型
     */
    public MiddleLoadMoreListener(CommonVLAdapter adapter, MelnodexList<BaseData> list, int type) {
      // Passes the fragment's adapter, list and type to the base listener; the overrides below
      // answer from the fragment's live state.
      super(adapter, list, type);
    }

    /**
     * 获取初始数据数量
     */
    @Override
    protected int getInitCount(int type) {
      // Returns the same count the grid was built with, so the listener continues from where the
      // initial display stopped.
      return getDisplayCount(type);
    }

    /**
     * 获取加载更多的适配器
     *
     * @param type 数据类型
     */
    @Override
    protected VLayoutMiddleLoadMoreAdapter getLoadMoreAdapter(int type) {
      // Looked up at call time, so it returns null once releaseAdapters has cleared the map.
      return getMiddleLoadMoreAdapter(type);
    }

    /**
     * 是否正在强制刷新数据
     */
    @Override
    protected boolean isForceRetrieving() {
      return TopicListFragment.this.isForceRetrieving();
    }

    /**
     * 滚动到指定数据类型所在位置
     *
     * @param type 数据类型
     */
    @Override
    protected void scrollToTargetPos(int type) {
      // Uses the same position arithmetic as the automatic jump to the goods section.
      scrollToSection(type);
    }
  }

  /**
   * Called from notifyDataSetChanged with the current listData, both after network loads and after
   * cache switches in changeListSort.
   */
  public interface OnDataListener {
    /**
     * 加载数据
     *
     * @param listData 专题列表数据
     */
    void onLoadData(TopicListData listData);
  }

}
