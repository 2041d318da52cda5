package com.soldaren.wallpaper.video;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.manager.OriginManager;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.dialog.DownSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /**
     * No server config opens the gate's choice dialog in this build (AdStrategy hides every reward
     * ad): with the server's reward-ad switches on, a signed-in user gets a plain item at once and
     * spends none of the vouchers the server gave him. An original goes only to its uploader or
     * once unlocked.
     */
    @Test
    public void signedInUserDownloadsPlainItemsFreeAndOnlyOwnOrUnlockedOriginals() throws Exception {
        StubServer server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        try {
            JsonArray config = server.records("config");
            JsonObject values = config.get(0).getAsJsonObject().getAsJsonObject("config");
            values.addProperty("reward_ad_enable", "1");
            values.addProperty("image_reward_ad_enable", "1");
            server.save("config", config);
            ServerConfig.getInstance().update();
            waitFor(() -> ServerConfig.getInt("image_reward_ad_enable", 0) == 1);
            login(server, "13800000001"); // 1001: no VIP, two download vouchers

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            DownPreController gate = new DownPreController(activity);
            int[] starts = {0};
            gate.setOnDownListener(() -> starts[0]++);

            WallpaperData plain = wallpaper(3, false);
            gate.checkDown(plain);
            DownPreController.subDownCount(plain.url, plain.getDataid(), false);
            assertEquals(1, starts[0]);
            assertFalse(ShadowDialog.getLatestDialog() instanceof DownSelectDialog);
            assertEquals(2, UserDataManager.getDownFreeAdCount());

            WallpaperData others = wallpaper(9, true);
            others.suid = 1002;
            gate.checkDown(others);
            assertEquals(1, starts[0]);
            assertEquals("原创资源请先解锁再下载", ShadowToast.getTextOfLatestToast());
            WallpaperData own = wallpaper(10, true);
            own.suid = 1001;
            gate.checkDown(own);
            assertEquals(2, starts[0]);
            OriginManager.getInstance().putUnlockSet(9);
            gate.checkDown(others);
            assertEquals(3, starts[0]);
        } finally {
            OriginManager.getInstance().clear();
            WallpaperLoginUtils.getInstance().logout();
            server.stop();
        }
    }

    private static WallpaperData wallpaper(int id, boolean original) {
        WallpaperData data = new WallpaperData();
        data.setDataid(id);
        data.url = "http://files.example/" + id + ".jpg";
        data.original = original;
        return data;
    }
}
