package com.soldaren.wallpaper.ui.coin.goods;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.commonres.view.DDTopBar;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.SignedInServer;
import com.soldaren.wallpaper.ui.coin.freead.FreeAdActivity;
import com.soldaren.wallpaper.ui.coin.order.OrderActivity;
import com.soldaren.wallpaper.ui.coin.pendant.PendantActivity;
import com.soldaren.wallpaper.ui.coin.skin.SkinDetailActivity;
import com.soldaren.wallpaper.ui.coin.skin.SkinListActivity;
import com.soldaren.wallpaper.utils.TaskHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinShopActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    /** The row showing text in any list of the screen (null while there is none yet). */
    static View goodsRow(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof RecyclerView && view.isShown()) {
            View found = row((RecyclerView) view, text);
            if (found != null) {
                return found;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void shopListsTheGoodsAndItsRowOpensEachKindOfGoods() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskHelper.handleTask(host, "1024", false);
        Activity shop = open(shadowOf(host).getNextStartedActivity());
        waitFor(() -> goodsRow(shop, "粉色主题") != null && goodsRow(shop, "免广告下载券") != null);

        RecyclerView kinds = shop.findViewById(R.id.function_rv);
        Class<?>[] screens = {PendantActivity.class, SkinListActivity.class, FreeAdActivity.class, VipGoodsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tap(row(kinds, EGoodsType.values()[i].getName()));
            assertEquals(screens[i].getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        }
        tap(((DDTopBar) shop.findViewById(R.id.top_bar)).getRightTv());
        assertEquals(OrderActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        tap(goodsRow(shop, "粉色主题"));
        assertEquals(SkinDetailActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachKindOfGoodsListsItsOwn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PendantActivity.start(host, true);
        Activity pendants = open(shadowOf(host).getNextStartedActivity());
        waitFor(() -> goodsRow(pendants, "星光头像框") != null);

        SkinListActivity.start(host, true);
        Activity skins = open(shadowOf(host).getNextStartedActivity());
        waitFor(() -> goodsRow(skins, "粉色主题") != null);

        VipGoodsActivity.start(host);
        Activity vip = open(shadowOf(host).getNextStartedActivity());
        waitFor(() -> goodsRow(vip, "会员专属头像框") != null);
        assertEquals(null, goodsRow(vip, "粉色主题"));

        // 小红's own goods
        OriginalGoodsActivity.start(host, 1002);
        Activity author = open(shadowOf(host).getNextStartedActivity());
        waitFor(() -> goodsRow(author, "粉色主题") != null);
        assertEquals(null, goodsRow(author, "星光头像框"));
    }
}
