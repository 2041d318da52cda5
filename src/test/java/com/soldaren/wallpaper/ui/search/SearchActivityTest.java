/*
 * Exercises the search screen against one stub server that every test in the class shares; it is
 * started before the first test and stopped after the last. One test types a single character,
 * takes the only suggestion, then walks the result pager through its tabs. It checks the complex
 * tab's section titles, the item count of each list tab, and the user tab's empty page. The other
 * test starts from a hot word and then searches a blank query. The helpers find a fragment's list
 * by its list_rv id, giving an empty title list or -1 while that list is not there.
 */
package com.soldaren.wallpaper.ui.search;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.findFragment;
import static com.soldaren.wallpaper.ui.coin.SignedInServer.row;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.ui.search.fragment.SearchComplexFragment;
import com.soldaren.wallpaper.ui.search.fragment.SearchHotWordFragment;
import com.soldaren.wallpaper.ui.search.fragment.SearchMediaListFragment;
import com.soldaren.wallpaper.ui.search.fragment.SearchPostListFragment;
import com.soldaren.wallpaper.ui.search.fragment.SearchUserListFragment;
import com.soldaren.wallpaper.view.DDSearchBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SearchActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        // HttpRequest is pointed at the stub's base URL before any activity is built, so the
        // screens built later send their requests there.
        HttpRequest.setServer(server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void keywordGivesSuggestionsThenResultsInEachTabAndAnEmptyResult() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.title_search_et);
        RecyclerView suggestions = search.findViewById(R.id.search_suggest_rv);
        input.requestFocus();
        input.setText("动");
        // Waiting for exactly one suggestion makes the first child checked below the only match
        // for the typed character.
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() == 1);
        assertEquals("动漫", ((TextView) suggestions.getChildAt(0)).getText().toString());

        // a suggestion searches it: the complex tab first, with the matching topic at the top
        tap(suggestions.getChildAt(0));
        // The suggestion list is hidden by the tap itself, with no waiting, so this check holds
        // straight after it.
        assertEquals(View.GONE, suggestions.getVisibility());
        // The wait stops at the first section title; the other four must then already be present.
        waitFor(() -> sectionTitles(search).contains("专题"));
        assertTrue(sectionTitles(search).containsAll(Arrays.asList("圈子", "视频", "壁纸", "帖子")));

        ViewPager tabs = search.findViewById(R.id.pager_view);
        // Pager indexes: 0 is the complex tab, then 1 videos, 2 wallpapers, 3 posts and 4 users.
        tabs.setCurrentItem(1);
        // Both media tabs are SearchMediaListFragment. shownRows gives -1 for a list that is not
        // on screen, so a count is only taken from a visible list.
        waitFor(() -> shownRows(search, SearchMediaListFragment.class) == 1);   // the anime video
        tabs.setCurrentItem(2);
        waitFor(() -> shownRows(search, SearchMediaListFragment.class) == 2);   // two anime wallpapers
        tabs.setCurrentItem(3);
        waitFor(() -> shownRows(search, SearchPostListFragment.class) == 1);
        // nobody is called so: the user tab shows the empty page
        tabs.setCurrentItem(4);
        waitFor(() -> findFragment(search, SearchUserListFragment.class) != null
                && findFragment(search, SearchUserListFragment.class).getView().findViewById(R.id.empty_tv).isShown());
        // the keyword is kept in the history
        assertEquals("动漫", SearchHelper.getSearchHistoryList().get(0));
    }

    @Test
    public void aHotWordAndThenABlankQuerySearchTheServersWords() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        DDSearchBar bar = search.findViewById(R.id.search_bar);
        waitFor(() -> findFragment(search, SearchHotWordFragment.class) != null
                && row(list(search, SearchHotWordFragment.class), "星空") != null);
        tap(row(list(search, SearchHotWordFragment.class), "星空"));
        // Tapping a hot word puts it into the search bar's field at once.
        assertEquals("星空", bar.getTitleSearchEt().getText().toString());
        waitFor(() -> findFragment(search, SearchComplexFragment.class) != null);

        // nothing typed: the server's default keyword is searched (the config the app fetches at its start)
        ServerConfig.getInstance().update();
        // Without this wait, the blank query could be sent before the default keyword has been
        // loaded.
        waitFor(() -> ServerConfig.getInstance().getConfig("default_search_keyword") != null);
        // Two spaces count as nothing typed, so the field is filled with the server's default
        // keyword.
        bar.getTitleSearchEt().setText("  ");
        tap(bar.getTitleSearchTv());
        assertEquals("风景", bar.getTitleSearchEt().getText().toString());
        // The default keyword is stored ahead of the hot word searched earlier, so the first two
        // history entries run newest first.
        assertEquals(Arrays.asList("风景", "星空"), SearchHelper.getSearchHistoryList().subList(0, 2));
    }

    /**
     * Returns null while the fragment is not found, so callers can poll it inside waitFor. Once
     * the fragment is found, its view is assumed to be non-null.
     */
    private static RecyclerView list(SearchActivity activity, Class<? extends Fragment> cls) {
        Fragment fragment = findFragment(activity, cls);
        return fragment == null ? null : fragment.getView().findViewById(R.id.list_rv);
    }

    private static List<String> sectionTitles(SearchActivity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(activity, SearchComplexFragment.class);
        // The null check sits in the loop condition, so a missing list gives an empty title list
        // instead of throwing.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title_tv);
            // Rows without a title_tv are skipped, so only section headers add titles.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static int shownRows(SearchActivity activity, Class<? extends Fragment> cls) {
        RecyclerView list = list(activity, cls);
        // The result is -1 rather than 0 for an absent or hidden list, so a wait on a count cannot
        // pass before the list is shown. getListSize counts the adapter's items, not the attached
        // children.
        return list == null || !list.isShown() ? -1 : ((CommonAdapter<?>) list.getAdapter()).getListSize();
    }
}
