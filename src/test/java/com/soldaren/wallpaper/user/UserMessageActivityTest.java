package com.soldaren.wallpaper.user;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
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

    private static String firstRowText(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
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
                assertEquals(2, user.getAsJsonObject().get("used_praise_msgid").getAsInt());
            }
        }
    }

    @Test
    public void thePraiseTaskOpensThePraiseListStraightAndBackCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskHelper.handleTask(host, "1021", null, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(UserPraiseActivity.class.getName(), intent.getComponent().getClassName());
        UserPraiseActivity page = Robolectric.buildActivity(UserPraiseActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.message_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("小红 赞了我的图片", firstRowText(list));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
