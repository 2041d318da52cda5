/*
 * Drives the category screens under Robolectric as a user would: the class list, a class, its
 * first label's list page, batch mode in the picture section with both pictures chosen, and then
 * the bottom bar's set button. The first test spends a batch-set voucher, lets the FileDownloader
 * service fetch both pictures from the stub server, and checks the live wallpaper that gets set.
 * The second checks whom the batch gate turns away. setUp gives the app a server, storage,
 * permissions, a network and the downloader's bound service, and deletes earlier downloads;
 * stopServer logs out and deletes them again. Dialogs come up later on the main thread, so
 * latestDialog polls while moving the main looper's clock.
 */
package com.soldaren.wallpaper.video.batch;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.IAutoChangeList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.ui.category.CategoryActivity;
import com.soldaren.wallpaper.ui.category.CategoryDetailActivity;
import com.soldaren.wallpaper.ui.category.CategoryDetailListFragment;
import com.soldaren.wallpaper.ui.category.CategoryLabelListFragment;
import com.soldaren.wallpaper.ui.coin.freead.FreeAdActivity;
import com.soldaren.wallpaper.ui.detail.SdkWallpaperManagerShadow;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.video.dialog.BatchSetSelectDialog;
import com.soldaren.wallpaper.video.dialog.InstallWPPluginDialog;
import com.soldaren.wallpaper.video.dialog.TrySetUpConfirmDialog;
import com.soldaren.wallpaper.video.service.LiveWallpaperService;
import com.soldaren.wallpaper.view.dialog.AdLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * rows() scans only the children a RecyclerView has laid out, and the 2400dp-tall screen leaves
 * room for the section title and both picture rows at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkWallpaperManagerShadow.class, qualifiers = "w360dp-h2400dp")
public class BatchSetWallpaperHelperTest {
    /**
     * setUp uses the application for permissions, the network shadow and the service binding, and
     * the assertions use it to name components.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** Label 3 of class 2 holds pictures 3 and 4. */
    private static final String[] PICTURES = {"pink.png", "purple.png"};
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        // label 少女 holds both pictures of class 动漫 (3 and 4)
        JsonArray media = server.records("media");
        // The label is added to a media record and saved before any page loads, so every server
        // answer about the label already includes it.
        media.get(3).getAsJsonObject().getAsJsonArray("labels").add("少女");
        server.save("media", media);
        WallpaperListManager.getInstance().onDestroy();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage and the granted storage permissions let the downloads be written to the
        // image storage path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity shadow reports a connected Wi-Fi network, so the download steps see the
        // device online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Android binds the downloader's service (declared in the manifest) when FileDownloader asks for it
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Robolectric hands the given binder back when bindService is called with this intent; the
        // binder comes from a SeparateProcessService that Robolectric.setupService builds, so the
        // downloader talks to that service class.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(bind));
        // Deleting both before and after each test keeps a file left by a failed run from passing
        // the first test's existence checks or failing the second test's absence checks.
        clearDownloads();
    }

    @After
    public void stopServer() {
        // Both tests sign in, so logout keeps the user from carrying into the next test.
        WallpaperLoginUtils.getInstance().logout();
        clearDownloads();
        server.stop();
    }

    /** The app keeps its storage folder for the whole process, so no test finds another's downloads. */
    private void clearDownloads() {
        for (String picture : PICTURES) {
            // Paths come from picturePath, the same URL-to-path mapping under which the app stores
            // a downloaded picture.
            FileUtils.deleteFile(picturePath(picture));
        }
    }

    /** Account 1001 has one batch-set voucher on the server. */
    @Test
    public void batchSetDownloadsTheChosenItemsAndSetsTheFirst() throws Exception {
        login(server, "13800000001");
        // Row 1 of the class list; its first label must be 少女, the label setUp added.
        CategoryDetailActivity detail = openLabel(1, "少女");
        tap(chooseBothPictures(detail));

        // 需要下载：选择使用特权（批量设置券）
        tap(latestDialog(BatchSetSelectDialog.class).findViewById(R.id.privilege_tv));
        // 下载完成后设置：没有壁纸插件时确认两次，由应用自己的动态壁纸显示第一张
        clickInDialog(InstallWPPluginDialog.class, R.id.try_set_up_tv);
        // Each confirm is clicked only once its dialog is the newest one showing, so the steps
        // happen in the order the app shows them.
        clickInDialog(TrySetUpConfirmDialog.class, R.id.try_set_up_tv);

        // The list the batch set leaves under this id, read through IAutoChangeList.
        IAutoChangeList current = (IAutoChangeList) WallpaperListManager.getInstance().getWallpaperList(999999982);
        List<BaseData> set = current.getData();
        assertEquals(2, set.size());
        for (BaseData data : set) {
            // Every chosen item points at a file that now exists, so both downloads completed, not
            // only the first.
            assertTrue(FileUtils.fileExists(((WallpaperData) data).localPath));
        }
        // The live wallpaper shows the first chosen item's file.
        assertEquals(((WallpaperData) set.get(0)).localPath, CurrentLiveWallpaperParamsData.getInstance().getPath());
        // With no wallpaper plugin, the app asks the system chooser to switch to its own
        // LiveWallpaperService and names that component in an extra.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // 下载成功后才扣掉服务端的批量设置券
        waitFor(() -> account(1001).get("batch_set_free_ad").getAsInt() == 0);
    }

    /**
     * The batch gate asks before anything downloads: the privilege needs a signed-in user holding a
     * voucher on the server (else the free-ad page opens), and the reward ad downloads only after an
     * ad was watched (the ad wrapper answers "no ad" here). Account 1002 holds no voucher.
     */
    @Test
    public void batchGateNeedsASignedInUserWithAVoucherOrAWatchedAd() throws Exception {
        // Nobody is signed in yet, since the previous test's stopServer logged its user out.
        CategoryDetailActivity detail = openLabel(1, "少女");
        View set = chooseBothPictures(detail);

        tap(set);
        tap(latestDialog(BatchSetSelectDialog.class).findViewById(R.id.privilege_tv));
        // The privilege path sends a signed-out user to the sign-in page first.
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Signed in but without a voucher, the same tap now leads to FreeAdActivity.
        login(server, "13800000002");
        tap(set);
        tap(latestDialog(BatchSetSelectDialog.class).findViewById(R.id.privilege_tv));
        assertEquals(FreeAdActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        tap(set);
        // 看视频：广告SDK（同意隐私协议后由开屏启动）回答没有广告，什么也不下载
        AdManager.getInstance().initAdSDK();
        tap(latestDialog(BatchSetSelectDialog.class).findViewById(R.id.reward_ad_tv));
        // Each poll moves the clock 50 ms on, until the newest dialog has closed.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return !ShadowDialog.getLatestDialog().isShowing();
        });
        // The dialog that closed was the ad loading dialog, so the reward path asked for an ad and
        // ended without one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdLoadingDialog);
        for (String picture : PICTURES) {
            // After all three refusals neither picture is in storage.
            assertFalse(FileUtils.fileExists(picturePath(picture)));
        }
    }

    /** Batch mode of the picture section, both pictures chosen; answers the bottom bar's set button. */
    private static View chooseBothPictures(CategoryDetailActivity detail) {
        // 壁纸栏的批量设置按钮，选中两张，底栏显示“设壁纸 (2)”
        tap(titleRow(sections(detail), "壁纸").findViewById(R.id.batch_set_btn));
        // Before each tap the main looper moves a second on, longer than the 600 ms after which
        // CommonUtilsTest shows isFastClick letting a click through again.
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            tap(rows(sections(detail), CategoryDetailListFragment.viewType.typeImage).get(i));
        }
        View bottom = detail.findViewById(R.id.batchSetBottomView);
        // The count in the bottom bar confirms that both taps selected a picture, not that the
        // second tap unselected the first.
        assertEquals("设壁纸 (2)", ((TextView) bottom.findViewById(R.id.set_wallpaper_tv)).getText().toString());
        // Returns the clickable container, not its text, as the view to tap.
        return bottom.findViewById(R.id.set_wallpaper_ll);
    }

    /** The class list, the class at this row, its first label's list page, as the user opens them. */
    private static CategoryDetailActivity openLabel(int row, String label) {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView classes = category.findViewById(R.id.left_list_rv);
        // Waits until the adapter holds 3 classes, so the row tapped next is bound.
        waitFor(() -> classes.getAdapter().getItemCount() == 3);
        tap(classes.getChildAt(row));
        // The label list must belong to the tapped class, so its first row has to carry the
        // expected name; only that first row is checked and tapped, and label is not searched for
        // further down.
        waitFor(() -> labels(category) != null && labels(category).getChildCount() >= 1
                && label.equals(((TextView) labels(category).getChildAt(0).findViewById(R.id.name_tv)).getText().toString()));
        tap(labels(category).getChildAt(0));
        // The tap only queues an intent; the detail page is built from it, as if the user had
        // arrived there.
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class,
                shadowOf(category).getNextStartedActivity()).setup().get();
        // Ready once the section list exists and shows exactly the two picture rows.
        waitFor(() -> sections(detail) != null
                && rows(sections(detail), CategoryDetailListFragment.viewType.typeImage).size() == 2);
        return detail;
    }

    private static RecyclerView labels(CategoryActivity activity) {
        // null until the fragment is attached, which the waitFor conditions in openLabel rely on.
        CategoryLabelListFragment fragment = findFragment(activity, CategoryLabelListFragment.class);
        return fragment == null ? null : fragment.getView().findViewById(R.id.list_rv);
    }

    private static RecyclerView sections(CategoryDetailActivity activity) {
        // Same null rule as labels(), used by the waits and lookups on the detail page.
        CategoryDetailListFragment fragment = findFragment(activity, CategoryDetailListFragment.class);
        return fragment == null ? null : fragment.getView().findViewById(R.id.list_rv);
    }

    private static List<View> rows(RecyclerView list, int viewType) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Filters the attached children by view type, which tells title rows from picture
            // rows.
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == viewType) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View titleRow(RecyclerView list, String title) {
        for (View row : rows(list, CategoryDetailListFragment.viewType.typeTitle)) {
            if (title.equals(((TextView) row.findViewById(R.id.title_tv)).getText().toString())) {
                return row;
            }
        }
        // A missing section fails the test with its name, rather than with a null view later.
        throw new AssertionError("no section " + title);
    }

    private String picturePath(String picture) {
        // Built from the stub server's file URL, the path is where the app stores that picture.
        return CommonUtils.getImageStoragePath(server.getBaseUrl() + "files/img/" + picture);
    }

    private JsonObject account(int suid) {
        // Any exception while reading the records becomes an AssertionError, so callers need no
        // throws clause; null when no record has that suid.
        try {
            for (JsonElement e : server.records("users")) {
                if (e.getAsJsonObject().get("suid").getAsInt() == suid) {
                    return e.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /** The downloader reports on the main thread a little later, so the clock moves on while waiting. */
    private static Dialog latestDialog(Class<? extends Dialog> type) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Both conditions are needed: the newest dialog may be of another type, or one of the
            // right type that has already been dismissed.
            return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void clickInDialog(Class<? extends Dialog> type, int viewId) {
        // The view is clicked directly and the looper is then idled, so the work the click posts
        // runs before the next step.
        latestDialog(type).findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
    }
}
