package com.soldaren.wallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldaren.wallpaper.data.file.cache.EStorageDir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void downloadKeyGivesBackItsUrlAndPathsKeepTheFileName() {
        String url = "http://cdn.example/wp/a_b.jpg?x=1";
        assertEquals(url, CommonUtils.getDatabaseKeyUrl(CommonUtils.generateDatabaseDownCacheKey(url, -12)));
        assertFalse(CommonUtils.generateDatabaseDownCacheKey(url, 1).equals(CommonUtils.generateDatabaseDownCacheKey(url, 2)));

        assertTrue(CommonUtils.getImageStoragePath(url).endsWith(EStorageDir.USER_IMAGE.getDirName() + "a_b.jpg"));
        assertTrue(CommonUtils.getVideoStoragePath("http://cdn.example/v/1.mp4").endsWith(EStorageDir.USER_VIDEO.getDirName() + "1.mp4"));
    }

    @Test
    public void repeatedClickWithinTheIntervalIsDropped() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertFalse(CommonUtils.isFastClick());
        assertTrue(CommonUtils.isFastClick());
        assertTrue(CommonUtils.isFastClick(2000));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(CommonUtils.isFastClick());
    }
}
