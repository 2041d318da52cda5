/*
 * Robolectric tests of MainActivity against one StubServer started for the whole class, with
 * HttpRequest pointed at it. Each test launches one or more main screens through launch, which
 * keeps their controllers so the @After step can destroy every one and sign out. The tests cover
 * the bottom tabs and their lists, the home-tab menu, recreation on a configuration change, the
 * back-key quit dialog, and launches from a pushed message or shortcut action. They also cover the
 * login-gated upload entry, signing from the video tab's card, the use-time count and the
 * new-medal dialog. Screens an activity started are picked out with started, which skips the
 * others.
 */
package com.soldaren.wallpaper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.model.level.SignData;
import com.soldaren.wallpaper.ui.BrowseTestSupport;
import com.soldaren.wallpaper.ui.medal.MedalShowDialog;
import com.soldaren.wallpaper.ui.upload.UploadEntranceActivity;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.ui.AutoChangeMediaActivity;
import com.soldaren.wallpaper.view.dialog.QuitAppDialog;
import com.soldaren.wallpaper.view.popup.HomeTabMenuPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Every controller launch built, in order; launch returns the last one's activity, and the
     * configuration test recreates the first.
     */
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @After
    public void destroy() {
        // Leaves no running main screen (MainActivity.getInstance()) nor a signed-in user to the next test.
        for (ActivityController<MainActivity> controller : controllers) {
            controller.destroy();
        }
        WallpaperLoginUtils.getInstance().logout();
    }

    private MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private MainActivity launch(Intent intent) {
        controllers.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return controllers.get(controllers.size() - 1).get();
    }

    /** The next screen this activity started of that class, past others (the boot-permission request). */
    private static Intent started(Activity activity, Class<?> cls) {
        // Reads the started-activity queue one intent at a time, so intents skipped on the way are
        // consumed and a later call only sees what follows; returns null once the queue runs out
        // with no match.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static Fragment clickTab(MainActivity main, int tabViewId) {
        main.findViewById(tabViewId).performClick();
        // Runs the main looper 300 ms so the tab switch finishes before the shown page's fragment
        // is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return main.getCurrentPage().getInstance();
    }

    @Test
    public void eachBottomTabShowsItsContent() {
        MainActivity main = launch();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // A fresh launch opens on the video home tab.
        assertTrue(main.getCurrentPage().getInstance() instanceof VideoHomeFragment);

        // expected and tabs are parallel arrays, so tab i must show fragment class i; the loop
        // ends on home_rl, leaving the video tab shown again.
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
        // Each list is checked by its page-list id in the shared WallpaperListManager; the post
        // list is looked up under the community page id as well.
        BrowseTestSupport.waitFor(() -> lists.getWallpaperList(PageListIds.LID_VIDEO_LIST_HOT).getListSize() == 3);
        BaseHomeFragment images = (BaseHomeFragment) clickTab(main, R.id.category_rl);
        BrowseTestSupport.waitFor(() -> lists.getWallpaperList(PageListIds.LID_IMAGE_LIST_HOT).getListSize() == 5);
        images.mPagerVp.setCurrentItem(2);   // 套图: its two albums
        // Beyond the count, the first item must be an AlbumData, so the album page holds albums
        // rather than plain pictures.
        BrowseTestSupport.waitFor(() -> lists.getWallpaperList(PageListIds.LID_ALBUM_LIST_HOT).getListSize() == 2
                && lists.getWallpaperList(PageListIds.LID_ALBUM_LIST_HOT).getListData(0) instanceof AlbumData);
        clickTab(main, R.id.community_rl);
        BrowseTestSupport.waitFor(() -> lists.getWallpaperList(HomeTabManage.PAGE_POST_LIST, PageListIds.LID_POST_LIST_HOT).getListSize() > 0);
        // The title bar is hidden on the mine tab only.
        clickTab(main, R.id.mycenter_rl);
        assertTrue(!main.findViewById(R.id.title_view).isShown());
    }

    @Test
    public void moreListsTheHomeTabsAndPickingOneSwitchesThePager() {
        MainActivity main = launch();
        BaseHomeFragment images = (BaseHomeFragment) clickTab(main, R.id.category_rl);
        // The tap opens the home-tab menu, which shows as the application's latest PopupWindow.
        BrowseTestSupport.tap(images.getView().findViewById(R.id.more_tag_tv));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof HomeTabMenuPopup && menu.isShowing());
        RecyclerView tabs = menu.getContentView().findViewById(R.id.list_rv);
        // Measured and laid out at 1080 by 1920 so the RecyclerView creates its rows before they
        // are counted and read.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 1920);
        String[] names = {"最热", "最新", "套图"};
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = tabs.getChildAt(i).findViewById(R.id.tab_name_tv);
            assertEquals(names[i], name.getText().toString());
            assertEquals(i == 0, name.isSelected());   // the shown tab is marked
        }

        // Picking the third name moves the image pager to item 2 and dismisses the menu.
        BrowseTestSupport.tap(tabs.getChildAt(2));
        assertEquals(2, images.mPagerVp.getCurrentItem());
        assertTrue(!menu.isShowing());
    }

    @Test
    public void aConfigurationChangeKeepsTheAppsStateAndTheRecreatedScreenUsesItsRestoredTabs() {
        MainActivity first = launch();
        clickTab(first, R.id.category_rl);
        clickTab(first, R.id.home_rl);
        WallpaperListManager lists = WallpaperListManager.getInstance();
        // recreate on the first controller destroys and rebuilds the activity as a configuration
        // change does; the looper then runs 300 ms before the fragments are counted.
        MainActivity main = controllers.get(0).recreate().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertSame(lists, WallpaperListManager.getInstance());   // no app-quit cleanup
        int tabs = 0;   // one fragment per visited tab, not the restored ones and the kept ones side by side
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Counts fragments placed in content_fl: the image and video home tabs were visited,
            // so exactly two are expected.
            tabs += fragment.getId() == R.id.content_fl ? 1 : 0;
        }
        assertEquals(2, tabs);
        // The home tab's app bar, scrolled, still drives the (new) title bar.
        AppBarLayout bar = main.getCurrentPage().getInstance().getView().findViewById(R.id.app_bar_layout);
        // Collapsed without animation, then the looper runs so the title bar can react before its
        // background's visibility is checked.
        bar.setExpanded(false, false);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_bg_iv).getVisibility());
    }

    @Test
    public void backPressShowsTheQuitDialog() {
        MainActivity main = launch();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuitAppDialog);
        assertTrue(dialog.isShowing());
        // The key goes through dispatchKeyEvent, and the screen must stay open behind the dialog.
        assertTrue(!main.isFinishing());
    }

    @Test
    public void aPushedMessageOrAShortcutActionOpensItsPage() {
        // The sys_msg extra carries the message as a JSON string; its content URL must reach the
        // WebViewActivity it opens, checked by searching the text of the extras.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("sys_msg", "{\"id\":7,\"type\":1002,\"title\":\"活动\",\"content\":\"http://127.0.0.1/act.html\"}");
        MainActivity main = launch(push);
        Intent web = started(main, WebViewActivity.class);
        assertTrue(web.getExtras().toString().contains("http://127.0.0.1/act.html"));

        // A second main screen, launched with key_action 116, must start AutoChangeMediaActivity.
        MainActivity shortcut = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("key_action", 116));
        assertNotNull(started(shortcut, AutoChangeMediaActivity.class));
    }

    @Test
    public void uploadButtonAsksForLoginThenOpensTheUploadPage() throws Exception {
        MainActivity main = launch();
        BrowseTestSupport.tap(main.findViewById(R.id.upload_floating_btn));
        // The upload button opens a popup, and its upload_fl entry leads to login while signed
        // out.
        BrowseTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.upload_fl));
        assertNotNull(started(main, UserLoginActivity.class));

        // After logging in through the stub server, the same two taps open the upload page
        // instead.
        BrowseTestSupport.login(server, "13800000002");
        BrowseTestSupport.tap(main.findViewById(R.id.upload_floating_btn));
        BrowseTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.upload_fl));
        assertNotNull(started(main, UploadEntranceActivity.class));
    }

    @Test
    public void signingOnTheVideoTabsCardShowsTheRewardThenClosesTheCard() throws Exception {
        BrowseTestSupport.login(server, "13800000003");
        MainActivity main = launch();
        BrowseTestSupport.waitFor(() -> main.findViewById(R.id.home_sign_view) != null);
        View card = main.findViewById(R.id.home_sign_view);
        assertTrue(card.isShown());
        // The signed-in user's sign list gives the index of today's entry.
        List<SignData> days = WallpaperLoginUtils.getInstance().getUserData().getSignInfo().getSignList();
        int today = 0;
        while (!days.get(today).isToday()) {
            today++;
        }
        // The strip interleaves days with the lines between them, so day i is child 2i: with today
        // at index 3, child 6 is tapped.
        BrowseTestSupport.tap(((ViewGroup) card.findViewById(R.id.sign_in_view)).getChildAt(2 * today));
        BrowseTestSupport.waitFor(() -> card.findViewById(R.id.sign_success_layout).isShown());
        // Three seconds of looper time let the success view run its course before the card must be
        // gone.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void eachMinuteOnTheMainScreenAddsToTheUseTime() {
        MainActivity main = launch();
        // Use time is read in milliseconds before and after: 60 seconds of looper time, then one
        // TIME_TICK broadcast, must add at least 60000.
        long before = AppDepend.Ins.provideDataManager().getTotalUseDuration();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertTrue(AppDepend.Ins.provideDataManager().getTotalUseDuration() >= before + 60000);
    }

    @Test
    public void aNewlyGotMedalIsShownOnceAndReported() throws Exception {
        // Marks the second medal record as newly got for account 13800000001 and saves the users
        // back before logging in, so the launch finds a new medal.
        JsonArray users = server.records("users");
        for (JsonElement e : users) {
            JsonObject user = e.getAsJsonObject();
            if ("13800000001".equals(user.get("phone").getAsString())) {
                JsonObject medals = new JsonObject();
                JsonArray got = new JsonArray();
                got.add(server.records("medals").get(1));
                medals.add("new_got_medals", got);
                user.add("medal_info", medals);
            }
        }
        server.save("users", users);
        BrowseTestSupport.login(server, "13800000001");

        MainActivity main = launch();
        BrowseTestSupport.waitFor(() -> BrowseTestSupport.findFragment(main, MedalShowDialog.class) != null);
        assertEquals("评论达人", ((TextView) BrowseTestSupport.findFragment(main, MedalShowDialog.class)
                .getView().findViewById(R.id.medal_name_tv)).getText().toString());
        // The medal must also be reported, as exactly one logGetMedal entry in the server's logs.
        BrowseTestSupport.waitFor(() -> logged("logGetMedal") == 1);

        // not again on the next start
        MainActivity again = launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(BrowseTestSupport.findFragment(again, MedalShowDialog.class) == null);
    }

    private static int logged(String event) {
        // Counts server log records whose event equals the name; records throws IOException, which
        // is rethrown as an unchecked AssertionError so the method can be called inside waitFor
        // conditions.
        int n = 0;
        try {
            for (JsonElement e : server.records("logs")) {
                n += event.equals(e.getAsJsonObject().get("event").getAsString()) ? 1 : 0;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return n;
    }
}
