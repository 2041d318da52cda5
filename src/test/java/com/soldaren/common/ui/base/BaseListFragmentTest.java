/*
 * Hosts a BaseListFragment subclass in a Robolectric FragmentActivity over a five-item WordList
 * paged three at a time. It checks the first load, the load-more footer, paging to the end, and
 * the failed state with retry. Data arrives asynchronously, so tests wait with waitFor on the list
 * size and then idle the main looper to run the UI updates. layout forces the RecyclerView to bind
 * its visible rows. The static FAIL and MORE_GATE coordinate the list with the test: FAIL makes a
 * load return null, and MORE_GATE holds the second page until the test releases it.
 */
package com.soldaren.common.ui.base;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.common.R;
import com.soldaren.common.duoduolist.MelnodexList;
import com.soldaren.common.duoduolist.MyArrayList;
import com.soldaren.common.ui.adapter.CommonAdapter;
import com.soldaren.common.ui.adapter.IAdapterNativeAd;
import com.soldaren.common.ui.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    /** 共 5 条，每页 3 条 */
    public static class WordList extends MelnodexList<String> {
        /**
         * Static and shared across tests, so each test sets it before showing the fragment.
         */
        static final AtomicBoolean FAIL = new AtomicBoolean(false);
        /** 第二页等到测试放行才返回 */
        static final Semaphore MORE_GATE = new Semaphore(0);

        public WordList() {
            super(2);
            setPageSize(3);
        }

        @Override
        protected MyArrayList<String> onRetrieveData(boolean isRefresh) {
            // Returning null is how this list reports a failed load.
            if (FAIL.get()) {
                return null;
            }
            // A refresh starts at 0, while load-more continues after the items already held, e.g.
            // at 3 after the first page.
            int start = isRefresh ? 0 : mData.size();
            if (!isRefresh) {
                MORE_GATE.acquireUninterruptibly();
            }
            MyArrayList<String> page = new MyArrayList<>();
            // Example: a refresh gives word0 to word2, with hasMore true since 0+3 < 5. The next
            // page starts at 3, gives word3 and word4, and sets hasMore false since 3+3 = 6 is not
            // below 5.
            for (int i = start; i < Math.min(start + mPageSize, 5); i++) {
                page.add("word" + i);
            }
            page.hasMore = start + mPageSize < 5;
            return page;
        }
    }

    public static class WordAdapter extends CommonAdapter<String> {
        public WordAdapter(Activity activity, WordList list) {
            // simple_list_item_1 provides the TextView with id text1 that convert fills and text()
            // reads.
            super(activity, list, android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convert(ViewHolder holder, String data, int position) {
            holder.setText(android.R.id.text1, data);
        }
    }

    public static class WordListFragment extends BaseListFragment<WordList, WordAdapter> {
        @Override
        protected WordList getList() {
            return new WordList();
        }

        @Override
        protected WordAdapter getAdapter() {
            return new WordAdapter(mActivity, mList);
        }

        @Override
        protected IAdapterNativeAd getAdapterNativeAd() {
            return null;
        }

        @Override
        protected boolean isCanRefresh() {
            return true;
        }

        @Override
        protected boolean isCanLoadMore() {
            return true;
        }
    }

    private static WordListFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WordListFragment fragment = new WordListFragment();
        // commitNow attaches the fragment synchronously, so its views exist and its first load has
        // started when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** 布局 RecyclerView，绑定可见的条目（包括加载更多） */
    private static void layout(RecyclerView rv) {
        // Without an explicit measure and layout at a fixed size, the RecyclerView has no child
        // views, so getChildAt would find nothing to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    private static String text(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void loadsFirstPageShowsItAndPagesOn() {
        WordList.FAIL.set(false);
        WordListFragment fragment = show();
        RecyclerView rv = fragment.mListRv;
        waitFor(() -> fragment.mList.getListSize() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 of the state layout holds the content, which becomes visible once the first page
        // arrives.
        assertEquals(View.VISIBLE, ((ViewGroup) fragment.mStateLayout.getChildAt(0)).getVisibility());

        // 3 条数据加“加载更多”，显示加载更多时请求第二页
        layout(rv);
        // Three words plus the load-more footer make four items; binding that footer is what
        // starts the second-page request.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("word0", text(rv, 0));
        assertEquals("word2", text(rv, 2));
        shadowOf(Looper.getMainLooper()).idle();
        // The request is still in flight because MORE_GATE has no permit yet.
        assertTrue(fragment.mList.isRetrieving());
        View loadingView = rv.getChildAt(3).findViewById(R.id.common_load_more_loading_view);
        assertEquals(View.VISIBLE, loadingView.getVisibility());

        // One permit lets the blocked second-page load return word3 and word4.
        WordList.MORE_GATE.release();
        waitFor(() -> fragment.mList.getListSize() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        layout(rv);
        assertFalse(fragment.mList.hasMoreData());
        assertEquals("word4", text(rv, 4));
        // Five words plus the footer, which now shows the end view because hasMore is false.
        View endView = rv.getChildAt(5).findViewById(R.id.common_load_more_end_view);
        assertEquals(View.VISIBLE, endView.getVisibility());
    }

    @Test
    public void showsFailedStateAndRetriesOnClick() {
        WordList.FAIL.set(true);
        WordListFragment fragment = show();
        // Polls until the failed view containing text_tv is present in the state layout.
        waitFor(() -> fragment.mStateLayout.findViewById(R.id.text_tv) != null);
        View failedText = fragment.mStateLayout.findViewById(R.id.text_tv);
        // The clickable failed view is text_tv's parent.
        View failedView = (View) failedText.getParent();
        assertEquals(View.VISIBLE, failedView.getVisibility());
        assertEquals(View.GONE, fragment.mStateLayout.getChildAt(0).getVisibility());

        // FAIL is cleared before the click, so the retry's reload succeeds and replaces the failed
        // view with the content.
        WordList.FAIL.set(false);
        failedView.performClick();
        waitFor(() -> fragment.mList.getListSize() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, failedView.getVisibility());
        assertTrue(fragment.mStateLayout.getChildAt(0).getVisibility() == View.VISIBLE);
    }
}
