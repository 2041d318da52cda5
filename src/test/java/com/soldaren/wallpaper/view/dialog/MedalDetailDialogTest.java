/*
 * Puts the first medal record into the wear_medal list of the third stub user, signs in as another
 * user and opens the third user's detail page. Once the page has loaded, tapping the first worn
 * medal must show its name and description in a dialog. Tapping "my medals" must start
 * UserMedalActivity and close the dialog. The server is stopped and the login cleared in a finally
 * block.
 */
package com.soldaren.wallpaper.view.dialog;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.medal.UserMedalActivity;
import com.soldaren.wallpaper.user.UserDetailActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MedalDetailDialogTest {

    /** A medal worn on another user's page opens its detail; "my medals" goes on to one's own medal wall. */
    @Test
    public void wornMedalOpensItsDetailAndTheMedalWall() throws Exception {
        StubServer server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        try {
            JsonArray users = server.records("users");
            JsonObject medal = server.records("medals").get(0).getAsJsonObject();   // 初来乍到
            JsonArray worn = new JsonArray();
            worn.add(medal);
            // The edit is written back with save, so the profile request made later returns this
            // medal as worn.
            users.get(2).getAsJsonObject().add("wear_medal", worn);   // 1003
            server.save("users", users);
            login(server, "13800000001");

            UserData user = new UserData();
            user.setSuid(1003);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // UserDetailActivity.start fires its intent from a bare host activity, and that
            // captured intent builds the page under test.
            UserDetailActivity.start(host, user);
            UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            TextView name = page.findViewById(R.id.top_title_name_tv);
            // The profile is fetched asynchronously, and the title containing "管理员" shows it has
            // arrived.
            waitFor(() -> name.getText().toString().contains("管理员"));

            // The detail dialog is read right after the tap, so it must be created within that
            // tap.
            tap(page.findViewById(R.id.medal1_iv));
            Dialog detail = ShadowDialog.getLatestDialog();
            assertEquals("初来乍到", ((TextView) detail.findViewById(R.id.medal_name_tv)).getText().toString());
            assertEquals("第一次登录", ((TextView) detail.findViewById(R.id.medal_desc_tv)).getText().toString());
            tap(detail.findViewById(R.id.my_medal_tv));
            assertEquals(UserMedalActivity.class.getName(),
                    shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            // Leaving for the medal wall also dismisses the detail dialog.
            assertFalse(detail.isShowing());
        } finally {
            WallpaperLoginUtils.getInstance().logout();
            server.stop();
        }
    }
}
