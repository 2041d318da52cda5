/*
 * Runs the app's server-backed lists against a StubServer whose stores each test edits before
 * loading. The media store feeds the home image and video tabs, posts feeds a community circle,
 * aetemps feeds the template screen, and media audit flags feed the admin search list. Both setup
 * and teardown drop every list held by WallpaperListManager, so no list carries pages across
 * tests. Teardown also logs out. The helpers append a record to a store, force a first load and
 * wait for its outcome, and read the id of the first item.
 */
package com.soldaren.wallpaper.list;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.data.list.PageListIds;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.AeTemplateActivity;
import com.soldaren.wallpaper.utils.TaskHelper;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tabs' lists, the template list and the admin's audit list, each with records of its own. */
@RunWith(RobolectricTestRunner.class)
public class ServerListsTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        // Dropping cached lists before the test makes each list fetch from this server instead of
        // reusing pages from an earlier one.
        WallpaperListManager.getInstance().onDestroy();
    }

    @After
    public void stopServer() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
        WallpaperListManager.getInstance().onDestroy();
    }

    /**
     * Reads the whole store, appends the parsed record and writes the whole array back. The new
     * record lands at the end of the store, so any ordering the assertions see is the one produced
     * when the list is served or built.
     */
    private void add(String store, String json) throws Exception {
        JsonArray records = server.records(store);
        records.add(JsonParser.parseString(json));
        server.save(store, records);
    }

    /**
     * The listener sets the flag on either first-page outcome, success or failure. The |= keeps it
     * true once set. A failed load also ends the wait, so a failure surfaces in the caller's
     * assertions. The listener is added before forceRetrieveData so that a fast response is not
     * missed.
     */
    private static MelnodexList loaded(MelnodexList list) {
        boolean[] done = {false};
        list.addListener((l, status) -> done[0] |= status == IMelnodexListListener.MSG_FIRST_SUCCESS
                || status == IMelnodexListListener.MSG_FIRST_FAILED);
        list.forceRetrieveData();
        waitFor(() -> done[0]);
        return list;
    }

    /**
     * Assumes the list holds at least one item and that the item is a BaseData.
     */
    private static int first(MelnodexList list) {
        return ((BaseData) list.getListData(0)).getDataid();
    }

    @Test
    public void newestTabsPutTheNewestFirstAndHottestTabsTheMostPraised() throws Exception {
        // The 2030 date makes record 40 newer than the seeded records, so the image newest tab
        // should show it first. Record 41 is the video counterpart for the video newest tab.
        add("media", "{\"id\": 40, \"video\": 0, \"category\": 1, \"praise\": 0, \"date\": \"2030-01-01\", \"labels\": [],"
                + " \"thumb\": \"\", \"url\": \"\"}");
        add("media", "{\"id\": 41, \"video\": 1, \"category\": 1, \"praise\": 0, \"date\": \"2030-01-01\", \"labels\": [],"
                + " \"thumb\": \"\", \"url\": \"\"}");
        WallpaperListManager lists = WallpaperListManager.getInstance();
        assertEquals(40, first(loaded(lists.getWallpaperList(PageListIds.LID_IMAGE_LIST_NEW))));
        assertEquals(41, first(loaded(lists.getWallpaperList(PageListIds.LID_VIDEO_LIST_NEW))));
        // With zero praise, the new record is not expected to displace seeded record 5 at the top
        // of the hot tab.
        assertEquals(5, first(loaded(lists.getWallpaperList(PageListIds.LID_IMAGE_LIST_HOT))));
    }

    @Test
    public void communityHotTabPutsTheMostPraisedPostFirstAndNewestTabTheNewest() throws Exception {
        // Post 30 is newer with no praise and post 31 is older with 99 praises, so the hot tab and
        // the newest tab should each lead with a different post. Both lists are requested with
        // 1006 as the first argument.
        add("posts", "{\"id\": 30, \"suid\": 1002, \"circle\": 1, \"time\": \"2030-01-01 10:00\", \"praisenum\": 0, \"text\": \"新\"}");
        add("posts", "{\"id\": 31, \"suid\": 1002, \"circle\": 1, \"time\": \"2020-01-01 10:00\", \"praisenum\": 99, \"text\": \"热\"}");
        WallpaperListManager lists = WallpaperListManager.getInstance();
        MelnodexList hot = loaded(lists.getWallpaperList(1006, PageListIds.LID_POST_LIST_HOT));
        MelnodexList latest = loaded(lists.getWallpaperList(1006, PageListIds.LID_POST_LIST_NEW));
        assertEquals("热", ((PostData) hot.getListData(0)).getText());
        assertEquals("新", ((PostData) latest.getListData(0)).getText());
    }

    @Test
    public void templateScreenListsTheTemplates() throws Exception {
        // Emptying aetemps first leaves exactly one template, which the size assertion relies on.
        server.save("aetemps", new JsonArray());
        add("aetemps", "{\"id\": 77, \"video\": 1, \"category\": 0, \"praise\": 1, \"date\": \"2024-01-01\", \"labels\": [],"
                + " \"thumb\": \"\", \"url\": \"\"}");
        // A bare host activity lets TaskHelper start the template screen. The intent it starts is
        // then used to build AeTemplateActivity itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskHelper.handleTask(host, "1013", false);
        Activity page = Robolectric.buildActivity(AeTemplateActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView shown = page.findViewById(R.id.list_rv);
        // Waiting on the RecyclerView adapter ties the check to what the screen actually shows
        // before the same list is read from the manager.
        waitFor(() -> shown.getAdapter().getItemCount() > 0);
        MelnodexList templates = WallpaperListManager.getInstance().getWallpaperList(WallpaperListManager.LID_AE_TEMP_LIST);
        assertEquals(1, templates.getListSize());
        assertEquals(77, first(templates));
    }

    @Test
    public void auditedPicturesLeaveTheAuditList() throws Exception {
        // Marks the first two media records as pending, and the audit list is then expected to
        // hold exactly those two.
        JsonArray media = server.records("media");
        media.get(0).getAsJsonObject().addProperty("audit", "pending");
        media.get(1).getAsJsonObject().addProperty("audit", "pending");
        server.save("media", media);
        login(server, "13800000003");
        SearchWallpaperListV2 audit = new SearchWallpaperListV2("*#06#审核", "pic", "", false);
        assertEquals(2, loaded(audit).getListSize());
        // Both calls run synchronously through execute, so both decisions reach the server before
        // the list is reloaded. After them no picture is expected to remain in the audit list.
        AppDepend.Ins.provideDataManager().agreeInRank(1).execute();
        AppDepend.Ins.provideDataManager().rejectInRank(2).execute();
        assertEquals(0, loaded(audit).getListSize());
    }
}
