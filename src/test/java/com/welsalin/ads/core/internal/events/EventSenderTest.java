/*
 * Covers two ways events leave the SDK. The first test registers a callback, reports one JSON
 * event, unregisters, and reports another; it then checks that only the first event arrived, as
 * the same object. The second test points the sender at a local HttpServer that counts requests.
 * It sends one tracking URL and waits until the server has seen it and the cache holds exactly
 * that URL, then flushes pending entries and waits for a second request.
 */
package com.welsalin.ads.core.internal.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.welsalin.ads.core.api.WelsaLinAds;
import com.welsalin.ads.core.api.tracker.custom.EventCallback;
import com.welsalin.ads.core.api.tracker.custom.EventData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class EventSenderTest {

    @Test
    public void reportedEventsReachRegisteredCallbacksOnly() {
        WelsaLinAds.getDefault().init(RuntimeEnvironment.getApplication(), "app-key");
        final List<JSONObject> received = new ArrayList<>();
        EventCallback callback = new EventCallback() {
            @Override
            public void onEvent(EventData data) {
                received.add(data.getEvent());
            }
        };
        JSONObject event = new JSONObject();
        WelsaLinAds.getDefault().registerEventCallback(callback);
        // While the callback is registered it should get this exact object; assertSame below
        // checks that it is passed through as is.
        EventReporter.report(event);
        WelsaLinAds.getDefault().unRegisterEventCallback(callback);
        // Reported after unregistering, so it must not reach the callback; a received size of 1
        // shows it did not.
        EventReporter.report(new JSONObject());

        assertEquals(1, received.size());
        assertSame(event, received.get(0));
    }

    /**
     * A tracking URL goes out as a GET; as its answer is not read (hidden charset) it counts as failed,
     * is kept in the cache and goes out again on the periodic flush.
     */
    @Test
    public void trackingUrlIsSentCachedAndResent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WelsaLinAds.getDefault().init(app, "app-key");
        // the cache is one for the process: earlier tests' failed tracking URLs are still in it
        for (CacheManager.CacheEntry entry : CacheManager.getInstance().listCachedEntries()) {
            CacheManager.getInstance().deleteEntry(entry);
        }
        final AtomicInteger gets = new AtomicInteger();
        // Port 0 picks a free loopback port, and a backlog of 0 leaves the queue length to the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            gets.incrementAndGet();
            // The content length of 2 matches the two bytes of "ok" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/imp?id=1";
            EventSender.getInstance().send(url);
            // Waits for both conditions: the GET reached the server and exactly one entry sits in
            // the cache, whose content is the URL itself.
            waitFor(() -> gets.get() == 1 && CacheManager.getInstance().listCachedEntries().size() == 1);
            assertEquals(url, CacheManager.getInstance().listCachedEntries().get(0).content);

            // The flush sends the cached URL again, which raises the server's count from 1 to 2.
            EventSender.getInstance().flushPending();
            waitFor(() -> gets.get() == 2);
            assertEquals(2, gets.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls every 50 ms up to 200 times, about ten seconds, then asserts once more, so a timeout
     * fails the test instead of hanging it.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
