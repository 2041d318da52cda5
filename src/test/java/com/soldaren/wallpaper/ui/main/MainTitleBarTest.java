/*
 * Robolectric tests of the main screen's title-bar entries and floating upload button, each with a
 * StubServer of its own started before the test and stopped after it. launch builds the screen and
 * clears the started-activity queue, so next and nextScreen read only what the taps started.
 * Signed out, search opens directly while the shop, message and upload entries lead to login.
 * After logging in they open their screens, and the upload path ends in an original upload.
 */
package com.soldaren.wallpaper.ui.main;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.goods.CoinShopActivity;
import com.soldaren.wallpaper.ui.search.SearchActivity;
import com.soldaren.wallpaper.ui.upload.UploadEntranceActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.user.UserMessageActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's title bar (MainTitleViewController) and its floating upload button
 * (MainUploadController), signed out and then signed in as 小蓝, an original author.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTitleBarTest {
    /**
     * Started screens are read from the application's shadow, not the activity's.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test, with HttpRequest repointed to it each time.
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
    }

    @After
    public void stop() {
        controller.destroy();
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the intents started during setup, so the first next() returns what the test's tap
        // started.
        shadowOf(app).clearNextStartedActivities();
        return controller.get();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String nextScreen() {
        // next() returns null when nothing was started, and then this call fails with a
        // NullPointerException.
        return next().getComponent().getClassName();
    }

    @Test
    public void searchShopAndMessagesOpenTheirScreensShopAndMessagesAfterLogin() throws Exception {
        MainActivity main = launch();
        // Search needs no account, so it opens at once, while shop and messages open login first.
        tap(main.findViewById(R.id.search_ll));
        assertEquals(SearchActivity.class.getName(), nextScreen());
        tap(main.findViewById(R.id.shop_iv));
        assertEquals(UserLoginActivity.class.getName(), nextScreen());
        tap(main.findViewById(R.id.message_rl));
        assertEquals(UserLoginActivity.class.getName(), nextScreen());

        login(server, "13800000001");
        tap(main.findViewById(R.id.shop_iv));
        assertEquals(CoinShopActivity.class.getName(), nextScreen());
        tap(main.findViewById(R.id.message_rl));
        assertEquals(UserMessageActivity.class.getName(), nextScreen());
    }

    @Test
    public void uploadAsksForLoginThenLetsAnOriginalAuthorPickAnOriginalUpload() throws Exception {
        MainActivity main = launch();
        tap(main.findViewById(R.id.upload_floating_btn));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.upload_fl));
        assertEquals(UserLoginActivity.class.getName(), nextScreen());

        login(server, "13800000001");
        tap(main.findViewById(R.id.upload_floating_btn));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.upload_fl));
        // 原创作者先选上传原创内容还是帖子
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_top_tv));
        Intent upload = next();
        assertEquals(UploadEntranceActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getBooleanExtra(UploadEntranceActivity.KEY_IS_ORIGINAL, false));
    }
}
