/*
 * Tests the message center against a fresh StubServer, signed in before each test and signed out
 * after it. head() finds a head row by name in the ListView, asserts whether its new-message dot
 * shows, and returns the row's position. Clicking that position switches the page to a
 * RecyclerView list of that message type. That list must be measured and laid out by layOut before
 * its child rows exist. The tests check the marks and the read state after viewing praises, the
 * rebinding of a recycled fans row to a message without a sender, and the praise task opening
 * UserPraiseActivity directly.
 */
package com.soldaren.wallpaper.user;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.utils.TaskHelper;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000001");
    }

    @After
    public void stopServer() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /** Position of the head row with this name, after checking its new-message mark. */
    private static int head(ListView heads, String name, boolean marked) {
        for (int i = 0; i < heads.getCount(); i++) {
            View row = heads.getAdapter().getView(i, null, heads);
            if (name.contentEquals(((TextView) row.findViewById(R.id.message_head_name_tv)).getText())) {
                assertEquals(name, marked, row.findViewById(R.id.message_head_dot).getVisibility() == View.VISIBLE);
                return i;
            }
        }
        throw new AssertionError("no head " + name);
    }

    /**
     * RecyclerView creates child views only after measure and layout; the exact 1080x1920 size
     * gives the rows room to be created.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Lays the list out and reads the name of child 0, the first row created; an empty list makes
     * getChildAt return null and the call throws.
     */
    private static String firstRowText(RecyclerView list) {
        layOut(list);
        return ((TextView) list.getChildAt(0).findViewById(R.id.user_name_tv)).getText().toString();
    }

    @Test
    public void newMessagesAreMarkedAndListedByType() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserMessageActivity.start(host);
        UserMessageActivity page = Robolectric.buildActivity(UserMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView heads = page.findViewById(R.id.message_head_lv);
        head(heads, "新粉丝", true);
        int praise = head(heads, "赞", true);
        head(heads, "评论", false);
        head(heads, "分享", false);

        heads.performItemClick(null, praise, praise);
        RecyclerView list = page.findViewById(R.id.message_list_rv);
        // The praise list holds one message, and its row keeps the unread dot while it is shown.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("小红 赞了我的图片", firstRowText(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.user_head_dot_view).getVisibility());

        // back on the head list the praise messages are read, here and on the server
        page.onBackPressed();
        assertTrue(page.isMainPageType());
        head(heads, "赞", false);
        head(heads, "新粉丝", true);
        for (JsonElement user : server.records("users")) {
            if (user.getAsJsonObject().get("suid").getAsInt() == 1001) {
                // After the praise list is viewed and left, the server's record for user 1001 must
                // hold used_praise_msgid 2.
                assertEquals(2, user.getAsJsonObject().get("used_praise_msgid").getAsInt());
            }
        }
    }

    /** A fans row that showed a sender, rebound to a message without one, has no follow button left to tap. */
    @Test
    public void aRecycledFansRowWithoutSenderCannotFollowTheEarlierSender() throws Exception {
        // Adds a follow message with id 4 for user 1001 and no sender field, so the fans list
        // holds two entries. save persists it before the page makes its request.
        JsonArray messages = server.records("user_messages");
        messages.add(JsonParser.parseString("{\"id\": 4, \"to\": 1001, \"kind\": 100, \"act\": \"follow\", "
                + "\"type\": \"\", \"date\": \"2024-05-04 10:00:00\"}"));
        server.save("user_messages", messages);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserMessageActivity.start(host);
        UserMessageActivity page = Robolectric.buildActivity(UserMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView heads = page.findViewById(R.id.message_head_lv);
        int fans = head(heads, "新粉丝", true);
        heads.performItemClick(null, fans, fans);
        RecyclerView list = page.findViewById(R.id.message_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        // the newest message (no sender) is row 0; 小红's row is rebound to it, as on recycling
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        list.getAdapter().bindViewHolder(row, 0);
        View follow = row.itemView.findViewById(R.id.follow_btn);
        assertNotEquals(View.VISIBLE, follow.getVisibility());
        assertFalse(follow.performClick());
    }

    @Test
    public void thePraiseTaskOpensThePraiseListStraightAndBackCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Task id "1021", with a null extra and a false flag, is expected to start
        // UserPraiseActivity directly rather than the message center.
        TaskHelper.handleTask(host, "1021", null, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(UserPraiseActivity.class.getName(), intent.getComponent().getClassName());
        UserPraiseActivity page = Robolectric.buildActivity(UserPraiseActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.message_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("小红 赞了我的图片", firstRowText(list));
        // Here back closes the page at once, because there is no head list to return to.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
