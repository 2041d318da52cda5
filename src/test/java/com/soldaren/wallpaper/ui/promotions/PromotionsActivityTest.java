/*
 * Checks the promotions task screen against the rule's stub server. The tests cover claiming one
 * achieved task's reward, the header coming back after an activity recreate, and a footer row that
 * claims every achieved task at once. The reward checks read the account's "ddcoin" value from the
 * server before and after the click, wait for the expected number of "promotion_got" records, and
 * then compare the balance with the expected total.
 */
package com.soldaren.wallpaper.ui.promotions;

import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PromotionsActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    @Test
    public void theCurrentPromotionsAchievedTaskRewardIsClaimed() {
        PromotionsActivity activity = Robolectric.buildActivity(PromotionsActivity.class).setup().get();
        waitFor(() -> row(activity, R.id.list_rv, "签到一次") != null);
        // The balance is read after the rows appear and before the click, so the difference is the
        // click's reward alone. For example, 100 before means 120 is expected after.
        int coins = Integer.parseInt(server.me().get("ddcoin").getAsString());

        row(activity, R.id.list_rv, "签到一次").findViewById(R.id.action_tv).performClick();

        // One "promotion_got" record means the claim reached the server, so the balance is only
        // checked once that record exists.
        waitFor(() -> server.records("promotion_got").size() == 1);
        assertEquals(coins + 20, Integer.parseInt(server.me().get("ddcoin").getAsString()));
    }

    @Test
    public void theCurrentPromotionsHeaderComesBackAfterARotation() {
        ActivityController<PromotionsActivity> controller = Robolectric.buildActivity(PromotionsActivity.class).setup();
        // controller.get() is called inside each lambda because recreate replaces the activity
        // instance the controller holds. The header must be loaded again by the new instance.
        waitFor(() -> "完成任务领奖励".contentEquals(((TextView) controller.get().findViewById(R.id.desp_tv)).getText()));

        controller.recreate();

        waitFor(() -> "完成任务领奖励".contentEquals(((TextView) controller.get().findViewById(R.id.desp_tv)).getText()));
    }

    @Test
    public void theFooterClaimsEveryAchievedTaskAtOnce() {
        JsonArray tasks = server.records("promotion_tasks");
        // The second task is marked achieved in the stored data before the activity is built, so
        // the footer has two rewards to claim, as the wait for two "promotion_got" records below
        // expects.
        tasks.get(1).getAsJsonObject().addProperty("achieved", true);
        server.save("promotion_tasks", tasks);
        PromotionsActivity activity = Robolectric.buildActivity(PromotionsActivity.class).setup().get();
        waitFor(() -> row(activity, R.id.list_rv, "一键领取全部奖励") != null);
        int coins = Integer.parseInt(server.me().get("ddcoin").getAsString());

        row(activity, R.id.list_rv, "一键领取全部奖励").findViewById(R.id.action_tv).performClick();

        waitFor(() -> server.records("promotion_got").size() == 2);
        // 70 is the total of the two claimed tasks' rewards, so this check breaks if either reward
        // in the stub data changes.
        assertEquals(coins + 70, Integer.parseInt(server.me().get("ddcoin").getAsString()));
    }
}
