/*
 * The lock-screen service this module hands to the host. Opening the lock screen sets the enable
 * flag in LockScreenParamsData and wakes the call-show service. Closing it clears the flag and
 * tells the host through App's config. The remaining methods open the module's activities or the
 * host's settings screen, or answer questions about activities.
 */
package com.soldaren.lockscreen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melnodex.componentbase.lockscreen.service.ILockScreenService;
import com.soldaren.callshow.CallShowHelper;

/**
 * 锁屏模块对宿主提供的服务。灭屏时启动锁屏的是来电秀服务（CallShowService），所以“开启锁屏服务”即打开锁屏开关并唤醒它。
 */
class LockScreenServiceImpl implements ILockScreenService {
    private static final String SETTINGS_ACTIVITY = "com.soldaren.wallpaper.video.lockscreen.LockScreenSettingActivity";

    @Override
    public void startLockScreenService(Activity context, String openFrom) {
        // A null activity is ignored, so the lock screen stays in its current state.
        if (context == null) {
            return;
        }
        LockScreenParamsData.getInstance().setEnable(true);
        CallShowHelper.wakeServiceIfStopped(context.getApplicationContext());
    }

    @Override
    public void closeLockScreenService(Context context) {
        // Closing does not stop the call-show service; it only clears the flag and reports to the
        // host.
        LockScreenParamsData.getInstance().setEnable(false);
        App.getConfig().config().onLockScreenClose();
    }

    /**
     * The settings screen belongs to the host app, so it is named by class.
     */
    @Override
    public void startLockSettingsActivity(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), SETTINGS_ACTIVITY));
        // A context that is not an activity needs NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If the host has no such activity, the failure is logged and nothing opens.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * At app start the service is woken only when the lock screen is on.
     */
    @Override
    public void splashStartLockScreenService(Context context) {
        // Unlike startLockScreenService, the enable flag is left unchanged here; it is only read.
        if (LockScreenHelper.isLockScreenEnabled()) {
            CallShowHelper.wakeServiceIfStopped(context.getApplicationContext());
        }
    }

    @Override
    public void startLockScreenActivity(Context context) {
        LockScreenHelper.startLockScreenActivity(context, false);
    }

    @Override
    public void showFloatingTextWnd(Context context, String str) {
        // The application context keeps the toast independent of the caller's lifecycle.
        Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean isLockScreenActivity(Activity activity) {
        return activity instanceof LockScreenActivity;
    }

    @Override
    public void startCameraFlashActivity(Context context) {
        CameraFlashActivity.start(context);
    }
}
