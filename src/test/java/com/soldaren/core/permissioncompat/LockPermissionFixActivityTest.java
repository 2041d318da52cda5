package com.soldaren.core.permissioncompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldaren.core.permissioncompat.confirm.PermissionConfirmDialog;
import com.soldaren.core.permissioncompat.confirm.PermissionConfirmManager;
import com.soldaren.core.permissioncompat.guide.PermissionGuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The lock-screen permission fix page as the setting screens open it
 * (PermissionCompat.openLockPermissionFixPage): a row opens the system setting with the guide
 * overlay over it, and a state that cannot be read is asked of the user on return.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPermissionFixActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The answers live in a process-wide store that outlasts each test's Application: none is given
     * yet, as on a fresh install.
     */
    @Before
    @After
    public void noAnswers() {
        PermissionConfirmManager.getInstance(app).saveAutoStart(false);
        PermissionConfirmManager.getInstance(app).saveLockedDisplay(false);
    }

    private static String state(LinearLayout list, int row) {
        return ((TextView) ((ViewGroup) list.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    @Test
    public void rowOpensTheSettingWithItsGuideAndTheAnswerIsKept() {
        Boolean[] result = {null};
        PermissionCompat.getInstance().openLockPermissionFixPage(success -> result[0] = success);
        ActivityController<LockPermissionFixActivity> page = Robolectric.buildActivity(
                LockPermissionFixActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        LinearLayout list = page.get().findViewById(R.id.permission_fix_list);
        // 后台弹出界面 (granted on a plain ROM), 锁屏显示, 自启动
        assertEquals(3, list.getChildCount());
        assertEquals("已开启", state(list, 0));
        assertEquals("去开启", state(list, 2));

        list.getChildAt(2).performClick();
        page.pause();
        Intent setting = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, setting.getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("找到“自启动”并开启",
                ((TextView) guide.findViewById(R.id.guide_title)).getText().toString());
        guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(guide.isFinishing());

        // Back on the page: auto start cannot be read, so the user confirms it.
        page.resume();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof PermissionConfirmDialog);
        confirm.findViewById(R.id.opened).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已开启", state(list, 2));

        page.get().findViewById(R.id.permission_fix_done).performClick();
        page.destroy();
        // 锁屏显示 is still off
        assertEquals(Boolean.FALSE, result[0]);
    }

    @Test
    public void guideShownByRectAndTypeStaysOpen() {
        PermissionGuideActivity.show(app, new Rect(0, 0, 100, 100), 1);
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertFalse(guide.isFinishing());
    }
}
