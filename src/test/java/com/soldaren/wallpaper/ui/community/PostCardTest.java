/*
 * Tests one post card in a circle's newest-posts list against a StubServer that is started,
 * pointed to and logged into before each test, then logged out and stopped after. card() finds the
 * list in the page's PostsFragment, forces a measure and layout, and returns the first row. text()
 * reads labels from that row. After each tap the test reads the card again and compares the local
 * labels with the server's stored records. The checks cover praise, diss being refused after
 * praise, a comment sent from the card, and opening the post detail.
 */
package com.soldaren.wallpaper.ui.community;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.ui.circles.CirclesPageActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A post's card in a post list (here a circle's newest posts): praise, diss, comment, open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PostCardTest {
    /**
     * A fresh server per test keeps the praise and comment counts predictable, starting at 2
     * praises and 1 comment.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login(server, "13800000002");
    }

    @After
    public void stop() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /** The card of post 1 (今天的海边) in its circle's newest posts. */
    private static View card(CirclesPageActivity page) {
        // card() returns null until the fragment exists and its list has rows, so it can be polled
        // by waitFor.
        CirclesPageActivity.PostsFragment posts = findFragment(page, CirclesPageActivity.PostsFragment.class);
        RecyclerView list = posts == null ? null : posts.getView().findViewById(R.id.list_rv);
        if (list == null || list.getChildCount() == 0) {
            return null;
        }
        // A RecyclerView applies pending adapter changes during layout, so each call measures and
        // lays out the list at a fixed 1080 by 4000 size before the first row is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(0);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * post1() scans the server's posts for id 1 and returns null if it is absent.
     */
    private JsonObject post1() throws Exception {
        for (JsonElement e : server.records("posts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == 1) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void praiseCommentAndOpenThePostFromItsCard() throws Exception {
        // The circle is fetched synchronously and opened with TYPE_UPDATE, the newest-posts tab
        // the card lives in.
        CirclesData circle = AppDepend.Ins.provideDataManager().getCirclesTagDetail(1, null).execute().getData();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CirclesPageActivity.start(host, circle, CirclesPageActivity.TYPE_UPDATE);
        CirclesPageActivity page = Robolectric.buildActivity(CirclesPageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> card(page) != null);
        assertEquals("今天的海边", text(card(page), R.id.text_tv));
        assertEquals("2", text(card(page), R.id.praise_tv));

        // Praising moves the count from 2 to 3 and marks praise_ll selected.
        tap(card(page).findViewById(R.id.praise_ll));
        waitFor(() -> "3".equals(text(card(page), R.id.praise_tv)));
        assertTrue(card(page).findViewById(R.id.praise_ll).isSelected());
        // The server's praisenum must also reach 3; post1 declares a checked exception, so it is
        // wrapped in an AssertionError to compile in the lambda and fail the test if the read
        // fails.
        waitFor(() -> {
            try {
                return post1().get("praisenum").getAsInt() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // a praised post takes no diss
        tap(card(page).findViewById(R.id.diss_ll));
        // The diss count stays "0" because the post is already praised.
        assertEquals("0", text(card(page), R.id.diss_tv));

        // the card's comment line sends a comment that the card then shows
        int comments = server.records("comments").size();
        tap(card(page).findViewById(R.id.comment_content_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_et)).setText("海水真蓝");
        tap(dialog.findViewById(R.id.send_tv));
        // The card's comment line is trimmed before comparing, so only the sent text matters.
        waitFor(() -> "海水真蓝".equals(text(card(page), R.id.comment_content_tv).trim()));
        // The card's comment counter goes from 1 to 2, and the server gains exactly one record.
        assertEquals("2", text(card(page), R.id.comment_tv));
        assertEquals(comments + 1, server.records("comments").size());

        // the comment count opens the post with its comments
        tap(card(page).findViewById(R.id.comment_tv));
        // Tapping the counter starts PostDetailActivity.
        assertEquals(PostDetailActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
