/*
 * Exercises SkinDetailActivity for the pink skin (goods 2) against the SignedInServer rule.
 * openPinkSkin fetches the goods record, opens the page through its start intent and waits until
 * the action button is wired. action() picks whichever buy button is visible, and buy() goes
 * through the price confirmation to the "立即使用" (use now) state. The tests cover buying and finding
 * the order listed, being offered to earn coins when the balance is too low, and wearing then
 * taking off the bought skin. Each state is checked both in local user data and in the server's
 * user record.
 */
package com.soldaren.wallpaper.ui.coin.skin;

import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.commonres.userinfo.UserInfoMgr;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.ui.coin.SignedInServer;
import com.soldaren.wallpaper.ui.coin.order.OrderActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SkinDetailActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    /** Opens the detail page of the pink skin (100 coins, VIP discount) and waits for its action button. */
    private static Activity openPinkSkin() {
        // The goods detail is fetched synchronously through the app's data manager and its "goods"
        // field is parsed, so the page starts with the same GoodsData the app would pass.
        String data = AppDepend.Ins.provideDataManager().getGoodsDetail(2).execute().getData();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SkinDetailActivity.start(caller, GsonUtils.jsonToBean(JsonUtils.getString(data, "goods"), GoodsData.class));
        // The intent the caller started is replayed into SkinDetailActivity so the page sees the
        // extras that start() put there.
        Activity page = Robolectric.buildActivity(SkinDetailActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
        // Click listeners are attached only after the page has decided the button's state, so this
        // is the signal that loading has finished.
        waitFor(() -> action(page).hasOnClickListeners());
        return page;
    }

    /** The action button: beside "open VIP" while the VIP discount is offered, alone otherwise. */
    private static TextView action(Activity page) {
        // Which of the two buttons is visible can change with state, so callers re-read
        // action(page) after each step instead of keeping the first view.
        boolean vipOffered = page.findViewById(R.id.vip_open_ll).getVisibility() == View.VISIBLE;
        return page.findViewById(vipOffered ? R.id.buy2_tv : R.id.buy_tv);
    }

    /** Buys through the page: the buy button, then the price dialog's confirm. */
    private static void buy(Activity page) {
        action(page).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // The confirmation quotes the price, 100 coins, which fixes the arithmetic the tests
        // check.
        assertEquals("确定花费100 多多币购买吗？", message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        // The label "立即使用" (use now) means the server has answered and the skin is owned.
        waitFor(() -> "立即使用".contentEquals(action(page).getText()));
    }

    @Test
    public void enoughCoinsBuyTheSkinAndTheOrderIsListed() {
        Activity page = openPinkSkin();
        assertEquals("立即购买", action(page).getText().toString());

        buy(page);

        // The balance falls from 120 to 20 for the 100-coin skin, both locally and in the server
        // record.
        assertEquals("20", WallpaperLoginUtils.getInstance().getUserData().getCoinCount());
        assertEquals("20", server.me().get("ddcoin").getAsString());
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The order page loads its list from the server, so the row titled "粉色主题" appears only
        // once the order exists there.
        waitFor(() -> row(orders, R.id.list_rv, "粉色主题") != null);
    }

    @Test
    public void tooFewCoinsBuyNothing() {
        JsonArray users = server.records("users");
        for (JsonElement user : users) {
            if ("13800000001".equals(user.getAsJsonObject().get("phone").getAsString())) {
                user.getAsJsonObject().addProperty("ddcoin", "10");
            }
        }
        server.save("users", users);
        // The balance is lowered to 10 on both the server record and the local user data before
        // the page opens, so both sides agree that 10 is below the 100-coin price.
        WallpaperLoginUtils.getInstance().getUserData().setCoinCount("10");

        // the page offers earning coins instead of buying
        assertEquals("多多币不足，去赚币", action(openPinkSkin()).getText().toString());
    }

    @Test
    public void wearAndTakeOffTheBoughtSkin() {
        Activity page = openPinkSkin();
        buy(page);

        // "use it now" in the purchase dialog wears it
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        // After buying, the latest dialog is the purchase-success dialog, and its right button
        // wears the skin, giving "使用中" (in use).
        waitFor(() -> "使用中".contentEquals(action(page).getText()));
        assertEquals("2", UserInfoMgr.getInstance().getWearSkinId());
        assertTrue(server.me().has("wear_theme"));

        // Clicking the in-use button opens a confirmation whose right button takes the skin off,
        // clearing the local skin id and the server's "wear_theme".
        action(page).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        waitFor(() -> "立即使用".contentEquals(action(page).getText()));
        assertNull(UserInfoMgr.getInstance().getWearSkinId());
        assertFalse(server.me().has("wear_theme"));
    }
}
