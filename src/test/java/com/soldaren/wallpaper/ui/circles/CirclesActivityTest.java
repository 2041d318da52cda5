/*
 * Checks the circles screen against one stub server shared by the whole class: a signed-in user
 * sees one pager page per circle class and a list of that class's circles, and tapping a circle
 * starts the chat activity. The server starts once before all tests and stops after them, while
 * logout runs after each test.
 */
package com.soldaren.wallpaper.ui.circles;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.component.chat.ui.ChatActivity;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CirclesActivityTest {
    /**
     * Static because it lives for the whole class, so any records a test changes stay for later
     * tests.
     */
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

    @After
    public void logout() {
        WallpaperLoginUtils.getInstance().logout();
    }

    @Test
    public void circlesAreListedByClassAndACircleOpensItsGroupChat() throws Exception {
        login(server, "13800000002");
        CirclesActivity activity = Robolectric.buildActivity(CirclesActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager_vp);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);   // 摄影, 动漫
        // The adapter's list size counts loaded items whether or not rows are laid out, so this
        // waits until both circles have loaded.
        waitFor(() -> circles(activity) != null && ((CommonAdapter<?>) circles(activity).getAdapter()).getListSize() == 2);
        RecyclerView circles = circles(activity);
        assertEquals("星空夜拍", ((TextView) circles.getChildAt(1).findViewById(R.id.name_tv)).getText().toString());

        // The second circle, 星空夜拍, is tapped; its chat start is awaited instead of checked at
        // once.
        tap(circles.getChildAt(1));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /**
     * Returns null until the fragment is attached, so the waits above can poll it.
     */
    private static RecyclerView circles(CirclesActivity activity) {
        CirclesListFragment fragment = findFragment(activity, CirclesListFragment.class);
        return fragment == null ? null : fragment.getView().findViewById(R.id.list_rv);
    }
}
