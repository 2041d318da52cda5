/*
 * Checks GoodsAddView's clamping with a limit of 2: one sub and two add clicks leave the value at
 * 2 in both the getter and the label. The count listener receives only [1, 2], so one of the three
 * clicks reports nothing.
 */
package com.soldaren.wallpaper.ui.coin.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.soldaren.wallpaper.R;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodsAddViewTest {

    @Test
    public void countStaysBetweenOneAndTheLimit() {
        GoodsAddView view = new GoodsAddView(RuntimeEnvironment.getApplication());
        List<Integer> reported = new ArrayList<>();
        view.setCountChangeListener(reported::add);
        view.setMaxValue(2);
        TextView sub = view.findViewById(R.id.sub_tv);
        TextView add = view.findViewById(R.id.add_tv);

        // The first click is below the lower bound and the last is above the limit of 2.
        sub.performClick();
        add.performClick();
        add.performClick();

        assertEquals(2, view.getValue());
        assertEquals("2", ((TextView) view.findViewById(R.id.value_tv)).getText().toString());
        assertEquals("[1, 2]", reported.toString());
    }
}
