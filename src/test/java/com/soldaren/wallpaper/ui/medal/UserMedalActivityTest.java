/*
 * Drives the medal wall screen against the rule's stub server. The test first gives the account
 * medal ids 1, 2 and 3 in its stored user record and saves that back. It then opens
 * UserMedalActivity, checks the owned-count text, opens one medal's card dialog and closes it, and
 * finally picks three medals in the wear popup and confirms. The closing checks read both the
 * app's cached login data and the server's own record for the account, so the wear choice has to
 * reach both.
 */
package com.soldaren.wallpaper.ui.medal;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.SignedInServer;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserMedalActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    @Test
    public void wallLoadsAndThreeMedalsAreWorn() {
        // the account owns all three medals
        JsonArray users = server.records("users");
        // The ids are written into the stored record before the activity is built, so they are in
        // place when the screen first loads.
        for (JsonElement user : users) {
            // Only the record whose phone matches the rule's account is changed. Each user record
            // must carry a "phone" field: Gson's get returns null for a missing key, and
            // getAsString on that throws NullPointerException.
            if ("13800000001".equals(user.getAsJsonObject().get("phone").getAsString())) {
                JsonArray ids = new JsonArray();
                ids.add(1);
                ids.add(2);
                ids.add(3);
                user.getAsJsonObject().add("medal_ids", ids);
            }
        }
        // The whole array is saved back so the server holds the new ids; the test does not rely on
        // edits to the returned array reaching the server by themselves.
        server.save("users", users);

        UserMedalActivity activity = Robolectric.buildActivity(UserMedalActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.got_count_tv);
        // getText returns a CharSequence, so the text is compared with contentEquals rather than
        // equals.
        waitFor(() -> "已获得3枚勋章".contentEquals(count.getText()));
        waitFor(() -> row(activity, R.id.list_rv, "原创作者") != null);
        // a medal opens its card
        row(activity, R.id.list_rv, "原创作者").performClick();
        waitFor(() -> findFragment(activity, MedalShowDialog.class) != null);
        assertEquals("原创作者", ((TextView) findFragment(activity, MedalShowDialog.class).getView()
                .findViewById(R.id.medal_name_tv)).getText().toString());
        findFragment(activity, MedalShowDialog.class).dismiss();

        tap(activity.findViewById(R.id.wear_medal_tv));
        // The wear sheet is a PopupWindow, so it is reached through the application's shadow as
        // the latest popup rather than through the activity's view tree.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView choices = sheet.findViewById(R.id.recycler_view);
        // Three medals are chosen, matching the three ids given to the account above.
        for (String name : new String[]{"初来乍到", "评论达人", "原创作者"}) {
            row(choices, name).performClick();
        }
        sheet.findViewById(R.id.confirm_tv).performClick();

        // getWearMedalData can be null while the confirm is still pending, so it is null-checked
        // before size() is called.
        waitFor(() -> WallpaperLoginUtils.getInstance().getWearMedalData() != null
                && WallpaperLoginUtils.getInstance().getWearMedalData().size() == 3);
        // The server's own record must also list three worn medals, which shows the choice was
        // sent and not only cached on the device.
        assertEquals(3, server.me().getAsJsonArray("wear_medal").size());
    }
}
