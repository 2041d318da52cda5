/*
 * Exercises the user detail page against a fresh StubServer, signed in as user 1001 before each
 * test and signed out after it. A page is opened by passing a UserData that carries only a suid to
 * UserDetailActivity.start and building the activity from the recorded intent. The page loads
 * everything else from the server, so the tests wait on displayed text before asserting. The tests
 * cover following another user, the goods section and tabs of an author's page versus the own
 * page, editing the own profile with the result routed back to both the page and the Mine tab, and
 * the avatar page's link to the dress page.
 */
package com.soldaren.wallpaper.user;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.UserData;
import com.soldaren.wallpaper.ui.coin.goods.OriginalGoodsActivity;
import com.soldaren.wallpaper.ui.coin.skin.SkinDetailActivity;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000001");
    }

    @After
    public void stopServer() {
        // Clears the login singleton as well as stopping the server, since setup signs in again
        // for every test.
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /**
     * Scans the server's follows records for a row with this suid and target. Any exception from
     * reading the records becomes an AssertionError, which lets the method be called from a
     * waitFor lambda without a throws clause.
     */
    private boolean follows(int suid, int target) {
        try {
            for (JsonElement e : server.records("follows")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("suid").getAsInt() == suid && f.get("target").getAsInt() == target) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anotherUsersPageLoadsAndFollowingReachesTheServer() {
        // Only the suid is set; the page fetches the name and counts itself, so the test waits for
        // the name before reading any counts.
        UserData other = new UserData();
        other.setSuid(1003);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserDetailActivity.start(host, other);
        Intent intent = shadowOf(host).getNextStartedActivity();
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.top_title_name_tv);
        waitFor(() -> name.getText().toString().contains("管理员"));
        View follow = page.findViewById(R.id.follow_top_btn);
        TextView followText = follow.findViewById(R.id.attention_tv);
        assertEquals("+关注", followText.getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.fans_num_tv)).getText().toString());

        // The follow must reach the server as a follows row from 1001 to 1003 before the button
        // text is checked. The fans count then goes from 0 to 1.
        tap(follow);
        waitFor(() -> follows(1001, 1003));
        waitFor(() -> "取消关注".contentEquals(followText.getText()));
        assertEquals("1", ((TextView) page.findViewById(R.id.fans_num_tv)).getText().toString());
    }

    /**
     * Opens the detail page for a suid through start, as another screen would, using a throwaway
     * host to capture the intent.
     */
    private static UserDetailActivity open(int suid) {
        UserData user = new UserData();
        user.setSuid(suid);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserDetailActivity.start(host, user);
        return Robolectric.buildActivity(UserDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void authorsOriginalGoodsOpenTheirPagesAndOnlyTheOwnPageHasComments() {
        // 小红 (1002) sells the original skin 粉色主题
        UserDetailActivity author = open(1002);
        View goods = author.findViewById(R.id.user_detail_goods_view);
        waitFor(() -> goods.getVisibility() == View.VISIBLE);
        // Another user's page is expected to have a single tab.
        assertEquals(1, ((ViewPager) author.findViewById(R.id.pager_view)).getAdapter().getCount());
        View skin = row(goods.findViewById(R.id.goods_rv), "粉色主题");
        tap(skin);
        assertEquals(SkinDetailActivity.class.getName(), shadowOf(author).getNextStartedActivity().getComponent().getClassName());
        tap(goods.findViewById(R.id.more_view));
        Intent more = shadowOf(author).getNextStartedActivity();
        assertEquals(OriginalGoodsActivity.class.getName(), more.getComponent().getClassName());
        // The more link passes the author's suid as extra_key_user_id; if the extra were missing,
        // the default 0 would fail this check.
        assertEquals(1002, more.getIntExtra("extra_key_user_id", 0));

        // the signed-in user's own page adds the comments tab; 小蓝 sells nothing
        UserDetailActivity mine = open(1001);
        ViewPager tabs = mine.findViewById(R.id.pager_view);
        assertEquals("评论", tabs.getAdapter().getPageTitle(1));
        waitFor(() -> "小蓝".contentEquals(((TextView) mine.findViewById(R.id.top_title_name_tv)).getText()));
        assertEquals(View.GONE, mine.findViewById(R.id.user_detail_goods_view).getVisibility());
    }

    @Test
    public void editingTheOwnProfileSavesItAndThePageAndTheMineTabReload() throws Exception {
        // the own page, opened from the Mine tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the Mine tab; its user row appears asynchronously, hence the wait for
        // mine_user_rl.
        tap(main.findViewById(R.id.mycenter_rl));
        waitFor(() -> main.findViewById(R.id.mine_user_rl) != null);
        TextView mineName = main.findViewById(R.id.mine_name_tv);
        tap(main.findViewById(R.id.mine_user_rl));
        Intent own;
        // Other activities may be started before the detail page, so recorded intents are drained
        // until one targets UserDetailActivity.
        do {
            own = shadowOf(main).getNextStartedActivity();   // past the boot-permission request
        } while (!UserDetailActivity.class.getName().equals(own.getComponent().getClassName()));
        UserDetailActivity mine = Robolectric.buildActivity(UserDetailActivity.class, own).setup().get();
        TextView name = mine.findViewById(R.id.top_title_name_tv);
        waitFor(() -> "小蓝".contentEquals(name.getText()));
        tap(mine.findViewById(R.id.edit_user_iv));
        ShadowActivity.IntentForResult edit = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(1002, edit.requestCode);

        UserEditInfoActivity form = Robolectric.buildActivity(UserEditInfoActivity.class, edit.intent).setup().get();
        EditText nameEdt = form.findViewById(R.id.name_edt);
        assertEquals("小蓝", nameEdt.getText().toString());
        // A blank name is tried first and then a valid one, so one form covers both the refusal
        // and the save.
        nameEdt.setText("");
        tap(form.findViewById(R.id.save_btn));
        assertFalse(form.isFinishing());   // a blank name is refused
        nameEdt.setText("小蓝蓝");
        tap(form.findViewById(R.id.save_btn));
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Record 0 of users is read directly, so the signed-in account is expected to be the first
        // user in the data.
        assertEquals("小蓝蓝", server.records("users").get(0).getAsJsonObject().get("name").getAsString());

        // The result is delivered by hand with no data. On RESULT_OK the page reloads, and the
        // Mine tab's name view, captured earlier, is expected to show the new name too.
        shadowOf(mine).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitFor(() -> "小蓝蓝".contentEquals(name.getText()));
        assertEquals("小蓝蓝", mineName.getText().toString());
    }

    @Test
    public void ownAvatarOpensTheAvatarPageWhichLeadsToTheDress() {
        UserDetailActivity mine = open(1001);
        waitFor(() -> "小蓝".contentEquals(((TextView) mine.findViewById(R.id.top_title_name_tv)).getText()));
        // Tapping the own avatar opens UserAvatarActivity, whose change-pendant button starts
        // UserDressActivity.
        tap(mine.findViewById(R.id.user_head_iv));
        Intent avatar = shadowOf(mine).getNextStartedActivity();
        assertEquals(UserAvatarActivity.class.getName(), avatar.getComponent().getClassName());
        UserAvatarActivity page = Robolectric.buildActivity(UserAvatarActivity.class, avatar).setup().get();
        tap(page.findViewById(R.id.change_pendant_btn));
        assertEquals(UserDressActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
