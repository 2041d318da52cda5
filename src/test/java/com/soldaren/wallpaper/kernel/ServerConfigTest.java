/*
 * Points HttpRequest at a freshly started StubServer for each test and stops that server
 * afterwards. The test checks three things about ServerConfig.update. It fetches the server's
 * config, notifies a registered listener exactly once, and then exposes the values through the
 * string, int and boolean getters. The data manager's stored config version is checked as well.
 */
package com.soldaren.wallpaper.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Requests made after this line go to the stub, so it must run before any config fetch.
        HttpRequest.setServer(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void refreshReachesListenersAndTypedGetters() throws Exception {
        ServerConfig config = ServerConfig.getInstance();
        int[] notified = {0};
        config.addConfigListener(() -> notified[0]++);
        // update only starts the fetch; the listener is notified later.
        config.update();

        // The loop polls for up to 5 seconds. On each pass it drains the Robolectric main looper
        // so that posted callbacks run, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while (notified[0] == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Exactly one notification is expected for one update.
        assertEquals(1, notified[0]);
        assertTrue(config.isUpdateComplete());
        assertEquals("share.example", config.getConfig("share_domain"));
        assertEquals(3, ServerConfig.getInt("vwp_setting", 0));
        assertTrue(ServerConfig.getBoolean("boot_permission_enable", false));
        // The stored config version is expected to match the vwp_setting value of 3 served by the
        // stub.
        assertEquals(3, AppDepend.Ins.provideDataManager().getServiceConfigVersion());
    }
}
