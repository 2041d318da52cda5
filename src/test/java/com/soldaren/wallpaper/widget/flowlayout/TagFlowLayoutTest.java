/*
 * Robolectric test of TagFlowLayout's collapse and expand. Five tags 100 px wide and an expand
 * view 50 px wide, all 10 px tall, are limited to one line and measured at 250 px. The assertions
 * treat children 0 to 4 as the five tags in order.
 */
package com.soldaren.wallpaper.widget.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    @Test
    public void collapsedShowsOneLineWithTheExpandButtonAndTagClicksGiveThePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagFlowLayout layout = new TagFlowLayout(activity);
        List<String> tags = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
        // A one-element array lets the anonymous adapter hand back the view it creates, because an
        // inner class can only capture effectively final locals.
        View[] expend = new View[1];
        layout.setAdapter(new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String data) {
                return sized(new TextView(activity), 100);
            }

            @Override
            public View getExpendView(FlowLayout parent) {
                expend[0] = sized(new View(activity), 50);
                return expend[0];
            }
        });
        List<Integer> clicked = new ArrayList<>();
        layout.setOnTagClickListener((view, position, parent) -> clicked.add(position));
        layout.setMaxLines(1);

        // 250 px: two tags a line; collapsed keeps the first line and puts the button at its end
        measure(layout);
        // Tag b keeps its width on the first line, while tags c to e are hidden by getting zero
        // width.
        assertEquals(100, layout.getChildAt(1).getWidth());
        assertEquals(0, layout.getChildAt(2).getWidth());
        assertEquals(0, layout.getChildAt(4).getWidth());
        // The button follows the two tags: 2 × 100 = 200, and 200 + 50 = 250 fills the line
        // exactly.
        assertEquals(200, expend[0].getLeft());
        // A height of 10 means only one 10 px line is laid out.
        assertEquals(10, layout.getHeight());

        layout.expend(true);
        measure(layout);
        assertEquals(100, layout.getChildAt(4).getWidth());
        // Expanded, the lines are a b, c d and e, so tag e starts at 2 × 10 = 20.
        assertEquals(20, layout.getChildAt(4).getTop());
        assertTrue(expend[0].getWidth() > 0);

        layout.getChildAt(3).performClick();
        assertEquals(Arrays.asList(3), clicked);
    }

    /**
     * A fixed width and a 10 px height make the line breaks and tops predictable.
     */
    private static View sized(View view, int width) {
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(width, 10));
        return view;
    }

    private static void measure(FlowLayout layout) {
        // The EXACTLY 250 width decides where lines wrap, and the UNSPECIFIED height lets the
        // layout report its own height.
        layout.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Left, top and width are set only by layout(), so measuring alone would leave the
        // assertions reading zeros.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
    }
}
