/*
 * Shows a circle's entry panel: a three-column grid built from up to three covers of a
 * CirclesData, plus a toggle that collapses the grid. The panel stays hidden until initData stores
 * the circle, builds the items and shows it. Tapping an item opens CirclesPageActivity with the
 * stored circle and that item's type. toggleExpand changes the expanded flag, grid, toggle text,
 * icon and both dividers together.
 */
package com.soldaren.wallpaper.ui.circles.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.ui.view.recycler.GridItemDecoration;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.ui.circles.CirclesPageActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CirclesChatView extends FrameLayout {
    /**
     * Starts true, and no view is updated until the first toggle, so the layout's initial state
     * counts as expanded.
     */
    private boolean expanded = true;

    @Nullable
    private RecyclerView listView;
    @Nullable
    private ChatGroupAdapter chatAdapter;
    private CirclesData circlesData;
    /**
     * Null until initData, so the click handler checks for null and for positions past the end.
     */
    private List<ChatItem> chatItems;

    @Nullable
    private TextView expendText;

    @Nullable
    private ImageView expendIcon;

    @Nullable
    private View leftDivider;

    @Nullable
    private View rightDivider;


    public CirclesChatView(@NonNull Context context) {
        this(context, null);
    }

    public CirclesChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before setListeners, which dereferences chatAdapter. Nothing is loaded
     * here, so the panel stays hidden until initData.
     */
    public CirclesChatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.wallpaperdd_view_circles_group_layout, this);

        initViews();
        setListeners();
    }

    private void setListeners() {
        // Taps before initData or outside the item list are dropped. Otherwise the item's title is
        // logged and CirclesPageActivity opens with the circle and the item's type.
        chatAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (circlesData == null) {
                        return;
                    }
                    if (chatItems == null || position >= chatItems.size()) {
                        return;
                    }
                    ChatItem item = chatItems.get(position);
                    Activity activity = ActivityUtils.getActivityByContext(getContext());
                    if (activity != null && item != null) {
                        UmengEvent.logCirclesChatFunctionClick(item.title);
                        CirclesPageActivity.start(activity, circlesData, item.type);
                    }
                }
        );

        findViewById(R.id.expend_ll).setOnClickListener(v -> {
            toggleExpand();
        });
    }

    private void initViews() {
        expendText = findViewById(R.id.expend_tv);
        expendIcon = findViewById(R.id.expend_iv);
        listView = findViewById(R.id.list_rv);

        leftDivider = findViewById(R.id.left_divider_view);
        rightDivider = findViewById(R.id.right_divider_view);

        listView.setHasFixedSize(true);
        listView.setNestedScrollingEnabled(false);
        // Three columns fit every item initData can create on one row.
        listView.setLayoutManager(new FixGridLayoutManager(getContext(), 3));
        listView.addItemDecoration(new GridItemDecoration((int) DensityUtils.dp2px(8), 0));

        // chatItems is still null at this point; initData later passes the real list through
        // setNewData.
        chatAdapter = new ChatGroupAdapter(chatItems);
        listView.setAdapter(chatAdapter);

        // 默认隐藏 CircleView
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(GONE);
        }
    }


    /**
     * Binds each ChatItem's title and icon, using empty strings for a null item. Images load with
     * the application context rather than the view's.
     */
    private static class ChatGroupAdapter extends BaseQuickAdapter<ChatItem, BaseViewHolder> {

        public ChatGroupAdapter(List<ChatItem> data) {
            super(R.layout.wallpaperdd_item_circles_group_top, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChatItem data) {
            helper.setText(R.id.name_tv, data != null ? data.title : "");
            Context context = BaseApplication.getContext();
            GlideImageLoader.bindImage(context,
                    data != null ? data.iconUrl : "",
                    (ImageView) helper.getView(R.id.pic_iv),
                    CommonUtils.getListRadius());
        }
    }

    /**
     * Rebuilds the list on each call in a fixed order: update cover as 1001, hot as 1002, topic as
     * 1003, skipping missing covers. For example, a circle with only hot and topic covers gets
     * types 1002 and 1003 at positions 0 and 1. data must not be null, and the panel is shown even
     * when no cover exists.
     */
    public void initData(CirclesData data) {
        this.circlesData = data;
        chatItems = new ArrayList<>();

        CirclesData.CoverData updateInfo = data.getUpdateCover();
        if (updateInfo != null) {
            chatItems.add(new ChatItem(updateInfo.getName(), updateInfo.getIcon(), 1001));
        }
        // 热门
        CirclesData.CoverData hotGroupInfo = data.getHotCover();
        if (hotGroupInfo != null) {
            chatItems.add(new ChatItem(hotGroupInfo.getName(), hotGroupInfo.getIcon(), 1002));
        }

        // 话题
        CirclesData.CoverData topicInfo = data.getTopicCover();
        if (topicInfo != null) {
            chatItems.add(new ChatItem(topicInfo.getName(), topicInfo.getIcon(), 1003));
        }

        chatAdapter.setNewData(chatItems);
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(VISIBLE);
        }
    }

    /**
     * One grid entry; type is the value handed to CirclesPageActivity on tap.
     */
    private static class ChatItem {
        public String title = "";
        public String iconUrl = "";
        public int type = 0;

        public ChatItem(String title, String iconUrl, int type) {
            this.title = title;
            this.iconUrl = iconUrl;
            this.type = type;
        }
    }

    /**
     * The logged label is chosen before the flip, so it names the action being taken. Collapsing
     * hides the grid with GONE but the dividers with INVISIBLE, which keeps their space. The text
     * then offers the opposite action and the icon swaps.
     */
    private void toggleExpand() {
        UmengEvent.logCirclesChatExpendBtnClick(expanded ? "收起" : "展开");

        expanded = !expanded;
        if (listView != null) {
            listView.setVisibility(expanded ? VISIBLE : GONE);
        }
        if (expendText != null) {
            expendText.setText(!expanded ? "展开" : "收起");
        }
        if (leftDivider != null) {
            leftDivider.setVisibility(expanded ? VISIBLE : INVISIBLE);
        }
        if (rightDivider != null) {
            rightDivider.setVisibility(expanded ? VISIBLE : INVISIBLE);
        }

        if (expendIcon != null) {
            expendIcon.setImageResource(expanded ? R.drawable.wallpaperdd_icon_topic_more_unexpend : R.drawable.wallpaperdd_icon_more_expend_black);
        }
    }
}
