/*
 * Checks, under Robolectric and against a local stub server, that a collected picture's cell in
 * the collect grid downloads the picture, opens its detail page on a tap, and only shows its menu
 * on a long press. setUp leaves exactly one picture in CollectManager.PIC, whose file lies on the
 * stub server, and deletes any copy stored by an earlier run, so the download prompt starts
 * visible. tearDown empties the list and deletes the file again. Every read of the grid goes
 * through cell(), which measures and lays it out first.
 */
package com.soldaren.wallpaper.user.collect;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.resetTapGuard;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A collected picture's download button in the 我的收藏 grid. */
@RunWith(RobolectricTestRunner.class)
public class UserMediaAdapterTest {
    private StubServer server;
    /**
     * Path that CommonUtils.getImageStoragePath gives for the picture's URL; setUp and tearDown
     * both delete it, so every run really downloads the file.
     */
    private String saved;

    @Before
    public void setUp() throws Exception {
        // Mounted external storage and the granted storage permissions let the download be written
        // to that path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = StubServer.start();
        // From here on HttpRequest sends every request to the stub server, whose base URL also
        // forms the picture's URL below.
        HttpRequest.setServer(server.getBaseUrl());
        WallpaperListManager.getInstance().onDestroy();
        // collectList is private, so reflection swaps in the list that WallpaperListManager hands
        // out under this id after the reset above; the test owns its contents from here on.
        Field list = CollectManager.class.getDeclaredField("collectList");
        list.setAccessible(true);
        list.set(CollectManager.PIC, WallpaperListManager.getInstance().getWallpaperList(999999999));
        CollectManager.PIC.clear(false);
        // picture 1 of the server, not downloaded yet
        WallpaperData picture = new WallpaperData();
        picture.setDataid(1);
        picture.url = server.getBaseUrl() + "files/img/blue.png";
        picture.thumblink = picture.url;
        CollectManager.PIC.add(picture, false);
        // The path is derived from the URL alone, so it is known before any download; deleting it
        // makes the picture count as not downloaded, which is why the prompt must be visible.
        saved = CommonUtils.getImageStoragePath(picture.url);
        new File(saved).delete();
    }

    @After
    public void tearDown() {
        CollectManager.PIC.clear(false);
        new File(saved).delete();
        server.stop();
    }

    @Test
    public void downloadButtonSavesThePictureATapOpensItAndALongPressOnlyShowsItsMenu() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserCollectActivity.start(host, UserCollectActivity.TAB_TYPE_IMAGE);
        // start only asks the host to launch the page; the queued intent is taken back and built
        // into a real activity.
        UserCollectActivity page = Robolectric.buildActivity(UserCollectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> findFragment(page, UserMediaFragment.class) != null);
        RecyclerView grid = findFragment(page, UserMediaFragment.class).getView().findViewById(R.id.list_rv);
        // waitFor repeats cell() until the adapter has bound a row and it has been laid out as a
        // child.
        waitFor(() -> cell(grid) != null);
        assertEquals(View.VISIBLE, cell(grid).findViewById(R.id.download_prompt_iv).getVisibility());

        tap(cell(grid).findViewById(R.id.download_prompt_iv));
        // A finished download needs all three at once: the file on disk, and both the prompt and
        // the download layer hidden again.
        waitFor(() -> FileUtils.fileExists(saved) && cell(grid).findViewById(R.id.download_prompt_iv).getVisibility() == View.GONE
                && cell(grid).findViewById(R.id.download_layer_fl).getVisibility() == View.GONE);
        assertTrue(new File(saved).length() > 0);

        // a tap on the cell opens the picture's detail page
        tap(cell(grid));
        // getNextStartedActivity also removes the intent from Robolectric's queue, so the
        // assertNull at the end sees only what the long press started.
        assertEquals(WpDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // a long press opens the cell's menu and not the detail page as well
        resetTapGuard();
        // Together with resetTapGuard, a second of main-looper time separates the long press from
        // the tap just made.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long down = SystemClock.uptimeMillis();
        // Down and up share one down time and the point (5, 5) inside the cell; between them the
        // looper runs 200 ms past the long-press timeout, so the delayed long-press callback fires
        // before the up event arrives.
        cell(grid).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        cell(grid).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        // The menu is the application's latest popup window, and it must still be showing after
        // the up event.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** The grid's only cell once laid out (null while there is none). */
    private static View cell(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The grid is measured exactly at 1080 by 1920 and laid out on every call, so rows bound
        // since the last call become children before getChildAt(0) reads them; getChildAt gives
        // null while the grid has no child.
        grid.layout(0, 0, 1080, 1920);
        return grid.getChildAt(0);
    }
}
