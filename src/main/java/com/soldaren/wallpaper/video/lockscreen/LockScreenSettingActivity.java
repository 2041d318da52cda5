/*
 * Settings screen for the lock screen feature: turning it on and off, toggling sound, and opening
 * the permission and keyguard pages. initView copies the stored flags from LockScreenParamsData
 * into the switches' selected state, and bindListeners flips that state on each tap and writes it
 * back. onResume re-checks whether a secure keyguard is set, because that can change in system
 * settings while this screen is paused.
 */
package com.soldaren.wallpaper.video.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldaren.callshow.CallShowHelper;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.ui.base.BaseActivity;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.core.permissioncompat.PermissionCompat;
import com.soldaren.core.permissioncompat.lockscreen.PermissionSettingUtil;
import com.soldaren.lockscreen.LockScreenHelper;
import com.soldaren.lockscreen.LockScreenParamsData;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.CommonUtils;

public class LockScreenSettingActivity extends BaseActivity {
    private ImageButton voiceSwitch;
    private ImageButton openSwitch;
    private TextView keyguardText;

    private void bindListeners() {
        findViewById(R.id.tool_btn).setOnClickListener((view) -> {
            PermissionCompat.getInstance().openLockPermissionFixPage(null);
        });

        // Enabling also wakes the call-show service; disabling only stores the flag.
        openSwitch.setOnClickListener((view) -> {
            boolean selected = !openSwitch.isSelected();
            openSwitch.setSelected(selected);
            LockScreenParamsData.getInstance().setEnable(selected);
            if (selected) {
                CallShowHelper.wakeServiceIfStopped(BaseApplication.getContext());
            }
        });

        voiceSwitch.setOnClickListener((view) -> {
            boolean selected = !voiceSwitch.isSelected();
            voiceSwitch.setSelected(selected);
            LockScreenParamsData.getInstance().setHasVoice(selected);
        });

        // The keyguard status text updates in onResume when the user comes back from this page.
        findViewById(R.id.keyguard_ll).setOnClickListener((view) -> {
            PermissionSettingUtil.manageLockPass(LockScreenSettingActivity.this);
        });

        findViewById(R.id.white_list_rl).setOnClickListener((view) -> {
            CommonUtils.startLockHelpPage(LockScreenSettingActivity.this);
        });
    }

    /**
     * Must run before bindListeners, which uses the switch fields set here.
     */
    private void initView() {
        DDTopBar topBar = findViewById(R.id.top_bar);
        topBar.setTitle("锁屏设置");
        topBar.setLeftBackClickListener((view) -> finish());

        openSwitch = findViewById(R.id.open_switch);
        openSwitch.setSelected(LockScreenParamsData.getInstance().isEnable());

        voiceSwitch = findViewById(R.id.voice_switch);
        voiceSwitch.setSelected(LockScreenParamsData.getInstance().isHasVoice());

        keyguardText = findViewById(R.id.keyguard_tv);
        refreshKeyguardStatus();
    }

    @Override
    protected boolean isThemeStatusBar() {
        return true;
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaperdd_activity_lock_screen_setting);
        initView();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshKeyguardStatus();
    }

    /**
     * A secure keyguard shows "未关闭" in black text; otherwise "已关闭" in the theme color. The null
     * check skips the update when initView has not yet set the view.
     */
    private void refreshKeyguardStatus() {
        if (keyguardText != null) {
            if (LockScreenHelper.isKeyguardSecure(this)) {
                keyguardText.setText("未关闭");
                keyguardText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.wallpaperdd_text_black_2_color));
            } else {
                keyguardText.setText("已关闭");
                keyguardText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_theme_color));
            }
        }
    }
}
