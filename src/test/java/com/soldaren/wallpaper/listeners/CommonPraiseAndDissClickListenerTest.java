/*
 * Checks that CommonPraiseAndDissClickListener sends praises to a StubServer and posts an
 * event_pic_addpraisenum event for each change. It also checks that the listener withdraws a local
 * praise the server does not keep. Each test starts logged out with a fresh server and registers
 * an observer that collects the event bundles in order. Setup empties the listener's static
 * records map through reflection. The public records and login helpers read the server's stores
 * and sign in with the SMS code the server wrote to its codes store.
 */
package com.soldaren.wallpaper.listeners;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.soldaren.common.eventbus.EventManager;
import com.soldaren.common.eventbus.Observer;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener.RES;
import com.soldaren.wallpaper.listeners.IPraiseAndDissClickListener.TYPE;
import com.soldaren.wallpaper.manager.CollectManager;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonPraiseAndDissClickListenerTest {
    private static final String EVENT = "event_pic_addpraisenum";
    private StubServer server;
    private final List<Bundle> events = new ArrayList<>();
    /**
     * Collects each event's bundle in arrival order, so the tests can index the first and second
     * change.
     */
    private final Observer observer = (o, info) -> events.add(info.getBundle());
    private final CommonPraiseAndDissClickListener listener = new CommonPraiseAndDissClickListener();

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        WallpaperLoginUtils.getInstance().logout();
        EventManager.getInstance().registerEvent(EVENT, observer);
        // the records held in memory outlive the earlier tests' stores
        Field records = CommonPraiseAndDissClickListener.class.getDeclaredField("records");
        records.setAccessible(true);
        ((Map<?, ?>) records.get(null)).clear();
    }

    @After
    public void stop() {
        EventManager.getInstance().unregisterEvent(EVENT, observer);
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    @Test
    public void praiseCountsOnceOnTheServerAndCancelTakesItBack() throws Exception {
        login(server, "13800000001");
        WallpaperData picture = picture(2);

        listener.onPraiseAndDissClick(TYPE.PRAISE, RES.PIC, false, picture, 2, 0, 1002);
        // a second tap before the list redraws is the same praise
        listener.onPraiseAndDissClick(TYPE.PRAISE, RES.PIC, false, picture, 2, 0, 1002);
        // The server count for media 2 is expected to go from 6 to 7 once despite two taps, with a
        // single event.
        waitFor(() -> praiseOnServer(2) == 7 && events.size() == 1);
        assertTrue(CommonPraiseAndDissClickListener.hasPraiseAndDiss(TYPE.PRAISE, RES.PIC, 2));
        assertFalse(events.get(0).getBoolean("key_praiseanddiss_cancel"));
        assertEquals(2, events.get(0).getInt("key_praiseanddiss_id"));
        // A praise also puts the picture into the PIC collection.
        assertTrue(CollectManager.PIC.contains(2));

        // Passing true where the first call passed false cancels the praise. The count is expected
        // to fall back to 6, with a second event flagged as a cancel.
        listener.onPraiseAndDissClick(TYPE.PRAISE, RES.PIC, true, picture, 2, 0, 1002);
        waitFor(() -> praiseOnServer(2) == 6 && events.size() == 2);
        assertTrue(events.get(1).getBoolean("key_praiseanddiss_cancel"));
        assertFalse(CommonPraiseAndDissClickListener.hasPraiseAndDiss(TYPE.PRAISE, RES.PIC, 2));
    }

    @Test
    public void praiseTheServerRefusesIsUndone() {
        // nobody signed in: the server keeps no praise, so the local one is withdrawn again
        listener.onPraiseAndDissClick(TYPE.PRAISE, RES.PIC, false, picture(3), 3, 0, 1002, false, false, true, true);
        waitFor(() -> events.size() == 2);
        assertFalse(events.get(0).getBoolean("key_praiseanddiss_cancel"));
        assertTrue(events.get(1).getBoolean("key_praiseanddiss_cancel"));
        assertFalse(CommonPraiseAndDissClickListener.hasPraiseAndDiss(TYPE.PRAISE, RES.PIC, 3));
        // The server count for media 3 stays at its stored 9.
        assertEquals(9, praiseOnServer(3));
    }

    /**
     * Scans the media store for the id and returns its praise count. It returns -1 when the id is
     * absent, which no wait condition here matches.
     */
    private int praiseOnServer(int id) {
        for (JsonElement e : records(server, "media")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().get("praise").getAsInt();
            }
        }
        return -1;
    }

    private static WallpaperData picture(int id) {
        WallpaperData data = new WallpaperData();
        data.setDataid(id);
        return data;
    }

    /** The stub server's records of one store file. */
    public static JsonArray records(StubServer server, String name) {
        // Turning the IOException into an unchecked one lets this be called inside waitFor
        // lambdas, which cannot throw checked exceptions.
        try {
            return server.records(name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Signs in with the SMS code the stub server issues for the phone. */
    public static void login(StubServer server, String phone) throws Exception {
        // requestVerifyCode runs synchronously through execute, so the code record is already
        // stored when the codes store is read.
        AppDepend.Ins.provideDataManager().requestVerifyCode(phone).execute();
        String code = null;
        for (JsonElement e : records(server, "codes")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                // If the phone appears more than once, the last matching record's code wins. If it
                // never appears, the code stays null.
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        // The listener is null, so completion is detected by polling isLogin instead of by a
        // callback.
        WallpaperLoginUtils.getInstance().phoneLogin(code, phone, null);
        waitFor(() -> WallpaperLoginUtils.getInstance().isLogin());
    }

}
