/*
 * Tests the settings screens with a new stub server for each test. The server is started and
 * signed in with one account before each test; the user is signed out and the server stopped after
 * it. One test clicks each row of the settings list and checks the activity or intent it starts.
 * Others toggle the two notification switches through their confirm dialogs and check the server's
 * user record and the locally saved flags. One test checks the privacy page's permission rows
 * before and after a permission is granted.
 */
package com.soldaren.wallpaper.ui.setting;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.resetTapGuard;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.component.chat.ui.BlackListActivity;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.callshow.CallshowSettingActivity;
import com.soldaren.wallpaper.video.lockscreen.LockScreenSettingActivity;
import com.soldaren.wallpaper.video.ui.LiveWallpaperSettingsActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Not static: signIn starts a new server for each test.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000001");
    }

    @After
    public void stopServer() {
        // The login state is held by a singleton outside the server, so logging out here keeps one
        // test's sign-in from carrying into the next.
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /**
     * Returns the "users" record with suid 1001, or null if there is none; a caller's get() on
     * that null would throw NullPointerException.
     */
    private JsonObject me() throws Exception {
        for (JsonElement e : server.records("users")) {
            if (e.getAsJsonObject().get("suid").getAsInt() == 1001) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void eachRowOpensItsScreen() {
        // LinkedHashMap keeps insertion order, so the rows are clicked in the order listed and a
        // failure names the first row that went wrong.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("视频桌面设置", LiveWallpaperSettingsActivity.class);
        screens.put("来电秀设置", CallshowSettingActivity.class);
        screens.put("锁屏设置", LockScreenSettingActivity.class);
        screens.put("通知设置", NotificationSettingActivity.class);
        screens.put("账号设置", AccountSettingActivity.class);
        screens.put("用户反馈", FeedbackActivity.class);
        screens.put("隐私设置", PolicySettingActivity.class);
        screens.put("帮助关于", AboutActivity.class);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.settings_list);
        Map<String, Integer> positions = new LinkedHashMap<>();
        // Each label is read by asking the adapter for a view with no convertView, so positions
        // are known even for rows that are not laid out.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            positions.put(((TextView) row.findViewById(R.id.setting_item_name)).getText().toString(), i);
        }
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            // A label missing from positions gives null, which clickRow rejects with assertNotNull
            // before it could be unboxed.
            clickRow(rows, positions.get(screen.getKey()));
            // getNextStartedActivity removes the intent from the queue, so each iteration sees
            // only the intent its own click started.
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(screen.getKey(), screen.getValue().getName(), started.getComponent().getClassName());
            // The started intent is passed to the new activity so it gets whatever extras the row
            // put on it. asSubclass is needed because the map holds Class<?>.
            Activity opened = Robolectric.buildActivity(screen.getValue().asSubclass(Activity.class), started).setup().get();
            // A screen that finishes itself during setup fails here, with the row label as the
            // message.
            assertFalse(screen.getKey(), opened.isFinishing());
            if (opened instanceof AboutActivity) {   // the version the manifest gives
                // Only the suffix is compared, so the label text before the version can change
                // freely.
                assertTrue(((TextView) opened.findViewById(R.id.about_version_tv)).getText().toString().endsWith(" V1.0.0"));
            }
        }
        clickRow(rows, positions.get("五星支持我们"));
        assertEquals("market://details?id=com.melnodex.hiwallpaper",
                shadowOf(settings).getNextStartedActivity().getDataString());
        // the blacklist opens in the chat module once the chat sign-in is through
        clickRow(rows, positions.get("私信黑名单"));
        // peekNextStartedActivity looks without removing, so the intent is still there for
        // getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(BlackListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        clickRow(rows, positions.get("清除图片缓存"));
        // This row shows a dialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Rejects a null position, then resets the tap guard before each click, because the test
     * clicks many rows one after another. performItemClick gets a null view, and the position
     * doubles as the row id.
     */
    private static void clickRow(ListView rows, Integer position) {
        assertNotNull(position);
        resetTapGuard();
        rows.performItemClick(null, position, position);
    }

    @Test
    public void notificationSwitchesReachTheServer() throws Exception {
        NotificationSettingActivity page = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        View interact = page.findViewById(R.id.interact_switch);
        View noDisturb = page.findViewById(R.id.no_disturb_switch);
        // Starting state for the signed-in account: interaction messages on, quiet hours off.
        assertTrue(interact.isSelected());
        assertFalse(noDisturb.isSelected());

        // turning interaction messages off asks first
        tap(interact);
        confirm("确认");
        waitFor(() -> !interact.isSelected());
        // me() reads the server's stored record, so this shows the change was sent and not only
        // shown on the switch.
        assertFalse(me().get("push_interact_switch").getAsBoolean());

        // turning quiet hours on shows the tip first
        tap(noDisturb);
        confirm("立即开启");
        waitFor(noDisturb::isSelected);
        assertTrue(me().get("push_no_disturb").getAsBoolean());
    }

    @Test
    public void switchesAcceptedAfterLeavingThePageAreStillSaved() {
        NotificationSettingActivity page = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        tap(page.findViewById(R.id.no_disturb_switch));
        confirm("立即开启");
        tap(page.findViewById(R.id.interact_switch));
        confirm("确认");
        // The page is finished right after both dialogs are accepted, before any reply is awaited;
        // the saved flags must still change.
        page.finish();
        // These are the local data manager's flags, not the server record: quiet hours on,
        // interaction off.
        waitFor(() -> AppDepend.Ins.provideDataManager().getNoDisturbMessageSwitch()
                && !AppDepend.Ins.provideDataManager().getInteractMessageSwitch());
    }

    /**
     * Takes the most recently shown dialog, so it must be called straight after the tap that opens
     * it. The button label is asserted first, so a different dialog fails the test before anything
     * is clicked.
     */
    private static void confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView right = dialog.findViewById(R.id.rightButton);
        assertEquals(button, right.getText().toString());
        right.performClick();
    }

    @Test
    public void privacyRowsShowThePermissionStates() {
        // Permissions are granted before the page is built, so its first rows already reflect
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller is kept so the page can be paused and resumed after a permission changes.
        ActivityController<PolicySettingActivity> controller = Robolectric.buildActivity(PolicySettingActivity.class).setup();
        PolicySettingActivity page = controller.get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Storage reads as set because both storage permissions were granted above; phone and
        // microphone were not granted.
        assertEquals("已设置", state(list, "存储权限"));
        assertEquals("已设置", state(list, "相机权限"));
        assertEquals("去设置", state(list, "电话权限"));
        assertEquals("去设置", state(list, "麦克风权限"));

        // a row leads to the system settings; coming back shows the permission given there
        row(list, "电话权限").performClick();
        // The row starts the system's app-details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Pausing and resuming the page makes it show the new grant; the same list object is then
        // read again.
        controller.pause().resume();
        assertEquals("已设置", state(list, "电话权限"));
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 pixels before each search, so its
     * children exist without a window. Matching uses contains, so the first row whose label
     * includes the name is returned.
     */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.setting_name_tv)).getText().toString().contains(name)) {
                return row;
            }
        }
        // No matching row fails the test with the missing name.
        throw new AssertionError("no row " + name);
    }

    private static String state(RecyclerView list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.setting_enable_tv)).getText().toString();
    }
}
