package com.soldaren.wallpaper.ui.coin.invite;

import static com.soldaren.wallpaper.ui.coin.SignedInServer.waitFor;

import android.widget.TextView;

import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.coin.SignedInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {
    @Rule
    public final SignedInServer server = new SignedInServer("13800000001");

    @Test
    public void theUsersInviteCodeShows() {
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.invite_code_tv);
        waitFor(() -> "DD1001".contentEquals(code.getText()));
    }
}
