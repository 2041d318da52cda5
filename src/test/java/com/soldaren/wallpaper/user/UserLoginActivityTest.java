/*
 * Covers phone-code sign-in and sign-out, each test starting with a fresh StubServer and no
 * signed-in user. openWithCodeSent opens the login screen from the application context, enters
 * PHONE and requests a code. sentCode reads that code back from the server's codes records. One
 * test signs in with the code and then signs out through SettingsActivity's list. The other enters
 * a code that differs from the sent one and expects a refusal toast.
 */
package com.soldaren.wallpaper.user;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.resetTapGuard;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.tap;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ui.setting.SettingsActivity;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    private static final String PHONE = "13900000021";
    /**
     * Starting the login screen from the application means its intent is read from the
     * application's shadow, not from a host activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        WallpaperLoginUtils.getInstance().logout();
    }

    @After
    public void stopServer() {
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    /** The login screen as UserLoginActivity.start opens it, with a code requested for PHONE. */
    private UserLoginActivity openWithCodeSent() {
        UserLoginActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_edt)).setText(PHONE);
        tap(login.findViewById(R.id.login_send_code_tv));
        TextView sendCode = login.findViewById(R.id.login_send_code_tv);
        // The label turning to "重新获取" is taken as the sign that the code request has completed.
        waitFor(() -> "重新获取".contentEquals(sendCode.getText()));
        return login;
    }

    /**
     * Returns the code of the last codes record for PHONE, so a later request for the same phone
     * wins; returns null if there is none.
     */
    private String sentCode() throws Exception {
        String code = null;
        for (JsonElement e : server.records("codes")) {
            if (PHONE.equals(e.getAsJsonObject().get("phone").getAsString())) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    @Test
    public void signInWithThePhoneCodeThenSignOutInSettings() throws Exception {
        UserLoginActivity login = openWithCodeSent();
        ((EditText) login.findViewById(R.id.login_code_edt)).setText(sentCode());
        tap(login.findViewById(R.id.login_btn));
        waitFor(login::isFinishing);
        assertTrue(WallpaperLoginUtils.getInstance().isLogin());
        // The stored phone must match PHONE, which ties the session to the number just used.
        assertEquals(PHONE, WallpaperLoginUtils.getInstance().getUserPhone());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.settings_list);
        int logout = -1;
        // Each adapter row is inflated to read its label, and the logout row is found by its text;
        // if no label matches, logout stays -1.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if ("退出登录".contentEquals(((TextView) row.findViewById(R.id.setting_item_name)).getText())) {
                logout = i;
            }
        }
        // Clears the tap guard's memory of the earlier login tap, so the list click is not
        // throttled.
        resetTapGuard();
        rows.performItemClick(null, logout, logout);
        // The latest dialog is the logout confirmation. Its positive button signs out, and idling
        // the main looper runs the posted work before the checks.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(WallpaperLoginUtils.getInstance().isLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        UserLoginActivity login = openWithCodeSent();
        // Uses 000000 unless that is the real code, in which case 000001; either way the entered
        // code differs from the sent one.
        String wrong = sentCode().equals("000000") ? "000001" : "000000";
        ((EditText) login.findViewById(R.id.login_code_edt)).setText(wrong);
        tap(login.findViewById(R.id.login_btn));
        // The refusal is visible only as a toast; the screen stays open and nobody is signed in.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(WallpaperLoginUtils.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }
}
