/*
 * Exercises HttpRequest.downloadFile against a StubServer that serves a 20000-byte file from a
 * temp directory. A listener records each download callback as a string in events. The tests
 * compare that list to the expected traces for a full download, a 404, and a download stopped
 * through the shared cancelFlag. Progress is recorded only when current equals total, so the trace
 * is the same however the body is chunked.
 */
package com.soldaren.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldaren.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    /**
     * Filled with i cast to byte in setUp, so the values repeat in a 256-byte cycle and a dropped
     * or shifted chunk changes the comparison.
     */
    private final byte[] content = new byte[20000];
    private final List<String> events = new ArrayList<>();
    /**
     * Passed to every download; the test sets element 0 to true to ask the download to stop.
     */
    private final Boolean[] cancelFlag = {false};

    private final IDownSoftListener listener = new IDownSoftListener() {
        @Override
        public void onDownloadStart(long size) {
            events.add("start " + size);
        }

        @Override
        public void onDownloadProgress(long current, long total) {
            // Intermediate callbacks depend on buffer sizes, so only the final one, e.g.
            // 20000/20000, is kept.
            if (current == total) {
                events.add(current + "/" + total);
            }
        }

        @Override
        public void onDownloadFailed(int httpcode) {
            events.add("failed " + httpcode);
        }

        @Override
        public void onDownloadCancel() {
            events.add("cancel");
        }

        @Override
        public void onDownloadFinish() {
            events.add("finish");
        }
    };

    @Before
    public void startServer() throws Exception {
        Path data = tmp.newFolder("data").toPath();
        Files.createDirectories(data.resolve("files/skin"));
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(data.resolve("files/skin/blue.zip"), content);
        server = StubServer.start(data);
        HttpRequest.setServer(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        File out = new File(tmp.getRoot(), "skins/blue.zip");
        // The skins directory under the temp root does not exist yet, so a true result with
        // matching bytes also shows the parent directory was created.
        assertTrue(HttpRequest.downloadFile(server.getBaseUrl() + "files/skin/blue.zip", out.getPath(), 0, cancelFlag, listener));
        assertArrayEquals(content, Files.readAllBytes(out.toPath()));
        assertEquals("[start 20000, 20000/20000, finish]", events.toString());
    }

    @Test
    public void missingFileAndCancelStopTheDownload() {
        String path = new File(tmp.getRoot(), "x.zip").getPath();
        // The relative path reaches the stub server, which has no such file. The expected trace
        // gives failed 404 and false, with no start event.
        assertFalse(HttpRequest.downloadFile("files/skin/none.zip", path, 0, cancelFlag, listener));
        // With the flag already set, the expected trace still shows start with the full size
        // before cancel, and the call returns false without finish.
        cancelFlag[0] = true;
        assertFalse(HttpRequest.downloadFile("files/skin/blue.zip", path, 0, cancelFlag, listener));
        assertEquals("[failed 404, start 20000, cancel]", events.toString());
    }
}
