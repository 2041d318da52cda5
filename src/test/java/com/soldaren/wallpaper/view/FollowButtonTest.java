/*
 * Places a FollowButton on a bare activity, binds it to user 1002 and, as user 1001, follows and
 * then unfollows through clickAction. After each step the test waits for the label to change and
 * checks the stub server's "follows" records. Unfollowing goes through a confirm dialog. Setup and
 * teardown both log out, and setup also resets the tap guard.
 */
package com.soldaren.wallpaper.view;

import static com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListenerTest.login;
import static com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListenerTest.records;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.time.Duration;
import com.soldaren.wallpaper.ui.BrowseTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class FollowButtonTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        // Logging out before the test as well as after keeps a login left by another test class
        // out of this one.
        WallpaperLoginUtils.getInstance().logout();
        BrowseTestSupport.resetTapGuard();
    }

    @After
    public void stop() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    @Test
    public void followThenUnfollowReachesTheServerAndRedrawsTheButton() throws Exception {
        login(server, "13800000001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FollowButton button = new FollowButton(activity);
        activity.setContentView(button);
        TextView text = button.findViewById(R.id.attention_tv);
        // Binds the button to target user 1002. Before any click it reads "+关注".
        button.convert(1002);
        assertEquals("+关注", text.getText().toString());

        button.clickAction("小红", "");
        waitFor(() -> "取消关注".contentEquals(text.getText()));
        // The user signed in with 13800000001 is 1001, so the follow must be stored with suid 1001
        // and target 1002.
        assertTrue(follows(1001, 1002));
        assertTrue(button.findViewById(R.id.attention_fl).isSelected());

        // unfollowing asks first
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        button.clickAction("小红", "");
        // The right button of the confirm dialog goes ahead with the unfollow.
        ShadowDialog.getLatestDialog().findViewById(com.soldaren.common.R.id.rightButton).performClick();
        waitFor(() -> "+关注".contentEquals(text.getText()));
        assertFalse(follows(1001, 1002));
    }

    /**
     * Returns true if any record pairs the given suid with the given target.
     */
    private boolean follows(int suid, int target) {
        for (JsonElement e : records(server, "follows")) {
            if (e.getAsJsonObject().get("suid").getAsInt() == suid && e.getAsJsonObject().get("target").getAsInt() == target) {
                return true;
            }
        }
        return false;
    }
}
