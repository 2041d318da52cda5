/*
 * Checks the user level screen and the level-up dialog against a SignedInServer rule that signs in
 * one account for each test. Two of the tests edit that account's record in the server's users
 * store before the screen or dialog loads it. The first test leaves the record as it is and
 * follows the task and level-card clicks to their activities. The second sets total_exp so that
 * the day's sign-in crosses a level. The third removes lv_info and checks that the page still
 * opens.
 */
package com.soldaren.wallpaper.ui.level;

import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.Constant;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.ui.coin.SignedInServer;
import com.soldaren.wallpaper.ui.level.view.UserSignDialog;
import com.soldaren.wallpaper.ui.topic.TopicCollActivity;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;
import com.soldaren.wallpaper.view.dialog.LevelUpDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserLevelActivityTest {
    /**
     * The rule signs in this phone's account for every test, and the record edits below match on
     * the same phone.
     */
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    @Test
    public void myLevelShowsTheAccountsLevelAndItsTasksLeadToTheirPages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The router records the start intent on the host, and the level activity is built from
        // that intent.
        RouterManger.userLevelDetail(host);
        UserLevelActivity level = Robolectric.buildActivity(UserLevelActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        TextView lv = level.findViewById(R.id.user_level_tv);
        // The level text is filled in after the server answers, so it is polled.
        waitFor(() -> "Lv 2".equals(lv.getText().toString()));
        // a task's button runs its action: downloading leads to the topics
        waitFor(() -> row(level, R.id.upgrade_rv, "下载壁纸") != null);
        row(level, R.id.upgrade_rv, "下载壁纸").findViewById(R.id.task_btn).performClick();
        assertEquals(TopicCollActivity.class.getName(),
                shadowOf(level).getNextStartedActivity().getComponent().getClassName());
        // the level card explains the levels
        level.findViewById(R.id.user_level_view).performClick();
        Intent web = shadowOf(level).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The extras are searched in their string form, so the check holds whichever key carries
        // the URL.
        assertEquals(true, web.getExtras().toString().contains(Constant.LEVEL_DETAIL_URL));
    }

    @Test
    public void aTaskThatCrossesTheLevelShowsTheLevelUpDialog() {
        // two exp short of level 3: today's sign-in (+5) crosses it
        JsonArray users = server.records("users");
        for (JsonElement e : users) {
            if ("13800000001".equals(e.getAsJsonObject().get("phone").getAsString())) {
                // Worked through: 148 plus the sign-in's 5 gives 153, which passes the 150 that
                // two short of level 3 implies.
                e.getAsJsonObject().getAsJsonObject("lv_info").addProperty("total_exp", 148);
            }
        }
        // Saved before the dialog opens, so the sign-in works from the edited exp.
        server.save("users", users);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserSignDialog dialog = UserSignDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager());
        // The dialog's view exists only after its fragment transaction runs, so it is polled
        // before sign in is clicked.
        waitFor(() -> dialog.getView() != null);
        dialog.getView().findViewById(R.id.sign_in_tv).performClick();

        // Once the level-up dialog shows, the signed-in user's stored level info has been updated
        // to 3.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LevelUpDialog);
        assertEquals(3, WallpaperLoginUtils.getInstance().getUserData().getLevelInfo().getLevel());
    }

    @Test
    public void levelPageOpensWhenTheAnswerHasNoLevelInfo() {
        JsonArray users = server.records("users");
        for (JsonElement e : users) {
            if ("13800000001".equals(e.getAsJsonObject().get("phone").getAsString())) {
                // With lv_info removed from the account's record the page must still load, and the
                // test passes once the level card is shown.
                e.getAsJsonObject().remove("lv_info");
            }
        }
        server.save("users", users);
        UserLevelActivity level = Robolectric.buildActivity(UserLevelActivity.class).setup().get();
        waitFor(() -> level.findViewById(R.id.user_level_view).isShown());
    }
}
