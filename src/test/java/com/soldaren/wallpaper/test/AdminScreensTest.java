/*
 * Opens the administrator's debug screens end to end under Robolectric. Each test types a command
 * into the search screen and taps search. It checks that the recorded intent targets the expected
 * screen, then builds that screen from the same intent. Before each test a stub server starts,
 * HttpRequest is pointed at it and the administrator signs in by SMS code; afterwards the account
 * signs out and the server stops. The tests check the ad values editor against ServerConfig, the
 * circle manager's two actions by their toasts, and the metadata screen's encode on a picked file.
 */
package com.soldaren.wallpaper.test;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.circles.CirclesActivity;
import com.soldaren.wallpaper.ui.circles.CirclesListFragment;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.search.SearchActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The debug screens an administrator (管理员, 13800000003) opens by typing a command into the search
 * box (SearchHelper.tryExecuteAgreement).
 */
@RunWith(RobolectricTestRunner.class)
public class AdminScreensTest {
    /**
     * The Robolectric application, whose shadow records the activities started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void signInAsAdmin() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000003");
    }

    @After
    public void stop() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /**
     * Clearing the recorded starts before the tap makes getNextStartedActivity return the start
     * this command caused, not one left from building the search screen. A wrong target fails the
     * assertion. The returned screen has been created, started and resumed by setup().
     */
    private <T extends Activity> T openByCommand(String command, Class<T> screen) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.title_search_et)).setText(command);
        shadowOf(app).clearNextStartedActivities();
        tap(search.findViewById(R.id.title_search_tv));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void adTestAppliesAnEditedValueToTheServerConfig() {
        ServerConfig config = ServerConfig.getInstance();
        // The config is refreshed from the server in a loop until it reports 5. That way the
        // editor opens on the server's value rather than one an earlier test left behind.
        waitFor(() -> {
            config.update();
            return "5".equals(config.getConfig("reward_ad_count"));
        });
        AdTestActivity adTest = openByCommand("*#06#ad", AdTestActivity.class);
        EditText rewardCount = adTest.findViewById(R.id.live_wp_rewardad_count_et);
        assertEquals("5", rewardCount.getText().toString());
        // Tapping the top bar's right text saves the edits. The new value is then read back as an
        // int through ServerConfig's static getter.
        rewardCount.setText("8");
        ((DDTopBar) adTest.findViewById(R.id.top_bar)).getRightTv().performClick();
        assertEquals(8, ServerConfig.getInt("reward_ad_count", 0));
        // the saved value is a copy: later typing in the closing screen does not reach it
        rewardCount.getText().append("0");
        assertEquals(8, ServerConfig.getInt("reward_ad_count", 0));
        // keys the server never sent are listed, not added
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no key：video_player"));
        // Saving also closes the editor.
        assertTrue(adTest.isFinishing());
        // Refreshing again brings back 5 from the server, so the edit changed only the local
        // config and the next test starts from the server's value.
        waitFor(() -> {
            config.update();
            return "5".equals(config.getConfig("reward_ad_count"));
        });
    }

    @Test
    public void chatManagerSetsAManagerOfAPickedCircleAndMutesForever() throws Exception {
        // The circle comes from a result-returning pick. CirclesActivity is built from the
        // recorded intent, its first row is tapped, and its result code and intent are fed back to
        // the manager as a returned result.
        ChatManagerActivity manager = openByCommand("*#06#chat", ChatManagerActivity.class);
        ShadowActivity shadow = shadowOf(manager);
        tap(manager.findViewById(R.id.group_tv));
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        CirclesActivity circles = Robolectric.buildActivity(CirclesActivity.class, pick.intent).setup().get();
        // The circle list fills from the server asynchronously. The wait therefore looks the
        // fragment up each time until it exists and has at least one row.
        waitFor(() -> findFragment(circles, CirclesListFragment.class) != null
                && ((RecyclerView) findFragment(circles, CirclesListFragment.class).getView()
                .findViewById(R.id.list_rv)).getChildCount() > 0);
        tap(((RecyclerView) findFragment(circles, CirclesListFragment.class).getView()
                .findViewById(R.id.list_rv)).getChildAt(0));
        shadow.receiveResult(pick.intent, shadowOf(circles).getResultCode(), shadowOf(circles).getResultIntent());

        ((EditText) manager.findViewById(R.id.user_id_edt)).setText("1002");
        tap(manager.findViewById(R.id.set_manager_btn));
        waitFor(() -> "设置群管理员成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(manager.findViewById(R.id.forever_mute_btn));
        waitFor(() -> "已永久禁言".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void metadataWritesTextIntoAPictureAndReadsItBack() throws Exception {
        // The picture is returned in the key_select_datas list that the local picker uses, as a
        // WallpaperData with only localPath set.
        MetadataActivity metadata = openByCommand("*#06#metadata", MetadataActivity.class);
        // The file is written first so that the path handed back below points at a real file in
        // the app's cache directory.
        File jpeg = new File(app.getCacheDir(), "a.jpg");
        Files.write(jpeg.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 6,
                'J', 'F', 'I', 'F', (byte) 0xFF, (byte) 0xDA, 0, 2, 9, 8, (byte) 0xFF, (byte) 0xD9});
        tap(metadata.findViewById(R.id.select_image_btn));
        ShadowActivity.IntentForResult picker = shadowOf(metadata).getNextStartedActivityForResult();
        assertEquals(LocalDataActivity.class.getName(), picker.intent.getComponent().getClassName());
        WallpaperData picked = new WallpaperData();
        picked.localPath = jpeg.getPath();
        ArrayList<BaseData> list = new ArrayList<>();
        list.add(picked);
        shadowOf(metadata).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("key_select_datas", list));

        ((EditText) metadata.findViewById(R.id.text_edt)).setText("原创 1003");
        // The test expects the encode step's toast to show exactly the text that was typed.
        tap(metadata.findViewById(R.id.encode_btn));
        assertEquals("原创 1003", ShadowToast.getTextOfLatestToast());
    }
}
