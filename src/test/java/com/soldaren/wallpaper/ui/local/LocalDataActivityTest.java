/*
 * Robolectric tests of LocalDataActivity over files placed in the app's user image and video
 * storage directories. Each test empties those directories and copies in fixture files from the
 * stub server's data. It then starts the activity the way the app does and rebuilds it from the
 * intent the host recorded. The first test picks from a select page capped at one item and checks
 * the result handed back; the second filters a list to videos and checks that the detail page it
 * opens holds only the filtered items.
 */
package com.soldaren.wallpaper.ui.local;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EStorageDir;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalDataActivityTest {

    /**
     * Measures and lays the list out at 1080 by 2000 so the RecyclerView binds its rows; without a
     * layout pass findViewHolderForAdapterPosition returns null. Returns the row's select_iv, and
     * is also called only for this layout side effect.
     */
    private static View itemSelect(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select_iv);
    }

    @Test
    public void pickOneOfTheDownloadedPicturesAndConfirm() throws Exception {
        // two pictures the app downloaded earlier
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(DirManager.getInstance().getStorageDir(EStorageDir.USER_IMAGE));
        dir.mkdirs();
        // Leftovers from an earlier run are removed so the list holds exactly the two copies, and
        // so that Files.copy, which fails when the target already exists, does not throw.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        File blue = new File(dir, "blue.png");
        File green = new File(dir, "green.png");
        Files.copy(Paths.get("stubs/server/data/files/img/blue.png"), blue.toPath());
        Files.copy(Paths.get("stubs/server/data/files/img/green.png"), green.toPath());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 7, page type SELECT, data type 253 and a cap of one selection; the host
        // only records the launch, so the intent is taken from its shadow and the activity is
        // built from it.
        LocalDataActivity.startForResult(host, 7, new LocalDataOption()
                .setPageType(LocalDataOption.EPageType.SELECT).setDataType(253).setSelectMaxSize(1));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        LocalDataActivity local = Robolectric.buildActivity(LocalDataActivity.class, intent).setup().get();
        RecyclerView list = local.findViewById(R.id.list_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        TextView confirm = local.findViewById(R.id.confirm_tv);
        // Nothing is picked yet, so confirm starts disabled.
        assertFalse(confirm.isEnabled());
        itemSelect(list, 0).performClick();
        ShadowLooper.idleMainLooper();
        // One picked out of a cap of one, as the confirm label shows after the looper runs.
        assertEquals("完成(1/1)", confirm.getText().toString());
        // the limit of one keeps the second unselected
        itemSelect(list, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(itemSelect(list, 1).isSelected());

        confirm.performClick();
        // Confirming finishes the activity with RESULT_OK and a one-item list under
        // key_select_datas.
        assertTrue(local.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());
        ArrayList<BaseData> picked = shadowOf(local).getResultIntent().getParcelableArrayListExtra("key_select_datas");
        assertEquals(1, picked.size());
        String path = ((WallpaperData) picked.get(0)).localPath;
        // Either file is accepted, since the test does not fix the order in which the list shows
        // the two.
        assertTrue(path.equals(blue.getAbsolutePath()) || path.equals(green.getAbsolutePath()));
    }

    @Test
    public void theListOnlyShowingVideosOpensTheVideoItShows() throws Exception {
        // a downloaded picture and a downloaded video, listed as the mine tab's entry lists them
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pics = new File(DirManager.getInstance().getStorageDir(EStorageDir.USER_IMAGE));
        File videos = new File(DirManager.getInstance().getStorageDir(EStorageDir.USER_VIDEO));
        for (File dir : new File[]{pics, videos}) {
            dir.mkdirs();
            for (File old : dir.listFiles()) {
                old.delete();
            }
        }
        Files.copy(Paths.get("stubs/server/data/files/img/blue.png"), new File(pics, "blue.png").toPath());
        Files.copy(Paths.get("stubs/server/data/files/video/6.mp4"), new File(videos, "6.mp4").toPath());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This page is opened with start rather than startForResult, so its intent is read with
        // getNextStartedActivity.
        LocalDataActivity.start(host, new LocalDataOption().setPageType(LocalDataOption.EPageType.LIST).setDataType(252));
        LocalDataActivity local = Robolectric.buildActivity(LocalDataActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = local.findViewById(R.id.list_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        ((CompoundButton) local.findViewById(R.id.just_look_at_video_rb)).setChecked(true);
        // Checking the video-only button filters the adapter at once, from two items to the one
        // video, with no wait.
        assertEquals(1, list.getAdapter().getItemCount());
        // Called only to lay the list out, so the row at position 0 has a view holder to click.
        itemSelect(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the detail pages through what the list showed: the video alone
        WpDetailActivity detail = Robolectric.buildActivity(WpDetailActivity.class,
                shadowOf(local).getNextStartedActivity()).setup().get();
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.list_rv)).getAdapter().getItemCount());
        detail.finish();
    }
}
