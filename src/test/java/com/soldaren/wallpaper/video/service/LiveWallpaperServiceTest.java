/*
 * Tests for LiveWallpaperService engines, with a custom WallpaperManager shadow and native
 * graphics so drawn pixels can be read. setParams puts a media type and path into the
 * CurrentLiveWallpaperParamsData singleton and persists them through LiveWallpaperModule. Engines
 * from onCreateEngine are then driven by hand through onCreate, onSurfaceCreated and
 * onVisibilityChanged. Every MediaPlayer Robolectric creates is captured, and the tests inspect
 * the newest one. A reload is a service start that the test passes to onStartCommand, followed by
 * idling the main looper. The cases cover switching videos, a closed preview, drawing an image,
 * the image timer, sound with the settings switch and calls, and what happens at a video's end.
 */
package com.soldaren.wallpaper.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.AutoChangeImageList;
import com.soldaren.wallpaper.list.AutoChangeLiveWallpaperList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.ui.LiveWallpaperSettingsActivity;

import com.soldaren.wallpaper.ui.detail.SdkWallpaperManagerShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkWallpaperManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {
    private Application app;
    /**
     * Players in creation order; after an engine starts, the last one is taken as its player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before any engine exists, so no player created during a test is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void videoEnginePlaysTheSetVideoAndSwitchesOnParamsChange() throws Exception {
        String first = mediaFile("first.mp4");
        String second = mediaFile("second.mp4");
        // In these tests, media type 0 means a video and 1 means an image.
        setParams(0, first);

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.LiveEngine engine = (LiveWallpaperService.LiveEngine) service.onCreateEngine();
        // Nothing binds the service here, so the engine's lifecycle callbacks are called directly.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Runs whatever onSurfaceCreated posted before the engine is made visible.
        ShadowLooper.idleMainLooper();
        engine.onVisibilityChanged(true);
        MediaPlayer player = players.get(players.size() - 1);
        // DataSource.toDataSource turns the path into the key the shadow recorded, so the two
        // compare equal.
        assertEquals(DataSource.toDataSource(first), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // The user has picked this service in the system chooser; a new item reloads it in place.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        // With the service set as the current wallpaper component, setSimpleVideoLiveWallpaper
        // ends in a service start instead of the system chooser. The test delivers that start to
        // onStartCommand itself.
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
        CurrentLiveWallpaperParamsData.getInstance().setPath(second);
        LiveWallpaperModule.setSimpleVideoLiveWallpaper(app, null);
        Intent reload = shadowOf(app).getNextStartedService();
        assertEquals(LiveWallpaperService.class.getName(), reload.getComponent().getClassName());
        service.onStartCommand(reload, 0, 1);
        ShadowLooper.idleMainLooper();
        // The same player object now holds the second file, so the reload reuses the player rather
        // than creating another.
        assertEquals(DataSource.toDataSource(second), shadowOf(player).getDataSource());
    }

    /** The system's preview of the wallpaper is closed; the home screen's engine still takes the next video. */
    @Test
    public void aClosedPreviewLeavesTheHomeEngineToReload() throws Exception {
        setParams(0, mediaFile("home.mp4"));
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.LiveEngine home = startEngine(service);
        MediaPlayer player = players.get(players.size() - 1);
        // A second engine created and destroyed without a surface, as a closed system preview
        // would be.
        LiveWallpaperService.LiveEngine preview = (LiveWallpaperService.LiveEngine) service.onCreateEngine();
        preview.onCreate(preview.getSurfaceHolder());
        preview.onDestroy();

        String next = mediaFile("next.mp4");
        setParams(0, next);
        // A plain start intent with no extras is enough to make the home engine reload from the
        // stored params.
        service.onStartCommand(new Intent(app, LiveWallpaperService.class), 0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(DataSource.toDataSource(next), shadowOf(player).getDataSource());
        home.onDestroy();
    }

    @Test
    public void imageEngineDrawsTheSetImage() throws Exception {
        File image = new File(app.getFilesDir(), "red.png");
        // A 40x80 image on a 100x200 screen; both are 1:2, and the centre pixel (50,100) lies
        // inside the image whether it is centred (x 30 to 70, y 60 to 140) or scaled to fill.
        Bitmap red = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        setParams(1, image.getAbsolutePath());

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.LiveEngine engine = (LiveWallpaperService.LiveEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        Bitmap screen = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // The engine draws through this holder's canvas, so its pixels end up in the screen
        // bitmap.
        engine.onSurfaceCreated(new BitmapSurfaceHolder(screen));
        assertEquals(Color.RED, screen.getPixel(50, 100));
        // Drawing the image leaves the current media type at 1.
        assertEquals(1, CurrentLiveWallpaperParamsData.getInstance().getCurrentMediaType());
    }

    @Test
    public void imageTimerMovesToTheNextItemOfTheAutoChangeList() throws Exception {
        WallpaperData first = image(1);
        WallpaperData second = image(2);
        AutoChangeImageList list = (AutoChangeImageList) WallpaperListManager.getInstance()
                .getWallpaperList(WallpaperListManager.LID_AUTO_CHANGE_IMAGE_LIST);
        // addData returns the index of the item it added, which makes the first picture current.
        AutoChangeImageList.setCurrentIndex(list.addData(first));
        list.addData(second);
        // The app's live wallpaper shows the first picture and changes it every minute.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
        CurrentLiveWallpaperParamsData.getInstance().setImagePlayMode(1f);
        setParams(1, first.localPath);
        // Set after setParams, because setParams always writes id "7".
        CurrentLiveWallpaperParamsData.getInstance().setVideoId("1");

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.LiveEngine engine = (LiveWallpaperService.LiveEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // At 59 seconds the timer has not fired yet, so the stored path is still the first
        // picture.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals(first.localPath, LiveWallpaperModule.readSimpleLiveWallpaperParams().getString("key_params_path"));

        // One more second reaches 60: the list moves to the second picture, stores its path and
        // restarts the service.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(second.localPath, LiveWallpaperModule.readSimpleLiveWallpaperParams().getString("key_params_path"));
        assertEquals(LiveWallpaperService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Re-armed by its own broadcast: a minute later it wraps round to the first picture.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(first.localPath, CurrentLiveWallpaperParamsData.getInstance().getPath());
        engine.onDestroy();
    }

    /** Sound is on only while the settings switch says so and no call is ringing or taken. */
    @Test
    public void videoSoundFollowsTheSettingsSwitchAndCalls() throws Exception {
        // Sound is on before the engine starts; a left volume of 1 means audible and 0 means
        // muted.
        CurrentLiveWallpaperParamsData.getInstance().setHasVoice(true);
        setParams(0, mediaFile("voice.mp4"));
        LiveWallpaperService.LiveEngine engine = startEngine();
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        // 视频桌面设置：关掉声音，引擎收到参数广播后静音；再打开恢复
        LiveWallpaperSettingsActivity settings = Robolectric.buildActivity(LiveWallpaperSettingsActivity.class).setup().get();
        // The settings screen's switch changes the stored flag; the engine picks it up once the
        // looper runs the resulting broadcast.
        settings.findViewById(R.id.voice_switch).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        settings.findViewById(R.id.voice_switch).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        // 来电响铃时静音，挂断后恢复
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        engine.onDestroy();
    }

    /** At a video's end the next video of the auto-change list plays, or in loop mode (202) the same again. */
    @Test
    public void videoEndMovesToTheNextVideoUnlessLooping() throws Exception {
        VideoData first = video(11, "first.mp4");
        VideoData second = video(12, "second.mp4");
        AutoChangeLiveWallpaperList list = (AutoChangeLiveWallpaperList) WallpaperListManager.getInstance()
                .getWallpaperList(WallpaperListManager.LID_AUTO_CHANGE_LIVE_WALLPAPER_LIST);
        AutoChangeLiveWallpaperList.setCurrentIndex(list.addData(first));
        list.addData(second);
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
        // Mode 201 lets a finished video move on; 202 below is the loop mode named in the javadoc.
        CurrentLiveWallpaperParamsData.getInstance().setMode(201);
        setParams(0, first.path);
        CurrentLiveWallpaperParamsData.getInstance().setVideoId("11");
        // Persisted again so the stored params carry id "11" instead of the "7" that setParams
        // wrote.
        LiveWallpaperModule.writeSimpleLiveWallpaperParams();
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.LiveEngine engine = startEngine(service);
        MediaPlayer player = players.get(players.size() - 1);

        // Ending playback moves the current path straight away and starts the service, and that
        // start is delivered by hand just below.
        shadowOf(player).invokeCompletionListener();
        assertEquals(second.path, CurrentLiveWallpaperParamsData.getInstance().getPath());
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(DataSource.toDataSource(second.path), shadowOf(player).getDataSource());

        CurrentLiveWallpaperParamsData.getInstance().setMode(202);
        // In mode 202 the path stays on the second video and the same player is started again.
        shadowOf(player).invokeCompletionListener();
        assertEquals(second.path, CurrentLiveWallpaperParamsData.getInstance().getPath());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        engine.onDestroy();
    }

    /**
     * Starts a home-screen engine on a fresh service, for tests that do not need the service
     * itself.
     */
    private LiveWallpaperService.LiveEngine startEngine() throws Exception {
        return startEngine(Robolectric.setupService(LiveWallpaperService.class));
    }

    /**
     * The system attaches the engine to the home screen (not a preview), creates its surface and
     * shows it; Engine.isPreview and isVisible read what it attached and reported.
     */
    private static LiveWallpaperService.LiveEngine startEngine(LiveWallpaperService service) throws Exception {
        LiveWallpaperService.LiveEngine engine = (LiveWallpaperService.LiveEngine) service.onCreateEngine();
        // Without this object, the framework's isPreview has nothing to read. A wrapper built by
        // its hidden constructor takes its place.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", ReflectionHelpers.callConstructor(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper")));
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Set by hand because no system reports visibility to the engine here.
        ReflectionHelpers.setField(engine, "mReportedVisible", true);
        engine.onVisibilityChanged(true);
        // Runs the work the engine posted, so the player is already playing when this returns.
        ShadowLooper.idleMainLooper();
        return engine;
    }

    /**
     * A video item whose file is registered with the media shadow and can be played.
     */
    private VideoData video(int id, String name) throws Exception {
        VideoData data = new VideoData();
        data.setDataid(id);
        data.path = mediaFile(name);
        return data;
    }

    /**
     * An empty image file; the timer test stores only its path.
     */
    private WallpaperData image(int id) throws Exception {
        File file = new File(app.getFilesDir(), "auto_" + id + ".jpg");
        file.createNewFile();
        WallpaperData data = new WallpaperData();
        data.setDataid(id);
        data.localPath = file.getAbsolutePath();
        return data;
    }

    /**
     * The id is always "7" and is persisted together with the type and path; callers that need
     * another id set it afterwards.
     */
    private void setParams(int mediaType, String path) {
        CurrentLiveWallpaperParamsData data = CurrentLiveWallpaperParamsData.getInstance();
        data.setMediaType(mediaType);
        data.setPath(path);
        data.setVideoId("7");
        LiveWallpaperModule.writeSimpleLiveWallpaperParams();
    }

    /**
     * Writes 16 zero bytes and registers media info with a duration of 1000 ms and no preparation
     * delay. ShadowMediaPlayer fails on a data source it has no info for.
     */
    private String mediaFile(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file.getAbsolutePath();
    }

    /** The surface the system would hand the engine, here backed by a bitmap. */
    private static class BitmapSurfaceHolder implements SurfaceHolder {
        private final Bitmap bitmap;

        BitmapSurfaceHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Each lock returns a new Canvas over the same bitmap, so drawing lands in it directly and
         * posting needs to do nothing.
         */
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        /**
         * The frame matches the bitmap, 100x200 in the image test, so the engine works with the
         * screen's full size.
         */
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
        @Override public Surface getSurface() { return null; }
        @Override public boolean isCreating() { return false; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
    }
}
