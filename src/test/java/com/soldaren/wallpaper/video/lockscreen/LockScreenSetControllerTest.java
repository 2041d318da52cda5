/*
 * Checks that LockScreenSetController.setLockScreen stores the video path, the enabled flag and
 * the video display type in LockScreenParamsData, and wakes CallShowService. It also checks the
 * success popup: its negative button opens the LockScreenActivity preview and closes the popup.
 */
package com.soldaren.wallpaper.video.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.soldaren.callshow.service.CallShowService;
import com.soldaren.lockscreen.LockScreenActivity;
import com.soldaren.lockscreen.LockScreenHelper;
import com.soldaren.lockscreen.LockScreenParamsData;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSetControllerTest {

    @Test
    public void setAsLockScreenStoresTheFileAndTurnsTheLockScreenOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so that setting the lock screen does not stop
        // to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(app.getFilesDir(), "lock.mp4");
        file.createNewFile();
        VideoData video = new VideoData();
        video.setDataid(8);
        video.path = file.getAbsolutePath();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LockScreenSetController(activity).setLockScreen(video);
        // Runs the work setLockScreen posted to the main looper before anything is checked.
        ShadowLooper.idleMainLooper();

        // The singleton holds the stored lock-screen state, so it is read directly instead of
        // through the controller.
        LockScreenParamsData params = LockScreenParamsData.getInstance();
        assertTrue(params.isEnable());
        assertEquals(video.path, params.getPath());
        assertEquals(LockScreenHelper.DISPLAY_TYPE_VIDEO, params.getDisplayType());
        // The service that shows the lock screen is woken.
        assertEquals(CallShowService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // 设置成功的底部弹层：“查看锁屏”打开锁屏预览
        View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
        // The exact title text is compared, so changing the resource string breaks this check.
        assertEquals("锁屏设置成功！", ((TextView) sheet.findViewById(R.id.title_tv)).getText().toString());
        sheet.findViewById(R.id.negative_button_tv).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), preview.getComponent().getClassName());
        // The same popup is no longer showing after its button was pressed.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }
}
