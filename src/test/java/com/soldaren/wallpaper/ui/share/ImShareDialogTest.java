/*
 * Tests the in-app share picker opened for a picture, signed in through the rule's stub server.
 * One test shares with a followed user from the first tab, enters a message in the preview dialog
 * and sends it. It then checks the parameters the server logged for the share call, the
 * recent-user list, the picker reopened from the success dialog, and that a signed-out show starts
 * the login screen. The other test reaches the same preview through the user search. The logged
 * helper scans the server's "logs" records and keeps the params of the last entry with the
 * requested event name.
 */
package com.soldaren.wallpaper.ui.share;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.MediaData;
import com.soldaren.wallpaper.ui.coin.SignedInServer;
import com.soldaren.wallpaper.user.UserLoginActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImShareDialogTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000002");

    @Test
    public void aPictureGoesToAFollowedUserWhoThenLeadsTheRecentList() {
        // A plain FragmentActivity is enough to host the dialog and its fragments.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaData picture = new MediaData();
        picture.setId(1);
        // The logged share type for this media is checked below as "pic".
        picture.setVideo(0);
        ImShareDialog.show(host, picture);

        // the followed user (小红 follows 小蓝) is offered on the first tab
        waitFor(() -> findFragment(host, ShareUserFragment.class) != null
                && row(followed(host), "小蓝") != null);
        row(followed(host), "小蓝").findViewById(R.id.share_tv).performClick();
        // The preview is taken as the latest dialog straight after the click, with no wait, so the
        // click must show it right away.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof SharePreviewDialog);
        assertEquals("小蓝", ((TextView) preview.findViewById(R.id.user_name_tv)).getText().toString());
        ((EditText) preview.findViewById(R.id.share_message_edt)).setText(" 送你一张 ");
        preview.findViewById(R.id.rightButton).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareSuccessDialog);
        JsonObject sent = logged("imShare2C");
        // The target is the receiving user's suid, the same 1001 the recent list is checked for
        // below.
        assertEquals("1001", sent.get("target").getAsString());
        assertEquals("pic", sent.get("type").getAsString());
        assertEquals("1", sent.get("id").getAsString());
        // The message was typed with spaces around it and is logged without them, so it is trimmed
        // before sending.
        assertEquals("送你一张", sent.get("message").getAsString());
        // The recent list may be null before it is filled, so it is null-checked before size().
        waitFor(() -> {
            List<?> recent = RecentUserHelper.getRecentUserList();
            return recent != null && recent.size() == 1;
        });
        assertEquals(1001, RecentUserHelper.getRecentUserList().get(0).getSuid());

        // "继续分享" opens the picker again, with 小蓝 among the recent
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        waitFor(() -> findFragment(host, ImShareDialog.class) != null);
        RecyclerView recent = findFragment(host, ImShareDialog.class).getView().findViewById(R.id.recent_share_rv);
        waitFor(() -> row(recent, "小蓝") != null);

        // signed out, sharing asks for a login first
        WallpaperLoginUtils.getInstance().logout();
        // Signed out, show starts the login activity instead, and that intent is taken without any
        // wait.
        ImShareDialog.show(host, picture);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserFoundBySearchCanBeSharedWith() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaData picture = new MediaData();
        picture.setId(1);
        ImShareDialog.show(host, picture);
        waitFor(() -> findFragment(host, ImShareDialog.class) != null);
        findFragment(host, ImShareDialog.class).getView().findViewById(R.id.search_user_iv).performClick();
        waitFor(() -> findFragment(host, ShareSearchFragment.class) != null);

        EditText keyword = findFragment(host, ShareSearchFragment.class).getView().findViewById(R.id.search_et);
        keyword.setText("小蓝");
        // Firing the editor's search action runs the query, as the keyboard's search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> findFragment(host, ShareSearchUserListFragment.class) != null
                && row(found(host), "小蓝") != null);
        row(found(host), "小蓝").findViewById(R.id.share_tv).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof SharePreviewDialog);
        assertEquals("小蓝", ((TextView) preview.findViewById(R.id.user_name_tv)).getText().toString());
    }

    /**
     * In the waits, these helpers come after a findFragment null check, and the && short-circuit
     * keeps them from running on a missing fragment.
     */
    private static RecyclerView found(FragmentActivity host) {
        return findFragment(host, ShareSearchUserListFragment.class).getView().findViewById(R.id.list_rv);
    }

    private static RecyclerView followed(FragmentActivity host) {
        return findFragment(host, ShareUserFragment.class).getView().findViewById(R.id.list_rv);
    }

    /** The params of the last call of that name the server logged. */
    private JsonObject logged(String event) {
        // Each match overwrites found, so the last logged call wins; the result is null if no
        // entry has that event.
        JsonObject found = null;
        for (JsonElement e : server.records("logs")) {
            if (event.equals(e.getAsJsonObject().get("event").getAsString())) {
                found = e.getAsJsonObject().getAsJsonObject("params");
            }
        }
        return found;
    }
}
