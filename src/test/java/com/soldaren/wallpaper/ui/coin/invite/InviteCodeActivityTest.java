/*
 * Covers the invite page in two tests, both against the SignedInServer rule for one signed-in
 * account. The first edits the invite task's coin reward in the server records and checks that the
 * page's bottom tip shows it. The second reaches the invite page through TaskHelper and waits for
 * the invite code from the server. It then opens the share sheet and checks that an image share is
 * started only after the target app's package is present in the package manager.
 */
package com.soldaren.wallpaper.ui.coin.invite;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.SignedInServer;
import com.soldaren.wallpaper.utils.TaskHelper;
import com.soldaren.wallpaper.view.popup.ShareBottomPopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    @Test
    public void theInviteRewardIsTheInviteTasksCoins() {
        // The invite task (id 1017) gets a reward of 66 coins and the whole array is saved back
        // before the page opens, so the tip can only show 66 if the page reads that task's reward
        // from the server.
        JsonArray tasks = server.records("tasks");
        for (JsonElement task : tasks) {
            if (task.getAsJsonObject().get("id").getAsInt() == 1017) {
                task.getAsJsonObject().addProperty("coin", 66);
            }
        }
        server.save("tasks", tasks);
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.bottom_invite_tip_tv);
        // waitFor polls until the tip contains "66", because the task list arrives asynchronously
        // after setup.
        waitFor(() -> tip.getText().toString().contains("66"));
    }

    @Test
    public void inviteButtonSharesTheInviteCardAsAnImageToQQOnceInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TaskHelper.handleTask(host, "1017", false);   // the invite task of the coin tasks
        // The intent that handleTask started from the host is replayed into the invite page, so
        // the page opens with whatever extras the task path supplies.
        Activity invite = Robolectric.buildActivity(InviteCodeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // "DD1001" is the invite code the server holds for this account; waiting for it ensures
        // the page has loaded before the button is tapped.
        waitFor(() -> "DD1001".contentEquals(((TextView) invite.findViewById(R.id.invite_code_tv)).getText()));

        tap(invite.findViewById(R.id.invite_btn));
        waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof ShareBottomPopupWindow);
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        RecyclerView targets = sheet.getContentView().findViewById(R.id.media_rv);
        // The sheet must offer exactly two targets: the space row checked here and the friends row
        // tapped below.
        assertNotNull(row(targets, "QQ空间"));
        assertEquals(2, targets.getChildCount());
        // QQ is not installed: nothing is sent
        tap(row(targets, "QQ好友"));
        // With no matching package installed, the tap starts nothing.
        assertNull(shadowOf(invite).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Adding a PackageInfo with that package name to the shadow package manager is all that
        // makes the same row send on the next tap.
        shadowOf(app.getPackageManager()).installPackage(qq);
        tap(row(targets, "QQ好友"));
        Intent sent = shadowOf(invite).getNextStartedActivity();
        // The sent intent is aimed at that package, typed "image/png", and carries the card as an
        // EXTRA_STREAM, so the card goes out as an image rather than as text.
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("image/png", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
