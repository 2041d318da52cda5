/*
 * Calls ReportIllegalController.reportIllegal against the stub server while signed in as user
 * 1002. It checks that a report carries its type, resource id, reason and reporter. The same
 * resource is not sent a second time, while another resource still is.
 */
package com.soldaren.wallpaper.controller;

import static com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListenerTest.login;
import static com.soldaren.wallpaper.listeners.CommonPraiseAndDissClickListenerTest.records;
import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.utils.WallpaperLoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportIllegalControllerTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
    }

    @After
    public void stop() {
        // Logging out before the server stops keeps the next test from starting signed in.
        WallpaperLoginUtils.getInstance().logout();
        server.stop();
    }

    @Test
    public void reportSendsTheReasonOncePerResource() throws Exception {
        login(server, "13800000002");
        // True means the report was accepted for sending. The request itself is made in the
        // background, so the record is awaited.
        assertTrue(ReportIllegalController.reportIllegal("illegal_post", 5, 2));
        waitFor(() -> records(server, "reports").size() == 1);
        JsonObject report = records(server, "reports").get(0).getAsJsonObject();
        assertEquals("illegal_post", report.get("type").getAsString());
        assertEquals(5, report.get("res_id").getAsInt());
        assertEquals(2, report.get("reason").getAsInt());
        // The reporter id comes from the signed-in account, here 1002.
        assertEquals(1002, report.get("suid").getAsInt());

        // the same post again is not sent
        assertFalse(ReportIllegalController.reportIllegal("illegal_post", 5, 1));
        // Resource 6 is sent after 5 was refused, so the once-only rule is per resource id, not
        // per type.
        assertTrue(ReportIllegalController.reportIllegal("illegal_post", 6, 1));
        waitFor(() -> records(server, "reports").size() == 2);
    }
}
