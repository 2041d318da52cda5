/*
 * Checks which media player the detail pager's video page uses and that it plays the page's video.
 * Each test registers a ShadowMediaPlayer create listener that collects every MediaPlayer made.
 * openVideoPage then loads category 2, registers media info for the video's URL, opens the detail
 * screen on that video and hands its TextureView a surface. The number of players present before
 * the surface shows which path ran: one means the player was made with the page, zero means it
 * waited for the surface. The server config's video_player value selects the path, and the second
 * test restores that value afterwards.
 */
package com.soldaren.wallpaper.ui.detail;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.VideoData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The detail pager's video pages: the player the server config picks plays the page's video. */
@RunWith(RobolectricTestRunner.class)
public class WpDetailPagesTest {
    private StubServer server;
    /**
     * Filled by the create listener. JUnit makes a new test instance for each test, so this list
     * starts empty every time.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        WallpaperListManager.getInstance().onDestroy();
        // The listener is set before any activity is built, so every player the page creates is
        // counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Depth-first search for the first TextureView at or under view. For a view that is not a
     * ViewGroup the loop condition fails at once and null is returned.
     */
    private static TextureView textureIn(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextureView found = textureIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens category 2 (video 7, then pictures 4 and 3) on its video. Robolectric draws no
     * TextureView, so the page's texture gets its surface here, as the system's renderer gives it.
     * The Ali player makes its media player with the page, the system player once it has a surface.
     */
    @SuppressWarnings("unchecked")
    private WpDetailActivity openVideoPage(int playersBeforeSurface) {
        MelnodexList<BaseData> list = (MelnodexList<BaseData>) WallpaperListManager.getInstance().getWallpaperList(2);
        list.retrieveData();
        waitFor(() -> list.getListSize() >= 3);
        VideoData video = (VideoData) list.getListData(0);
        // Robolectric's media player needs media info registered for a data source; 3000 is the
        // duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.url), new ShadowMediaPlayer.MediaInfo(3000, 0));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WpDetailActivity.start(host, list, 0);
        WpDetailActivity detail = Robolectric.buildActivity(WpDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Checked before any surface exists, which is what tells the two player paths apart.
        assertEquals(playersBeforeSurface, players.size());
        TextureView texture = textureIn(detail.findViewById(R.id.video_view));
        // The listener is called by hand with a 720 by 1280 surface, then the looper runs for a
        // second so playback can start on it.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Whichever path ran, exactly one player exists after the surface, and its data source is
        // the video's URL.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(video.url), shadowOf(players.get(0)).getDataSource());
        return detail;
    }

    @Test
    public void videoPlaysWithTheAliPlayerAndStopsWhenPagedAway() {
        // One player before the surface: the default path creates it together with the page.
        WpDetailActivity detail = openVideoPage(1);
        MediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        RecyclerView pager = detail.findViewById(R.id.list_rv);
        // Paging to position 1 moves to picture 4. After two seconds of idling, the video's player
        // must have left the STARTED state.
        pager.smoothScrollToPosition(1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void serverConfigCanPickTheSystemPlayer() throws Exception {
        // video_player is set in the stored config, the config is saved and ServerConfig is asked
        // to update. The wait polls until the new value is read back, since the update completes
        // asynchronously.
        JsonArray config = server.records("config");
        config.get(0).getAsJsonObject().getAsJsonObject("config").addProperty("video_player", "melnodex");
        server.save("config", config);
        ServerConfig.getInstance().update();
        waitFor(() -> "melnodex".equals(ServerConfig.getInstance().getConfig("video_player")));
        try {
            // Zero players before the surface: this path creates its player only once the surface
            // exists.
            openVideoPage(0);
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        } finally {
            // The finally block removes the key and waits until ServerConfig reads it as null, so
            // later tests get the default player even when this test fails.
            config.get(0).getAsJsonObject().getAsJsonObject("config").remove("video_player");
            server.save("config", config);
            ServerConfig.getInstance().update();
            waitFor(() -> ServerConfig.getInstance().getConfig("video_player") == null);
        }
    }
}
