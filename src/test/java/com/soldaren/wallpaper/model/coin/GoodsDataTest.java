/*
 * Checks the price a signed-in buyer pays for goods read from the stub server, and whether a given
 * count of them fits the coin balance. Each test starts a fresh stub server and points HttpRequest
 * at it. It then edits the server's users records to set coins and VIP, signs in, and only after
 * that reads the goods, so the price follows the account the server sees. After each test the
 * account is signed out before the server stops.
 */
package com.soldaren.wallpaper.model.coin;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.utils.GsonUtils;
import com.soldaren.common.utils.JsonUtils;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price a buyer pays and whether the balance covers it, for VIP and other accounts. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDataTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /** The goods as the detail page reads them from the server. */
    private static GoodsData goods(int id) {
        // Goes through the app's own data manager and runs the call synchronously. The goods are
        // then parsed from the object under the "goods" key of the response's data string.
        String data = AppDepend.Ins.provideDataManager().getGoodsDetail(id).execute().getData();
        return GsonUtils.jsonToBean(JsonUtils.getString(data, "goods"), GoodsData.class);
    }

    /**
     * Edits each users record whose suid matches. The balance is written as a string under ddcoin
     * and vip_info.vip is set true. The whole array is saved back even when no record matched.
     */
    private void setCoinsAndVip(int suid, int coins) throws Exception {
        JsonArray users = server.records("users");
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("suid").getAsInt() == suid) {
                user.getAsJsonObject().addProperty("ddcoin", String.valueOf(coins));
                user.getAsJsonObject().getAsJsonObject("vip_info").addProperty("vip", true);
            }
        }
        server.save("users", users);
    }

    @Test
    public void vipDiscountAppliesToVipAccountsOnDiscountGoodsOnly() throws Exception {
        // 星光头像框: 50, VIP 40 (discounted); 免广告下载券: 30 for everyone
        setCoinsAndVip(1003, 100);
        login(server, "13800000003");
        assertTrue(WallpaperLoginUtils.getInstance().isVip());
        GoodsData pendant = goods(1);
        // With 100 coins and a VIP price of 40, two items come to 80 and fit, while three come to
        // 120 and do not.
        assertEquals("40", pendant.getPayPrice());
        assertTrue(pendant.isCanBuy(2));
        assertFalse(pendant.isCanBuy(3));
        GoodsData coupon = goods(3);
        // Goods without a VIP discount cost 30 here too: three come to 90 and fit within 100,
        // while four come to 120 and do not.
        assertEquals("30", coupon.getPayPrice());
        assertTrue(coupon.isCanBuy(3));
        assertFalse(coupon.isCanBuy(4));

        // 小蓝 has 120 coins and no VIP
        WallpaperLoginUtils.getInstance().logout();
        // login signs the current account out itself, so the logout above only makes the switch
        // explicit.
        login(server, "13800000001");
        pendant = goods(1);
        // Without VIP the full price of 50 applies: two items come to 100 and fit within 120,
        // while three come to 150 and do not.
        assertEquals("50", pendant.getPayPrice());
        assertTrue(pendant.isCanBuy(2));
        assertFalse(pendant.isCanBuy(3));
    }
}
