/*
 * Runs the DownloadManager singleton against a local JDK HTTP server with one route answering 200
 * and one answering 404. It waits for both listener outcomes, then checks the saved file, the
 * recorded sizes and the state kept for the failed key.
 */
package com.soldaren.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            // stop(0) closes the server without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    @Test
    public void downloadsToDestinationAndReportsFailures() throws Exception {
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            // The cast wraps every 256 bytes, giving a known pattern that is compared byte for
            // byte.
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; base reads the actual port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok.bin", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing.bin", ex -> {
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        Map<String, String> results = new ConcurrentHashMap<>();
        // One count per download, finished or failed, so await returns once both have settled.
        CountDownLatch done = new CountDownLatch(2);
        IDownloadListener listener = new IDownloadListener() {
            public void onDownloadStart(DownloadData data) { }
            public void onDownloadProgress(DownloadData data) { }
            public void onDownloadFinish(DownloadData data) {
                results.put(data.key, "finish");
                done.countDown();
            }
            public void onDownloadFailed(DownloadData data, int errorCode) {
                results.put(data.key, "failed");
                done.countDown();
            }
            public void onDownloadCancel(DownloadData data) { }
        };
        DownloadManager manager = DownloadManager.getInstance();
        manager.addListener(listener);
        File dir = Files.createTempDirectory("dl").toFile();
        // The sub directory does not exist yet, so a successful download must create the
        // destination's parent directory.
        File ok = new File(dir, "sub/ok.bin");
        File missing = new File(dir, "missing.bin");
        try {
            assertTrue(manager.startDownload(base + "/ok.bin", ok.getPath(), "ok") != null);
            assertTrue(manager.startDownload(base + "/missing.bin", missing.getPath(), "missing") != null);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        } finally {
            // The manager is a shared singleton, so the listener is removed even when an assertion
            // inside the try fails.
            manager.removeListener(listener);
        }

        assertEquals("finish", results.get("ok"));
        assertArrayEquals(body, Files.readAllBytes(ok.toPath()));
        DownloadData data = manager.getDownloadData("ok");
        assertTrue(DownloadManager.isDownloadSuccess(data));
        // Both sizes must equal the 20000 bytes served.
        assertEquals(body.length, data.down_size);
        assertEquals(data.total_size, data.down_size);

        assertEquals("failed", results.get("missing"));
        // A 404 must leave no file at the destination and no download still running under its key.
        assertFalse(missing.exists());
        assertFalse(DownloadManager.isDownloadSuccess(manager.getDownloadData("missing")));
        assertFalse(manager.isDownloading("missing"));
    }
}
