/*
 * Walks the category browse path against one stub server shared by the class. The steps are the
 * class list, the first class's labels, the label's sectioned detail list, and finally a
 * wallpaper's detail page. Each step waits for server data, taps a row, reads the recorded intent
 * and builds the next activity from it. The tall screen qualifier gives the lists room to lay out
 * more rows as child views, which getChildCount, getChildAt and rowOfType count only once they are
 * laid out.
 */
package com.soldaren.wallpaper.ui.category;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.rowOfType;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.detail.WpDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CategoryActivityTest {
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
    public void browseACategoryToItsLabelAndOpenAnItem() {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView classes = category.findViewById(R.id.left_list_rv);
        // The class list is ready once the adapter holds 3 classes, and its first bound row reads
        // 风景.
        waitFor(() -> classes.getAdapter().getItemCount() == 3);
        assertEquals("风景", ((TextView) classes.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());

        // the first class's labels; a label opens its detail page
        waitFor(() -> labels(category) != null && labels(category).getChildCount() >= 2);
        RecyclerView labels = labels(category);
        assertEquals("海", ((TextView) labels.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        // Tapping the first label starts CategoryDetailActivity, which is built next from the
        // recorded intent.
        tap(labels.getChildAt(0));
        Intent detailIntent = shadowOf(category).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // the label's list: the class's wallpapers and videos in sections; a wallpaper opens the detail
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, detailIntent).setup().get();
        // Sections arrive asynchronously, so the wait needs an image row first. A video row is
        // then expected to be shown as well.
        waitFor(() -> sections(detail) != null
                && rowOfType(sections(detail), CategoryDetailListFragment.viewType.typeImage) != null);
        RecyclerView sections = sections(detail);
        assertNotNull(rowOfType(sections, CategoryDetailListFragment.viewType.typeVideo));
        tap(rowOfType(sections, CategoryDetailListFragment.viewType.typeImage));
        Intent item = shadowOf(detail).getNextStartedActivity();
        assertEquals(WpDetailActivity.class.getName(), item.getComponent().getClassName());
    }

    /**
     * Returns null while no matching fragment is found, since findFragment returns only added
     * fragments that have a view and a true user-visible hint.
     */
    private static RecyclerView labels(CategoryActivity activity) {
        CategoryLabelListFragment fragment = findFragment(activity, CategoryLabelListFragment.class);
        return fragment == null ? null : fragment.getView().findViewById(R.id.list_rv);
    }

    private static RecyclerView sections(CategoryDetailActivity activity) {
        CategoryDetailListFragment fragment = findFragment(activity, CategoryDetailListFragment.class);
        return fragment == null ? null : fragment.getView().findViewById(R.id.list_rv);
    }
}
