package com.soldaren.wallpaper.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.user.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownPreControllerTest {

    @Test
    public void plainItemsDownloadAndOriginalsNeedASignedInUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownPreController gate = new DownPreController(activity);
        int[] starts = {0};
        gate.setOnDownListener(() -> starts[0]++);

        // Reward ads are off in this build (AdStrategy hides them), so a plain item is free.
        gate.checkDown(wallpaper(1, false));
        assertEquals(1, starts[0]);

        // An original item sends a signed-out user to sign in and downloads nothing.
        gate.checkDown(wallpaper(2, true));
        assertEquals(1, starts[0]);
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static WallpaperData wallpaper(int id, boolean original) {
        WallpaperData data = new WallpaperData();
        data.setDataid(id);
        data.url = "http://files.example/" + id + ".jpg";
        data.original = original;
        return data;
    }
}
