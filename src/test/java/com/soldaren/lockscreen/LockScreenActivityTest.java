/*
 * Opens LockScreenActivity through LockScreenHelper.startLockScreenActivity, both for screen-off
 * and as a preview, after storing a video or picture as the lock screen. Swipes are faked as touch
 * events on the root view. Gestures, the voice toggle, the home button, a disabled lock screen and
 * a deleted file are each checked on the resulting screen.
 */
package com.soldaren.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The lock screen as the video dialog previews it and screen-off starts it
 * (LockScreenHelper.startLockScreenActivity), with a video set as the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the helper starts no activity, which the disabled case asserts.
     */
    private LockScreenActivity open(boolean preview) {
        LockScreenHelper.startLockScreenActivity(app, preview);
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
    }

    /**
     * A swipe is three events at the same x, at times 0, 10 and 20 ms: down at fromY, a move to
     * toY, and up at toY.
     */
    private static void swipe(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void videoLockScreenTogglesVoiceUnlocksBySwipeAndOpensTheApp() throws Exception {
        File video = new File(app.getFilesDir(), "lock.mp4");
        // An empty file is enough for the path to exist when it is stored as the lock screen.
        new FileOutputStream(video).close();
        LockScreenHelper.setLockScreen(LockScreenHelper.DISPLAY_TYPE_VIDEO, video.getPath());
        // Voice starts off, so the click must turn it on, as seen in both the selected state and
        // the stored setting.
        LockScreenParamsData.getInstance().setHasVoice(false);

        LockScreenActivity screen = open(false);
        View voice = screen.findViewById(R.id.voice_iv);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        assertTrue(voice.isSelected());
        assertTrue(LockScreenParamsData.getInstance().isHasVoice());

        // A short lift snaps back, more than 200 px unlocks.
        View root = screen.findViewById(R.id.root_view);
        // From y 900 to 750 is a 150 px lift, so the screen stays. From 900 to 650 is 250 px, past
        // 200, so it finishes.
        swipe(root, 900, 750);
        assertFalse(screen.isFinishing());
        swipe(root, 900, 650);
        assertTrue(screen.isFinishing());

        LockScreenActivity again = open(false);
        again.findViewById(R.id.home_iv).performClick();
        // The home button starts from the activity itself, so its intent is read from the
        // activity's shadow.
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals("com.soldaren.wallpaper.ui.SplashActivity", home.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void disabledOrDeletedLockScreen() throws Exception {
        File picture = new File(app.getFilesDir(), "lock.jpg");
        new FileOutputStream(picture).close();
        LockScreenHelper.setLockScreen(LockScreenHelper.DISPLAY_TYPE_IMAGE, picture.getPath());
        // Disabling matters only for the screen-off start; the preview below still opens.
        LockScreenParamsData.getInstance().setEnable(false);

        // Switched off, screen-off shows nothing; the preview still opens, without the voice button.
        assertNull(open(false));
        LockScreenActivity preview = open(true);
        assertEquals(View.GONE, preview.findViewById(R.id.voice_iv).getVisibility());

        // With the picture's file removed, the preview shows the deleted-picture prompt instead.
        assertTrue(picture.delete());
        LockScreenActivity empty = open(true);
        assertEquals("图片已被删除", ((TextView) empty.findViewById(R.id.nodata_prompt_tv)).getText().toString());
    }
}
