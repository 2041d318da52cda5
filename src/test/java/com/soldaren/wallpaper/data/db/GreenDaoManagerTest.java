/*
 * Exercises the greenDAO helpers that GreenDaoManager hands out, running against a
 * Robolectric-backed database. The first test covers the collect helpers. Ids go in singly or in
 * batches, and queryAll returns them with the later insert ahead of the earlier one. Each collect
 * table is cleared on its own. The second test covers the unlock helper's ordering and the
 * local-video path query, including a path that contains a single quote.
 */
package com.soldaren.wallpaper.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldaren.wallpaper.data.db.greendao.entity.LocalVideo;
import com.soldaren.wallpaper.data.db.greendao.entity.OriginUnlock;
import com.soldaren.wallpaper.data.db.greendao.helper.ICollectDbHelper;
import com.soldaren.wallpaper.data.db.greendao.helper.LocalVideoDbHelper;
import com.soldaren.wallpaper.data.db.greendao.helper.OriginUnlockDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoManagerTest {

    @Test
    public void collectedIdsRoundTripThroughTheDatabase() {
        ICollectDbHelper images = GreenDaoManager.getCollectImageDao();
        // Clearing first makes the expected list independent of rows that other tests left in the
        // same table.
        images.clear();
        images.insert(Arrays.asList(3, 0, 5, -1));
        images.insert(7);
        // The assertion expects 0 and -1 to be dropped and the later single insert to sit first:
        // the batch 3, 0, 5, -1 followed by 7 reads back as 7, 3, 5.
        assertEquals(Arrays.asList(7, 3, 5), images.queryAll());

        images.remove(3);
        images.insert(Arrays.asList(8, 9));
        images.remove(Arrays.asList(5, 9));
        // After 3 is removed, the batch 8, 9 goes in front of 7, and removing 5 and 9 leaves 8, 7.
        assertEquals(Arrays.asList(8, 7), images.queryAll());

        // 各收藏表互不影响
        ICollectDbHelper albums = GreenDaoManager.getCollectAlbumDao();
        albums.clear();
        albums.insert(11);
        images.clear();
        assertTrue(images.queryAll().isEmpty());
        assertEquals(Arrays.asList(11), albums.queryAll());
    }

    @Test
    public void originUnlockAndLocalVideoQueries() {
        OriginUnlockDbHelper unlocks = GreenDaoManager.getOriginUnlockDao();
        // The unlock helper is emptied with deleteAll rather than clear.
        unlocks.deleteAll();
        unlocks.insert(21);
        unlocks.insert(0);
        unlocks.insert(Arrays.asList(22, 23));
        List<Integer> ids = new ArrayList<>();
        for (OriginUnlock unlock : unlocks.queryAll()) {
            ids.add(unlock.getRes_id());
        }
        // Read back as 22, 23, 21: the later batch comes before the earlier single insert, and 0
        // is absent.
        assertEquals(Arrays.asList(22, 23, 21), ids);

        LocalVideoDbHelper videos = GreenDaoManager.getLocalVideoDao();
        // The video table is not emptied here, so the expected two matches rely on no earlier row
        // having this path. The quote in the path checks that the lookup matches it literally.
        videos.insert(new LocalVideo(null, 31, "/videos/a'b.mp4"));
        videos.insert(new LocalVideo(null, 32, "/videos/c.mp4"));
        videos.insert(new LocalVideo(null, 33, "/videos/a'b.mp4"));
        List<LocalVideo> found = videos.queryPath("/videos/a'b.mp4");
        assertEquals(2, found.size());
        // Matches are expected in insertion order, 31 before 33.
        assertEquals(31, found.get(0).getRes_id());
        assertEquals(33, found.get(1).getRes_id());
        assertTrue(videos.queryPath("/videos/none.mp4").isEmpty());
    }
}
