package com.soldaren.wallpaper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.ui.BrowseTestSupport;
import com.soldaren.wallpaper.view.dialog.QuitAppDialog;

import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private ActivityController<MainActivity> controller;

    @After
    public void destroy() {
        // Leaves no running main screen (MainActivity.getInstance()) to the next test.
        controller.destroy();
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static Fragment clickTab(MainActivity main, int tabViewId) {
        main.findViewById(tabViewId).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return main.getCurrentPage().getInstance();
    }

    @Test
    public void eachBottomTabShowsItsContent() {
        MainActivity main = launch();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(main.getCurrentPage().getInstance() instanceof VideoHomeFragment);

        Class<?>[] expected = {ImageHomeFragment.class, CommunityHomeFragment.class,
                RingtoneHomeFragment.class, MineHomeFragment.class, VideoHomeFragment.class};
        int[] tabs = {R.id.category_rl, R.id.community_rl, R.id.ring_rl, R.id.mycenter_rl, R.id.home_rl};
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = clickTab(main, tabs[i]);
            assertEquals(expected[i], fragment.getClass());
            assertTrue(fragment.isVisible());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }

        // The home tabs show their list tabs, the ringtone tab what the module gives (here its prompt).
        BaseHomeFragment video = (BaseHomeFragment) clickTab(main, R.id.home_rl);
        assertEquals(2, video.mTabDataList.size());
        assertTrue(((BaseHomeFragment) clickTab(main, R.id.community_rl)).mTabDataList.size() > 0);
        Fragment ringtone = clickTab(main, R.id.ring_rl);
        assertTrue(ringtone.getView().findViewById(R.id.ringtone_empty_tv).isShown());
        // The list tabs show the stub server's data: its three videos, five pictures and the posts.
        WallpaperListManager lists = WallpaperListManager.getInstance();
        clickTab(main, R.id.home_rl);
        BrowseTestSupport.waitFor(() -> lists.getWallpaperList(PageListIds.LID_VIDEO_LIST_HOT).getListSize() == 3);
        BaseHomeFragment images = (BaseHomeFragment) clickTab(main, R.id.category_rl);
        BrowseTestSupport.waitFor(() -> lists.getWallpaperList(PageListIds.LID_IMAGE_LIST_HOT).getListSize() == 5);
        images.mPagerVp.setCurrentItem(2);   // 套图: its two albums
        BrowseTestSupport.waitFor(() -> lists.getWallpaperList(5).getListSize() == 2
                && lists.getWallpaperList(5).getListData(0) instanceof AlbumData);
        clickTab(main, R.id.community_rl);
        BrowseTestSupport.waitFor(() -> lists.getWallpaperList(HomeTabManage.PAGE_POST_LIST, PageListIds.LID_POST_LIST_HOT).getListSize() > 0);
        // The title bar is hidden on the mine tab only.
        clickTab(main, R.id.mycenter_rl);
        assertTrue(!main.findViewById(R.id.title_view).isShown());
    }

    @Test
    public void backPressShowsTheQuitDialog() {
        MainActivity main = launch();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuitAppDialog);
        assertTrue(dialog.isShowing());
        assertTrue(!main.isFinishing());
    }
}
