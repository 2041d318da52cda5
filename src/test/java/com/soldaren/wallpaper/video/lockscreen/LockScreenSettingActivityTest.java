/*
 * Starts LockScreenSettingActivity through its static start method so the real launch intent is
 * used, then checks what its switches store in LockScreenParamsData. With the keyguard marked
 * secure, the keyguard row shows the still-on label. Tapping the switches turns the lock screen
 * on, which starts CallShowService, then turns sound on, then turns the lock screen off again. The
 * keyguard row opens the system security settings, and once the shadow reports no secure lock, a
 * pause and resume switch the label to the off text.
 */
package com.soldaren.wallpaper.video.lockscreen;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import com.soldaren.callshow.service.CallShowService;
import com.soldaren.lockscreen.LockScreenParamsData;
import com.soldaren.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingActivityTest {

    /** 锁屏设置: the switches store the lock screen's state and sound, and the keyguard row follows the system lock. */
    @Test
    public void switchesTurnTheLockScreenOnWithSoundAndTheKeyguardRowFollowsTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // A secure keyguard stands for a system lock password that is still set.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        // Both flags start off so each tap below has a known effect.
        LockScreenParamsData.getInstance().setEnable(false);
        LockScreenParamsData.getInstance().setHasVoice(false);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LockScreenSettingActivity.start(host);
        ActivityController<LockScreenSettingActivity> controller = Robolectric.buildActivity(
                LockScreenSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        LockScreenSettingActivity screen = controller.get();
        TextView keyguardTv = screen.findViewById(R.id.keyguard_tv);
        // The label shown while the keyguard is still secure.
        assertEquals("未关闭", keyguardTv.getText().toString());

        tap(screen.findViewById(R.id.open_switch));
        assertTrue(LockScreenParamsData.getInstance().isEnable());
        // Turning the lock screen on also starts CallShowService.
        assertEquals(CallShowService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        tap(screen.findViewById(R.id.voice_switch));
        assertTrue(LockScreenParamsData.getInstance().isHasVoice());
        // A second tap on the same switch turns the lock screen off; the sound flag stays on.
        tap(screen.findViewById(R.id.open_switch));
        assertFalse(LockScreenParamsData.getInstance().isEnable());

        // 系统锁屏密码：打开系统的安全设置，关掉后回到本页显示“已关闭”
        tap(screen.findViewById(R.id.keyguard_ll));
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(keyguard).setIsKeyguardSecure(false);
        // The label is checked only after a pause and resume, which is how the screen comes back
        // from the settings page.
        controller.pause().resume();
        assertEquals("已关闭", keyguardTv.getText().toString());
    }
}
