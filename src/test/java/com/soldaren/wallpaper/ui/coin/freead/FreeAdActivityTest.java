/*
 * Buys two free-ad download tickets and uses one, checking the server's balance and order and the
 * app's free-ad count. The SignedInServer rule gives each test a fresh server and signed-in
 * account. The flow goes from a host activity to the free-ad list, then to the detail screen
 * opened for a result, through the confirm and success dialogs, and finally to a re-login that
 * reloads the account.
 */
package com.soldaren.wallpaper.ui.coin.freead;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.UserDataManager;
import com.soldaren.wallpaper.ui.coin.SignedInServer;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreeAdActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    /**
     * The list sits inside the pager; null until a page is attached, otherwise the ticket row once
     * row() has laid the list out.
     */
    private static View ticket(Activity freeAd) {
        RecyclerView list = freeAd.findViewById(R.id.pager_vp).findViewById(R.id.list_rv);
        return list == null ? null : row(list, "免广告下载券");
    }

    @Test
    public void buyTwoTicketsAndUseThem() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FreeAdActivity.start(host, FreeAdActivity.DOWN_FROM_NONE);
        Activity freeAd = Robolectric.buildActivity(FreeAdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> ticket(freeAd) != null);

        tap(ticket(freeAd));
        Activity detail = Robolectric.buildActivity(FreeAdDetailActivity.class,
                shadowOf(freeAd).getNextStartedActivityForResult().intent).setup().get();
        TextView buy = detail.findViewById(R.id.buy_tv);
        // The buy button gets its listener only once the goods detail has loaded.
        waitFor(buy::hasOnClickListeners);
        // two of them, 30 coins each
        tap(detail.findViewById(R.id.add_tv));
        tap(buy);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains("60 多多币"));
        tap(confirm.findViewById(R.id.rightButton));

        // The success dialog replaces the confirm dialog, so the wait is for a dialog titled 购买成功.
        waitFor(() -> {
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.name);
            return title != null && "购买成功".contentEquals(title.getText());
        });
        // The account has 60 coins left after paying 60.
        assertEquals("60", server.me().get("ddcoin").getAsString());
        JsonArray orders = server.records("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // The newest order is for goods 3, two of them.
        assertEquals("3", order.get("goodsid").getAsString());
        assertEquals(2, order.get("count").getAsInt());

        // "use it now" in the success dialog uses one of the two: 3 more free-ad downloads on 小蓝's 2
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rightButton));
        waitFor(() -> "使用成功".equals(ShadowToast.getTextOfLatestToast()));
        // the account as the Mine tab's refresh signs in again
        WallpaperLoginUtils login = WallpaperLoginUtils.getInstance();
        // Using a ticket changes the count on the server; reloading the account through userLogin
        // puts it in UserDataManager, giving 2 + 3 = 5.
        login.updateUserData(AppDepend.Ins.provideDataManager().userLogin(login.getUserData()).execute().getData());
        assertEquals(5, UserDataManager.getDownFreeAdCount());
    }
}
