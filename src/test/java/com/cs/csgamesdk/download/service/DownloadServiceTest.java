/*
 * Runs DownloadService against a local HTTP host that serves a random file and counts ranged
 * requests. The test waits until the progress listener reports the whole size. It then checks the
 * start callback, the number of ranges and the saved bytes.
 */
package com.cs.csgamesdk.download.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cs.csgamesdk.download.DownloadProgressListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /** A file host that answers byte ranges, as download servers do. */
    private static HttpServer fileHost(final byte[] file, final AtomicInteger rangeRequests) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; the test reads it back
        // to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int start = 0;
            int end = file.length - 1;
            if (range != null) {
                rangeRequests.incrementAndGet();
                // Expects the header as bytes=start-end with both ends given, and the end is
                // inclusive. For example, bytes=0-33332 sends 33333 bytes with status 206. A
                // request without Range gets the whole file with status 200.
                String[] r = range.substring("bytes=".length()).split("-");
                start = Integer.parseInt(r[0]);
                end = Integer.parseInt(r[1]);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, end - start + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file, start, end - start + 1);
            }
        });
        server.start();
        return server;
    }

    /** The download job: the file arrives whole in the SDK's folder, fetched in three ranges, with progress up to its size. */
    @Test
    public void downloadFetchesFileInRangesAndReportsProgress() throws Exception {
        // Storage is marked mounted so the service can write under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] file = new byte[100_000];
        // Seed 7 gives the same 100,000 bytes on every run.
        new Random(7).nextBytes(file);
        AtomicInteger ranges = new AtomicInteger();
        HttpServer host = fileHost(file, ranges);
        try {
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            // progress holds the reported file size and downloaded size. One-element arrays let
            // the listener callbacks write them.
            final int[] progress = new int[2];
            final boolean[] started = new boolean[1];
            String url = "http://127.0.0.1:" + host.getAddress().getPort() + "/pkg/game.apk";
            service.download(url, new DownloadProgressListener() {
                @Override
                public void onDownloadSize(int fileSize, int downloadSize) {
                    progress[0] = fileSize;
                    progress[1] = downloadSize;
                }
            }, new DownloadService.OnStartDownLoadListener() {
                @Override
                public void onStartDownload() {
                    started[0] = true;
                }
            });
            // Polls for up to 200 × 50 ms, or 10 s, until the size is known and the downloaded
            // count reaches it. The loop only sleeps and never runs the main looper.
            for (int i = 0; i < 200 && (progress[0] == 0 || progress[1] < progress[0]); i++) {
                Thread.sleep(50);
            }
            assertTrue(started[0]);
            assertEquals(file.length, progress[0]);
            assertEquals(file.length, progress[1]);
            // Exactly three ranged requests are expected for the 100,000-byte file.
            assertEquals(3, ranges.get());
            // The file is saved in the CSSDK2.0 folder, named after the URL's last path segment.
            File saved = new File(Environment.getExternalStorageDirectory(), "CSSDK2.0/game.apk");
            assertArrayEquals(file, Files.readAllBytes(saved.toPath()));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            host.stop(0);
        }
    }
}
