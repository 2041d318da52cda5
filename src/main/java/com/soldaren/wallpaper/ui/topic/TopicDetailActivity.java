/*
 * Shows one topic: header image, name, an expandable description, a hot/new sort toggle, a
 * TopicListFragment with the content and a batch-set bottom view. onCreate reads label, list id
 * and page source from the intent, then initView binds views, loads the saved sort, and adds the
 * list fragment; bindListeners must come after, because it calls into listFragment. An app-bar
 * offset listener fades in the bar title and background and tints the back icon as the header
 * collapses, switching status-bar mode at either end. The bottom view's batch-set manager is
 * shared through a getter, reset on sort change and on back, and destroyed in onDestroy.
 */
package com.soldaren.wallpaper.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.ColorUtils;
import com.soldaren.common.utils.StatusBarUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.model.topic.TopicInfoData;
import com.soldaren.wallpaper.video.batch.BatchSetBottomView;
import com.soldaren.wallpaper.video.batch.BatchSetDataManager;

public class TopicDetailActivity extends BaseActivity {
    private static final String TAG = TopicDetailActivity.class.getSimpleName();
    /**
     * Extra keys written by start and read back in onCreate.
     */
    private static final String LIST_ID_KEY = "key_list_id";
    private static final String LABEL_KEY = "key_label";
    private static final String PAGE_SRC_KEY = "key_page_src";

    private DDTopBar topBar;
    private ImageView leftBackIv;
    private TextView titleTv;
    private ImageView headImageIv;
    private TextView nameTv;
    private TextView descTv;
    private RelativeLayout sortLayout;
    private TextView hotSortTv;
    private TextView newSortTv;
    private AppBarLayout appBarLayout;
    private BatchSetBottomView batchSetBottomView;

    private int listId;
    private String mLabel;
    /**
     * Collection source unless the intent provides another.
     */
    private int pageSrc = TopicConstant.PAGE_SRC_COLL;

    private boolean isDescExpanded = false;//简介展开状态
    private boolean isNewSort = true; //是否排序最新
    /**
     * Remembers the status-bar mode last applied, so light and dark calls happen only on
     * transitions.
     */
    private boolean isStatusBarLight = false;

    private TopicListFragment listFragment;
    /**
     * Stays 0 until the posted measurement runs, so until then maxScroll equals the whole scroll
     * range.
     */
    private int topBarHeight;

    private BatchSetDataManager batchSetDataManager;

    private void bindListeners() {
        // Toggles between one line and a cap of 1000 lines, which works as fully expanded.
        descTv.setOnClickListener(view -> {
            if (descTv != null) {
                isDescExpanded = !isDescExpanded;
                descTv.setMaxLines(isDescExpanded ? 1000 : 1);
            }
        });

        leftBackIv.setOnClickListener(view -> {
            finish();
        });

        // While the fragment is force-retrieving, the toggle is refused with a toast and nothing
        // changes; otherwise the sort flips, the tabs restyle, the list reloads, the choice is
        // saved and the batch selection is reset.
        sortLayout.setOnClickListener(view -> {
            if (listFragment != null) {
                if (listFragment.isForceRetrieving()) {
                    ToastUtils.showShort("当前正在请求中，请稍后再试哦~");
                    return;
                }
                isNewSort = !isNewSort;
                updateSortTabs();
                listFragment.changeListSort(isNewSort);
                AppDepend.Ins.provideDataManager().setTopicListSort(isNewSort);
                if (batchSetDataManager != null) {
                    batchSetDataManager.reset();
                }
            }
        });

        // With topic info the header gets its header picture and description; without it, the
        // first picture's thumbnail is used, else the first video's, and the description stays as
        // it was.
        listFragment.setDataListener(data -> {
            if (data == null || headImageIv == null || descTv == null) {
                return;
            }
            TopicInfoData info = data.getInfo();
            if (info != null) {
                GlideImageLoader.bindImage(mActivity, info.getPage_header_pic(), headImageIv);
                descTv.setText(info.getDesc());
            } else {
                MelnodexList pics = data.getPics();
                MelnodexList videos = data.getVideos();
                // Pictures take precedence whenever the first picture entry exists; an entry that
                // is not WallpaperData binds nothing and videos are then not tried.
                if (pics != null && pics.getListData(0) != null) {
                    BaseData theData = (BaseData) pics.getListData(0);
                    if (theData instanceof WallpaperData) {
                        GlideImageLoader.bindImage(mActivity, ((WallpaperData) theData).thumblink, headImageIv);
                    }
                } else if (videos != null && videos.getListData(0) != null) {
                    BaseData theData = (BaseData) videos.getListData(0);
                    if (theData instanceof VideoData) {
                        GlideImageLoader.bindImage(mActivity, ((VideoData) theData).thumb_url, headImageIv);
                    }
                }
            }
        });
    }

    /**
     * The selected tab gets the selected state and 12sp, the other 11sp.
     */
    private void updateSortTabs() {
        //重置标签哦
        if (hotSortTv == null || newSortTv == null) {
            return;
        }
        if (isNewSort) {
            newSortTv.setSelected(true);
            newSortTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

            hotSortTv.setSelected(false);
            hotSortTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        } else {
            hotSortTv.setSelected(true);
            hotSortTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

            newSortTv.setSelected(false);
            newSortTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        }
    }

    private void initView() {
        topBar = findViewById(R.id.top_bar);
        leftBackIv = topBar.getLeftBackIv();
        titleTv = topBar.getTitleNameTv();

        headImageIv = findViewById(R.id.topic_head_iv);
        nameTv = findViewById(R.id.topic_name_tv);
        descTv = findViewById(R.id.topic_desc_tv);
        sortLayout = findViewById(R.id.topic_sort_ll);
        hotSortTv = findViewById(R.id.topic_sort_hot_tv);
        newSortTv = findViewById(R.id.topic_sort_new_tv);
        appBarLayout = findViewById(R.id.appbar_view);
        batchSetBottomView = findViewById(R.id.batchSetBottomView);
        // Posted so the height is read after layout, when the bar has been measured.
        topBar.post(() -> topBarHeight = topBar.getHeight());

        initOffsetListener();

        // A null or empty label shows the generic title in both the bar and the header.
        String theLabel = StringUtils.isEmpty(mLabel) ? "专题" : mLabel;
        titleTv.setText(theLabel);
        nameTv.setText(theLabel);

        // Sort comes from the stored preference, so the last choice made on any topic is the
        // starting sort here.
        isNewSort = AppDepend.Ins.provideDataManager().getTopicListSort();
        updateSortTabs();

        batchSetDataManager = batchSetBottomView.getBatchSetDataManager();

        // commitAllowingStateLoss avoids the exception a plain commit throws after the state is
        // saved, but such a commit can be lost on restore.
        listFragment = TopicListFragment.newInstance(listId, mLabel, isNewSort, false, pageSrc);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fl, listFragment)
                .commitAllowingStateLoss();
    }

    public static void start(Context context, int listId, String label, int pageSrc) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(LABEL_KEY, label);
        intent.putExtra(LIST_ID_KEY, listId);
        intent.putExtra(PAGE_SRC_KEY, pageSrc);

        context.startActivity(intent);
    }

    public BatchSetDataManager getBatchSetDataManager() {
        return batchSetDataManager;
    }

    @Override
    protected void initStatusBar() {
        setTranslucentStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_topic_detail);

        Intent intent = getIntent();
        if (intent != null) {
            mLabel = intent.getStringExtra(LABEL_KEY);
            // Missing extras fall back to list id 76000 and the collection source; the label stays
            // null and initView shows the generic title.
            listId = intent.getIntExtra(LIST_ID_KEY, 76000);
            pageSrc = intent.getIntExtra(PAGE_SRC_KEY, TopicConstant.PAGE_SRC_COLL);
        }

        initView();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (batchSetDataManager != null) {
            batchSetDataManager.destroy();
            batchSetDataManager = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first returns the batch-set type to 100 and consumes the key; only when it is
        // already 100 does the activity handle back normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (batchSetDataManager != null && batchSetDataManager.getBatchSetType() != 100) {
                batchSetDataManager.setBatchSetType(100);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initOffsetListener() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            if (mActivity == null || titleTv == null || leftBackIv == null || topBar == null) {
                return;
            }

            float alpha;
            // Collapse distance left above the top bar; for example, range 600 with a 150 bar
            // gives 450, so offset -225 gives alpha 0.5 and -450 or beyond gives 1. If maxScroll
            // is 0 or less the first branch always matches, so the division is never reached with
            // it.
            int maxScroll = appBarLayout.getTotalScrollRange() - topBarHeight;
            if (Math.abs(verticalOffset) >= maxScroll) {
                alpha = 1;
                // The call's result is stored, so a mode change that returns false is tried again
                // on the next offset.
                if (!isStatusBarLight) {
                    isStatusBarLight = StatusBarUtils.setStatusBarLightMode(mActivity);
                }
            } else if (Math.abs(verticalOffset) == 0) {
                alpha = 0;
                if (isStatusBarLight) {
                    isStatusBarLight = !StatusBarUtils.setStatusBarDarkMode(mActivity);
                }
            } else {
                alpha = 1.0f * Math.abs(verticalOffset) / maxScroll;
            }
            titleTv.setAlpha(alpha);
            topBar.setBgAlpha(alpha);

            Drawable backDrawable = leftBackIv.getDrawable();
            if (backDrawable != null) {
                // The tint moves with the same alpha as the bar, mixing white and grey through
                // ColorUtils.
                DrawableCompat.setTint(backDrawable, ColorUtils.computeColor(Color.rgb(255, 255, 255),
                        Color.rgb(153, 157, 167), alpha));
            }
        });
    }
}
