/*
 * Drives PendantShowDialog for a signed-in account through the dialog's single action button,
 * whose label moves from "立即购买" (buy) to "立即佩戴" (wear) to "卸下挂件" (take off). After each click the
 * test checks the coin balance, the worn pendant id in UserInfoMgr and the matching server
 * records. One test sets the VIP flag and wears a VIP-only pendant without buying it. Another
 * checks that a purchase answered after the user has paged to another pendant is credited to the
 * pendant that was bought.
 */
package com.soldaren.wallpaper.ui.coin.pendant;

import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.commonres.userinfo.UserInfoMgr;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.coin.GoodsData;
import com.soldaren.wallpaper.model.vip.VipInfoData;
import com.soldaren.wallpaper.ui.coin.SignedInServer;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PendantShowDialogTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    /**
     * The dialog is found by its fragment tag and is null until the fragment is added, which the
     * waitFor conditions below tolerate.
     */
    private static PendantShowDialog dialog(FragmentActivity activity) {
        return (PendantShowDialog) activity.getSupportFragmentManager().findFragmentByTag("PendantShowDialog");
    }

    @Test
    public void buyWearAndTakeOffAPendant() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PendantShowDialog.show(activity, 1, false);
        // The test waits for both the fragment and its view, since the view is only there once the
        // fragment has been created.
        waitFor(() -> dialog(activity) != null && dialog(activity).getView() != null);
        TextView action = dialog(activity).getView().findViewById(R.id.action_tv);
        assertEquals("立即购买", action.getText().toString());

        // 50 of the 120 coins
        action.performClick();
        waitFor(() -> "立即佩戴".contentEquals(action.getText()));
        // Buying pendant 1 takes 50 of the 120 coins, so 120 - 50 = 70 must show both in the local
        // user data and in the server's "ddcoin".
        assertEquals("70", WallpaperLoginUtils.getInstance().getUserData().getCoinCount());
        assertEquals("70", server.me().get("ddcoin").getAsString());
        // The first order record names goods 1, the pendant just bought.
        assertEquals("1", server.records("orders").get(0).getAsJsonObject().get("goodsid").getAsString());

        // The second click wears the bought pendant: the label turns to take-off and both the
        // local and the server wear ids become "1".
        action.performClick();
        waitFor(() -> "卸下挂件".contentEquals(action.getText()));
        assertEquals("1", UserInfoMgr.getInstance().getWearAvatarId());
        assertEquals("1", server.me().getAsJsonObject("wear_avatar").get("goodsid").getAsString());

        // The third click takes the pendant off: the local wear id becomes null and the server
        // record loses "wear_avatar" entirely.
        action.performClick();
        waitFor(() -> "立即佩戴".contentEquals(action.getText()));
        assertNull(UserInfoMgr.getInstance().getWearAvatarId());
        assertFalse(server.me().has("wear_avatar"));
    }

    @Test
    public void aVipWearsAVipOnlyPendantAndIsOfferedToTakeItOff() {
        VipInfoData vip = new VipInfoData();
        vip.setVip(true);
        // The VIP flag is set on the local user data before the dialog opens, so pendant 4 is worn
        // on the first click with no purchase or coin change.
        WallpaperLoginUtils.getInstance().getUserData().setVipInfo(vip);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PendantShowDialog.show(activity, 4, false);
        waitFor(() -> dialog(activity) != null && dialog(activity).getView() != null);
        TextView action = dialog(activity).getView().findViewById(R.id.action_tv);

        action.performClick();
        waitFor(() -> "佩戴成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("卸下挂件", action.getText().toString());
        assertEquals("4", UserInfoMgr.getInstance().getWearAvatarId());
    }

    @Test
    public void thePendantBoughtIsTheOneOwnedWhenTheUserMovesOnBeforeTheAnswer() {
        List<GoodsData> pendants = new ArrayList<>();
        // Each server goods record is parsed into GoodsData and only the pendants are kept, giving
        // the dialog the same pendant list it would page through.
        for (JsonElement e : server.records("goods")) {
            GoodsData goods = GsonUtils.jsonToBean(e.toString(), GoodsData.class);
            if (goods.isPendantGoods()) {
                pendants.add(goods);
            }
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This overload opens the dialog on the list at index 0, so left_iv and right_iv move
        // between neighbouring pendants.
        PendantShowDialog.show(activity, 0, pendants);
        waitFor(() -> dialog(activity) != null && dialog(activity).getView() != null);
        View view = dialog(activity).getView();
        TextView action = view.findViewById(R.id.action_tv);

        // buys the first pendant, then goes on to the next before the purchase is answered
        action.performClick();
        // Paging right happens before the purchase answer arrives, so the answer lands while a
        // different pendant is on screen.
        view.findViewById(R.id.right_iv).performClick();
        waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast, the pendant now shown is still unbought; going back left shows
        // "立即佩戴" for the first one, so the purchase was credited to the pendant that was clicked.
        assertEquals("立即购买", action.getText().toString());
        view.findViewById(R.id.left_iv).performClick();
        assertEquals("立即佩戴", action.getText().toString());
    }
}
