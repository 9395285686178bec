/*
 * Sends a JSON POST with HttpURLConnection on the caller's thread and reports the result to the
 * listener: the status for a non-2xx answer, -1 for an I/O failure, otherwise the body decoded as
 * UTF-8.
 */
package com.prirato.base.roxhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 同步发送 JSON POST，在调用线程上回调
 */
public class JsonRequestHelper {
    /**
     * Used for both the connect and each read, so one call can keep the calling thread busy for
     * longer than 15 seconds in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    public interface OnRequestListener {
        /** HTTP 状态码非 2xx，或连接失败（-1） */
        void onFail(int responseCode);

        void onSuccess(String body);
    }

    public static void post(String url, Map<String, String> headers, String jsonBody, OnRequestListener listener) {
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            // Headers are optional, and any that are given are set before the body is written,
            // because request properties cannot change once the connection is open.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The body goes out as UTF-8 bytes, and the stream is closed before getResponseCode
            // waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // A non-2xx answer such as 500 goes to onFail with that status, and its body is not
            // read; disconnect still runs in the finally block.
            if (code < 200 || code >= 300) {
                listener.onFail(code);
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                body = bytes.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException e) {
            // Failures to connect, write or read all surface as -1, so callers cannot tell them
            // apart.
            listener.onFail(-1);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // onSuccess runs outside the try, after the finally block has disconnected, so an
        // exception thrown by the listener does not become a second onFail call.
        listener.onSuccess(body);
    }
}
