/*
 * Shows the profile of one chat group member in a full-screen bottom popup. The popup offers
 * private chat, a profile page and reporting, plus mute, kick and global mute controls that depend
 * on permissions. show inflates the layout, then initViews sets the controls known up front, and
 * loadUserInfo starts two asynchronous requests. One request fetches the profile, which
 * bindUserData renders. The other fetches the logged-in user's group member info, which
 * updateMemberControls uses to choose the management buttons. Both callbacks do nothing unless the
 * popup is still showing. The numeric userId is used for the data manager, reporting and global
 * mute. The TIM ids from TIMUtils are used for the chat service and for role checks.
 */
package com.soldaren.wallpaper.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.TIMUtils;
import com.melnodex.componentbase.chat.config.IUserInfoPopListener;
import com.melnodex.componentbase.chat.service.IGroupMemberInfoCallBack;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.base.popup.BasePopupWindow;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.ChatHelper;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.circles.CirclesChatController;
import com.soldaren.wallpaper.user.UserDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.ConvertUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.Locale;

public class ChatUserPopupWindow extends BasePopupWindow {
    private Activity activity = null;
    private View rootView;
    private int userId = 0;
    private String groupId = "";
    private TextView chatButton;
    private LinearLayout memberManagerLayout;
    String viewedTimId = "";
    private String loginTimId = "";
    IUserInfoPopListener userInfoPopListener = null;
    private OnPopupClickListener onPopupClickListener = null;

    /**
     * Reporting is delegated to the caller, which receives the activity and the viewed user's
     * numeric id.
     */
    public interface OnPopupClickListener {
        void onReportClick(Activity activity, int tarUserId);
    }


    public ChatUserPopupWindow(Context activity, String groupId,
                               int userId, IUserInfoPopListener listeners) {
        super(activity);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) activity;
        this.groupId = groupId;
        this.userId = userId;
        this.viewedTimId = TIMUtils.getTimId(userId);
        // Both TIM ids are computed once here. loginTimId reflects whoever is logged in at
        // construction time.
        this.loginTimId = TIMUtils.getTimId(WallpaperLoginUtils.getInstance().getUserId());
        this.userInfoPopListener = listeners;
    }

    public void setOnPopupClickListener(OnPopupClickListener listener) {
        onPopupClickListener = listener;
    }

    public void show() {
        if (activity == null)
            return;

        CommonUtils.closeSoftKeyboard(activity);

        rootView = View.inflate(activity, R.layout.wallpaperdd_dialog_chat_user_detail, null);
        rootView.setOnClickListener(v -> dismiss());
        // initViews must run first, because the asynchronous callbacks started by loadUserInfo use
        // chatButton and memberManagerLayout.
        initViews();
        loadUserInfo();

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.Common_Animation_PopupWindow_Bottom);

        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected boolean isDimAmount() {
        return true;
    }

    private void loadUserInfo() {
        AppDepend.Ins.provideDataManager().getUserInfo(userId, "").enqueue(new HttpCallback<UserData>(){
            @Override
            public void onFail(String errorMsg, int errorCode) {
                // On failure only a toast appears. The popup stays open with the layout's default
                // content.
                ToastUtils.showShort(errorMsg);
            }

            @Override
            public void onSuccess(ApiResponse<UserData> userData) {
                UserData mUserData;
                mUserData = userData.getData();
                // A response that arrives after dismissal is dropped, because of the isShowing
                // check.
                if (mUserData != null && isShowing()) {
                    bindUserData(mUserData);
                }
            }
        });

        // 如果是当前用户自己，则不显示管理功能
        if (StringUtils.equals(loginTimId, viewedTimId) || !WallpaperLoginUtils.getInstance().isLogin()) {
            return;
        }

        // The query below uses loginTimId, and the callback's two values are passed on as
        // myAuthority and muteTime.
        IGroupMemberInfoCallBack callBack = new IGroupMemberInfoCallBack() {
            @Override
            public void onSuccess(int type, long people) {
                if (isShowing()) {
                    updateMemberControls(type, people);
                }
            }

            // Errors are ignored, so the management layout stays hidden as initViews left it.
            @Override
            public void onError(int code, String msg) {

            }
        };

        ChatComponent.Ins.service().getGroupMembersInfo(groupId, loginTimId, callBack);
    }

    private void initViews() {
        chatButton = rootView.findViewById(R.id.c2c_chat_btn);
        // No private chat button appears when viewing yourself.
        chatButton.setVisibility(StringUtils.equals(loginTimId, viewedTimId) ? View.GONE : View.VISIBLE);
        memberManagerLayout = rootView.findViewById(R.id.member_manager_ll);
        // Hidden until updateMemberControls decides, which may never happen for yourself,
        // logged-out viewers or failed requests.
        memberManagerLayout.setVisibility(View.GONE);

        rootView.findViewById(R.id.report_tv).setOnClickListener(v -> {
            // Reporting requires login. Otherwise the login route opens and the popup stays open.
            if (!WallpaperLoginUtils.getInstance().isLogin()) {
                RouterManger.login(activity);
                return;
            }

            dismiss();
            if (onPopupClickListener != null) {
                onPopupClickListener.onReportClick(activity, userId);
            }
        });
    }

    private void showKickConfirmDialog() {
        if (CommonUtils.isFastClick())
            return;

        // The popup closes before the confirmation dialog opens, so cancelling the dialog does not
        // bring it back.
        dismiss();

        new DDAlertDialog.Builder(activity).setMessage("确认将该用户移除群聊吗?")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setLeftButton("取消", null)
                .setRightButton("确定", dialog -> {
                    dialog.dismiss();

                    // Inside the lambda, this is the ChatUserPopupWindow, which is handed to
                    // ChatKickListener. The kick targets the viewed user's TIM id.
                    ChatComponent.Ins.service().kickMember(groupId, viewedTimId, new ChatKickListener(this));
                }).show();
    }

    private void bindUserData(UserData userData) {
        TextView userNameTv = rootView.findViewById(R.id.user_name_tv);
        userNameTv.setText(userData.getName());

        boolean show = userData.isVip();
        View iv = rootView.findViewById(R.id.user_vip_iv);
        iv.setVisibility(show ? View.VISIBLE : View.GONE);

        if (userData.getLevelInfo() != null) {
            String iconUrl = userData.getLevelInfo().getLvIcon();
            if (!StringUtils.isEmpty(iconUrl)) {
                GlideImageLoader.bindImage(activity, iconUrl, (ImageView) rootView.findViewById(R.id.user_level_iv));
            }
        }

        TextView idTv = rootView.findViewById(R.id.user_id_tv);
        // The displayed ID is getSuid, not the userId field.
        idTv.setText(String.format(Locale.getDefault(), "多多ID: %1$d", userData.getSuid()));


        TextView fansNumTv = rootView.findViewById(R.id.user_fans_num_tv);
        fansNumTv.setText(String.format("%1$s粉丝", ConvertUtils.convertToWCount(userData.getFollower_count())));

        TextView publishCountTv = rootView.findViewById(R.id.user_attention_num_tv);
        publishCountTv.setText(String.format(Locale.getDefault(), "%1$d关注", userData.getFollowee_count()));

        ImageView avatarIv = rootView.findViewById(R.id.author_iv);
        GlideImageLoader.bindImage(activity, userData.getPicurl(), avatarIv);

        TextView ownerTv = rootView.findViewById(R.id.group_owner_tv);
        // The badge comes from the static CirclesChatController.sCirclesData. Owner is checked
        // first, so a user who is both owner and admin shows the owner text. With no data, the
        // badge is hidden.
        CirclesData data = CirclesChatController.sCirclesData;
        if (data != null && data.isGroupOwner(viewedTimId)) {
            ownerTv.setVisibility(View.VISIBLE);
            ownerTv.setText("群主");
            ownerTv.setSelected(true);
        } else if (data != null && data.isGroupAdmin(viewedTimId)) {
            ownerTv.setVisibility(View.VISIBLE);
            ownerTv.setText("管理员");
            ownerTv.setSelected(false);
        } else {
            ownerTv.setVisibility(View.GONE);
        }

        // The chat and detail listeners are set only once the profile loads, because they need
        // userData. Until then, this class attaches no listener to those buttons.
        chatButton.setOnClickListener(v -> {
            if (CommonUtils.isFastClick())
                return;
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_GROUP_CHAT_USER_DIALOG_CHAT_CLICK");
            ChatHelper.getInstance().chatC2C(activity, userData.getSuid(), userData.getName(), userData.getPic());
            dismiss();
        });

        rootView.findViewById(R.id.user_detail_btn).setOnClickListener(v -> {
            if (CommonUtils.isFastClick())
                return;
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_GROUP_CHAT_USER_DIALOG_DETAIL_CLICK");
            UserDetailActivity.start(activity, userData);
            dismiss();
        });
    }

    /**
     * The layout shows when myAuthority is 400, when the viewer is a global admin, or when
     * myAuthority is 300 and the viewed user is neither owner nor admin in sCirclesData. For
     * example, 300 viewing a plain member shows only mute, while 300 viewing an admin hides
     * everything unless the viewer is a global admin. Mute needs 300 or 400, kick needs 400, and
     * global mute needs global admin.
     */
    private void updateMemberControls(int myAuthority, long muteTime) {
        if (memberManagerLayout == null)
            return;

        CirclesData data = CirclesChatController.sCirclesData;
        boolean isGroupManager = false;
        if (data != null && (data.isGroupAdmin(viewedTimId) || data.isGroupOwner(viewedTimId))) {
            isGroupManager = true;
        }

        boolean isTargetOwner = myAuthority == 400;
        boolean isTargetAdmin = myAuthority == 300;
        boolean isGlobalAdmin = WallpaperLoginUtils.getInstance().isAdmin();

        if (!isTargetOwner && !isGlobalAdmin && !(isTargetAdmin && !isGroupManager)) {
            memberManagerLayout.setVisibility(View.GONE);
        } else {
            memberManagerLayout.setVisibility(View.VISIBLE);

            Button muteButton = rootView.findViewById(R.id.mute_btn);
            View kickButton = rootView.findViewById(R.id.kick_btn);
            View globalMuteButton = rootView.findViewById(R.id.all_group_mute_btn);

            if (isTargetAdmin || isTargetOwner) {
                muteButton.setVisibility(View.VISIBLE);
                setupMuteButton(muteButton, muteTime);
            } else {
                muteButton.setVisibility(View.GONE);
            }

            if (isTargetOwner) {
                kickButton.setVisibility(View.VISIBLE);
                kickButton.setOnClickListener(v -> showKickConfirmDialog());
            } else {
                kickButton.setVisibility(View.GONE);
            }

            // 更新全局禁言按钮
            if (isGlobalAdmin) {
                globalMuteButton.setVisibility(View.VISIBLE);
                globalMuteButton.setOnClickListener(v -> showMuteAllConfirmDialog());
            } else {
                globalMuteButton.setVisibility(View.GONE);
            }
        }
    }

    private void setupMuteButton(Button muteButton, long muteTime) {
        // 设置禁言按钮文本
        muteButton.setText("禁言");

        // 设置禁言按钮点击事件
        muteButton.setOnClickListener((View v) -> {
            if (CommonUtils.isFastClick()) {
                return;
            }

            dismiss();

            // The popup closes first, and the mute dialog receives viewedTimId as its user id, so
            // muting uses the TIM id.
            ChatMutePopupWindow canDoorDialog = new ChatMutePopupWindow(activity, groupId, viewedTimId);
            canDoorDialog.show();
        });
    }


    private void showMuteAllConfirmDialog() {
        if (CommonUtils.isFastClick()) {
            return;
        }

        // Admin status is checked again at click time, not only when the button was made visible.
        if (!WallpaperLoginUtils.getInstance().isAdmin()) {
            return;
        }

        dismiss();

        new DDAlertDialog.Builder(activity).setMessage("确定对该用户永久禁言吗？")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setLeftButton("取消", null)
                .setRightButton("确定", dialog -> {
                    dialog.dismiss();

                    // Global mute uses the numeric userId, and this, the popup, is handed to
                    // ChatUserCallback.
                    AppDepend.Ins.provideDataManager().allChatGroupMute(userId).enqueue(new ChatUserCallback(this));
                }).show();
    }

}
