/*
 * Tests the topic collection and topic detail screens against one stub server shared by the class.
 * The first test opens the first of two selected topics and passes the started intent to the
 * detail screen. It flips the hot/new order twice, checking the selected labels and the saved sort
 * flag, then taps a picture row and checks the detail intent's position. The second test opens
 * topic 1 directly and taps a goods row to check the web page intent's url. Both tests wait on
 * sectionsShown, which needs a video row and a picture row in the topic's list.
 */
package com.soldaren.wallpaper.ui.topic;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.rowOfType;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;
import com.soldaren.wallpaper.ui.webview.WebViewActivity;

import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TopicDetailActivityTest {
    /**
     * Extra key for the position the picture detail should open at.
     */
    private static final String POSITION = "key_position";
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

    @Test
    public void openATopicAndSwitchBetweenHotAndNew() {
        // from the selected topics
        TopicCollActivity coll = Robolectric.buildActivity(TopicCollActivity.class).setup().get();
        // topics() gives null until the fragment exists, so the wait also covers the fragment
        // being attached before the adapter holds two topics.
        waitFor(() -> topics(coll) != null && ((CommonAdapter<?>) topics(coll).getAdapter()).getListSize() == 2);
        assertEquals("夏日风景", ((TextView) topics(coll).getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        tap(topics(coll).getChildAt(0));
        // The intent the topic row started is passed to the detail activity unchanged, so the
        // detail is built as the app would open it.
        Intent intent = shadowOf(coll).getNextStartedActivity();

        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        assertEquals("夏日风景", ((TextView) detail.findViewById(R.id.topic_name_tv)).getText().toString());
        waitFor(() -> sectionsShown(detail));
        // The saved flag is read rather than assumed. When it is true, the new-order label is the
        // selected one, as the next assertion shows.
        boolean wasNew = AppDepend.Ins.provideDataManager().getTopicListSort();
        TextView hot = detail.findViewById(R.id.topic_sort_hot_tv);
        TextView latest = detail.findViewById(R.id.topic_sort_new_tv);
        assertEquals(wasNew, latest.isSelected());

        // the other order is requested, shown and kept for the next topic
        tap(detail.findViewById(R.id.topic_sort_ll));
        // The tap flips both labels and the saved flag at once, with no waiting.
        assertEquals(wasNew, hot.isSelected());
        assertEquals(!wasNew, latest.isSelected());
        assertEquals(!wasNew, AppDepend.Ins.provideDataManager().getTopicListSort());
        // isForceRetrieving being false means the other order's load has finished, not only that
        // earlier rows are still shown.
        waitFor(() -> sectionsShown(detail) && !findFragment(detail, TopicListFragment.class).isForceRetrieving());

        // and back again, from the page kept for that order
        tap(detail.findViewById(R.id.topic_sort_ll));
        assertEquals(wasNew, latest.isSelected());
        // assertTrue rather than waitFor: the rows must be there straight after switching back,
        // with no new load.
        assertTrue(sectionsShown(detail));

        // after the switches (rows shared between the two pages' sections), a picture opens the detail at it
        RecyclerView list = findFragment(detail, TopicListFragment.class).getView().findViewById(R.id.list_rv);
        // Idling the main looper for a second runs the pending frame, so the list's children match
        // the page now shown before rowOfType searches them.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // a frame lays the new page out
        tap(rowOfType(list, TopicConstant.viewType.typeImage));
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(WpDetailActivity.class.getName(), opened.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, opened.getIntExtra(POSITION, -1));
    }

    @Test
    public void aGoodsItemOpensItsLink() {
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("key_list_id", 1)).setup().get();
        waitFor(() -> sectionsShown(detail));
        RecyclerView list = findFragment(detail, TopicListFragment.class).getView().findViewById(R.id.list_rv);
        tap(rowOfType(list, TopicConstant.viewType.typeGoods));
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The link is the goods url as the stub serves it, under its base URL.
        assertEquals(server.getBaseUrl() + "files/img/blue.png", opened.getStringExtra("url"));
    }

    private static RecyclerView topics(TopicCollActivity activity) {
        TopicCollFragment fragment = findFragment(activity, TopicCollFragment.class);
        // Null until the fragment is found, so it can be polled inside waitFor.
        return fragment == null ? null : fragment.getView().findViewById(R.id.list_rv);
    }

    /** The topic's videos and pictures are listed (one video, two pictures in the server's data). */
    private static boolean sectionsShown(TopicDetailActivity activity) {
        // False while the fragment or its list is absent, so it can be polled safely.
        TopicListFragment fragment = findFragment(activity, TopicListFragment.class);
        RecyclerView list = fragment == null ? null : fragment.getView().findViewById(R.id.list_rv);
        return list != null && rowOfType(list, TopicConstant.viewType.typeVideo) != null
                && rowOfType(list, TopicConstant.viewType.typeImage) != null;
    }
}
