/*
 * Opens the coin task page for a signed-in account and waits until the task list shows the
 * share-wallpaper task with progress "(0/3)". It then clicks that row's action and checks that the
 * next started activity is CategoryActivity.
 */
package com.soldaren.wallpaper.ui.coin.task;

import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.category.CategoryActivity;
import com.soldaren.wallpaper.ui.coin.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinTaskActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    @Test
    public void taskListLoadsAndATaskActionRuns() {
        CoinTaskActivity activity = Robolectric.buildActivity(CoinTaskActivity.class).setup().get();
        // The row is awaited because the list is filled asynchronously from the server.
        waitFor(() -> row(activity, R.id.list_rv, "分享壁纸(0/3)") != null);

        row(activity, R.id.list_rv, "分享壁纸").findViewById(R.id.task_action_tv).performClick();

        // task 1011 (share a wallpaper) leads to the category page
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
