/*
 * Tests image loading through NativeImageLoader, with an ImageLoader set up for memory and disk
 * caching and RGB_565 bitmaps. A local HttpServer encodes a PNG of the size named in the path, and
 * it can hold a request until the test completes released. That lets a test decide which of two
 * requests for one view finishes last. awaitBitmap pumps the main looper until the view has a
 * drawable. The tests check sampling to a target size, a memory cache hit with no second request,
 * and that a view keeps the image from its latest request.
 */
package com.welsalin.ads.core.libs.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.welsalin.ads.core.libs.a.b.a.ImageSize;
import com.welsalin.ads.core.libs.a.b.NativeImageLoader;
import com.welsalin.ads.core.libs.image.loader.option.ImageScaleMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private HttpServer server;
    private String base;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Completed by the test to let held requests answer; until then they block on it.
     */
    private final CompletableFuture<Void> released = new CompletableFuture<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /W/H.png answers a W x H image; /W/H.png?held once released
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            if ("held".equals(exchange.getRequestURI().getQuery())) {
                // orTimeout makes join throw after five seconds, so a held handler gives up
                // instead of blocking its thread forever.
                released.orTimeout(5, TimeUnit.SECONDS).join();
            }
            // For /80/40.png the path becomes /80/40 and splits into "", "80" and "40", so size[1]
            // is the width and size[2] the height. The query is not part of the path, so ?held
            // does not change this.
            String[] size = exchange.getRequestURI().getPath().replace(".png", "").split("/");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(Integer.parseInt(size[1]), Integer.parseInt(size[2]),
                    BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        // A cached thread pool lets other requests be served while a held one waits. Without an
        // executor, every handler would run on the server's single dispatch thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        Application app = RuntimeEnvironment.getApplication();
        ImageOptions options = new ImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleMode.DEFAULT).build();
        // The memory cache is 4 * 1024 * 1024 bytes, ample for these small bitmaps.
        ImageLoader.getInstance().init(new ImageLoaderConfig.Builder(app).memoryCacheSize(4 * 1024 * 1024)
                .defaultDisplayImageOptions(options).build());
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        server.stop(0);
    }

    /**
     * Polls every 10 ms for up to five seconds, idling the main looper so the loader's result can
     * be set on the view.
     */
    private static Bitmap awaitBitmap(ImageView view) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadsIntoTheViewSampledToItsSizeThenFromMemory() throws Exception {
        String url = base + "/80/40.png";
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        // An 80 x 40 image requested into 20 x 10 decodes to a width of 20, a quarter of the
        // original.
        NativeImageLoader.getInstance().displayImage(url, first, new ImageSize(20, 10));
        assertEquals(20, awaitBitmap(first).getWidth());

        ImageView second = new ImageView(RuntimeEnvironment.getApplication());
        // The second view has its bitmap at once, with no looper idle, and a request count of 1
        // shows no new download.
        NativeImageLoader.getInstance().displayImage(url, second, new ImageSize(20, 10));
        assertEquals(20, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
        assertEquals(1, requests.get());
    }

    @Test
    public void aViewShowsItsLatestRequest() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // This request cannot finish until released is completed, so the later request for the
        // same view finishes first.
        NativeImageLoader.getInstance().displayImage(base + "/40/20.png?held", view);
        NativeImageLoader.getInstance().displayImage(base + "/30/30.png", view);
        assertEquals(30, awaitBitmap(view).getWidth());

        // the earlier image arrives last: its result reaches the main looper and is dropped there
        released.complete(null);
        long end = System.currentTimeMillis() + 5000;
        // isIdle turns false once the held load posts its result to the main looper; the loop
        // waits for that before running it.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Still 30 wide: the late 40-wide result did not replace the latest request's image.
        assertEquals(30, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
