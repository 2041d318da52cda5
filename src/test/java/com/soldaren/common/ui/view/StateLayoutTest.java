/*
 * Checks that StateLayout switches among its content, loading, failed and empty views, each shown
 * view hiding the one shown before it. The test relies on child order. The content view is added
 * first at index 0, and the loading, failed and empty views follow at indexes 1, 2 and 3 as each
 * is first shown. It also checks the failed view's custom text and click listener, and that with
 * no active network the failed text becomes the no-network string.
 */
package com.soldaren.common.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.soldaren.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateLayoutTest {

    @Test
    public void switchesBetweenContentLoadingFailedAndEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StateLayout layout = new StateLayout(activity);
        View content = new View(activity);
        layout.addView(content);
        // Called by hand because the layout is built in code rather than inflated; the content
        // view was added first so it stays at index 0.
        layout.onFinishInflate();
        int[] clicks = {0};
        layout.setOnFailedClickListener(v -> clicks[0]++);
        // Set before the failed view exists; the text is expected to appear once that view is
        // shown.
        layout.setFailedText("服务器开小差了");

        layout.showLoadingView();
        assertEquals(View.GONE, content.getVisibility());
        View loading = layout.getChildAt(1);
        assertEquals(View.VISIBLE, loading.getVisibility());

        layout.showFailedView();
        TextView failedText = layout.findViewById(R.id.text_tv);
        // The failed view is clickable as a whole, and its click goes to the listener set above.
        View failed = layout.getChildAt(2);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals("服务器开小差了", failedText.getText().toString());
        failed.performClick();
        assertEquals(1, clicks[0]);

        // 断网时提示网络不可用（重新进入失败状态才刷新）
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        layout.showEmptyView();
        assertEquals(View.GONE, failed.getVisibility());
        // The empty view is created on first use and sits at index 3.
        assertEquals(View.VISIBLE, layout.getChildAt(3).getVisibility());
        // Showing the failed view again replaces the earlier custom text with the no-network
        // string.
        layout.showFailedView();
        assertEquals(activity.getString(R.string.common_load_list_no_network), failedText.getText().toString());

        layout.showContentView();
        // Returning to content hides the failed view that was showing before.
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, failed.getVisibility());
    }
}
