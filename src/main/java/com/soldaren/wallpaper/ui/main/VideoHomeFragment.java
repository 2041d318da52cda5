/*
 * Builds the dynamic-wallpaper home tab on top of BaseHomeFragment. initHeaderView inflates a
 * header holding five skinned entry items and a sign-in view, and subscribes this fragment to
 * three user events. update redraws or animates the sign view when those events arrive.
 * onDestroyView unsubscribes from the same three events and drops the view reference, so the next
 * header built can register again.
 */
package com.soldaren.wallpaper.ui.main;

import android.view.View;
import android.view.ViewGroup;

import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.skin.SkinManager;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.level.view.HomeSignView;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.TaskHelper;

/**
 * 首页"动态壁纸"tab：头部是入口格子（专题、原创、套图、圈子、分类）和签到条，下面是视频列表标签页
 */
public class VideoHomeFragment extends BaseHomeFragment implements Observer {
    private HomeSignView signView;

    public static VideoHomeFragment newInstance() {
        return new VideoHomeFragment();
    }

    @Override
    protected int getTabCategory() {
        // Tells the base class which home tab category this fragment's list tabs belong to.
        return HomeTabManage.TAB_VIDEO;
    }

    @Override
    protected void initHeaderView(ViewGroup headerLayout) {
        View header = View.inflate(mActivity, R.layout.wallpaperdd_view_home_video_header, null);
        headerLayout.addView(header);

        SkinManager skinManager = SkinManager.getInstance();
        skinManager.setViewAlpha(header.findViewById(R.id.home_core_ll), "alpha_home_core");
        // Each entry item takes its icon from the skin key and its click target from the task id,
        // which is handed unchanged to TaskHelper.
        bindCoreItem(header, R.id.home_core_topic_ll, R.id.home_core_topic_iv, "home_core_topic", "1008");
        bindCoreItem(header, R.id.home_core_original_ll, R.id.home_core_original_iv, "home_core_original", "1009");
        bindCoreItem(header, R.id.home_core_album_ll, R.id.home_core_album_iv, "home_core_album", "1012");
        bindCoreItem(header, R.id.home_core_circles_ll, R.id.home_core_circles_iv, "home_core_circles", "1029");
        bindCoreItem(header, R.id.home_core_category_ll, R.id.home_core_category_iv, "home_core_category", "1011");

        signView = header.findViewById(R.id.home_sign_view);
        signView.updateSignView();
        // The three event names registered here must stay identical to the ones unregistered in
        // onDestroyView, since registration repeats every time the header is built.
        EventManager.getInstance().registerEvent("event_user_status_changed", this);
        EventManager.getInstance().registerEvent("event_user_sign_in", this);
        EventManager.getInstance().registerEvent("event_force_update_user_level_info", this);
    }

    /**
     * 入口格子的图标来自皮肤，点击按任务id跳转
     */
    private void bindCoreItem(View header, int itemId, int iconId, String skinKey, String taskId) {
        SkinManager.getInstance().setImageDrawable(header.findViewById(iconId), skinKey);
        header.findViewById(itemId).setOnClickListener(v -> {
            // Taps that CommonUtils.isFastClick flags are ignored, so only the taps it lets
            // through start the task.
            if (!CommonUtils.isFastClick()) {
                TaskHelper.handleTask(mActivity, taskId, false);
            }
        });
    }

    @Override
    public void update(Observable o, EventInfo arg) {
        // A sign-in event plays the success state. Every other registered event, either a user
        // status change or a forced level refresh, just redraws the sign view. The null checks
        // cover events that arrive after onDestroyView has cleared signView.
        if (signView != null && "event_user_sign_in".equalsIgnoreCase(arg.getEventName())) {
            signView.signSuccess();   // the days and reward for a while, then the card closes
        } else if (signView != null) {
            signView.updateSignView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.getInstance().unregisterEvent("event_user_status_changed", this);
        EventManager.getInstance().unregisterEvent("event_user_sign_in", this);
        EventManager.getInstance().unregisterEvent("event_force_update_user_level_info", this);
        signView = null;
    }
}
