/*
 * Runs HttpRequest-built calls against a local StubServer and checks that Call.enqueue reports
 * each kind of failure through onFail on the main thread. The server is configured from a temp
 * directory, where routes.json maps each path to an operation on a JSON store. The enqueue helper
 * turns whichever callback ran into one string holding the thread, the code and the message, so a
 * single assertEquals checks all three.
 */
package com.soldaren.common.net;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.soldaren.stubserver.StubServer;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        Path data = tmp.newFolder("data").toPath();
        // Both routes use the items store: items.php lists it and item.php fetches one record.
        Files.writeString(data.resolve("routes.json"), "{\"/items.php\": {\"op\": \"list\", \"store\": \"items\"},"
                + " \"/item.php\": {\"op\": \"get\", \"store\": \"items\"}}");
        Files.createDirectory(data.resolve("store"));
        // Only id 1 exists, so the get for id 9 below asks for a missing record.
        Files.writeString(data.resolve("store/items.json"),
                "[{\"id\": 1}]");
        server = StubServer.start(data);
        // setServer is static, so it is pointed at the freshly started server before any request
        // is built.
        HttpRequest.setServer(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void failuresReachOnFail() {
        // A missing record yields the server's own code 404 and message. An unrouted path yields
        // CODE_HTTP_ERROR with the status in the text, and a stopped server yields CODE_NET_ERROR.
        assertEquals("fail 404 not found", enqueue(HttpRequest.get("item.php").param("id", 9)));
        assertEquals("fail " + ApiCode.CODE_HTTP_ERROR + " 服务器错误 404", enqueue(HttpRequest.get("none.php")));
        // Stopping the server here makes the next connection fail outright instead of returning an
        // HTTP status.
        server.stop();
        assertEquals("fail " + ApiCode.CODE_NET_ERROR + " 网络连接失败，请稍后重试", enqueue(HttpRequest.get("items.php")));
    }

    /** Runs the call through enqueue and tells which callback ran on the main thread, and with what. */
    private static String enqueue(HttpRequest request) {
        // A one-element array lets the anonymous callback hand its result back to this method.
        String[] out = new String[1];
        new Call<String>(request, String.class).enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(ApiResponse<String> response) {
                // The prefix is empty only on the main looper's thread, so a callback run
                // elsewhere changes the string and fails the comparison.
                out[0] = onMain() + "ok " + response.getData() + " hasmore="
                        + response.getRaw().contains("\"hasmore\":true");
            }

            @Override
            public void onFail(String msg, int code) {
                out[0] = onMain() + "fail " + code + " " + msg;
            }
        });
        // The callback comes through the main looper, which runs only when idled, so this loop
        // keeps idling it until a result appears or 5 seconds pass. On timeout it returns null,
        // which fails the caller's assertion.
        long end = System.currentTimeMillis() + 5000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return out[0];
    }

    private static String onMain() {
        return Looper.myLooper() == Looper.getMainLooper() ? "" : "off main: ";
    }
}
