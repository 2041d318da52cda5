/*
 * Shows the circles of one category, fetched through WallpaperListManager by the class id stored
 * in the fragment arguments, with refresh and load-more. A row tap goes to OnCirclesClickListener
 * when one is set. Otherwise it logs a click event named after the category and opens the circle's
 * group chat. While its view exists, the fragment observes the follow-state change event and has
 * the adapter refresh follow states.
 */
package com.soldaren.wallpaper.ui.circles;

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
import com.soldaren.wallpaper.list.CirclesList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.ui.circles.adapter.CirclesListAdapter;
import com.soldaren.wallpaper.utils.CommonUtils;

/**
 * 一个圈子分类下的圈子列表。设置了点击监听（选择模式）时点击回调该圈子，否则进入圈子群聊。
 */
public class CirclesListFragment extends BaseListFragment<CirclesList, CirclesListAdapter> implements Observer {
    private static final String KEY_CLASS_ID = "key_circles_class_id";
    private static final String KEY_CLASS_NAME = "key_circles_class_name";

    private String className;
    private OnCirclesClickListener circlesClickListener;

    public static CirclesListFragment newInstance(int classId, String className) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CLASS_ID, classId);
        bundle.putString(KEY_CLASS_NAME, className);
        CirclesListFragment fragment = new CirclesListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnCirclesClickListener(OnCirclesClickListener listener) {
        this.circlesClickListener = listener;
    }

    @Override
    protected CirclesList getList() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        // className is set only here, as a side effect of getList, and is used in the click log in
        // onItemClick. Without arguments it stays null, and the log name would read "圈子_null".
        className = bundle.getString(KEY_CLASS_NAME);
        // A missing class id reads as 0.
        return WallpaperListManager.getInstance().getCirclesList(bundle.getInt(KEY_CLASS_ID));
    }

    @Override
    protected CirclesListAdapter getAdapter() {
        return new CirclesListAdapter(mActivity, mList);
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
        // Registered here and unregistered in onDestroyView, so the observation matches the view's
        // lifetime.
        EventManager.getInstance().registerEvent("event_circles_follow_state_change", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.getInstance().unregisterEvent("event_circles_follow_state_change", this);
    }

    @Override
    protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        CirclesData data = mList == null ? null : mList.getListData(position);
        // The fast-click check runs after the null check and drops rapid repeated taps.
        if (data == null || CommonUtils.isFastClick()) {
            return;
        }
        // A set listener takes precedence: nothing is logged and no chat opens.
        if (circlesClickListener != null) {
            circlesClickListener.onCirclesClick(data);
            return;
        }
        BaseUmengEvent.logClickListItem("圈子_" + className);
        RouterManger.circlesGroup(mActivity, data);
    }

    @Override
    public void update(Observable observable, EventInfo info) {
        // The event name is compared without regard to case, and events that arrive while there is
        // no adapter are ignored.
        if (info != null && "event_circles_follow_state_change".equalsIgnoreCase(info.getEventName()) && mAdapter != null) {
            mAdapter.updateFollowState();
        }
    }

    public interface OnCirclesClickListener {
        void onCirclesClick(CirclesData circlesData);
    }
}
