/*
 * Signs in as user 1002, opens CirclesActivity and waits until its circle list holds two entries
 * from the stub server. The test then taps the second row's follow button and waits for its label
 * to change. Finally it checks that the server recorded a follow for 1002 and that the button is
 * no longer clickable.
 */
package com.soldaren.wallpaper.view;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.circles.CirclesActivity;
import com.soldaren.wallpaper.ui.circles.CirclesListFragment;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CircleFollowButtonTest {

    /** In the circle list "+关注" follows the circle on the server; a followed circle reads "进入". */
    @Test
    public void followButtonFollowsTheCircleAndThenReadsEnter() throws Exception {
        StubServer server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        try {
            login(server, "13800000002");   // 1002 follows no circle
            CirclesActivity activity = Robolectric.buildActivity(CirclesActivity.class).setup().get();
            // circles returns null until the fragment is attached, which lets this check run
            // before the list exists.
            waitFor(() -> circles(activity) != null && ((CommonAdapter<?>) circles(activity).getAdapter()).getListSize() == 2);
            CircleFollowButton button = circles(activity).getChildAt(1).findViewById(R.id.follow_btn);
            TextView text = button.findViewById(R.id.attention_tv);
            assertEquals("+关注", text.getText().toString());

            tap(button);
            waitFor(() -> "进入".contentEquals(text.getText()));
            boolean followed = false;
            // The |= keeps the result true once any record has suid 1002, whatever comes after it.
            for (JsonElement e : server.records("circle_follows")) {
                followed |= e.getAsJsonObject().get("suid").getAsInt() == 1002;
            }
            assertTrue(followed);
            // A followed circle's button reads "进入" and no longer takes clicks.
            assertFalse(button.isClickable());
        } finally {
            WallpaperLoginUtils.getInstance().logout();
            server.stop();
        }
    }

    /**
     * Finds the CirclesListFragment in the activity and returns its list_rv, or null while the
     * fragment is not found.
     */
    private static RecyclerView circles(CirclesActivity activity) {
        CirclesListFragment fragment = findFragment(activity, CirclesListFragment.class);
        return fragment == null ? null : fragment.getView().findViewById(R.id.list_rv);
    }
}
