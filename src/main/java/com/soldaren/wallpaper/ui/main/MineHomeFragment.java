/*
 * Builds the "mine" tab: it inflates the layout, finds the item rows, and wires click handlers
 * that log a click event and then open a page. Many of those handlers first require login or pass
 * a storage-path permission check. initView fills the view fields that initListener uses, so
 * onCreateView must call initView first. The fragment observes eleven named events from
 * onCreateView and unregisters the same eleven in onDestroyView, where it also detaches the
 * made-list listener and nulls most view fields. Because the refresh helpers check those fields
 * for null, events or callbacks that arrive late do nothing. Pull-to-refresh re-sends the login
 * request when the user is logged in and otherwise just stops the spinner.
 */
package com.soldaren.wallpaper.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnodex.componentbase.ringtone.RingtoneComponent;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.eventbus.EventInfo;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observable;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.ui.base.BaseFragment;
import com.soldaren.common.ui.view.RefreshWrapper;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.level.view.UserSignDialog;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.local.LocalDataOption;
import com.soldaren.wallpaper.ui.main.view.MineFunctionView;
import com.soldaren.wallpaper.ui.main.view.MineUserInfoView;
import com.soldaren.wallpaper.ui.setting.SettingsActivity;
import com.soldaren.wallpaper.user.UserDressActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.user.UserMadeActivity;
import com.soldaren.wallpaper.user.UserOriginActivity;
import com.soldaren.wallpaper.user.UserWalletActivity;
import com.soldaren.wallpaper.user.collect.UserCollectActivity;
import com.soldaren.wallpaper.utils.AndroidRPathCompat;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.MineItemView;

/**
 * 我的tab
 */
public class MineHomeFragment extends BaseFragment implements Observer {
    /**
     * Wraps the swipe layout found in initView; the listener set in initListener drives it, and it
     * is the only way the page pulls fresh user data.
     */
    RefreshWrapper refreshWrapper;

    private MineItemView signView;
    private MineItemView collectView;
    private MineItemView supportOriginView;
    private MineItemView madeView;
    private MineItemView skinView;
    private MineItemView walletView;
    private MineItemView localMediaView;
    private MineItemView settingsView;
    private MineItemView inviteCodeView;
    private ImageView promotionView;
    private MineItemView ringtoneView;
    private MineUserInfoView userInfoView;
    private MineFunctionView functionView;
    /**
     * Kept with its listener so onDestroyView can remove the exact listener instance that
     * initListener added.
     */
    private MelnodexList wallpaperList;
    private IMelnodexListListener wallpaperListListener;

    /**
     * Set in onCreateView and nulled in onDestroyView; refreshCollectCount treats null here as "no
     * views to update".
     */
    private View rootView;


    public static MineHomeFragment newInstance() {
        return new MineHomeFragment();
    }

    /**
     * The order matters: initView must run before initListener, which attaches handlers to the
     * fields initView fills. Events are registered only after the views exist, so the refresh
     * calls in update find real views.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wallpaperdd_fragment_mine, container, false);
        initView();
        initListener();

        // 注册各种事件
        EventManager.getInstance().registerEvent("event_user_status_changed", this);
        EventManager.getInstance().registerEvent("event_user_message_changed", this);
        EventManager.getInstance().registerEvent("event_collect_list_change", this);
        EventManager.getInstance().registerEvent("event_user_level_up", this);
        EventManager.getInstance().registerEvent("event_user_sign_in", this);

        EventManager.getInstance().registerEvent("event_update_user_level_info", this);
        EventManager.getInstance().registerEvent("event_update_user_medal_info", this);
        EventManager.getInstance().registerEvent("event_avatar_pendant_change", this);
        EventManager.getInstance().registerEvent("event_force_update_user_level_info", this);
        EventManager.getInstance().registerEvent("event_user_follow_state_change", this);
        EventManager.getInstance().registerEvent("event_user_wear_medal_change", this);

        return rootView;
    }

    /**
     * Unregisters exactly the event names registered in onCreateView, so the EventManager keeps no
     * reference to this fragment after its view is gone. Nulling the view fields makes later
     * refreshes and pending list callbacks return early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.getInstance().unregisterEvent("event_user_status_changed", this);
        EventManager.getInstance().unregisterEvent("event_user_message_changed", this);
        EventManager.getInstance().unregisterEvent("event_collect_list_change", this);
        EventManager.getInstance().unregisterEvent("event_user_level_up", this);
        EventManager.getInstance().unregisterEvent("event_user_sign_in", this);
        EventManager.getInstance().unregisterEvent("event_update_user_level_info", this);
        EventManager.getInstance().unregisterEvent("event_update_user_medal_info", this);
        EventManager.getInstance().unregisterEvent("event_avatar_pendant_change", this);
        EventManager.getInstance().unregisterEvent("event_force_update_user_level_info", this);
        EventManager.getInstance().unregisterEvent("event_user_follow_state_change", this);
        EventManager.getInstance().unregisterEvent("event_user_wear_medal_change", this);

        // The listener must be removed before the views are dropped; otherwise the made list would
        // keep calling into this fragment.
        removeWallpaperListener(wallpaperList, wallpaperListListener);

        rootView = null;
        madeView = null;
        walletView = null;
        localMediaView = null;
        settingsView = null;
        inviteCodeView = null;
        userInfoView = null;
        functionView = null;
    }

    /**
     * Re-reads the made-list size on every return to this tab, covering changes made while another
     * page was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshCollectCount();
    }

    /**
     * Dispatches on the event name without regard to case. Each branch calls only the refresh
     * helpers for the parts of the page that event affects.
     */
    @Override
    public void update(Observable o, EventInfo arg) {
        if ("event_user_status_changed".equalsIgnoreCase(arg.getEventName())) {
            // A status change that carries no bundle is ignored completely, so none of the
            // refreshes below run for it.
            if(arg.getBundle() == null){
                return;
            }
            refreshCollectCount();
            refreshSignView();
            refreshUserLogin();
            refreshLevelMedal();
            refreshMessageDot();
            refreshInviteCodeVisibility();
        } else if ("event_user_message_changed".equalsIgnoreCase(arg.getEventName())) {
            refreshMessageDot();
        } else if ("event_collect_list_change".equalsIgnoreCase(arg.getEventName())) {
            refreshCollectCount();
        } else if ("event_user_level_up".equalsIgnoreCase(arg.getEventName())) {
            refreshUserLogin();
            refreshLevelMedal();
        } else if ("event_update_user_level_info".equalsIgnoreCase(arg.getEventName()) ||
                "event_update_user_medal_info".equalsIgnoreCase(arg.getEventName())) {
            refreshLevelMedal();
        } else if ("event_avatar_pendant_change".equalsIgnoreCase(arg.getEventName())) {
            refreshAvatarPendant();
        } else if ("event_force_update_user_level_info".equalsIgnoreCase(arg.getEventName())) {
            refreshSignView();
        } else if ("event_user_follow_state_change".equalsIgnoreCase(arg.getEventName())) {
            Bundle bundle = arg.getBundle();
            if (bundle != null) {
                // A missing key reads as -1. Only states 1 and 2 refresh the attention view; every
                // other value is ignored.
                int state = bundle.getInt("key_follow_change_state", -1);
                if (1 == state || 2 == state) {
                    if (userInfoView != null) {
                        userInfoView.updateUserAttentionView();
                    }
                }
            }
        }  else if ("event_user_wear_medal_change".equalsIgnoreCase(arg.getEventName())) {
            refreshWearMedal();
        }
    }

    /**
     * Finds every row and then paints the initial login, sign, message and invite-code state. The
     * made-list count is not set here because onResume sets it.
     */
    private void initView() {
        SwipeRefreshLayout srl = rootView.findViewById(R.id.list_srl);
        refreshWrapper = new RefreshWrapper(srl);

        signView = rootView.findViewById(R.id.my_sign_view);
        collectView = rootView.findViewById(R.id.my_collect_view);
        supportOriginView = rootView.findViewById(R.id.my_support_origin_view);
        madeView = rootView.findViewById(R.id.my_made_view);
        ringtoneView = rootView.findViewById(R.id.my_cailing_view);
        skinView = rootView.findViewById(R.id.my_skin_view);
        walletView = rootView.findViewById(R.id.my_wallet_view);
        localMediaView = rootView.findViewById(R.id.local_media_view);
        settingsView = rootView.findViewById(R.id.settings_view);
        inviteCodeView = rootView.findViewById(R.id.invite_code_view);
        userInfoView = rootView.findViewById(R.id.mine_top_info_view);
        functionView = rootView.findViewById(R.id.mine_function_view);
        promotionView = rootView.findViewById(R.id.promotion_iv);
        // Nothing in this class ever makes the promotion image visible again.
        promotionView.setVisibility(View.GONE);

        refreshSignView();
        refreshRingtoneView();
        refreshUserLogin();
        refreshMessageDot();
        refreshInviteCodeVisibility();
    }

    /**
     * Each row gets its own listener object. The four collect tab labels pass indexes 0 to 3,
     * which become the starting tab in UserCollectActivity and the suffix in the logged title.
     */
    private void initListener() {
        signView.setOnClickListener(new SignClickListener());
        collectView.setOnClickListener(new CollectClickListener());
        supportOriginView.setOnClickListener(new OriginClickListener());
        madeView.setOnClickListener(new MadeClickListener());
        ringtoneView.setOnClickListener(new RingtoneClickListener());
        skinView.setOnClickListener(new DressClickListener());
        walletView.setOnClickListener(new WalletClickListener());
        localMediaView.setOnClickListener(new LocalDataClickListener());
        settingsView.setOnClickListener(new SettingsClickListener());
        inviteCodeView.setOnClickListener(new InviteCodeClickListener());

        rootView.findViewById(R.id.collect_video_tv).setOnClickListener(new CollectTabClickListener(0));
        rootView.findViewById(R.id.collect_image_tv).setOnClickListener(new CollectTabClickListener(1));
        rootView.findViewById(R.id.collect_album_tv).setOnClickListener(new CollectTabClickListener(2));
        rootView.findViewById(R.id.collect_post_tv).setOnClickListener(new CollectTabClickListener(3));

        // 监听列表数据变化，更新数量
        wallpaperList = WallpaperListManager.getInstance().getWallpaperList(WallpaperListManager.LID_USER_MADE_LIST);
        // When the list is missing, no listener is created, wallpaperListListener stays null, and
        // removeWallpaperListener skips the removal.
        if(wallpaperList != null) {
            // The callback posts its work to the main thread before it touches any views.
            wallpaperListListener = (list, changeType) -> AppExecutors.getInstance().mainThread().execute(() -> {
                // The runnable can run after onDestroyView has nulled madeView, so it returns
                // instead of writing to a view that is gone.
                if (madeView == null || madeView.getRightNum() == null) {
                    return;
                }

                // A non-empty list shows its size, converted with an empty fallback; a null or
                // empty list clears the number rather than showing 0.
                if(list != null && list.getListSize() > 0) {
                    madeView.getRightNum().setText(ConvertUtils.convertToString(list.getListSize(), ""));
                } else {
                    madeView.getRightNum().setText("");
                }
            });
            wallpaperList.addListener(wallpaperListListener);
        }

        // Inside this lambda, `this` is the fragment, so the login callback gets the fragment and
        // not the lambda.
        refreshWrapper.setOnRefreshListener(() -> {
            // 只有登录了才会刷新数据
            if (WallpaperLoginUtils.getInstance().isLogin()) {
                UserData userData = WallpaperLoginUtils.getInstance().getUserData();
                AppDepend.Ins.provideDataManager().userLogin(userData).enqueue(new UserLoginCallback(this));
            } else {
                // refreshWrapper is never cleared in this class, but the check keeps a refresh
                // arriving in any state from failing.
                if (refreshWrapper != null) {
                    refreshWrapper.stopRefreshing();
                }
            }
        });
    }

    /**
     * Both arguments can be null when the made list did not exist at initListener time; in that
     * case there is nothing to remove.
     */
    private void removeWallpaperListener(MelnodexList list, IMelnodexListListener listener) {
        if(list != null && listener != null) {
            list.removeListener(listener);
        }
    }

    /**
     * Opens the collect page on tab 0 only after the path permission check allows it; a denial
     * leaves the user on this page with no message.
     */
    private class CollectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every click handler starts with this guard, so a rapid second tap is dropped before
            // it can log or open a page twice.
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("我的收藏");
            AndroidRPathCompat.checkPathCompat(mActivity, new AndroidRPathCompat.OnCheckPermissionListener() {
                @Override
                public void onAction() {
                    UserCollectActivity.start(mActivity, 0);
                }

                @Override
                public void onDeniedPermission() {
                    // 拒绝 - do nothing
                }
            });
        }
    }

    /**
     * Opens the collect page directly on the tab that was tapped, passing its index as the
     * starting tab.
     */
    private class CollectTabClickListener implements View.OnClickListener {
        private final int collectType;

        public CollectTabClickListener(int type) {
            this.collectType = type;
        }

        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("我的收藏_" + getTabTitle());
            AndroidRPathCompat.checkPathCompat(mActivity, new AndroidRPathCompat.OnCheckPermissionListener() {
                @Override
                public void onAction() {
                    UserCollectActivity.start(mActivity, collectType);
                }

                @Override
                public void onDeniedPermission() {
                    // 拒绝 - do nothing
                }
            });
        }

        /**
         * Maps the tab index to the label appended to the logged event name. Index 0 is video, 1
         * is image and 2 is album; 3, and any other value, falls to the default post label. For
         * example, index 3 logs "我的收藏_帖子".
         */
        public String getTabTitle() {
            String title = "帖子";
            switch (collectType) {
                case 0:
                    title = "视频";
                    break;
                case 1:
                    title = "图片";
                    break;
                case 2:
                    title = "套图";
                    break;
                default:
                    title = "帖子";
                    break;
            }
            return title;
        }
    }

    /**
     * Sends a logged-out user to the login page instead of the dress page; the same login gate
     * appears in the ringtone, sign and origin handlers.
     */
    private class DressClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("我的装扮");
            if (!WallpaperLoginUtils.getInstance().isLogin()) {
                UserLoginActivity.start(mActivity);
            } else {
                UserDressActivity.start(mActivity);
            }
        }
    }

    /**
     * When logged in, the ringtone management page is opened through the ringtone component's
     * service rather than through an activity in this app.
     */
    private class RingtoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("彩铃管理");
            if (!WallpaperLoginUtils.getInstance().isLogin()) {
                UserLoginActivity.start(mActivity);
            } else {
                RingtoneComponent.Ins.service().goCailingMgrPage(mActivity);
            }
        }
    }

    /**
     * Unlike the other user pages, the wallet page opens without a login check here.
     */
    private class WalletClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("我的收益");
            UserWalletActivity.start(mActivity);
        }
    }

    /**
     * The local media page always opens in list mode; only the data type code changes between the
     * two branches.
     */
    private class LocalDataClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("本地图片/视频");
            // The data type code passed to the local media page depends on whether this build
            // reports itself as the wallpaper app.
            if (BaseApplication.isWallpaperApp()) {
                LocalDataOption option = new LocalDataOption()
                        .setPageType(LocalDataOption.EPageType.LIST)
                        .setDataType(252);
                LocalDataActivity.start(mActivity, option);
            } else {
                LocalDataOption option = new LocalDataOption()
                        .setPageType(LocalDataOption.EPageType.LIST)
                        .setDataType(254);
                LocalDataActivity.start(mActivity, option);
            }
        }
    }

    private class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("设置");
            SettingsActivity.start(mActivity);
        }
    }

    /**
     * Shows the sign dialog through the host's support fragment manager, so the host activity must
     * be a FragmentActivity or the cast fails.
     */
    private class SignClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("每日签到");
            if (!WallpaperLoginUtils.getInstance().isLogin()) {
                UserLoginActivity.start(mActivity);
            } else {
                UserSignDialog.newInstance().show(((FragmentActivity)mActivity).getSupportFragmentManager());
            }
        }
    }

    /**
     * A logged-out user goes to the login page first. Only a logged-in user reaches the path
     * permission check and then the origin page.
     */
    private class OriginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("我支持的原创");
            if (!WallpaperLoginUtils.getInstance().isLogin()) {
                UserLoginActivity.start(mActivity);
            } else {
                AndroidRPathCompat.checkPathCompat(mActivity, new AndroidRPathCompat.OnCheckPermissionListener() {
                    @Override
                    public void onAction() {
                        UserOriginActivity.start(mActivity);
                    }

                    @Override
                    public void onDeniedPermission() {
                        // 拒绝 - do nothing
                    }
                });
            }
        }
    }

    /**
     * Needs the path permission check but no login before it opens the made-video page.
     */
    private class MadeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("我制作的视频");
            AndroidRPathCompat.checkPathCompat(mActivity, new AndroidRPathCompat.OnCheckPermissionListener() {
                @Override
                public void onAction() {
                    UserMadeActivity.start(mActivity);
                }

                @Override
                public void onDeniedPermission() {
                    // 拒绝 - do nothing
                }
            });
        }
    }

    private class InviteCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastClick()) {
                return;
            }

            UmengEvent.logUserListClick("邀请码");
            showInviteCodeDialog();
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it, and the cancel button has no action,
     * so the input is never sent unless the user presses confirm.
     */
    private void showInviteCodeDialog() {
        new DDAlertDialog.Builder(mActivity)
                .setTitle("邀请码")
                .setEditText("请输入邀请码", new InviteCodeTextWatcher())
                .setCanceledOnTouchOutside(false)
                .setRightButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.wallpaperdd_theme_color))
                .setRightButton("确定", (dialog) -> {
                    String inviteCode = dialog.getEditText();

                    // Empty input shows a toast and returns before dismiss, so the dialog stays
                    // open for the user to correct the entry.
                    if (StringUtils.isEmpty(inviteCode)) {
                        ToastUtils.showShort("邀请码不能为空");
                        return;
                    }

                    // The dialog is closed before the request is sent, so the result is handled
                    // only by the callback.
                    dialog.dismiss();
                    // Inside the lambda, `this` is the fragment, which is handed to the callback.
                    AppDepend.Ins.provideDataManager().logInviteCode(inviteCode).enqueue(new InviteCodeCallback(this));
                })
                .setLeftButton("取消", null)
                .show();
    }

    /**
     * Limits invite-code input by checking only the last character after each edit and deleting it
     * unless it is an ASCII digit or letter.
     */
    private static class InviteCodeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String sub = s.toString();
                // Empty text makes substring(-1, 0) throw, and the catch swallows that, so
                // clearing the field is allowed.
                char oneChar = sub.substring(sub.length() - 1, sub.length()).toCharArray()[0];
                if (oneChar >= '0' && oneChar <= '9') {
                    return;
                }
                if (oneChar >= 'A' && oneChar <= 'Z') {
                    return;
                }
                if (oneChar >= 'a' && oneChar <= 'z') {
                    return;
                }
                // Editing the Editable from afterTextChanged calls this method again, and the new
                // last character is then checked the same way. For example, "ab" followed by a
                // pasted "--" ends as "ab", while a paste of "a-b" keeps the dash because only the
                // last character is checked.
                s.delete(sub.length() - 1, sub.length());
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Like the other small refresh helpers below, it does nothing once onDestroyView has nulled
     * the view it updates.
     */
    private void refreshAvatarPendant() {
        if (userInfoView != null) {
            userInfoView.updateAvatarPendant();
        }
    }

    private void refreshWearMedal() {
        if (userInfoView != null) {
            userInfoView.updateWearMedalView();
        }
    }

    /**
     * Shows the invite row only when user data exists and has no inviter id. Having no user data
     * hides the row, as does an inviter id that is already set.
     */
    final void refreshInviteCodeVisibility() {
        if (inviteCodeView != null) {
            UserData userData = WallpaperLoginUtils.getInstance().getUserData();
            if (userData != null && StringUtils.isEmpty(userData.getInviteSUid())) {
                inviteCodeView.setVisibility(View.VISIBLE);
            } else {
                inviteCodeView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshLevelMedal() {
        if (functionView != null) {
            functionView.updateLevelMedalView();
        }
    }

    private void refreshMessageDot() {
        if (userInfoView != null) {
            userInfoView.updateMessageDotView();
        }
    }

    private void refreshSignView() {
        if (functionView != null) {
            functionView.updateSignView();
        }
    }

    /**
     * Reads the server flag with a default of true, but both branches hide the row, so it stays
     * hidden whatever the config says.
     */
    private void refreshRingtoneView() {
        if (ringtoneView == null) {
            return;
        }

        if (ConvertUtils.convertToBoolean(ServerConfig.getInstance().getConfig("ringtone_cailing_enable"), true)) {
            ringtoneView.setVisibility(View.GONE);
        } else {
            ringtoneView.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, it sets the made row's number from the user-made list size. For example, a
     * size of 5 shows "5", while 0 or a missing list shows blank. The rootView check works because
     * onDestroyView nulls rootView together with madeView.
     */
    private void refreshCollectCount() {
        if (rootView == null) {
            return;
        }

        MelnodexList list = WallpaperListManager.getInstance().getWallpaperList(WallpaperListManager.LID_USER_MADE_LIST);
        int size = list != null ? list.getListSize() : 0;
        madeView.setRightNum(size > 0 ? String.valueOf(size) : "");
    }

    /**
     * A login-state refresh also hides the wallet row, so that row disappears at the first login
     * update and stays hidden.
     */
    private void refreshUserLogin() {
        if (userInfoView != null) {
            userInfoView.updateUserLoginView();
        }

        hideWalletView();
    }

    /**
     * No code in this class shows the wallet row again once it is hidden.
     */
    private void hideWalletView() {
        if (walletView == null) {
            return;
        }

        walletView.setVisibility(View.GONE);
    }
}
