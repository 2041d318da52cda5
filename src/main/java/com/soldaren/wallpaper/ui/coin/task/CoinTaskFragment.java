/*
 * Builds the coin task list screen from the view model's grouped task data and keeps it current
 * through event-bus notifications. The view model's LiveData holds a list of groups, and
 * initAllTypeView turns each non-empty group into a title adapter followed by a task adapter in
 * mAdapters, so adapter order matches group order. Loading goes through the view model, which is
 * told it is a refresh only for pull-to-refresh. While the view exists, the fragment listens for
 * VIP opening, which rebinds the list so titles re-check VIP status, and for coin count changes,
 * which reload the tasks.
 */
package com.soldaren.wallpaper.ui.coin.task;

import android.os.Bundle;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.ui.adapter.AdapterListData;
import com.soldaren.common.ui.adapter.ViewHolder;
import com.soldaren.common.ui.base.BaseVLListFragment;
import com.soldaren.common.ui.vlayout.VLayoutDelegateAdapter;
import com.soldaren.common.utils.ListUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.coin.CoinTaskData;
import com.soldaren.wallpaper.model.coin.CoinTaskListData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;

/**
 * 用户任务的 fragment
 */
public class CoinTaskFragment extends BaseVLListFragment<CoinTaskViewModel> implements Observer {
    public CoinTaskFragment() {
    }

    public static CoinTaskFragment newInstance() {
        return new CoinTaskFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_base_vlayout_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Registered here and removed in onDestroyView, so events reach the fragment only while
        // its view exists; both names must stay in step with update.
        EventManager.getInstance().registerEvent("event_vip_open", this);
        EventManager.getInstance().registerEvent("event_user_coin_count_change", this);
    }

    @Override
    protected void initAllTypeView() {
        // Reads the current LiveData value; a null or empty list adds no adapters.
        ArrayList<CoinTaskListData> taskListData = mViewModel.getTaskLiveData().getValue();
        if (!ListUtils.isEmpty(taskListData)) {
            for (int i = 0; i < taskListData.size(); i++) {
                addTaskGroup(taskListData.get(i));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.getInstance().unregisterEvent("event_vip_open", this);
        EventManager.getInstance().unregisterEvent("event_user_coin_count_change", this);
    }

    private void addTaskGroup(CoinTaskListData taskListData) {
        // A group that is null or has no tasks gets neither a title nor an adapter, so empty
        // groups leave no header behind.
        if (taskListData == null || ListUtils.isEmpty(taskListData.getTaskData())) {
            return;
        }
        ArrayList<CoinTaskData> taskDataList = taskListData.getTaskData();
        addGroupTitle(taskListData.getName());
        int size = taskDataList.size();
        // The adapter receives the group's item count and ITEM_SPAN_SIZE; it is added right after
        // its title, keeping each header directly above its tasks.
        CoinTaskAdapter taskAdapter = new CoinTaskAdapter(mActivity,
            size, ListSpanConstants.ITEM_SPAN_SIZE, new AdapterListData<>(taskDataList));
        mAdapters.add(taskAdapter);
    }

    @Override
    protected boolean isCanRefresh() {
        return true;
    }

    @Override
    protected boolean isLazyLoadData() {
        return false;
    }

    @Override
    protected void loadData() {
        // Passes false so the view model shows the loading view first; refreshData passes true and
        // skips it because the pull-to-refresh indicator is already showing.
        mViewModel.getServiceData(false);
    }

    @Override
    protected void refreshData() {
        mViewModel.getServiceData(true);
    }

    /**
     * 添加分组标题
     *
     * @param groupTitle 分组标题
     */
    private void addGroupTitle(final String groupTitle) {
        VLayoutDelegateAdapter groupTitleAdapter = new VLayoutDelegateAdapter(mActivity,
            new LinearLayoutHelper(),
            R.layout.wallpaperdd_view_coin_task_type_title,
            ListSpanConstants.TITLE_SPAN_SIZE, ListSpanConstants.TITLE_SPAN_SIZE) {
            @Override
            public void onBindViewHolder(ViewHolder viewHolder, int position) {
                super.onBindViewHolder(viewHolder, position);
                // The title text is captured from the group when the adapter is built, but VIP
                // status is read at every bind, so a rebind after event_vip_open shows or hides
                // vip_up_iv without a reload.
                viewHolder.setText(R.id.title_tv, groupTitle);
                viewHolder.setVisible(R.id.vip_up_iv, WallpaperLoginUtils.getInstance().isVip());
            }
        };
        mAdapters.add(groupTitleAdapter);
    }

    /**
     * 注册 liveData 监听器
     */
    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        mViewModel.getTaskLiveData().observe(this, taskListData -> {
            // Null values are ignored and leave the list as it is.
            if (taskListData != null) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        if (info == null) {
            return;
        }
        String eventName = info.getEventName();
        if ("event_vip_open".equalsIgnoreCase(eventName)) {
            notifyDataSetChanged();
        } else if ("event_user_coin_count_change".equalsIgnoreCase(eventName)) {
            // Refetches the whole task list through loadData, which also shows the loading view.
            loadData();
        }
    }

    /**
     * Span sizes handed to the title and task adapters: titles use 1, task adapters use 2.
     */
    private interface ListSpanConstants {
        int TITLE_SPAN_SIZE = 1;
        int ITEM_SPAN_SIZE = 2;
    }
}
