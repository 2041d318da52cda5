/*
 * Robolectric tests of MineHomeFragment, the main screen's mine tab, each against a fresh
 * StubServer. mineTab launches the main screen, switches to the tab and returns its fragment.
 * started then skips other started screens until it reaches one of the wanted class. Signed out,
 * the entries open their pages or login and the invite entry stays hidden. Signed in, the tests
 * sign, enter an inviter's code, pull a rename made on the server and check the medal count.
 */
package com.soldaren.wallpaper.ui.main;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.level.view.UserSignDialog;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.local.LocalDataOption;
import com.soldaren.wallpaper.ui.setting.SettingsActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.user.collect.UserCollectActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MineHomeFragmentTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
    }

    @After
    public void stop() {
        // Every test calls mineTab, which sets controller; logout keeps the next test from
        // starting signed in.
        controller.destroy();
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /** The main screen, on its "我的" tab. */
    private MineHomeFragment mineTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.mycenter_rl).performClick();
        // 300 ms of looper time let the tab switch finish before the current page is read and
        // cast.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return (MineHomeFragment) controller.get().getCurrentPage().getInstance();
    }

    /** The next screen the main screen started, past the boot-permission request. */
    private Intent started(Class<?> cls) {
        // Draws intents until the class matches; intents that don't match are consumed, and null
        // is returned when the queue runs out.
        Intent next;
        do {
            next = shadowOf(controller.get()).getNextStartedActivity();
        } while (next != null && !cls.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @Test
    public void entriesOpenTheirPagesAndSigningInNeedsAnAccount() {
        // Both storage permissions are granted before launch, so the local-media entry is checked
        // with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View mine = mineTab().getView();
        assertFalse(mine.findViewById(R.id.invite_code_view).isShown());

        tap(mine.findViewById(R.id.my_sign_view));
        assertTrue(started(UserLoginActivity.class) != null);
        tap(mine.findViewById(R.id.local_media_view));
        LocalDataOption option = started(LocalDataActivity.class).getParcelableExtra("key_local_data_option");
        // The local-media entry opens the activity in LIST mode, read back from the
        // key_local_data_option extra.
        assertEquals(LocalDataOption.EPageType.LIST, option.mode);
        tap(mine.findViewById(R.id.settings_view));
        assertTrue(started(SettingsActivity.class) != null);
        tap(mine.findViewById(R.id.collect_image_tv));
        // -1 is the fallback when the extra is absent, so reading 1 shows the image-collection
        // entry set it.
        assertEquals(1, started(UserCollectActivity.class).getIntExtra("key_tag_default_type", -1));
    }

    @Test
    public void signedInUserSignsFillsAnInviteCodeAndPullsForNewData() throws Exception {
        login(server, "13800000002");
        MineHomeFragment fragment = mineTab();
        View mine = fragment.getView();

        tap(mine.findViewById(R.id.my_sign_view));
        waitFor(() -> findFragment(controller.get(), UserSignDialog.class) != null);
        // Dismissed so the sign dialog does not cover the invite entry tapped next.
        findFragment(controller.get(), UserSignDialog.class).dismiss();

        // the inviter's code: the entry hides once the server takes it
        View invite = mine.findViewById(R.id.invite_code_view);
        assertTrue(invite.isShown());
        tap(invite);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_et)).setText("DD1001");
        // The entered code DD1001 comes back as inviter id 1001, per the assertion below, once the
        // server accepts it and the entry hides.
        dialog.findViewById(R.id.rightButton).performClick();
        waitFor(() -> invite.getVisibility() == View.GONE);
        assertEquals("1001", WallpaperLoginUtils.getInstance().getUserData().getInviteSUid());

        // renamed elsewhere: a pull brings the new name
        JsonArray users = server.records("users");
        for (JsonElement e : users) {
            if ("13800000002".equals(e.getAsJsonObject().get("phone").getAsString())) {
                e.getAsJsonObject().addProperty("name", "小红帽");
            }
        }
        server.save("users", users);
        // Starting the refresh wrapper runs the pull; the wait ends only when the new name shows
        // and refreshing has stopped.
        fragment.refreshWrapper.startRefreshing();
        TextView name = mine.findViewById(R.id.mine_name_tv);
        waitFor(() -> "小红帽".equals(name.getText().toString()) && !fragment.refreshWrapper.isRefreshing());
        // the session goes on with the account's new token
        String token = null;
        // The token is read from the account's record after the pull; the session must hold that
        // same value.
        for (JsonElement e : server.records("users")) {
            if ("13800000002".equals(e.getAsJsonObject().get("phone").getAsString())) {
                token = e.getAsJsonObject().get("utoken").getAsString();
            }
        }
        assertEquals(token, WallpaperLoginUtils.getInstance().getUserToken());
    }

    @Test
    public void medalEntryCountsTheAccountsMedals() throws Exception {
        login(server, "13800000001");
        View mine = mineTab().getView();
        // Account 13800000001 has one medal in the stub data, shown after the medal label.
        assertEquals("我的勋章 1", ((TextView) mine.findViewById(R.id.mine_medal_tv)).getText().toString());
    }
}
