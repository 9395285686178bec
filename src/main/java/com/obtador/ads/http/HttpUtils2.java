/*
 * Runs fire-and-forget HTTP calls on a shared cached thread pool and reports the outcome through
 * HttpCallback. request opens the connection, writes an optional body, reads a 2xx answer with
 * read, and disconnects any opened connection before the callback runs.
 */
package com.obtador.ads.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP on a worker thread: a GET when body is null, else a POST of the JSON body. The callback
 * runs on the worker thread with the answer of a 2xx, else with the HTTP status, or -1 when the
 * request could not be made.
 */
public final class HttpUtils2 {

    /**
     * A cached pool gives each request an idle or new thread, so concurrent requests do not queue
     * behind each other, and their callbacks may arrive in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface HttpCallback {
        void onSuccess(String response);

        void onFail(int errCode);
    }

    public static void request(final String url, final String body, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the URL is malformed or the connection cannot be opened, because
                // getResponseCode is never reached.
                int code = -1;
                String response = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    // Only 2xx answers are read; for other statuses response stays null, so the
                    // callback gets onFail with the real status, for example 404.
                    if (code >= 200 && code < 300) {
                        response = read(conn.getInputStream());
                    }
                } catch (Exception e) {
                    // Any exception ends as -1, even after getResponseCode returned a status; for
                    // example, a 200 whose body read fails reports onFail(-1).
                    code = -1;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Without a callback the request is still made, and its outcome is dropped.
                if (callback == null) {
                    return;
                }
                // An empty 2xx body reads as an empty string, not null, so it still goes to
                // onSuccess.
                if (response != null) {
                    callback.onSuccess(response);
                } else {
                    callback.onFail(code);
                }
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies 4 KB chunks until read returns -1 at end of stream, then decodes the whole answer
        // as UTF-8 at once, so multi-byte characters split across chunks still decode correctly.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
