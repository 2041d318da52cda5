/*
 * Signs in through the ringtone module's RingToneConfig against the stub server, then checks what
 * WallpaperLoginUtils, DataManager and UserDataManager report. phoneLoginOrBind asks the server
 * for an SMS code, reads that code back from the server's codes records, saves it where the SMS
 * screen would, and then logs in. Its callbacks write into one-element arrays that waitFor polls.
 * Each test starts logged out on a newly started stub server.
 */
package com.soldaren.wallpaper.utils;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnodex.componentbase.ringtone.config.IDDListFragmentConfig;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.data.DataManager;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.moudle.RingToneConfig;
import com.soldaren.wallpaper.manager.UserDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperLoginUtilsTest {

    private StubServer server;
    private final RingToneConfig ringConfig = new RingToneConfig();
    /**
     * login is the app-wide instance, so the logout in startServer is what resets it between
     * tests.
     */
    private final WallpaperLoginUtils login = WallpaperLoginUtils.getInstance();
    private final DataManager dm = AppDepend.Ins.provideDataManager();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        login.logout();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The ringtone module's phone sign-in: SMS code from the server, then login or bind. */
    private String phoneLoginOrBind(String phone) throws Exception {
        // Single-element arrays, because the anonymous listeners can only change a captured value
        // through an effectively final reference.
        boolean[] sent = {false};
        ringConfig.sendSmsCode(phone, "", new IDDListFragmentConfig.OnSendSmsCodeListener() {
            @Override
            public void onSuccess() {
                sent[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        // onFailed leaves sent false, so a refused send is never taken as sent.
        waitFor(() -> sent[0]);
        // the code the user reads from the SMS, as the SMS screen keeps it
        dm.saveVerifyCode(user(server.records("codes"), "phone", phone, true).get("code").getAsString());
        String[] result = {null};
        ringConfig.phoneLoginOrBind(null, phone, new IDDListFragmentConfig.OnPhoneLoginOrBindListener() {
            @Override
            public void onSuccess(String p) {
                result[0] = p;
            }

            @Override
            public void onFailed() {
                // A marker value, so waitFor also stops on failure and the caller gets it instead
                // of the phone number.
                result[0] = "failed";
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void phoneSignInSetsTheServersUser() throws Exception {
        assertEquals("13900000009", phoneLoginOrBind("13900000009"));

        // The first users record with this phone is the account the sign-in must have produced;
        // its suid and token are compared below.
        JsonObject account = user(server.records("users"), "phone", "13900000009", false);
        assertTrue(login.isLogin());
        assertEquals(account.get("suid").getAsInt(), login.getUserId());
        assertEquals("13900000009", login.getUserPhone());
        assertTrue(login.isCurrentUser(account.get("suid").getAsInt()));
        // kept for the next start
        assertEquals(account.get("utoken").getAsString(), dm.getUserToken());
        // loadCacheUserData reads the user kept for a later start, which must carry the same suid.
        assertEquals(account.get("suid").getAsInt(), UserDataManager.loadCacheUserData().getSuid());
    }

    @Test
    public void vipAndAdminOnlyFromTheServersUserAndLogoutClearsThem() throws Exception {
        // a VIP flag kept on the device signs nobody in and makes nobody VIP
        dm.setUserVipInfo("{\"vip\":true}");
        assertFalse(login.isVip());
        assertFalse(login.isAdmin());
        // -1 is what getUserId gives while nobody is signed in.
        assertEquals(-1, login.getUserId());

        JsonArray users = server.records("users");
        // The VIP flag is set in the server's stored record and saved back before signing in, so
        // isVip below can only come from the server's answer.
        user(users, "phone", "13800000003", false).getAsJsonObject("vip_info").addProperty("vip", true);
        server.save("users", users);
        phoneLoginOrBind("13800000003");
        assertTrue(login.isVip());
        // The test changed only vip on the server, so admin status comes from this account's
        // stored record as the stub server ships it.
        assertTrue(login.isAdmin());
        assertFalse(login.isOriginAuthor());

        // Logout must reset every flag checked above and also drop the saved token and the cached
        // user, so a later start finds no user.
        login.logout();
        assertFalse(login.isLogin());
        assertFalse(login.isVip());
        assertFalse(login.isAdmin());
        assertNull(login.getUserData());
        assertEquals("", dm.getUserToken());
        assertNull(UserDataManager.loadCacheUserData());
    }

    /**
     * Returns the first record whose field matches, or the last match when last is true, as the
     * SMS code lookup asks; null when none matches.
     */
    private static JsonObject user(JsonArray records, String field, String value, boolean last) {
        JsonObject found = null;
        for (JsonElement e : records) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                found = e.getAsJsonObject();
                if (!last) {
                    break;
                }
            }
        }
        return found;
    }

}
