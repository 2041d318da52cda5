/*
 * Shows a titled, horizontally scrolling strip of circle cards that stays hidden until its
 * CirclesList loads at least one circle. The constructor inflates the layout, sets up the list and
 * adapter, wires the clicks, then starts the first load. The list's success callback calls
 * setData, which toggles visibility and hands the list to the adapter. Subclasses supply the list
 * id, the title, the statistics event name and whether follow-state events are observed. While the
 * view is attached, those events reach update, which decides whether to reload.
 */
package com.soldaren.wallpaper.ui.circles.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.SimpleDDListListener;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.ui.view.recycler.LinearItemDecoration;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.CirclesList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.ui.circles.CirclesActivity;
import com.soldaren.wallpaper.ui.circles.adapter.CirclesListNewAdapter;
import com.soldaren.wallpaper.utils.CommonUtils;

public abstract class BaseCirclesView extends FrameLayout implements Observer {
    /**
     * Created on the first loadData call with one success listener and reused afterwards, so later
     * loads don't add more listeners. update returns early while it is still null.
     */
    private CirclesList circlesList = null;

    @Nullable
    private RecyclerView circlesRecyclerView;
    @Nullable
    private CirclesListNewAdapter circlesAdapter;

    @Nullable
    private View bottomDivider;

    public BaseCirclesView(Context context) {
        this(context, null);
    }

    public BaseCirclesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setListeners dereferences circlesAdapter, so initViews must run first, and loadData runs
     * last. getTitleName and getCirclesListId are called here, before a subclass's field
     * initializers run, so they must not depend on subclass fields.
     */
    public BaseCirclesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.wallpaperdd_view_circles_home_layout, this);
        initViews();
        setListeners();
        loadData(false);
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title_tv);
        titleView.setText(getTitleName());

        bottomDivider = findViewById(R.id.bottom_divider);

        circlesRecyclerView = findViewById(R.id.circles_recycler_view);
        circlesRecyclerView.setHasFixedSize(true);
        circlesRecyclerView.setNestedScrollingEnabled(false);
        circlesRecyclerView.setLayoutManager(new FixLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        circlesRecyclerView.addItemDecoration(new LinearItemDecoration((int) DensityUtils.dp2px(8), (int) DensityUtils.dp2px(12), (int) DensityUtils.dp2px(12)));
        // The adapter starts with an empty AdapterListData, and the real CirclesList arrives
        // through setData. fixedWidth is called before setAdapter, so every card gets the fixed
        // width.
        circlesAdapter = new CirclesListNewAdapter(ActivityUtils.getActivityByContext(getContext()), new AdapterListData<>(null));
        circlesAdapter.fixedWidth();
        circlesRecyclerView.setAdapter(circlesAdapter);

        // 默认隐藏 CircleView
        View childAt = getChildAt(0);
        if (childAt != null) {
            childAt.setVisibility(GONE);
        }
    }

    private void setData(CirclesList list) {
        // A null or empty list hides the module. A non-empty list shows it, scrolls back to the
        // first card and passes the list to the adapter. Visibility is changed only when it
        // differs.
        if (list == null || list.getListSize() <= 0) {
            View childAt = getChildAt(0);
            if (childAt != null) {
                if (childAt.getVisibility() != GONE) {
                    childAt.setVisibility(GONE);
                }
            }
        } else {
            View childAt = getChildAt(0);
            if (childAt != null) {
                if (childAt.getVisibility() != VISIBLE) {
                    childAt.setVisibility(VISIBLE);
                }
            }
            if (circlesRecyclerView != null) {
                circlesRecyclerView.scrollToPosition(0);
            }

            if (circlesAdapter != null) {
                circlesAdapter.setList(list);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isRegisterCirclesEvent is read again on detach. It must return the same value both times
        // so each register has a matching unregister.
        if (isRegisterCirclesEvent()) {
            EventManager.getInstance().registerEvent("event_circles_follow_state_change", this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isRegisterCirclesEvent()) {
            EventManager.getInstance().unregisterEvent("event_circles_follow_state_change", this);
        }
    }

    /**
     * 外部可以直接调用这个接口，刷新当前模块
     */
    public void refreshData() {
        // Always forces a fresh retrieve, unlike the constructor's first load.
        loadData(true);
    }

    public void showDivider() {
        if (bottomDivider != null) {
            bottomDivider.setVisibility(VISIBLE);
        }
    }

    private void setListeners() {
        // 点击item进入圈子详情
        circlesAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            // Taps are ignored during fast repeat clicks or when no Activity is found from the
            // context. Otherwise list_click is logged under the subclass's event name and the
            // tapped circle opens through RouterManger. Null items are skipped.
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                Activity activity = ActivityUtils.getActivityByContext(getContext());
                if (activity != null) {
                    if (circlesAdapter == null) {
                        return;
                    }
                    CirclesData datum = circlesAdapter.getListData(position);
                    if (datum != null) {
                        StatisticsHelper.onEvent(BaseApplication.getContext(), getLogEventName(), "list_click");
                        RouterManger.circlesGroup(activity, datum);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        // Uses the same guards as item taps, logs all_click and opens CirclesActivity with false.
        findViewById(R.id.more_view).setOnClickListener(v -> {
            if (CommonUtils.isFastClick()) {
                return;
            }
            Activity activity = ActivityUtils.getActivityByContext(getContext());
            if (activity != null) {
                StatisticsHelper.onEvent(BaseApplication.getContext(), getLogEventName(), "all_click");
                CirclesActivity.start(activity, false);
            }
        });
    }


    @Override
    public void update(Observable obj, EventInfo eventInfo) {
        // With change state 2, a list of four or more reloads only if it holds the changed circle
        // id, and a shorter list always reloads. With state 1, only a list under four reloads, and
        // any other state does nothing. Example: five circles are loaded and state 2 arrives for
        // id 42, which is not among them, so nothing reloads.
        if ("event_circles_follow_state_change".equalsIgnoreCase(eventInfo.getEventName())) {
            Bundle bundle = eventInfo.getBundle();
            if (bundle == null) {
                return;
            }
            if (circlesAdapter == null || circlesList == null) {
                return;
            }
            int changeState = bundle.getInt("key_follow_change_state");
            // 发生变化的圈子id
            int circleId = eventInfo.getBundle().getInt("key_follow_change_circle_id");
            if (changeState == 2) {
                if (circlesList != null && circlesList.getListSize() >= 4) {
                    // 关注了一个圈子，判断这个圈子是否在列表中，如果不在，就不必刷新
                    boolean isExist = false;
                    for (int i = 0; i < circlesList.getListSize(); i++) {
                        CirclesData circlesData = circlesList.getListData(i);
                        if (circlesData != null && circlesData.getId() == circleId) {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        loadData(false);
                    }
                } else {
                    loadData(false);
                }
            } else if (changeState == 1) {
                // 如果当前列表不足4个，那么取消关注一个圈子，都需要重新获取列表数据
                if (circlesList == null || circlesList.getListSize() < 4) {
                    loadData(false);
                }
            }
        }
    }


    // 加载圈子列表数据
    private void loadData(boolean forceRetrieve) {
        boolean force = forceRetrieve;
        if (circlesList == null) {
            circlesList = new CirclesList(getCirclesListId());
            circlesList.addListener(new SimpleDDListListener() {
                @Override
                protected void onSuccess(MelnodexList list, boolean isFirstLoad) {
                    super.onSuccess(list, isFirstLoad);
                    if (list instanceof CirclesList) {
                        setData((CirclesList) list);
                    }
                }
            });
        }
        // The top followed circles list always forces a fresh retrieve, even when refreshing was
        // not requested.
        if (force || getCirclesListId() == WallpaperListManager.LID_TOP_FOLLOW_CIRCLES_LIST) {
            circlesList.forceRetrieveData();
        } else {
            circlesList.retrieveData();
        }
    }

    /**
     * List id given to CirclesList, which also decides whether every load forces a fresh retrieve.
     */
    protected abstract int getCirclesListId();

    /**
     * Title text, set once during construction.
     */
    protected abstract String getTitleName();

    /**
     * Statistics event name used for both the item click and the more-link click.
     */
    protected abstract String getLogEventName();

    /**
     * Whether follow-state change events are observed while the view is attached.
     */
    protected abstract boolean isRegisterCirclesEvent();
}
