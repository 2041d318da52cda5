/*
 * Shows a CommonInterstitialDialog twice and records the order of the callbacks in a list.
 * Clicking the image runs onClick and the dismiss listener. Clicking the close icon on a second
 * dialog, which has no dismiss listener, runs onClose. Both dialogs must end up hidden.
 */
package com.soldaren.wallpaper.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.soldaren.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogCallbacksTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void interstitialImageAndCloseReachTheirCallbacksAndDismiss() {
        List<String> calls = new ArrayList<>();
        CommonInterstitialDialog.OnDialogClickListener listener = new CommonInterstitialDialog.OnDialogClickListener() {
            @Override
            public void onClick() {
                calls.add("click");
            }

            @Override
            public void onClose() {
                calls.add("close");
            }
        };
        CommonInterstitialDialog dialog = new CommonInterstitialDialog.Builder(activity).icon("")
                .setOnDismissListener(d -> calls.add("dismiss")).setOnDialogClickListener(listener).show();
        dialog.findViewById(R.id.interstitial_iv).performClick();
        // Dialog delivers its dismiss callback through a message, so the main looper is idled
        // before "dismiss" appears in the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The second dialog sets no dismiss listener, so closing it adds only "close".
        dialog = new CommonInterstitialDialog.Builder(activity).animation(true).setOnDialogClickListener(listener).show();
        dialog.findViewById(R.id.close_iv).performClick();
        assertFalse(dialog.isShowing());
        // The expected order shows that the image click's onClick comes before its dismissal.
        assertEquals(List.of("click", "dismiss", "close"), calls);
    }
}
