/*
 * Tests the album list that task 1012 opens, with the account signed in by the SignedInServer
 * rule. One test praises an album and checks the new count both on screen and on the server. It
 * then taps the card and checks the detail intent and the list its pictures went into. The other
 * test opens the share sheet, where sharing fails until the target package is installed, then
 * checks the sent link and the share log on the server. card looks the row up again on each call.
 */
package com.soldaren.wallpaper.ui.album;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.ui.coin.SignedInServer;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.utils.TaskHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    /**
     * Returns null while the list view is not in the layout. Otherwise row finds the row showing
     * that album title.
     */
    private static View card(Activity albums) {
        RecyclerView list = albums.findViewById(R.id.list_rv);
        return list == null ? null : row(list, "海与森林");
    }

    /**
     * Scans the server's albums records for dataid 1 and returns its praise count. If there is no
     * such record it returns -1, so a wait for a count keeps failing rather than matching.
     */
    private int praiseOnServer() {
        for (JsonElement e : server.records("albums")) {
            if (e.getAsJsonObject().get("dataid").getAsInt() == 1) {
                return e.getAsJsonObject().get("praise").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void praiseAnAlbumAndOpenItsPictures() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskHelper.handleTask(host, "1012", false);
        Activity albums = Robolectric.buildActivity(AlbumActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> card(albums) != null);
        // The card starts at 5 praises. One tap shows 6 and marks the praise button selected, and
        // the server's record then reaches 6 as well.
        assertEquals("5", ((TextView) card(albums).findViewById(R.id.praise_tv)).getText().toString());

        tap(card(albums).findViewById(R.id.praise_ll));
        waitFor(() -> "6".contentEquals(((TextView) card(albums).findViewById(R.id.praise_tv)).getText()));
        assertTrue(card(albums).findViewById(R.id.praise_ll).isSelected());
        waitFor(() -> praiseOnServer() == 6);

        // the album's pictures load first, then its detail pages open on the first
        tap(card(albums));
        // Peeking leaves the intent in place, so the following get still returns it once the
        // pictures have loaded.
        waitFor(() -> shadowOf(albums).peekNextStartedActivity() != null);
        Intent detail = shadowOf(albums).getNextStartedActivity();
        assertEquals(WpDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries list id 800000001, and that list already holds the album's
        // three pictures when the intent is sent.
        assertEquals(800000001, detail.getIntExtra("key_list_id", 0));
        assertEquals(3, WallpaperListManager.getInstance().getWallpaperList(800000001).getListSize());
    }

    /** The share sheet's target with this title. */
    private static View shareTarget(String title) {
        // The sheet is read from the latest popup window the application showed. row picks a
        // target by title, and the count requires exactly two targets.
        RecyclerView targets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.media_rv);
        View target = row(targets, title);
        assertEquals(2, targets.getChildCount());   // QQ空间 and QQ好友, no in-app share
        return target;
    }

    @Test
    public void shareSendsTheAlbumLinkToQQAndCountsTheShare() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskHelper.handleTask(host, "1012", false);
        ActivityController<AlbumActivity> page = Robolectric.buildActivity(AlbumActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Activity albums = page.get();
        waitFor(() -> card(albums) != null);

        tap(card(albums).findViewById(R.id.share_tv));
        shareTarget("QQ空间");
        tap(shareTarget("QQ好友"));
        // Without the target app's package installed, the share stops with this toast and no
        // intent.
        assertEquals("分享失败，请先安装QQ", ShadowToast.getTextOfLatestToast());

        // Installing a PackageInfo with this package name in the shadow package manager lets the
        // second attempt send its intent to that package.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(albums.getPackageManager()).installPackage(qq);
        tap(card(albums).findViewById(R.id.share_tv));
        tap(shareTarget("QQ好友"));
        Intent sent = shadowOf(albums).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("/wpshare/album/index.php?id=1"));
        // The wait looks at the first logAlbumShare entry in the server's logs and passes only
        // when its id param is 1.
        waitFor(() -> {
            for (JsonElement e : server.records("logs")) {
                JsonObject log = e.getAsJsonObject();
                if ("logAlbumShare".equals(log.get("event").getAsString())) {
                    return "1".equals(log.getAsJsonObject("params").get("id").getAsString());
                }
            }
            return false;
        });
        page.destroy();   // leaves no album page behind to take the next test's praise events
    }
}
