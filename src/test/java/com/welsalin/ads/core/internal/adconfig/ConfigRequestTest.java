/*
 * Starts a local JDK HTTP server on a free port, points the SDK at it as its test server, and asks
 * ConfigRequest for an ad unit config. A latch waits for the asynchronous callback. The test
 * checks that the request reaches the server as one POST and that the callback reports status 13
 * with no config. The test server override is cleared and the server stopped in finally, so later
 * tests use the normal endpoint.
 */
package com.welsalin.ads.core.internal.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.internal.adconfig.model.AdUnitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ConfigRequestTest {

    /**
     * The ad unit request is posted to the test server; its answer is not read (the response charset
     * is a hidden string), so the caller gets the code for a failed request and no config.
     */
    @Test
    public void adUnitRequestReachesTheServerAndReportsFailureToTheCaller() throws Exception {
        final AtomicInteger posts = new AtomicInteger();
        // Port 0 lets the OS pick a free port, which is read back below from server.getAddress()
        // to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only POST requests are counted; any other method still gets a reply but leaves posts
        // unchanged.
        server.createContext("/", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                posts.incrementAndGet();
            }
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the body exactly (2 bytes), as sendResponseHeaders needs
            // for a fixed-length reply.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            WelsaLinAds.getDefault().init(app, "app-key");
            // The root context "/" matches every path, so any path the SDK appends still reaches
            // the handler above.
            WelsaLinAds.getDefault().setTestServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");

            final CountDownLatch done = new CountDownLatch(1);
            // The atomics carry values from the callback, which may run on another thread, to the
            // test thread.
            final AtomicInteger code = new AtomicInteger();
            final AtomicReference<AdUnitConfig> result = new AtomicReference<>();
            ConfigRequest.getInstance().requestAdUnitConfig(app, "unit-1", new ConfigRequest.AdUnitCallback() {
                @Override
                public void onResult(AdUnitConfig adUnit, int status, String msg, String data) {
                    result.set(adUnit);
                    code.set(status);
                    done.countDown();
                }
            });

            // await returns false after ten seconds, so a lost callback fails the assertion
            // instead of hanging the test.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(13, code.get());
            assertNull(result.get());
            // Exactly one POST shows the request was sent once and not retried before the callback
            // fired.
            assertEquals(1, posts.get());
        } finally {
            // Passing null clears the test server override.
            WelsaLinAds.getDefault().setTestServer(null);
            server.stop(0);
        }
    }
}
