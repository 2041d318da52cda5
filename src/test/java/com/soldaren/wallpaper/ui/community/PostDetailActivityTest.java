/*
 * Covers commenting on PostDetailActivity against one StubServer shared by the whole class. The
 * server starts and is pointed to before all tests and stops after all, and each test logs in and
 * is logged out after. openPost fetches a post by id and opens the page through its start intent.
 * openCommentDialog taps the input line and returns the newest dialog. comments() reads the
 * comment rows after the post card. One test sends a comment and sees it listed; the other sends
 * only spaces and sees it refused with nothing stored.
 */
package com.soldaren.wallpaper.ui.community;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.list.CommentList;
import com.soldaren.wallpaper.model.PostData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PostDetailActivityTest {
    /**
     * The server is static and shared, so records written by one test remain for the next; the
     * tests use different posts and relative counts.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Logging out after each test keeps the login made by one test from leaking into the next.
     */
    @After
    public void logout() {
        WallpaperLoginUtils.getInstance().logout();
    }

    /** The post opened as a shared post is (from the server, by id). */
    private static PostDetailActivity openPost(int postId) {
        // The post is fetched synchronously by id and started with position 0 and the POST comment
        // type, then the started intent is replayed into the page.
        PostData post = AppDepend.Ins.provideDataManager().getPostResDetail(String.valueOf(postId)).execute().getData();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PostDetailActivity.start(from, post, 0, CommentList.COMMENT_TYPE.POST);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
    }

    private static Dialog openCommentDialog(PostDetailActivity activity) {
        tap(activity.findViewById(R.id.comment_input_tv));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sentCommentIsListedUnderThePost() throws Exception {
        login(server, "13800000002");
        PostDetailActivity detail = openPost(1);
        // Waiting for the existing seed comment "好漂亮" makes sure the list has loaded before a new
        // comment is sent.
        waitFor(() -> comments(detail).contains("好漂亮"));

        Dialog dialog = openCommentDialog(detail);
        ((EditText) dialog.findViewById(R.id.comment_et)).setText("真好看");
        tap(dialog.findViewById(R.id.send_tv));
        waitFor(() -> comments(detail).contains("真好看"));
        // A successful send closes the dialog and shows "评论成功".
        assertTrue(!dialog.isShowing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        login(server, "13800000002");
        PostDetailActivity detail = openPost(2);
        // The stored count is read before sending so the final check holds whatever earlier tests
        // added.
        int stored = server.records("comments").size();

        Dialog dialog = openCommentDialog(detail);
        ((EditText) dialog.findViewById(R.id.comment_et)).setText("   ");
        // Text of only spaces counts as empty: the send is refused with "评论内容不能为空" and the dialog
        // stays open.
        tap(dialog.findViewById(R.id.send_tv));
        waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // Nothing reaches the server on a refused send.
        assertEquals(stored, server.records("comments").size());
    }

    /** The texts of the listed comments (the post card is the list's first row). */
    private static List<String> comments(PostDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list_rv);
        List<String> texts = new ArrayList<>();
        // Starting at index 1 skips the post card row, and rows without a comment_content_tv are
        // ignored.
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.comment_content_tv);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
