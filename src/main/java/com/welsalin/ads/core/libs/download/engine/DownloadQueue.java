/*
 * Runs each request on a fixed thread pool. It retries failed attempts until the RetryPolicy
 * throws RetryException, and posts progress and the final result to the main thread. Each request
 * gets a unique id before it runs. Callbacks are skipped when the request has no callback.
 */
package com.welsalin.ads.core.libs.download.engine;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs download requests on a fixed number of threads; results come back on the main thread.
 * A failed attempt is tried again while the request's RetryPolicy allows it.
 */
public class DownloadQueue {
    /**
     * Error codes passed to onDownloadFailed: ERROR_HTTP for a non-200 status, ERROR_IO for any
     * other failure.
     */
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;

    private final ExecutorService executor;
    /**
     * Ids start at 1 and are unique across all requests of this queue.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadQueue(int threadCount) {
        // A count below 1 is raised to 1, so the pool always has at least one thread.
        executor = Executors.newFixedThreadPool(Math.max(1, threadCount));
    }

    public int enqueue(final DownloadRequest request) {
        // The id is set before the task is submitted, so it is valid as soon as enqueue returns.
        request.id = nextId.getAndIncrement();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return request.id;
    }

    private void download(final DownloadRequest request) {
        while (true) {
            // The code is reset on each attempt, so a final failure reports the error of the last
            // attempt only.
            int code = ERROR_IO;
            String message;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                // The timeout is read again on every attempt, so a policy that grows it between
                // retries takes effect.
                int timeout = request.getRetryPolicy().getCurrentTimeoutMs();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                int status = connection.getResponseCode();
                // Only 200 counts as success. Other 2xx codes such as 206 are treated as HTTP
                // errors.
                if (status != HttpURLConnection.HTTP_OK) {
                    code = ERROR_HTTP;
                    throw new IllegalStateException("HTTP " + status);
                }
                // Is -1 when the server sends no length, and progress is then reported as 0.
                long total = connection.getContentLength();
                File file = new File(request.getDestinationUri().getPath());
                // Each attempt opens the destination anew and truncates it, so a retry starts from
                // the beginning, not from a partial file.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Posts one progress message per buffer read, so the main thread receives
                        // a message for every chunk of up to 8 KB.
                        postProgress(request, total, done);
                    }
                }
                // Completion is posted only after the try-with-resources has closed the file, so
                // the callback sees the whole file on disk.
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.getCallback().onDownloadComplete(request);
                    }
                }, request);
                return;
            } catch (Exception e) {
                message = e.getMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            try {
                // retry returns normally while attempts remain, and the loop starts a new attempt.
                // The RetryException it throws once they are used up ends the loop with a failure
                // callback.
                request.getRetryPolicy().retry();
            } catch (RetryException e) {
                final int errorCode = code;
                final String errorMessage = message;
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.getCallback().onDownloadFailed(request, errorCode, errorMessage);
                    }
                }, request);
                return;
            }
        }
    }

    private void postProgress(final DownloadRequest request, final long total, final long done) {
        // done * 100 is computed in long, so large files cannot overflow. Example: 512 of 2048
        // bytes gives 25.
        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
        post(new Runnable() {
            @Override
            public void run() {
                request.getCallback().onProgress(request, total, done, progress);
            }
        }, request);
    }

    /**
     * Without a callback nothing is posted, so progress, completion and failure are all dropped
     * for that request.
     */
    private void post(Runnable runnable, DownloadRequest request) {
        if (request.getCallback() != null) {
            mainHandler.post(runnable);
        }
    }
}
