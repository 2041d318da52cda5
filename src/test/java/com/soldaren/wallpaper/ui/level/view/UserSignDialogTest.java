/*
 * Robolectric tests of daily sign-in, once through UserSignDialog and once through the sign strip
 * on the main screen's mine tab, each run against the SignedInServer rule for one account. The
 * first test reads the account's ddcoin, signs once and expects ten more coins and one sign
 * record. It then opens a fresh dialog, which must show the signed label and send nothing on a
 * second tap. The second test finds today's day in the strip by its label, taps it, and waits for
 * the server record and a relabelled day.
 */
package com.soldaren.wallpaper.ui.level.view;

import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.SignedInServer;
import com.soldaren.wallpaper.ui.main.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSignDialogTest {
    /**
     * A JUnit rule, so each test gets its server and the account for this phone number without
     * set-up code of its own.
     */
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    @Test
    public void signsInOnceADay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserSignDialog dialog = UserSignDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager());
        waitFor(() -> dialog.getView() != null);
        // The balance before signing, read from the server's own record, is the base for the
        // ten-coin check below.
        int coins = Integer.parseInt(server.me().get("ddcoin").getAsString());

        dialog.getView().findViewById(R.id.sign_in_tv).performClick();
        // the sign-in task's reward, shown as it arrives
        waitFor(() -> server.records("signs").size() == 1 && ShadowToast.shownToastCount() > 0);
        assertEquals(coins + 10, Integer.parseInt(server.me().get("ddcoin").getAsString()));

        UserSignDialog again = UserSignDialog.newInstance();
        again.show(activity.getSupportFragmentManager());
        waitFor(() -> again.getView() != null);
        // the account's sign data shows today signed: a second tap sends nothing
        TextView button = again.getView().findViewById(R.id.sign_in_tv);
        assertEquals("今日已签到", button.getText().toString());
        button.performClick();
        // Nothing is awaited here, so the main looper runs a second to give any request time to
        // reach the server before the record count is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, server.records("signs").size());
    }

    @Test
    public void todayOnTheMineTabsStripSignsIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.mycenter_rl).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ViewGroup strip = main.findViewById(R.id.mine_sign_view).findViewById(R.id.sign_in_view);
        assertEquals(13, strip.getChildCount());   // seven days and the lines between them

        today(strip, "签到").performClick();
        // today searches the strip afresh on each check, so the wait passes once some day reads
        // the signed label and the server holds exactly one sign record.
        waitFor(() -> server.records("signs").size() == 1 && today(strip, "已签") != null);
        controller.destroy();
    }

    /** The day of the strip whose label reads so. */
    private static View today(ViewGroup strip, String label) {
        // Labels are compared whole, and children without a sign_date_tv, such as the lines
        // between days, are skipped; null comes back when no day matches.
        for (int i = 0; i < strip.getChildCount(); i++) {
            View day = strip.getChildAt(i);
            TextView date = day.findViewById(R.id.sign_date_tv);
            if (date != null && label.equals(date.getText().toString())) {
                return day;
            }
        }
        return null;
    }
}
