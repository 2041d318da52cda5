/*
 * Checks the image tab of 我的收藏 against CollectManager.PIC for a signed-in user. It covers listing,
 * removal by long press, removal in edit mode, surviving a relayout, and storage permission
 * refused then granted. signIn starts a StubServer, logs in, points PIC at the live list by
 * reflection and seeds pictures 1 and 2; stopServer clears PIC, logs out and stops the server.
 * openImageTab launches the screen through UserCollectActivity.start and returns once two rows are
 * laid out, and rows lays the list out again on each call so polling sees changes.
 */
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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.RequestManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCollectActivityTest {
    /**
     * One stub server per test, started in signIn and stopped in stopServer.
     */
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
        // Only the PIC instance's field is replaced; other CollectManager instances keep whatever
        // list they hold.
        list.set(CollectManager.PIC, WallpaperListManager.getInstance().getWallpaperList(999999999));
        // the collection kept in memory outlives earlier tests
        CollectManager.PIC.clear(false);
        // Ids 1 and 2 sum to 3, so 3 minus one id gives the other; the removal tests use this to
        // name the picture that must remain.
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

    /**
     * A fixed 1080x1920 measure and layout makes the RecyclerView bind its rows, so getChildCount
     * counts them.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Lays the list out again on every call, so repeated polling through waitFor sees rows added
     * or removed.
     */
    private static int rows(UserMediaFragment media) {
        return laidOut(media.getView().findViewById(R.id.list_rv)).getChildCount();
    }

    /**
     * Checks that the latest dialog's leftButton reads 确定 before clicking, so an unexpected dialog
     * fails the test instead of being answered.
     */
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
        // Waiting for exactly two rows proves both seeded pictures loaded, not just that the
        // fragment exists.
        waitFor(() -> rows(findFragment(page, UserMediaFragment.class)) == 2);
        return page;
    }

    @Test
    public void imageTabListsTheCollectedPicturesAndLongPressRemovesOne() {
        UserMediaFragment media = findFragment(openImageTab(), UserMediaFragment.class);

        // the rows follow the collection's order
        int first = CollectManager.PIC.get().get(0);
        RecyclerView list = media.getView().findViewById(R.id.list_rv);
        // Long press on the first row, then delete in the popup and confirm.
        list.getChildAt(0).performLongClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.delete_tv).performClick();
        confirm();

        // The row count falls asynchronously and is polled. PIC then holds only the other id: if
        // first is 1, only 3 - 1 = 2 remains.
        waitFor(() -> rows(media) == 1);
        assertEquals(1, CollectManager.PIC.getSize());
        assertFalse(CollectManager.PIC.contains(first));
        assertTrue(CollectManager.PIC.contains(3 - first));
    }

    @Test
    public void theWindowsOwnLayoutLeavesTheListRoomBelowTheTabs() {
        UserCollectActivity page = openImageTab();
        RecyclerView list = findFragment(page, UserMediaFragment.class).getView().findViewById(R.id.list_rv);
        // a row asks for layout (as one does when its image load ends): the window lays out at its own size
        list.requestLayout();
        // Idling a second lets the requested layout pass run; still finding two rows shows the
        // window's layout left the list its room.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, list.getChildCount());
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
        // In edit mode a plain click selects the row, and the batch delete removes only that
        // selection.
        list.getChildAt(1).performClick();
        media.getView().findViewById(R.id.batch_select_view).findViewById(R.id.delete_tv).performClick();
        confirm();

        waitFor(() -> rows(media) == 1);
        assertFalse(CollectManager.PIC.contains(second));
        assertTrue(CollectManager.PIC.contains(3 - second));
        // After the delete the screen leaves edit mode and the label returns to 编辑.
        assertEquals("编辑", edit.getText().toString());
    }

    @Test
    public void refusedStorageShowsTheRetryStubAndGrantingThenRetryingShowsTheCollection() {
        // a request an earlier test left unanswered holds AndPermission's queue
        RequestManager.destory();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Storage is denied here even though it is granted in signIn, so the screen asks for it on
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserCollectActivity.start(host, UserCollectActivity.TAB_TYPE_IMAGE);
        UserCollectActivity page = Robolectric.buildActivity(UserCollectActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // the reason dialog, then the system request through AndPermission's BridgeActivity, refused
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), ask.getComponent().getClassName());
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, ask).setup().get();
        // The refusal is fed straight into BridgeActivity, with -1
        // (PackageManager.PERMISSION_DENIED) for each of the two permissions, as the system would
        // deliver it.
        bridge.onRequestPermissionsResult(1, storage, new int[]{-1, -1});
        waitFor(() -> page.findViewById(R.id.permissionRationale) != null);
        assertEquals("没有存储权限，无法读取您的壁纸", ShadowToast.getTextOfLatestToast());
        assertEquals("开启存储权限才能正常使用",
                ((TextView) page.findViewById(R.id.permissionRationale)).getText().toString());
        // While refused, the main layout stays hidden and the permission stub shows in its place.
        assertEquals(View.GONE, page.findViewById(R.id.main_layout).getVisibility());

        // granted in the settings meanwhile: 开启权限 shows the collection
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        TextView open = page.findViewById(R.id.openButton);
        assertEquals("开启权限", open.getText().toString());
        tap(open);
        // 开启权限 checks the permissions again; now that they are granted, the stub's container hides
        // and the main layout returns.
        assertEquals(View.GONE, ((View) open.getParent()).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_layout).getVisibility());
        waitFor(() -> findFragment(page, UserMediaFragment.class) != null);
        // The collection loads after the retry and reaches the same two rows as a normal open.
        waitFor(() -> rows(findFragment(page, UserMediaFragment.class)) == 2);
    }
}
