/*
 * Checks CircleFollowManager's follow flow against a StubServer, with user 1001 signed in through
 * CollectManagerTest's login helper. A tap on circle 2 must mark it as requesting at once. Once
 * the listener's onFinish runs, the circle must be followed locally, announced on
 * event_circles_follow_state_change, stored in the server's circle_follows store and written to
 * the follow_circle_ids cache file. Emptying the followed set and calling request must then
 * restore both circles from the server.
 */
package com.soldaren.wallpaper.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalFileDir;
import com.soldaren.wallpaper.manager.circlefollow.IFollowListener;
import com.soldaren.wallpaper.ui.BrowseTestSupport;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleFollowManagerTest {

    private StubServer server;
    private final List<Bundle> events = new ArrayList<>();
    private final Observer observer = (o, info) -> events.add(info.getBundle());

    @Before
    public void signIn() throws Exception {
        // an earlier test's last tap would make the follow tap look too fast
        BrowseTestSupport.resetTapGuard();
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        CollectManagerTest.login(server, "13800000001");
        // The observer is registered after login, so only events from the follow flow are
        // collected.
        EventManager.getInstance().registerEvent("event_circles_follow_state_change", observer);
    }

    @After
    public void stopServer() {
        EventManager.getInstance().unregisterEvent("event_circles_follow_state_change", observer);
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /** User 1001 follows circle 1 on the server; following circle 2 goes to the server, the cache and the event. */
    @Test
    public void followingACircleUpdatesServerCacheAndSendsTheEvent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleFollowManager manager = CircleFollowManager.getInstance();
        boolean[] finished = {false};
        // clickAction returns before the request completes. That is why isRequesting is already
        // true on the next line and the test then waits for onFinish.
        manager.clickAction(activity, 0, 2, new IFollowListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        assertTrue(manager.isRequesting(2));
        BrowseTestSupport.waitFor(() -> finished[0]);

        assertTrue(manager.isFollowed(2));
        assertFalse(manager.isRequesting(2));
        // Only the newest event is inspected. State 1 is expected for the new follow of circle 2.
        Bundle last = events.get(events.size() - 1);
        assertEquals(2, last.getInt("key_follow_change_circle_id"));
        assertEquals(1, last.getInt("key_follow_change_state"));
        assertTrue(followedOnServer().contains(2));
        // Waits on the disk-IO executor so the cache file write queued before it is expected to be
        // done before the file is read.
        AppExecutors.getInstance().diskIO().submit(() -> { }).get();
        // The directory string is joined directly to the file name with no separator added here.
        String cache = FileUtils.readString(new File(DirManager.getInstance().getExternalFileDir(EExternalFileDir.USER_INFO)
                + "follow_circle_ids"));
        // The file contents are passed as the failure message. The check only requires the text to
        // contain "2".
        assertTrue(cache, cache.contains("2"));

        // the followed set is taken again from the server's ids
        manager.updateFollow(new ArrayList<>(), false);
        assertFalse(manager.isFollowed(1));
        manager.request();
        // request refetches the server's ids, which include circle 1 from the seed data and circle
        // 2 from the follow above.
        BrowseTestSupport.waitFor(() -> manager.isFollowed(1) && manager.isFollowed(2));
    }

    /**
     * Collects the circle ids that the circle_follows store holds for user 1001.
     */
    private List<Integer> followedOnServer() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : server.records("circle_follows")) {
            if (e.getAsJsonObject().get("suid").getAsInt() == 1001) {
                ids.add(e.getAsJsonObject().get("circle").getAsInt());
            }
        }
        return ids;
    }
}
