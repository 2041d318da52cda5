package com.soldaren.wallpaper.user;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000001");
    }

    @After
    public void stopServer() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    private boolean follows(int suid, int target) {
        try {
            for (JsonElement e : server.records("follows")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("suid").getAsInt() == suid && f.get("target").getAsInt() == target) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anotherUsersPageLoadsAndFollowingReachesTheServer() {
        UserData other = new UserData();
        other.setSuid(1003);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserDetailActivity.start(host, other);
        Intent intent = shadowOf(host).getNextStartedActivity();
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.top_title_name_tv);
        waitFor(() -> name.getText().toString().contains("管理员"));
        View follow = page.findViewById(R.id.follow_top_btn);
        TextView followText = follow.findViewById(R.id.attention_tv);
        assertEquals("+关注", followText.getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.fans_num_tv)).getText().toString());

        tap(follow);
        waitFor(() -> follows(1001, 1003));
        waitFor(() -> "取消关注".contentEquals(followText.getText()));
        assertEquals("1", ((TextView) page.findViewById(R.id.fans_num_tv)).getText().toString());
    }
}
