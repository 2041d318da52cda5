/*
 * Shows two push-notification switches, one for interactive messages and one for do-not-disturb,
 * and syncs each change to the server before saving it locally and updating the screen. The
 * selected state of each switch holds the current value. initView seeds it from the local data
 * manager, a click asks for the opposite value, and the matching update method sends that value in
 * an asynchronous request. Only a successful callback changes the switch, so after a failed
 * request the switch keeps its old state and a toast appears. Turning interactive messages off,
 * and turning do-not-disturb on, can first go through a confirmation dialog.
 */
package com.soldaren.wallpaper.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageButton;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.statistics.StatisticsPage;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.SimpleLoadingUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.utils.push.PushHelper;

/**
 * 说明：通知设置页面
 */
@StatisticsPage("通知设置页面")
public class NotificationSettingActivity extends BaseActivity {

    /**
     * Selected means interactive push messages are on; only a successful server update changes
     * this after initView.
     */
    private ImageButton interactSwitch;
    /**
     * Selected means do-not-disturb is on; toggleNoDisturb and updateNoDisturbSwitch read and
     * write this state.
     */
    private ImageButton noDisturbSwitch;
    /**
     * Last state of the dialog's "do not remind" checkbox, read by the dismiss listener. It is
     * never reset, so once ticked it stays true for the life of this activity.
     */
    private boolean noTipChecked = false;

    private void initView() {
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("通知设置");
        topBar.setLeftBackClickListener(view -> finish());

        interactSwitch = findViewById(R.id.interact_switch);
        // The switch starts from the locally stored value, not from a server query.
        interactSwitch.setSelected(AppDepend.Ins.provideDataManager().getInteractMessageSwitch());

        noDisturbSwitch = findViewById(R.id.no_disturb_switch);
        noDisturbSwitch.setSelected(AppDepend.Ins.provideDataManager().getNoDisturbMessageSwitch());
    }

    public static void start(Activity activity) {
        // Logged-out users go to the login page instead, and this method does not open the
        // settings page afterwards.
        if (!WallpaperLoginUtils.getInstance().isLogin()) {
            UserLoginActivity.start(activity);
        } else {
            Intent intent = new Intent(activity, NotificationSettingActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_notification_setting);
        // initView must run before bindListeners, because the listeners are attached to switch
        // fields that initView assigns.
        initView();
        bindListeners();
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    private void toggleNoDisturb() {
        // The value the user is asking for, which is the opposite of what the switch shows now.
        final boolean newState = !noDisturbSwitch.isSelected();
        // The dialog appears only when enabling and the stored tip flag is false. Ticking the
        // checkbox sets that flag to true, so later enables go straight to the request. Disabling
        // never shows the dialog.
        if (newState && !AppDepend.Ins.provideDataManager().getNoDisturbMessageTipEnable()) {
            // 显示提示
            new DDAlertDialog.Builder(NotificationSettingActivity.this)
                    .setTitle("消息通知免打扰")
                    .setMessage("开启后22:00-08:00期间不接收任何通知消息")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setCheckBox("不再提醒", false, (button, checked) -> noTipChecked = checked)
                    .setLeftButton("取消", null)
                    .setRightButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_theme_color))
                    .setRightButton("立即开启", new DDAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DDAlertDialog dialog) {
                            dialog.dismiss();
                            // Takes the target from the switch at click time rather than from
                            // newState; the switch itself changes only after the request succeeds.
                            updateNoDisturbSwitch(!noDisturbSwitch.isSelected());
                        }
                    })
                    .setOnDismissListener(alertDialog -> {
                        // Runs when the dialog is dismissed, which the confirm button does before
                        // starting the request. A ticked checkbox is saved here rather than in the
                        // checkbox callback.
                        if (noTipChecked) {
                            AppDepend.Ins.provideDataManager().setNoDisturbMessageTipEnable(true);
                        }
                    })
                    .show();

        } else {
            updateNoDisturbSwitch(newState);
        }
    }

    private void bindListeners() {
        interactSwitch.setOnClickListener(view -> {
            // Switching off needs confirmation first; switching on goes straight to the request.
            if (interactSwitch.isSelected()) {
                new DDAlertDialog.Builder(mActivity)
                        .setMessage("确认关闭互动消息吗？")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setLeftButton("取消", null)
                        .setRightButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_theme_color))
                        .setRightButton("确认", dialog ->  {
                            dialog.dismiss();
                            updateInteractSwitch();
                        })
                        .show();
            } else {
                updateInteractSwitch();
            }
        });
        noDisturbSwitch.setOnClickListener(view -> toggleNoDisturb());
    }

    private void updateInteractSwitch() {
        // The target is the inverse of the current switch: a selected (on) switch gives enable =
        // false.
        final boolean enable = !interactSwitch.isSelected();
        // Each callback dismisses the loading indicator unless the activity has already been
        // destroyed.
        SimpleLoadingUtils.show(this, "请稍等...");
        AppDepend.Ins.provideDataManager().setPushInteractSwitch(enable)
                .enqueue(new HttpCallback<Void>() {
                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        // The local value is written before the destroyed check, so it matches the
                        // server even if the page closed during the request.
                        AppDepend.Ins.provideDataManager().setInteractMessageSwitch(enable);
                        // Past this point the callback touches views and the loading indicator, so
                        // all of it is skipped once the activity is gone.
                        if (ActivityUtils.isDestroy(NotificationSettingActivity.this)) {
                            return;
                        }
                        SimpleLoadingUtils.dismiss();
                        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_SYSTEM_INTERACT_MSG_SWITCH", enable ? "open" : "close");
                        if (interactSwitch != null) {
                            interactSwitch.setSelected(enable);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg, int errorCode) {
                        if (ActivityUtils.isDestroy(NotificationSettingActivity.this)) {
                            return;
                        }
                        SimpleLoadingUtils.dismiss();
                        // Falls back to a generic failure message when the server sends none; the
                        // switch is left unchanged.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.showShort(errorMsg);
                        } else {
                            ToastUtils.showShort("操作失败");
                        }
                    }
                });
    }

    /**
     * Unlike updateInteractSwitch, this method takes the target value as a parameter, because
     * toggleNoDisturb decides it, possibly after the dialog.
     */
    private void updateNoDisturbSwitch(boolean select) {
        final boolean enable = select;
        SimpleLoadingUtils.show(this, "请稍等...");
        AppDepend.Ins.provideDataManager().setPushNoDisturbSwitch(enable)
                .enqueue(new HttpCallback<Void>() {
                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        AppDepend.Ins.provideDataManager().setNoDisturbMessageSwitch(enable);
                        // Adds or removes the no_disturb push tag to match the new value. Like the
                        // stored value, this happens even if the activity has been destroyed.
                        if (enable) {
                            PushHelper.addTags("no_disturb");
                        } else {
                            PushHelper.deleteTags("no_disturb");
                        }
                        if (ActivityUtils.isDestroy(NotificationSettingActivity.this)) {
                            return;
                        }
                        SimpleLoadingUtils.dismiss();
                        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_SYSTEM_MSG_NO_DISTURB_SWITCH", enable ? "open" : "close");
                        if (noDisturbSwitch != null) {
                            noDisturbSwitch.setSelected(enable);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg, int errorCode) {
                        if (ActivityUtils.isDestroy(NotificationSettingActivity.this)) {
                            return;
                        }
                        SimpleLoadingUtils.dismiss();
                        // On failure the stored value, the push tag and the switch all stay as
                        // they were.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.showShort(errorMsg);
                        } else {
                            ToastUtils.showShort("操作失败");
                        }
                    }
                });
    }
}
