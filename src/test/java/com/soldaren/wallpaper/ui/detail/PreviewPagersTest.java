/*
 * Tests the two full-size picture pagers besides the wallpaper detail. The first places one PNG in
 * the user image directory, picks it through LocalDataActivity and WpLocalDetailActivity, toggles
 * the bars with picture taps, and checks that the confirmed choice is passed back through both
 * results. The second opens the pink skin's detail from a StubServer, taps its image into
 * WpPreviewActivity, and checks that one tap on the picture finishes the preview. tapPicture finds
 * the page's TouchImageView with find() and sends it a single tap.
 */
package com.soldaren.wallpaper.ui.detail;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.ui.view.imageview.TouchImageView;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.ui.coin.skin.SkinDetailActivity;
import com.soldaren.wallpaper.ui.local.LocalDataActivity;
import com.soldaren.wallpaper.ui.local.LocalDataOption;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The big-picture pagers other than the wallpaper detail: the local picker's and the read-only one. */
@RunWith(RobolectricTestRunner.class)
public class PreviewPagersTest {

    /** A single tap on the page's picture, confirmed once the double-tap time has passed. */
    private static void tapPicture(Activity pager) {
        // find() walks the view tree depth-first from the decor view and returns the first
        // TouchImageView.
        View picture = find(pager.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time and are 50 ms apart at the same point, which makes a
        // tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling the main looper for a second lets the double-tap timeout pass, so the delayed
        // single-tap confirmation fires before the caller checks the result.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * find() returns null when no TouchImageView is under the given view, and tapPicture would
     * then fail on that null.
     */
    private static View find(View view) {
        if (view instanceof TouchImageView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void localPictureIsChosenInItsBigViewAndThePickerReturnsIt() throws Exception {
        // Marking external storage as mounted lets DirManager hand out the user image directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(DirManager.getInstance().getStorageDir(EStorageDir.USER_IMAGE));
        dir.mkdirs();
        // The directory is emptied first so the picker lists exactly one picture, the copy made
        // next.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        // The PNG is copied from the stub server's seed files, relative to the working directory
        // the tests run in.
        Files.copy(Paths.get("stubs/server/data/files/img/blue.png"), new File(dir, "blue.png").toPath());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker opens in select mode with at most 9 picks; the request code 7 is reused below
        // when the result is handed back.
        LocalDataActivity.startForResult(host, 7, new LocalDataOption()
                .setPageType(LocalDataOption.EPageType.SELECT).setDataType(253).setSelectMaxSize(9));
        LocalDataActivity local = Robolectric.buildActivity(LocalDataActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = local.findViewById(R.id.list_rv);
        // The picker's list fills asynchronously, so the test waits for exactly one row.
        waitFor(() -> list.getChildCount() == 1);

        tap(list.getChildAt(0));
        // Tapping the row opens the full-size view for a result, and its intent is replayed into
        // WpLocalDetailActivity.
        Intent bigView = shadowOf(local).getNextStartedActivityForResult().intent;
        Activity detail = Robolectric.buildActivity(WpLocalDetailActivity.class, bigView).setup().get();
        ShadowLooper.idleMainLooper();
        TextView confirm = detail.findViewById(R.id.confirm_tv);
        // Confirm stays disabled until something is selected.
        assertTrue(!confirm.isEnabled());
        tap(detail.findViewById(R.id.select_iv));
        // One pick out of a limit of 9 shows as "完成(1/9)".
        assertEquals("完成(1/9)", confirm.getText().toString());

        // a tap on the picture hides the bars, the next shows them
        tapPicture(detail);
        // The first tap hides the title bar and the second shows it again, so the two tapPicture
        // calls must stay paired.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.title_rl).getVisibility());
        tapPicture(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.title_rl).getVisibility());

        tap(confirm);
        assertTrue(detail.isFinishing());
        // Robolectric does not deliver results between activities by itself, so the detail's
        // result code and intent are passed back to the picker by hand.
        shadowOf(local).receiveResult(bigView, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(local.isFinishing());
        // The picker finishes with a result holding the one picked item under "key_select_datas".
        ArrayList<?> picked = shadowOf(local).getResultIntent().getParcelableArrayListExtra("key_select_datas");
        assertEquals(1, picked.size());
    }

    @Test
    public void skinPreviewOpensReadOnlyAndATapCloses() throws Exception {
        // This test starts its own server and stops it in finally, so it is stopped even when an
        // assertion fails.
        StubServer server = StubServer.start();
        try {
            HttpRequest.setServer(server.getBaseUrl());
            String data = AppDepend.Ins.provideDataManager().getGoodsDetail(2).execute().getData();
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            SkinDetailActivity.start(caller, GsonUtils.jsonToBean(JsonUtils.getString(data, "goods"), GoodsData.class));
            Activity skin = Robolectric.buildActivity(SkinDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
            // The test waits for imageView because the skin page builds its content after loading.
            waitFor(() -> skin.findViewById(R.id.imageView) != null);

            tap(skin.findViewById(R.id.imageView));
            // The preview is opened from the intent the skin page started.
            Activity preview = Robolectric.buildActivity(WpPreviewActivity.class, shadowOf(skin).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(!preview.isFinishing());
            tapPicture(preview);
            // In the read-only preview a single tap on the picture finishes the activity.
            assertTrue(preview.isFinishing());
        } finally {
            server.stop();
        }
    }
}
