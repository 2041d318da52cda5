/*
 * Settings screen with two switches mirroring CallShowHelper settings, a row to request becoming
 * the default dialer, and a button that starts the permission-fix flow. Switch states are read
 * once in onCreate, and a click flips a switch only after the matching setter reports success. The
 * dialer label is refreshed in onResume, because the user changes that role outside this page.
 * onActivityResult shows guidance when the dialer request is not accepted.
 */
package com.soldaren.wallpaper.video.callshow;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.model.CallShowInfo;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.core.permissioncompat.PermissionCompat;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.InCallUiUtils;

/**
 * 来电秀设置：来电秀与来电闪光开关、替换系统来电页面（默认拨号应用）、权限修复
 */
public class CallshowSettingActivity extends BaseActivity {
    /**
     * Passed to asDefaultDialer and checked again in onActivityResult to recognise that result.
     */
    private static final int REQUEST_DEFAULT_DIALER = 1;
    private ImageButton openSwitch;
    private ImageButton flashSwitch;
    private TextView dialerTv;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CallshowSettingActivity.class));
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_callshow_setting);
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("来电秀设置");
        topBar.setLeftBackClickListener(v -> finish());

        CallShowInfo info = CallShowHelper.Settings.getSettings(this);
        openSwitch = findViewById(R.id.open_switch);
        // Missing settings are shown as switched off.
        openSwitch.setSelected(info != null && info.isEnable());
        flashSwitch = findViewById(R.id.flash_switch);
        flashSwitch.setSelected(info != null && info.isFlashEnable());
        dialerTv = findViewById(R.id.dialer_tv);

        openSwitch.setOnClickListener(v -> {
            // The target state is computed first, but the switch only changes when setEnable
            // returns true, so a failed write leaves the UI as it was.
            boolean selected = !openSwitch.isSelected();
            if (CallShowHelper.Settings.setEnable(this, selected)) {
                openSwitch.setSelected(selected);
                if (selected) {
                    // Turning the feature on also wakes the service if it has stopped. Turning it
                    // off does not touch the service here.
                    CallShowHelper.wakeServiceIfStopped(BaseApplication.getContext());
                }
            }
        });
        flashSwitch.setOnClickListener(v -> {
            boolean selected = !flashSwitch.isSelected();
            if (CallShowHelper.Settings.setFlashEnable(this, selected)) {
                flashSwitch.setSelected(selected);
            }
        });
        findViewById(R.id.dialer_ll).setOnClickListener(v -> {
            // The request is made only on API 23 and above and only when the app is not already
            // the default dialer; otherwise the click does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !InCallUiUtils.isDefaultDialer()) {
                InCallUiUtils.asDefaultDialer(this, REQUEST_DEFAULT_DIALER);
            }
        });
        // The fix flow's boolean result only chooses which toast is shown.
        findViewById(R.id.tool_btn).setOnClickListener(v ->
                PermissionCompat.getInstance().startPermissionFixProcess(this, result ->
                        ToastUtils.showShort(result ? "权限已修复" : "仍有权限未开启")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume so the label matches the current state after returning from the system
        // role dialog or from settings.
        dialerTv.setText(InCallUiUtils.isDefaultDialer() ? "已开启" : "未开启");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as the user declining, shows the path to set the default
        // dialer manually.
        if (requestCode == REQUEST_DEFAULT_DIALER && resultCode != RESULT_OK) {
            ToastUtils.showShort("设置失败，请从系统的【应用管理->默认应用管理->拨号】位置进行设置");
        }
    }
}
