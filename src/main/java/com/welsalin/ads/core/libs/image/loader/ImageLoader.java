/*
 * Callers call init once with a config before anything else. displayImage then checks the
 * in-memory LRU on the calling thread and, on a miss, hands the load to a three-thread pool. The
 * worker reads the disk file named by the URL's MD5, or downloads the bytes and stores them. It
 * then decodes them with optional power-of-two subsampling, caches the bitmap and posts it to the
 * main thread. pendingViews, memoryCache, config and executor are read and written under the
 * instance lock. destroy clears these so that init can run again.
 */
package com.welsalin.ads.core.libs.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.libs.image.loader.option.ImageScaleMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存（LRU，按字节计）→ 磁盘缓存 → 网络，解码后在主线程设置到 ImageView。
 * 同一个 ImageView 只显示它最后一次请求的图片。
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static final String DISK_CACHE_DIR = "welsalin_ads_images";
    /**
     * Used for both the connect and the read timeout of an image download.
     */
    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each view to the last URL requested for it, so a late result for an older URL is
     * dropped. Weak keys let a discarded view leave the map.
     */
    private final Map<ImageView, String> pendingViews = new WeakHashMap<>();
    private ImageLoaderConfig config;
    private LruCache<String, Bitmap> memoryCache;
    private File diskCacheDir;
    private ExecutorService executor;

    private ImageLoader() {
    }

    public synchronized void init(ImageLoaderConfig config) {
        // Only the first call takes effect; destroy resets config to null, which allows a new
        // init.
        if (this.config != null) {
            return;
        }
        this.config = config;
        // LruCache rejects a max size of zero or less, so a configured size of 0 or below becomes
        // 1.
        memoryCache = new LruCache<String, Bitmap>(Math.max(config.memoryCacheSize, 1)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The cache is sized in bytes: a 200x100 ARGB_8888 bitmap counts as 80000.
                return value.getByteCount();
            }
        };
        diskCacheDir = new File(config.context.getCacheDir(), DISK_CACHE_DIR);
        executor = Executors.newFixedThreadPool(3);
    }

    public synchronized void destroy() {
        if (executor != null) {
            // shutdownNow interrupts loads that are running, and queued loads never start. Files
            // already in the disk cache stay on disk.
            executor.shutdownNow();
        }
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
        pendingViews.clear();
        config = null;
        memoryCache = null;
        executor = null;
    }

    /**
     * Shows the image at url in the view, decoded no smaller than width x height (0: the image's own size).
     */
    public void displayImage(final String url, final ImageView imageView, final int width, final int height) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        final ImageOptions options;
        final ExecutorService executor;
        // Config and executor are read together under the lock, so a concurrent destroy cannot
        // hand out one without the other. The view's URL is recorded before any load starts.
        synchronized (this) {
            if (config == null) {
                LogUtil.d(TAG, "not initialized");
                return;
            }
            options = config.defaultDisplayImageOptions;
            executor = this.executor;
            pendingViews.put(imageView, url);
        }
        // The size is part of the key, so the same URL requested at 100x50 and at 200x100 is
        // cached as two bitmaps.
        final String key = url + '#' + width + 'x' + height;
        Bitmap cached = getFromMemory(key);
        if (cached != null) {
            // A memory hit is set right away on the calling thread, with no round trip through the
            // pool.
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, options, width, height);
                if (bitmap == null) {
                    return;
                }
                // Stored before posting, so a later request for the same key can hit memory even
                // if this result is dropped.
                if (options.cacheInMemory) {
                    putInMemory(key, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ImageLoader.this) {
                            // Shows the bitmap only if the view's latest request is still this
                            // URL; otherwise a newer request has replaced it.
                            if (!url.equals(pendingViews.get(imageView))) {
                                return;
                            }
                            pendingViews.remove(imageView);
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private synchronized Bitmap getFromMemory(String key) {
        return memoryCache != null ? memoryCache.get(key) : null;
    }

    private synchronized void putInMemory(String key, Bitmap bitmap) {
        if (memoryCache != null) {
            memoryCache.put(key, bitmap);
        }
    }

    private Bitmap load(String url, ImageOptions options, int width, int height) {
        try {
            // The disk file name depends only on the URL, so disk holds the original bytes and
            // every requested size is decoded from them.
            File diskFile = new File(diskCacheDir, md5(url));
            byte[] data = null;
            if (options.cacheOnDisk && diskFile.isFile()) {
                data = read(new FileInputStream(diskFile));
            }
            if (data == null) {
                data = fetch(url);
                if (data == null) {
                    return null;
                }
                if (options.cacheOnDisk && (diskCacheDir.isDirectory() || diskCacheDir.mkdirs())) {
                    // Writes go to a temp file that is then renamed, so the cache file is never
                    // seen half-written. When the write or rename fails, the temp file is deleted.
                    File tempFile = File.createTempFile(diskFile.getName(), ".tmp", diskCacheDir);
                    boolean stored = false;
                    try {
                        try (OutputStream out = new FileOutputStream(tempFile)) {
                            out.write(data);
                        }
                        stored = tempFile.renameTo(diskFile);
                    } finally {
                        if (!stored) {
                            tempFile.delete();
                        }
                    }
                }
            }
            return decode(data, options, width, height);
        } catch (Exception e) {
            // Any failure, including a non-2xx response, ends with null, so nothing is shown and
            // nothing is cached.
            LogUtil.d(TAG, String.valueOf(e.getMessage()));
            return null;
        }
    }

    static Bitmap decode(byte[] data, ImageOptions options, int width, int height) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = options.bitmapConfig;
        // Subsamples only under DEFAULT with both target sides positive. A first pass reads just
        // the bounds, then sampleSize doubles while the next halving keeps both sides at or above
        // target. For example, 4000x3000 into 500x500 gives 2 and then 4, stops because 3000/8 is
        // less than 500, and decodes to 1000x750.
        if (options.imageScaleType == ImageScaleMode.DEFAULT && width > 0 && height > 0) {
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int sampleSize = 1;
            while (decodeOptions.outWidth / (sampleSize * 2) >= width
                    && decodeOptions.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
            decodeOptions.inSampleSize = sampleSize;
            decodeOptions.inJustDecodeBounds = false;
        }
        // BitmapFactory returns null for bytes it cannot decode; load passes that null on.
        return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status outside 200–299 yields null; e.g. 404/100 is 4.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream input) throws Exception {
        // The stream passed in is closed here, including on a read failure.
        try (InputStream in = input; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x pads with leading zeros, so every name is 32 hex digits; signum 1 keeps the value
        // positive.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
