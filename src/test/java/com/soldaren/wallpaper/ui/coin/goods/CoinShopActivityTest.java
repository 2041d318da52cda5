/*
 * Checks the coin shop and the screens it opens: a task handled by TaskHelper opens the shop, the
 * kinds row starts one screen per goods kind, the top bar's right text opens orders, and a goods
 * row opens its detail. One test draws with native graphics on a 360x720 dp screen to check where
 * the balance, kinds and two-column grid sit. Every started activity is built from its captured
 * intent by open(), and goodsRow finds a row by its text in any shown list on the screen.
 */
package com.soldaren.wallpaper.ui.coin.goods;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CoinShopActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    /** The row showing text in any list of the screen (null while there is none yet). */
    static View goodsRow(Activity activity, String text) {
        // Searches the whole window, so it needn't know which list or pager page holds the row.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Only shown lists are searched, so rows on hidden pages don't match; row() lays each list
        // out so its rows are bound.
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

    /**
     * Builds whatever activity class the intent names, by reflection on the component's class
     * name.
     */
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
        // Matches EGoodsType.values() by position: the i-th kind's name row must start screens[i].
        Class<?>[] screens = {PendantActivity.class, SkinListActivity.class, FreeAdActivity.class, VipGoodsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tap(row(kinds, EGoodsType.values()[i].getName()));
            assertEquals(screens[i].getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        }
        // The top bar's right text starts OrderActivity.
        tap(((DDTopBar) shop.findViewById(R.id.top_bar)).getRightTv());
        assertEquals(OrderActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        tap(goodsRow(shop, "粉色主题"));
        assertEquals(SkinDetailActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a 360x720 dp phone: title bar, balance, the kinds row under them on the bar's white, and two columns of goods. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void shopLaysOutBalanceKindsAndTwoColumnsOnScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskHelper.handleTask(host, "1024", false);
        Activity shop = open(shadowOf(host).getNextStartedActivity());
        RecyclerView grid = shop.findViewById(R.id.list_rv);
        // Four bound children mean the grid has laid out at least two rows of two.
        waitFor(() -> grid.getChildCount() >= 4);
        int width = shop.getWindow().getDecorView().getWidth();
        RecyclerView kinds = shop.findViewById(R.id.function_rv);
        // The kinds row starts below the balance, which starts below the title.
        assertTrue(onScreen(kinds)[1] >= onScreen(shop.findViewById(R.id.coin_num_tv))[1]
                + shop.findViewById(R.id.coin_num_tv).getHeight());
        View title = ((DDTopBar) shop.findViewById(R.id.top_bar)).getTitleNameTv();
        assertTrue(onScreen(shop.findViewById(R.id.coin_num_tv))[1] >= onScreen(title)[1] + title.getHeight());
        // The fourth kind ends within the screen width.
        assertTrue(onScreen(kinds.getChildAt(3))[0] + kinds.getChildAt(3).getWidth() <= width);
        assertTrue(onScreen(grid)[1] >= onScreen(kinds)[1] + kinds.getHeight());
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            // Each of the first two cells is narrower than half the screen and ends inside it, and
            // the second starts after the first ends: two columns side by side.
            assertTrue(cell.getWidth() < width / 2 && onScreen(cell)[0] + cell.getWidth() <= width);
        }
        assertTrue(onScreen(grid.getChildAt(1))[0] >= onScreen(grid.getChildAt(0))[0] + grid.getChildAt(0).getWidth());

        // the gap between two kinds shows the bar's white
        Bitmap drawn = Bitmap.createBitmap(kinds.getWidth(), kinds.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.WHITE);
        kinds.draw(new Canvas(drawn));
        assertEquals(Color.WHITE, drawn.getPixel(kinds.getChildAt(1).getLeft() - 2, kinds.getHeight() / 2));
    }

    /**
     * Returns the view's screen position as [x, y].
     */
    private static int[] onScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    @Test
    public void eachKindOfGoodsListsItsOwn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each kind's screen is started from the host, then built from the captured intent by
        // open().
        PendantActivity.start(host, true);
        Activity pendants = open(shadowOf(host).getNextStartedActivity());
        waitFor(() -> goodsRow(pendants, "星光头像框") != null);

        SkinListActivity.start(host, true);
        Activity skins = open(shadowOf(host).getNextStartedActivity());
        waitFor(() -> goodsRow(skins, "粉色主题") != null);

        VipGoodsActivity.start(host);
        Activity vip = open(shadowOf(host).getNextStartedActivity());
        waitFor(() -> goodsRow(vip, "会员专属头像框") != null);
        // The VIP list has no 粉色主题, so each kind lists its own goods only.
        assertEquals(null, goodsRow(vip, "粉色主题"));

        // 小红's own goods
        OriginalGoodsActivity.start(host, 1002);
        Activity author = open(shadowOf(host).getNextStartedActivity());
        waitFor(() -> goodsRow(author, "粉色主题") != null);
        assertEquals(null, goodsRow(author, "星光头像框"));
    }
}
