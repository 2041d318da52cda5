/*
 * Starts MainActivity with a key_action extra of 116 and follows the activities it starts until
 * AutoChangeMediaActivity is reached. The test then checks that screen's tab titles, finds the
 * hot-video list and waits for it to load from a local stub server. Each test starts a fresh
 * server, points HttpRequest at its base URL and calls onDestroy on the shared
 * WallpaperListManager before anything runs. The logged helper reads the server's "logs" records
 * so the test can wait for an event to be reported.
 */
package com.soldaren.wallpaper.video.ui;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.ui.WallpaperListFragment;
import com.soldaren.wallpaper.ui.detail.SdkWallpaperManagerShadow;
import com.soldaren.wallpaper.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkWallpaperManagerShadow.class)
public class AutoChangeMediaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        // The list manager is a process-wide singleton, so it is destroyed here before each test
        // builds a new screen.
        WallpaperListManager.getInstance().onDestroy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The desktop plugin opens the app with key_action 116: the auto-change screen lists the server's hot videos. */
    @Test
    public void pluginRequestOpensTheAutoChangeScreenWithTheHotVideos() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("key_action", 116)).setup();
        Intent next;
        // Drains MainActivity's started intents, skipping any other activity, until one names
        // AutoChangeMediaActivity or the queue runs empty.
        do {
            next = shadowOf(main.get()).getNextStartedActivity();
        } while (next != null && !AutoChangeMediaActivity.class.getName().equals(next.getComponent().getClassName()));
        AutoChangeMediaActivity screen = Robolectric.buildActivity(AutoChangeMediaActivity.class, next).setup().get();

        // 没有在用的图片壁纸时视频在前；视频页的子标签为最热视频、我的视频
        ViewPager types = screen.findViewById(R.id.pager_vp);
        assertEquals("视频", types.getAdapter().getPageTitle(0));
        assertEquals("图片", types.getAdapter().getPageTitle(1));
        // the hot list of the video page (the picture page has one too)
        WallpaperListFragment hot = null;
        // Both the video page and the picture page hold a WallpaperListFragment. The parent
        // ViewPager's first title picks out the video page's hot list, and this assumes each
        // list's view sits directly inside a ViewPager.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof WallpaperListFragment && "最热视频".contentEquals(
                        ((ViewPager) child.getView().getParent()).getAdapter().getPageTitle(0))) {
                    hot = (WallpaperListFragment) child;
                }
            }
        }
        ViewPager sub = (ViewPager) hot.getView().getParent();
        assertEquals("最热视频", sub.getAdapter().getPageTitle(0));
        assertEquals("我的视频", sub.getAdapter().getPageTitle(1));
        RecyclerView videos = hot.getView().findViewById(R.id.list_rv);
        // Loading is asynchronous, so the test polls until list 30000 holds the server's three hot
        // videos. Only then does it check that the adapter shows at least that many rows.
        waitFor(() -> WallpaperListManager.getInstance().getWallpaperList(30000).getListSize() == 3);
        assertTrue(videos.getAdapter().getItemCount() >= 3);
        // The page-open event reaches the stub server through a request, so it is polled rather
        // than checked once.
        waitFor(() -> logged("logPluginAutoChangeLiveWallpaperPageOpen"));
        main.destroy();
    }

    /**
     * Returns true as soon as any log record's "event" equals the given name. Any failure while
     * reading the records becomes an AssertionError, which lets the check be called from the
     * waitFor lambda and makes the test fail.
     */
    private boolean logged(String event) {
        try {
            for (JsonElement e : server.records("logs")) {
                if (event.equals(e.getAsJsonObject().get("event").getAsString())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
