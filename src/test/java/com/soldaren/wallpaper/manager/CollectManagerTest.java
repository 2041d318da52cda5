/*
 * Checks CollectManager's PIC and VIDEO collections with user 1001 signed in on a fresh
 * StubServer. Adding and removing a picture must show at once in memory and in the manager's list.
 * Once pending disk-IO has run, it must show in the greenDAO collect-image table, and later in the
 * server's collects store. Merging must bring a cloud-only video id into the local collection and
 * upload a local-only one. The package-level login helper here is also used by
 * CircleFollowManagerTest.
 */
package com.soldaren.wallpaper.manager;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.data.db.GreenDaoManager;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.collect.CollectImageList;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectManagerTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000001");
        // the collection held in memory outlives the earlier tests' databases
        CollectManager.PIC.clear(false);
    }

    @After
    public void stopServer() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    @Test
    public void collectingStoresInTheDatabaseAndSyncsToTheServer() throws Exception {
        WallpaperData picture = new WallpaperData();
        picture.setDataid(5);
        CollectManager.PIC.add(picture, true);

        assertTrue(CollectManager.PIC.contains(5));
        // the list the manager fills (an earlier test's main screen may have dropped the list manager)
        Field listField = CollectManager.class.getDeclaredField("collectList");
        listField.setAccessible(true);
        CollectImageList list = (CollectImageList) listField.get(CollectManager.PIC);
        // The newly added picture is expected at index 0.
        assertEquals(5, list.getListData(0).getDataid());
        // An empty task on the disk-IO executor is awaited so the database write queued before it
        // is expected to be done before the table is queried.
        AppExecutors.getInstance().diskIO().submit(() -> { }).get();
        assertTrue(GreenDaoManager.getCollectImageDao().queryAll().contains(5));
        // The upload runs in the background, so the server store is polled until the id appears.
        waitFor(() -> cloudIds("PIC_LIST").contains(5));

        CollectManager.PIC.remove(5, true);
        assertFalse(CollectManager.PIC.contains(5));
        // The same disk-IO wait comes before the table is checked for the removal.
        AppExecutors.getInstance().diskIO().submit(() -> { }).get();
        assertFalse(GreenDaoManager.getCollectImageDao().queryAll().contains(5));
        waitFor(() -> !cloudIds("PIC_LIST").contains(5));
    }

    @Test
    public void mergeBringsCloudOnlyIdsHomeAndUploadsLocalOnlyOnes() throws Exception {
        // cloudAdd runs synchronously, putting 7 on the server only, while 8 is added only to the
        // local collection.
        AppDepend.Ins.provideDataManager().cloudAdd(CloudManager.LIST_TYPE.VIDEO_LIST, ids(7)).execute();
        List<Integer> local = new ArrayList<>();
        local.add(8);
        CollectManager.VIDEO.add(local);

        CloudManager.mergeLocalCloud(null, CloudManager.LIST_TYPE.VIDEO_LIST);

        assertTrue(CollectManager.VIDEO.contains(7));
        assertTrue(CollectManager.VIDEO.contains(8));
        // Sorting removes any dependence on store order. Comparing whole lists means exactly 7 and
        // 8 are expected on the server, with no duplicate.
        assertEquals(ids(7, 8), sorted(cloudIds("VIDEO_LIST")));
    }

    /**
     * Collects the rid of each collects record for user 1001 in the named list. Any read error
     * becomes an AssertionError so the test fails, including inside waitFor lambdas.
     */
    private List<Integer> cloudIds(String list) {
        List<Integer> ids = new ArrayList<>();
        try {
            for (JsonElement e : server.records("collects")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("suid").getAsInt() == 1001 && list.equals(r.get("list").getAsString())) {
                    ids.add(r.get("rid").getAsInt());
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return ids;
    }

    /**
     * Builds a plain ArrayList from varargs for cloudAdd and for equality checks.
     */
    private static List<Integer> ids(Integer... ids) {
        List<Integer> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(id);
        }
        return list;
    }

    private static List<Integer> sorted(List<Integer> ids) {
        // A null comparator sorts in natural order, in place on the list passed in.
        ids.sort(null);
        return ids;
    }

    /** Signs in through the app's phone login with the code the server sent. */
    static void login(StubServer server, String phone) throws Exception {
        AppDepend.Ins.provideDataManager().requestVerifyCode(phone).execute();
        String code = null;
        JsonArray codes = server.records("codes");
        for (JsonElement e : codes) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        boolean[] done = {false};
        WallpaperLoginUtils.getInstance().phoneLogin(code, phone, new WallpaperLoginUtils.OnLoginListener() {
            @Override
            protected void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            protected void onLoginFailed(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        // Waits until onLoginSuccess has set the flag.
        waitFor(() -> done[0]);
    }

}
