/*
 * Tests VideoDownloader against a local HttpServer that answers /video.mp4 with the VIDEO bytes,
 * answers every other path with 404, and counts requests. download() starts one download and pumps
 * the main looper until the callback sets result, failing after five seconds. The first test
 * checks that the file lands in the disk cache with the same bytes and that a second download
 * makes no new request. The second test checks that a failed download leaves no cache path.
 */
package com.welsalin.ads.core.internal.utils.videocache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloaderTest {

    /**
     * Response body for /video.mp4; the cached file is compared with it byte for byte.
     */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    private HttpServer server;
    private String base;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Boxed so that null can mean the callback has not run yet.
     */
    private Boolean result;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/video.mp4");
            // A length of -1 sends the 404 with no body; a 200 promises exactly VIDEO.length
            // bytes.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? VIDEO.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(VIDEO);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private boolean download(String url) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reset before each call so a value left by an earlier download is not taken as this
        // one's.
        result = null;
        VideoDownloader.download(context, url, success -> result = success);
        long end = System.currentTimeMillis() + 5000;
        // Each pass idles the main looper and sleeps 10 ms, giving posted work a chance to run
        // while the download finishes. After five seconds the assert fails the test.
        while (result == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void downloadsOnceIntoTheDiskCache() throws Exception {
        String url = base + "/video.mp4";
        assertTrue(download(url));
        String path = CacheService.getFilePathDiskCache(url);
        assertArrayEquals(VIDEO, Files.readAllBytes(Paths.get(path)));

        assertTrue(download(url));
        // A total of one request shows that the second call was served from the disk cache.
        assertEquals(1, requests.get());
    }

    @Test
    public void failedDownloadLeavesNothingCached() throws Exception {
        String url = base + "/missing.mp4";
        // The Boolean result is compared with false through autoboxing.
        assertEquals(false, download(url));
        // A URL whose download failed has no disk cache path.
        assertNull(CacheService.getFilePathDiskCache(url));
    }
}
