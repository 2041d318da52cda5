/*
 * Opens a circle's group chat through RouterManger.circlesGroup and checks the CirclesChatView
 * header inside ChatActivity: three shortcuts, folding the shortcut list, and the topic shortcut
 * leading through CirclesPageActivity to a topic's detail. Each test gets a fresh server, an
 * initialised chat service and a login, and stop undoes them in reverse order. Robolectric records
 * started activities instead of launching them, so each step takes the captured intent and builds
 * the next activity from it. find locates the header in the window by type, and layout binds rows
 * so getChildAt returns them.
 */
package com.soldaren.wallpaper.ui.circles;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.login;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.componentbase.chat.ChatComponent;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.component.chat.ui.ChatActivity;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.manager.RouterManger;
import com.soldaren.wallpaper.model.CirclesData;
import com.soldaren.wallpaper.ui.circles.view.CirclesChatView;
import com.soldaren.wallpaper.ui.topic.TopicDetailActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The circle's own part of its group chat: the shortcut row above the messages and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CirclesChatViewTest {
    /**
     * The application whose shadow records the chat start made by the router.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        // The server address is set before login so the login request reaches the stub.
        HttpRequest.setServer(server.getBaseUrl());
        // the chat service starts once the user has agreed to the privacy terms
        ChatComponent.Ins.service().init();
        login(server, "13800000001");
    }

    @After
    public void stop() {
        ChatComponent.Ins.service().logout();
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    @Test
    public void circleChatShowsItsShortcutsAndTheTopicShortcutListsTheCircleTopics() {
        // 星空夜拍 has the update, hot and topic covers
        CirclesData circle = AppDepend.Ins.provideDataManager().getCirclesTagDetail(3, null).execute().getData();
        // A plain Activity is enough as the host that starts the chat.
        Activity circles = Robolectric.buildActivity(Activity.class).setup().get();
        RouterManger.circlesGroup(circles, circle);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chatIntent = shadowOf(app).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();

        // The header carries no id lookup here, so it is found by type anywhere under the decor
        // view.
        CirclesChatView header = find(chat.getWindow().getDecorView(), CirclesChatView.class);
        assertNotNull(header);
        RecyclerView shortcuts = header.findViewById(R.id.list_rv);
        // The adapter's count needs no layout; reading rows does, hence layout before getChildAt.
        assertEquals(3, shortcuts.getAdapter().getItemCount());
        layout(shortcuts);
        // The third shortcut, index 2, is the topic one.
        assertEquals("专题", ((TextView) shortcuts.getChildAt(2).findViewById(R.id.name_tv)).getText().toString());

        // the header folds away and back
        tap(header.findViewById(R.id.expend_ll));
        assertEquals(View.GONE, shortcuts.getVisibility());
        tap(header.findViewById(R.id.expend_ll));
        assertEquals(View.VISIBLE, shortcuts.getVisibility());

        // Tapping the topic shortcut starts CirclesPageActivity, whose list holds one topic of
        // this circle.
        tap(shortcuts.getChildAt(2));
        Intent pageIntent = shadowOf(chat).getNextStartedActivity();
        assertEquals(CirclesPageActivity.class.getName(), pageIntent.getComponent().getClassName());
        CirclesPageActivity page = Robolectric.buildActivity(CirclesPageActivity.class, pageIntent).setup().get();
        RecyclerView topics = page.findViewById(R.id.list_rv);
        layout(topics);
        assertEquals(1, topics.getChildCount());
        tap(topics.getChildAt(0));
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first in pre-order: the view itself is checked before its children, the first match is
     * returned, and null means none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
