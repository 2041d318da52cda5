/*
 * Shows a three-column grid of topic collections, either hot or newest depending on the boolean in
 * its arguments, with refresh and load-more turned on through the base list overrides. Tapping an
 * item opens TopicDetailActivity with the collection page source and logs statistics; if the item
 * is flagged new, the click is saved in preferences and an event carrying the item id is
 * broadcast. Every instance with a live view, including the other tab, receives that event in
 * update and clears the flag on its matching item. Registration happens in initViews and
 * unregistration in onDestroyView.
 */
package com.soldaren.wallpaper.ui.topic;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.BaseUmengEvent;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.base.BaseListFragment;
import com.soldaren.common.ui.listener.BottomFragmentSwitchInter;
import com.soldaren.common.ui.view.recycler.CommonAdapterGridItemDecoration;
import com.soldaren.common.ui.view.recycler.FixGridLayoutManager;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.SPUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.TopicCollList;
import com.soldaren.wallpaper.model.topic.TopicCollData;
import com.soldaren.wallpaper.test.AdminUtil;
import com.soldaren.wallpaper.ui.topic.adapter.TopicCollAdapter;
import com.soldaren.wallpaper.utils.CommonUtils;

public class TopicCollFragment extends BaseListFragment<TopicCollList, TopicCollAdapter> implements BottomFragmentSwitchInter, Observer {
    /**
     * Bundle key for the clicked item's id; onItemClick writes it and update reads it.
     */
    private static final String NEW_ID_KEY = "key_bundle_params_new_id";

    private static final String HOT_LIST_KEY = "key_is_hot_list";
    private static final int GRID_COLUMN_COUNT = 3;

    /**
     * Starts as true and is overwritten in getList from the arguments, so a fragment created
     * without newInstance shows the hot list.
     */
    private boolean isHotList = true;

    public static TopicCollFragment newInstance(boolean isHotList) {
        TopicCollFragment fragment = new TopicCollFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(HOT_LIST_KEY, isHotList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_topic_coll_list_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setLayoutManager(new FixGridLayoutManager(mActivity, GRID_COLUMN_COUNT));
        int paddingValue = (int) DensityUtils.dp2px(12f);
        mListRv.setPadding(paddingValue, 0, paddingValue, 0);
        mListRv.addItemDecoration(new CommonAdapterGridItemDecoration(
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(8f),
                DensityUtils.dp2px(8f)));

        // Paired with the unregister call in onDestroyView, so the listener lives only as long as
        // the view.
        EventManager.getInstance().registerEvent("event_topic_coll_new_update", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.getInstance().unregisterEvent("event_topic_coll_new_update", this);
    }

    @Override
    protected void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        if (mActivity == null || mList == null) {
            return;
        }
        // A position outside the loaded data can yield null, which ends the click with no
        // navigation or logging.
        TopicCollData listData = mList.getListData(position);
        if (listData == null) {
            return;
        }

        TopicDetailActivity.start(mActivity, listData.getId(), listData.getName(), TopicConstant.PAGE_SRC_COLL);

        UmengEvent.logTopicCollListClick(listData.getId(), listData.getName());
        BaseUmengEvent.logClickListItem("精选专题");

        // Only items flagged new are recorded, under the key "topic_coll_click_" plus the id, for
        // example id 42 gives topic_coll_click_42; the event then lets both tabs drop the new flag
        // for that id.
        if (listData.isNewData()) {
            SPUtils.savePrefBoolean(CommonUtils.getAppContext(),
                    "topic_coll_click_" + listData.getId(), true);

            Bundle bundle = new Bundle();
            bundle.putInt(TopicCollFragment.NEW_ID_KEY, listData.getId());
            EventManager.getInstance().sendEvent("event_topic_coll_new_update", bundle);
        }
    }

    @Override
    protected boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
        if (mList != null) {
            // The item at the position may be null and is passed on as is; the base class still
            // decides the return value.
            AdminUtil.deleteTopicServiceCache(mActivity, mList.getListData(position));
        }
        return super.onItemLongClick(v, holder, position);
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
    protected IAdapterNativeAd getAdapterNativeAd() {
        // Returning null means this list gets no native-ad adapter.
        return null;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void reClick() {
        // Tapping the already-selected bottom tab again scrolls to the top and refreshes.
        scrollToTopRefresh();
    }

    @Override
    public void update(Observable observable, EventInfo eventInfo) {
        // Events that arrive before the adapter or list exist are dropped.
        if (mAdapter == null || mList == null || eventInfo == null) {
            return;
        }
        if ("event_topic_coll_new_update".equalsIgnoreCase(eventInfo.getEventName())) {
            Bundle bundle = eventInfo.getBundle();
            if (bundle == null) {
                return;
            }
            // getInt returns 0 when the key is absent, so such a bundle can only match an item
            // whose id is 0.
            int id = bundle.getInt(NEW_ID_KEY);
            // Stops at the first item with that id, so each event triggers at most one payload
            // update.
            for (int index = 0; index < mList.getListSize(); index++) {
                TopicCollData listData = mList.getListData(index);
                if (listData != null && listData.getId() == id) {
                    listData.setNewData(false);
                    mAdapter.payloadUpdateNewMessage();
                    break;
                }
            }
        }
    }

    @Override
    protected TopicCollAdapter getAdapter() {
        return new TopicCollAdapter(mActivity, mList);
    }

    @Override
    protected TopicCollList getList() {
        // Read from the arguments here because the base class asks for the list before anything
        // else here uses isHotList.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isHotList = bundle.getBoolean(HOT_LIST_KEY, true);
        }
        return new TopicCollList(isHotList);
    }
}
