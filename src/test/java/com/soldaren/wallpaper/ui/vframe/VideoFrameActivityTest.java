/*
 * Checks that VideoFrameActivity saves the frame at the player's current position as a cover and
 * returns its path. The test copies a video into the cache and registers it with
 * ShadowMediaPlayer, so the player can prepare it with a 3000 ms duration and no preparation
 * delay. It opens the activity for result from a bare host and registers a bitmap with
 * ShadowMediaMetadataRetriever at the player's position. It then taps save and expects a RESULT_OK
 * finish whose thumbnail path names an existing file.
 */
package com.soldaren.wallpaper.ui.vframe;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.soldaren.common.utils.FileUtils;
import com.soldaren.videoplayer.ZVideoView;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.BrowseTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoFrameActivityTest {

    @Test
    public void theFrameAtThePlayerPositionBecomesTheCover() throws Exception {
        // Marks external storage as mounted, so any code that checks the storage state sees it as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "6.mp4");
        Files.copy(Paths.get("stubs/server/data/files/video/6.mp4"), video.toPath());
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // The DataSource built from the absolute path is the key that both shadows look up, so the
        // player info and the frame must be registered under this same source.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoFrameActivity.startForResult(host, 101, video.getAbsolutePath());
        VideoFrameActivity frames = Robolectric.buildActivity(VideoFrameActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        // the tap throttle keeps the last tap of an earlier test (the clock restarts per test)

        BrowseTestSupport.resetTapGuard();
        // the decoder has a frame where the player stands
        ZVideoView player = frames.findViewById(R.id.video_view);
        // ShadowMediaMetadataRetriever keys frames by time in microseconds, so the player's
        // millisecond position is multiplied by 1000; for example, position 0 ms registers the
        // frame at 0 µs, and 1200 ms would register it at 1200000 µs.
        ShadowMediaMetadataRetriever.addFrame(source, player.getCurrentPosition() * 1000L,
                Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888));
        frames.findViewById(R.id.save_tv).performClick();
        // Saving ends with the activity finishing, so waitFor polls isFinishing before the result
        // code and intent are read.
        waitFor(frames::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        String cover = shadowOf(frames).getResultIntent().getStringExtra(VideoFrameActivity.EXTRA_KEY_VIDEO_THUMB_PATH);
        // A result path alone is not enough: the file must actually have been written to that
        // path.
        assertTrue(FileUtils.fileExists(cover));
    }
}
