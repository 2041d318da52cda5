/*
 * Seeds CollectManager.ALBUM or POST with id 1, opens the matching tab through
 * UserCollectActivity.start, and waits for the row text the StubServer serves for that id. It then
 * taps 清空 and checks that the manager, the adapter and the empty view agree. signIn resets
 * WallpaperListManager, points each manager's private collectList at its fresh list by reflection
 * and clears it, so a test sees only what it adds. stopServer clears both again, logs out and
 * stops the server.
 */
package com.soldaren.wallpaper.user.collect;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.AlbumData;
import com.soldaren.wallpaper.ui.community.PostDetailActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The 套图 and 帖子 tabs of 我的收藏: listed from the server by the collected ids, and 清空. */
@RunWith(RobolectricTestRunner.class)
public class UserCollectListsTest {
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000001");
        // the managers keep the lists they found when first used, possibly under an earlier test
        WallpaperListManager.getInstance().onDestroy();
        // The same reflective repointing is done for both managers, each with its own list id, so
        // neither keeps a list from an earlier test.
        for (CollectManager manager : new CollectManager[]{CollectManager.ALBUM, CollectManager.POST}) {
            Field list = CollectManager.class.getDeclaredField("collectList");
            list.setAccessible(true);
            list.set(manager, WallpaperListManager.getInstance().getWallpaperList(
                    manager == CollectManager.ALBUM ? 999999995 : 999999979));
            manager.clear(false);
        }
    }

    @After
    public void stopServer() {
        CollectManager.ALBUM.clear(false);
        CollectManager.POST.clear(false);
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /**
     * Launches through UserCollectActivity.start so the tab extra is set as the app sets it;
     * waiting for the fragment is left to the caller.
     */
    private static UserCollectActivity open(int tab) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserCollectActivity.start(host, tab);
        return Robolectric.buildActivity(UserCollectActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Taps 清空 in the top bar and confirms. */
    private static void clearAll(UserCollectActivity page, String question) {
        TextView right = ((DDTopBar) page.findViewById(R.id.top_bar)).getRightTv();
        // On these tabs the top bar's right text is 清空, where the image tab shows 编辑.
        assertEquals("清空", right.getText().toString());
        tap(right);
        assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // The question is checked before leftButton is clicked, so only the expected confirmation
        // is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.list_rv);
    }

    @Test
    public void albumTabListsTheCollectedAlbumAndClearEmptiesIt() {
        AlbumData album = new AlbumData();
        album.setDataid(1);
        // One album with id 1 is collected locally, and the tab fetches its details from the stub
        // server by that id.
        CollectManager.ALBUM.add(album, false);

        UserCollectActivity page = open(UserCollectActivity.TAB_TYPE_ALBUM);
        waitFor(() -> findFragment(page, UserAlbumFragment.class) != null);
        UserAlbumFragment tab = findFragment(page, UserAlbumFragment.class);
        // album 1's intro
        waitFor(() -> row(list(tab), "海与森林") != null);

        clearAll(page, "确认要删除所有收藏套图吗？");
        // Both the stored ids and the adapter drop to zero, and empty_fl takes the list's place.
        assertEquals(0, CollectManager.ALBUM.getSize());
        assertEquals(0, list(tab).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.empty_fl).getVisibility());
    }

    @Test
    public void postTabListsTheCollectedPostOpensItAndClearEmptiesIt() {
        // the ids as the cloud merge at start brings them home
        CollectManager.POST.add(Collections.singletonList(1));

        UserCollectActivity page = open(UserCollectActivity.TAB_TYPE_POST);
        waitFor(() -> findFragment(page, UserPostFragment.class) != null);
        UserPostFragment tab = findFragment(page, UserPostFragment.class);
        // The row text comes from the stub server's answer for post 1, so finding it proves the id
        // was sent and answered.
        waitFor(() -> row(list(tab), "今天的海边") != null);

        // Clicking the row starts PostDetailActivity.
        row(list(tab), "今天的海边").performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());

        clearAll(page, "确认要删除所有收藏帖子吗？");
        assertEquals(0, CollectManager.POST.getSize());
        assertEquals(0, list(tab).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.empty_fl).getVisibility());
    }
}
