package com.soldaren.wallpaper.ui.level.view;

import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSignDialogTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    @Test
    public void signsInOnceADay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserSignDialog dialog = UserSignDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager());
        waitFor(() -> dialog.getView() != null);
        int coins = Integer.parseInt(server.me().get("ddcoin").getAsString());

        dialog.getView().findViewById(R.id.sign_in_tv).performClick();
        // the sign-in task's reward, shown as it arrives
        waitFor(() -> server.records("signs").size() == 1 && ShadowToast.shownToastCount() > 0);
        assertEquals(coins + 10, Integer.parseInt(server.me().get("ddcoin").getAsString()));

        UserSignDialog again = UserSignDialog.newInstance();
        again.show(activity.getSupportFragmentManager());
        waitFor(() -> again.getView() != null);
        again.getView().findViewById(R.id.sign_in_tv).performClick();
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.records("signs").size());
    }
}
