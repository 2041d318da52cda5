/*
 * Tests two kinds of list that WallpaperListManager hands out by id. For category 1, it pages
 * through the server two items at a time. It then stops the server, drops the manager's lists, and
 * checks that a new list for the same id rebuilds every page from the local cache. For id
 * 999999982, it checks the list kept on the device. Duplicates are refused, entries survive a
 * reload, findNext wraps around, and entries whose file was deleted are pruned.
 */
package com.soldaren.wallpaper.list;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.duoduolist.IMelnodexListListener;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListTest {

    private StubServer server;
    /**
     * Holds listener status codes in the order they arrive. It is cleared before the cached half
     * of the test.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        WallpaperListManager.getInstance().onDestroy();
    }

    @After
    public void stopServer() {
        server.stop();
        WallpaperListManager.getInstance().onDestroy();
    }

    /** Category 1 holds media 1, 2 (pictures) and 6 (a video). */
    @Test
    public void listPagesCachesAndReloadsFromTheCache() throws Exception {
        MelnodexList list = WallpaperListManager.getInstance().getWallpaperList(1);
        assertTrue(list instanceof WallpaperList);
        // A page size of 2 over the three items in category 1 gives a full first page and a
        // one-item second page, so hasMoreData turns false only after the second fetch.
        list.setPageSize(2);
        list.addListener((l, status) -> states.add(status));

        list.retrieveData();
        waitFor(() -> states.contains(IMelnodexListListener.MSG_FIRST_SUCCESS));
        assertEquals(2, list.getListSize());
        assertTrue(list.hasMoreData());

        // A second retrieveData on a loaded list fetches the next page and reports
        // MSG_MORE_SUCCESS rather than a first-page status.
        list.retrieveData();
        waitFor(() -> states.contains(IMelnodexListListener.MSG_MORE_SUCCESS));
        assertEquals(3, list.getListSize());
        assertFalse(list.hasMoreData());
        assertEquals(1, ((WallpaperData) list.getListData(2)).getDataid());   // hot: most praised first
        // Waits for an empty task on the disk-IO executor so that cache writes queued ahead of it
        // are expected to be finished before the server is stopped.
        AppExecutors.getInstance().diskIO().submit(() -> { }).get();

        // a new list for the same id, with the server gone, reads the pages back from the cache
        server.stop();
        WallpaperListManager.getInstance().onDestroy();
        states.clear();
        MelnodexList cached = WallpaperListManager.getInstance().getWallpaperList(1);
        cached.addListener((l, status) -> states.add(status));
        cached.retrieveData();
        waitFor(() -> states.contains(IMelnodexListListener.MSG_FIRST_SUCCESS));
        assertEquals(3, cached.getListSize());
        // The cached list is read back with video 6 first and a picture at index 2, so the cached
        // half checks count, item types and the end of paging rather than the hot order.
        assertEquals(6, ((VideoData) cached.getListData(0)).getDataid());
        assertTrue(cached.getListData(2) instanceof WallpaperData);
        assertFalse(cached.hasMoreData());
    }

    /** The auto-change (current use) list: kept on the device, no duplicates, next one in turn, missing files dropped. */
    @Test
    public void currentUseListIsKeptLocallyAndGivesTheNextWallpaper() throws Exception {
        WallpaperData first = picture(11);
        WallpaperData second = picture(12);
        AutoChangeImageList list = (AutoChangeImageList) WallpaperListManager.getInstance().getWallpaperList(999999982);
        // addData returns the entry's index. The first picture gets 0, adding it again returns 0
        // without growing the list, and the second picture gets 1.
        assertEquals(0, list.addData(first));
        assertEquals(0, list.addData(first));
        assertEquals(1, list.addData(second));

        // Dropping the manager's lists forces the next get to rebuild the list from what was
        // stored on the device.
        WallpaperListManager.getInstance().onDestroy();
        AutoChangeImageList reloaded = (AutoChangeImageList) WallpaperListManager.getInstance().getWallpaperList(999999982);
        assertEquals(2, reloaded.size());
        // findNext takes the current id and path. After 11 it returns 12, and after 12 it wraps to
        // 11. The second call passes 0 as the id, so the path alone is expected to identify the
        // current entry.
        assertEquals(12, reloaded.findNext(11, first.localPath).getDataid());
        assertEquals(11, reloaded.findNext(0, second.localPath).getDataid());

        // Deleting the file and then calling the static update is expected to prune the
        // already-loaded instance, leaving only picture 11.
        new File(second.localPath).delete();
        AutoChangeImageList.updatePluginCommonList();
        assertEquals(1, reloaded.size());
        assertEquals(11, reloaded.get(0).getDataid());
    }

    /**
     * A real temporary file is created so that the picture's localPath exists on disk, which the
     * pruning step checks against.
     */
    private static WallpaperData picture(int id) throws Exception {
        File file = File.createTempFile("wp" + id, ".jpg");
        WallpaperData data = new WallpaperData();
        data.setDataid(id);
        data.localPath = file.getPath();
        return data;
    }

}
