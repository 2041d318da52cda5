/*
 * Shows one promotion's task list in a RecyclerView, with a reward grid as the header and a
 * claim-all button as the footer, all backed by PromotionsViewModel. initView stores the promotion
 * id on the view model, tracks the list's scroll offset, builds the shared task-action listener
 * and subscribes to three event-bus events. loadData saves the current offset and asks the view
 * model to fetch. Each time the page state becomes 1003, setupAdapter rebuilds the whole adapter
 * from the view model's list and scrolls back to the saved offset. Bus events, and resuming after
 * a task action, trigger a reload, and medals posted by the view model open a dialog.
 */
package com.soldaren.wallpaper.ui.promotions;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.base.BaseStateFragment;
import com.soldaren.common.ui.view.recycler.FixLinearLayoutManager;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.promotions.PromotionsTaskData;
import com.soldaren.wallpaper.ui.medal.MedalDialogManage;
import com.soldaren.wallpaper.utils.TaskHelper;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

public class PromotionsTaskFragment extends BaseStateFragment<PromotionsViewModel> implements Observer {

    /**
     * Argument key written by newInstance and read back in initView.
     */
    private static final String promotionsIdKey = "key_promotions_id";

    private RecyclerView recyclerView;
    private PromotionsTaskAdapter taskAdapter;

    private OnTaskActionListener taskActionListener;

    /**
     * scrollOffset follows every scroll, and savedScrollOffset is the copy taken when a load
     * starts. For example, if the user is 600px down when a reload begins, the rebuilt adapter
     * starts at the top and scrollBy(0, 600) moves it back.
     */
    private int scrollOffset;
    private int savedScrollOffset;
    /**
     * Set after a task action other than "1019", so the next resume with a logged-in user
     * refreshes task progress.
     */
    private boolean reloadOnResume;

    /**
     * Puts the id in the arguments bundle instead of a field, so initView can read it when the
     * fragment is set up.
     */
    public static PromotionsTaskFragment newInstance(int promotionsId) {
        PromotionsTaskFragment fragment = new PromotionsTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(promotionsIdKey, promotionsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaperdd_fragment_promotions;
    }

    @Override
    protected boolean isLazyLoadData() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Written straight onto the view model before any load. Without arguments, the id keeps
        // the view model's field default of 0.
        if (getArguments() != null) {
            mViewModel.mPromotionsId = getArguments().getInt(promotionsIdKey, 0);
        }

        recyclerView = (RecyclerView) findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the offset from the outer field, which is the same RecyclerView that fired
                // the callback.
                scrollOffset = PromotionsTaskFragment.this.recyclerView.computeVerticalScrollOffset();
            }
        });

        // Used both by the adapter and by item clicks on unfinished tasks. A logged-out user is
        // sent to login, no task is handled and no reload is flagged.
        taskActionListener = (action, actionContent) -> {
            if(!WallpaperLoginUtils.getInstance().isLogin()){
                RouterManger.login(mActivity);
                return;
            }
            TaskHelper.handleTask(mActivity, action, actionContent, false);
            // The comparison ignores case, and only action "1019" leaves reloadOnResume unset.
            if(!StringUtils.equalsIgnoreCase(action, "1019")){
                reloadOnResume = true;
            }
        };

        // Each registration here is undone in onDestroyView, and update matches these same names.
        EventManager.getInstance().registerEvent("event_user_sign_in", this);
        EventManager.getInstance().registerEvent("event_login_success", this);
        EventManager.getInstance().registerEvent("EVENT_PROMOTIONS_REWARD_SUCCESS", this);
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();

        // The observer is tied to the fragment's lifecycle. A null or empty list shows nothing,
        // which covers the empty list posted when a claim returns no medals.
        mViewModel.getMedalShowLiveData().observe(this, data -> {
            if (data != null && data.size() > 0) {
                MedalDialogManage.showMedalDialog(mActivity, data);
            }
        });
    }

    @Override
    protected void loadData() {
        // Snapshot taken before the request, because setupAdapter runs later and uses this saved
        // value.
        savedScrollOffset = scrollOffset;
        mViewModel.loadPromotionsTasks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.getInstance().unregisterEvent("event_user_sign_in", this);
        EventManager.getInstance().unregisterEvent("event_login_success", this);
        EventManager.getInstance().unregisterEvent("EVENT_PROMOTIONS_REWARD_SUCCESS", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the user is not logged in, the flag stays true, so a later resume after login still
        // reloads.
        if (reloadOnResume && WallpaperLoginUtils.getInstance().isLogin()) {
            reloadOnResume = false;
            loadData();
        }
    }

    @Override
    protected void setPageState(int state) {
        super.setPageState(state);

        // The adapter, header, footer and listeners are all recreated on every switch to this
        // state, not only the first time.
        if (state == 1003) {
            setupAdapter();
        }
    }

    @Override
    public void update(Observable o, EventInfo arg) {

        // The name check ignores case. Any of the three registered events reloads, and other
        // events are ignored.
        if ("event_user_sign_in".equalsIgnoreCase(arg.getEventName())
                ||"event_login_success".equalsIgnoreCase(arg.getEventName())
                ||"EVENT_PROMOTIONS_REWARD_SUCCESS".equalsIgnoreCase(arg.getEventName())) {

            loadData();
        }
    }

    private void setupAdapter() {
        if (recyclerView == null || mViewModel == null) {
            return;
        }

        // Built over the list the view model currently holds, which a successful load replaces.
        taskAdapter = new PromotionsTaskAdapter(mViewModel.mPromotionsTaskList);

        // The header grid is built from the same task list as the rows.
        PromotionsTaskView headerView = new PromotionsTaskView(mActivity);
        headerView.initData(mViewModel.mPromotionsTaskList);
        taskAdapter.addHeaderView(headerView);

        View footerView = View.inflate(mActivity, R.layout.wallpaperdd_view_reward_all_promotions_reward, null);
        TextView actionView = (TextView) footerView.findViewById(R.id.action_tv);
        // The button is selected when at least one task is achieved but not yet claimed.
        actionView.setSelected(mViewModel.hasGetTaskReward());
        actionView.setOnClickListener(v -> {

            // Logged before the login check, so taps by logged-out users are counted too.
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_PROMOTION_ALL_GET_CLICK");

            if(!WallpaperLoginUtils.getInstance().isLogin()){
                RouterManger.login(mActivity);
                return;
            }
            // The view model itself rejects the request when everything is claimed or nothing is
            // claimable.
            mViewModel.getAllPromotionsTaskReward();
        });
        taskAdapter.addFooterView(footerView);

        taskAdapter.setOnTaskActionListener(taskActionListener);
        // Only clicks on the action_tv child are handled, and the position is resolved through
        // getItem, with a null item ignored.
        taskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.action_tv) {
                PromotionsTaskData taskData = taskAdapter.getItem(position);
                if(taskData == null){
                    return;
                }

                UmengEvent.logPromotionsTaskClick(taskData);

                if(!WallpaperLoginUtils.getInstance().isLogin()){
                    RouterManger.login(mActivity);
                    return;
                }

                // A claimed task only shows a toast. An achieved task claims its own reward by id.
                // Any other task runs its action through the shared listener, which checks login
                // again and may set reloadOnResume.
                if (taskData.isGot()) {
                    ToastUtils.showShort("奖励已领取");
                } else if (taskData.isAchieved()) {//已达成：领取奖励
                    mViewModel.getOnePromotionsTaskReward(taskData.getId());
                } else {
                    if (taskActionListener != null) {
                        taskActionListener.onAction(String.valueOf(taskData.getAction()), taskData.getActionContent());
                    }
                }
            }
        });

        recyclerView.setAdapter(taskAdapter);
        // Restores the position saved in loadData, since the fresh adapter starts at the top.
        recyclerView.scrollBy(0, savedScrollOffset);
    }

    public interface OnTaskActionListener {

        void onAction(String action, String actionContent);
    }
}
