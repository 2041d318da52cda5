package com.soldaren.wallpaper.user.collect;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCollectActivityTest {
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000001");
        // CollectManager keeps the list it found when first used; an earlier test's main screen may
        // have dropped that list since (MainActivity.onDestroy empties WallpaperListManager), so the
        // manager is pointed at the live list as at a fresh start
        Field list = CollectManager.class.getDeclaredField("collectList");
        list.setAccessible(true);
        list.set(CollectManager.PIC, WallpaperListManager.getInstance().getWallpaperList(999999999));
        // the collection kept in memory outlives earlier tests
        CollectManager.PIC.clear(false);
        for (int id : new int[]{1, 2}) {
            WallpaperData picture = new WallpaperData();
            picture.setDataid(id);
            CollectManager.PIC.add(picture, true);
        }
    }

    @After
    public void stopServer() {
        CollectManager.PIC.clear(false);
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static int rows(UserMediaFragment media) {
        return laidOut(media.getView().findViewById(R.id.list_rv)).getChildCount();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = dialog.findViewById(R.id.leftButton);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
    }

    /** The image tab as UserCollectActivity.start opens it, once both pictures show. */
    private UserCollectActivity openImageTab() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserCollectActivity.start(host, UserCollectActivity.TAB_TYPE_IMAGE);
        UserCollectActivity page = Robolectric.buildActivity(UserCollectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> findFragment(page, UserMediaFragment.class) != null);
        waitFor(() -> rows(findFragment(page, UserMediaFragment.class)) == 2);
        return page;
    }

    @Test
    public void imageTabListsTheCollectedPicturesAndLongPressRemovesOne() {
        UserMediaFragment media = findFragment(openImageTab(), UserMediaFragment.class);

        // the rows follow the collection's order
        int first = CollectManager.PIC.get().get(0);
        RecyclerView list = media.getView().findViewById(R.id.list_rv);
        list.getChildAt(0).performLongClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.delete_tv).performClick();
        confirm();

        waitFor(() -> rows(media) == 1);
        assertEquals(1, CollectManager.PIC.getSize());
        assertFalse(CollectManager.PIC.contains(first));
        assertTrue(CollectManager.PIC.contains(3 - first));
    }

    @Test
    public void editModeDeletesOnlyTheSelectedPicture() {
        UserCollectActivity page = openImageTab();
        UserMediaFragment media = findFragment(page, UserMediaFragment.class);
        TextView edit = ((DDTopBar) page.findViewById(R.id.top_bar)).getRightTv();
        assertEquals("编辑", edit.getText().toString());
        tap(edit);
        assertEquals("取消", edit.getText().toString());

        int second = CollectManager.PIC.get().get(1);
        RecyclerView list = media.getView().findViewById(R.id.list_rv);
        list.getChildAt(1).performClick();
        media.getView().findViewById(R.id.batch_select_view).findViewById(R.id.delete_tv).performClick();
        confirm();

        waitFor(() -> rows(media) == 1);
        assertFalse(CollectManager.PIC.contains(second));
        assertTrue(CollectManager.PIC.contains(3 - second));
        assertEquals("编辑", edit.getText().toString());
    }
}
