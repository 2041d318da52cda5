/*
 * Checks that cancelling auto-renewal on VipWithholdingActivity reaches the server. The
 * SignedInServer rule supplies a signed-in server for each test. The test rewrites user 1001's
 * vip_info in the users records to a monthly renewing VIP. It opens the withholding page with the
 * VIP info fetched through the app's data manager, taps cancel, and fetches again to see renew
 * turned off.
 */
package com.soldaren.wallpaper.ui.vip;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.vip.VipDetailData;
import com.soldaren.wallpaper.model.vip.VipInfoData;
import com.soldaren.wallpaper.ui.coin.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipWithholdingActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    /** The VIP info of the VIP page, as it loads it. */
    private static VipInfoData vipInfo() {
        String data = AppDepend.Ins.provideDataManager().getVipDetail().execute().getData();
        return GsonUtils.jsonToBean(data, VipDetailData.class).getVipInfo();
    }

    @Test
    public void cancelledRenewalShowsAsNotRenewing() {
        // 小蓝 is a VIP renewing monthly in this test's copy of the data
        JsonArray users = server.records("users");
        // Only the entry with suid 1001 is changed, and add replaces any vip_info it already had.
        // save then writes the edited array back so that later requests see it.
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("suid").getAsInt() == 1001) {
                user.getAsJsonObject().add("vip_info", JsonParser.parseString(
                        "{\"vip\": true, \"renew\": true, \"pay_cycle\": \"每月\", \"renew_price\": 1500}"));
            }
        }
        server.save("users", users);
        // Confirms the premise first; otherwise the final assertFalse could pass even if the
        // cancel tap did nothing.
        assertTrue(vipInfo().isRenew());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipWithholdingActivity.start(host, vipInfo());
        Activity withholding = Robolectric.buildActivity(VipWithholdingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        tap(withholding.findViewById(R.id.cancel_renew_tv));
        // Waiting for the page to finish gives the cancel its time to run before the info is
        // fetched again.
        waitFor(withholding::isFinishing);
        assertFalse(vipInfo().isRenew());
    }
}
