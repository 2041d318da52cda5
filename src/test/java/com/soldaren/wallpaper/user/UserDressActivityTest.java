/*
 * Runs against a fresh StubServer signed in before each test, and signs out and stops the server
 * after it. The test buys goods id "1" through the data manager before opening the page, so the
 * pendant list already holds a bought item on its first load. It checks the two tab titles and
 * waits for PendantBuyListFragment and its row named 星光头像框. It then checks the row's state label
 * and taps the row to open the dialog tagged PendantShowDialog.
 */
package com.soldaren.wallpaper.user;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.ui.coin.pendant.PendantBuyListFragment;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的装扮: the bought pendants under 头像挂件, each opening the pendant dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserDressActivityTest {
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000001");
    }

    @After
    public void stopServer() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    @Test
    public void boughtPendantIsListedAndOpensItsDialog() {
        // 星光头像框, bought with 50 of the 120 coins
        assertTrue(AppDepend.Ins.provideDataManager().buyGoods("1", 1).execute().isSucceed());

        // The purchase is made before the page is built, so the list request already sees it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserDressActivity.start(host);
        UserDressActivity page = Robolectric.buildActivity(UserDressActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = page.findViewById(R.id.pager_vp);
        assertEquals("头像挂件", pager.getAdapter().getPageTitle(0));
        assertEquals("主题皮肤", pager.getAdapter().getPageTitle(1));

        // The fragment is attached after setup and its list fills asynchronously. The test
        // therefore waits first for the fragment, then for the row, and looks the row up once more
        // to use it.
        waitFor(() -> findFragment(page, PendantBuyListFragment.class) != null);
        PendantBuyListFragment pendants = findFragment(page, PendantBuyListFragment.class);
        waitFor(() -> row(pendants.getView().findViewById(R.id.list_rv), "星光头像框") != null);
        View bought = row(pendants.getView().findViewById(R.id.list_rv), "星光头像框");
        TextView state = bought.findViewById(R.id.goods_state_tv);
        // The state label must be shown and read "已拥有" for a bought item.
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("已拥有", state.getText().toString());

        tap(bought);
        // The dialog is found by its fragment tag in the activity's support fragment manager;
        // waitFor allows for it being shown asynchronously.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("PendantShowDialog") != null);
    }
}
