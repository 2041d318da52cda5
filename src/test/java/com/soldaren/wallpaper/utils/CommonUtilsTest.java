/*
 * Checks how CommonUtils.isFastClick drops repeated clicks, with Robolectric's clock moved by
 * hand.
 */
package com.soldaren.wallpaper.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void repeatedClickWithinTheIntervalIsDropped() {
        // Ten seconds pass first, so the first call lies well past any earlier click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertFalse(CommonUtils.isFastClick());
        assertTrue(CommonUtils.isFastClick());
        // Even a 2000 ms interval counts this call as fast; 600 ms later the default interval has
        // run out.
        assertTrue(CommonUtils.isFastClick(2000));
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(CommonUtils.isFastClick());
    }
}
