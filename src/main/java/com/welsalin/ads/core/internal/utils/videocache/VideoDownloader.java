/*
 * Runs video downloads on two background threads and stores each one under the URL's cache file. A
 * non-empty cached file counts as success without a network call. The result reaches the listener
 * through the main looper.
 */
package com.welsalin.ads.core.internal.utils.videocache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welsalin.ads.core.api.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把视频下载进 CacheService 的磁盘缓存，已缓存的直接成功；结果在主线程回调
 */
public class VideoDownloader {
    private static final String TAG = "VideoDownloader";
    private static final int TIMEOUT_MILLIS = 30 * 1000;

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface VideoDownloaderListener {
        void onComplete(boolean success);
    }

    public static void download(Context context, final String url, final VideoDownloaderListener listener) {
        // Initializing on every call makes sure the cache folder exists before the worker asks for
        // a file.
        CacheService.initialize(context);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = downloadToCache(url);
                // A null listener is allowed: the download still runs, and only the callback is
                // skipped.
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(success);
                        }
                    });
                }
            }
        });
    }

    private static boolean downloadToCache(String url) {
        File file = CacheService.getCacheFile(url);
        if (file == null) {
            return false;
        }
        // A zero-length file is not treated as cached and is downloaded again.
        if (file.isFile() && file.length() > 0) {
            return true;
        }
        // The body goes to a .tmp file and is renamed only when complete, so a reader never sees a
        // half-written video under the real name.
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status outside 200–299 fails. Example: 304 / 100 = 3.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (temp.length() == 0 || !temp.renameTo(file)) {
                return false;
            }
            // Trim runs after the new file is in place. The return checks again, because trim can
            // delete the file itself when it alone exceeds the limit.
            CacheService.trim();
            return file.isFile();
        } catch (Exception e) {
            LogUtil.d(TAG, String.valueOf(e.getMessage()));
            return false;
        } finally {
            // Removes a partial .tmp left by a failed or empty download. After a successful rename
            // there is nothing left to delete.
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
