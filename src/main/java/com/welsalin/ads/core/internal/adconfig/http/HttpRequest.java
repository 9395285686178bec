/*
 * Sends one HTTP request on a shared background pool and passes the open connection to the spec to
 * read. The worker builds the connection from the spec's method, URL, timeout, headers and body,
 * then forces the exchange with getResponseCode. If any step throws, the trace is printed and
 * handleResponse receives null. The connection is disconnected once handleResponse returns or
 * throws.
 */
package com.welsalin.ads.core.internal.adconfig.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * One HTTP request described by a RequestSpec, run on a background thread; the spec reads the
 * answer from the open connection (null when the request could not be sent).
 */
public class HttpRequest {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private RequestSpec spec;

    public interface RequestSpec {

        enum HttpMethod {
            GET, POST
        }

        HttpMethod getMethod();

        String getUrl();

        byte[] getBody();

        Map<String, String> getHeaders();

        /**
         * @return the connect and read time-out in seconds
         */
        int getTimeout();

        void handleResponse(HttpURLConnection urlConnection, boolean killed);
    }

    public void setSpec(RequestSpec spec) {
        this.spec = spec;
    }

    public void execute() {
        // The spec is captured in a final local, so the queued task keeps the spec set at this
        // moment and a later setSpec only affects later execute calls. With no spec, nothing is
        // queued and no callback runs.
        final RequestSpec requestSpec = spec;
        if (requestSpec == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(requestSpec.getUrl()).openConnection();
                    connection.setRequestMethod(requestSpec.getMethod().name());
                    // The spec gives seconds, so a timeout of 10 becomes 10000 ms for both connect
                    // and read.
                    connection.setConnectTimeout(requestSpec.getTimeout() * 1000);
                    connection.setReadTimeout(requestSpec.getTimeout() * 1000);
                    Map<String, String> headers = requestSpec.getHeaders();
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            // Headers with a null or empty name are skipped.
                            if (header.getKey() != null && !header.getKey().isEmpty()) {
                                connection.setRequestProperty(header.getKey(), header.getValue());
                            }
                        }
                    }
                    byte[] body = requestSpec.getBody();
                    if (requestSpec.getMethod() == RequestSpec.HttpMethod.POST) {
                        connection.setDoOutput(true);
                        // The output stream is opened for every POST, so a null body still sends
                        // an empty request body.
                        OutputStream out = connection.getOutputStream();
                        if (body != null) {
                            out.write(body);
                        }
                        out.close();
                    }
                    // Reading the status here makes the request go out inside this try, so connect
                    // and read failures take the catch path instead of reaching handleResponse.
                    connection.getResponseCode();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    if (connection != null) {
                        connection.disconnect();
                    }
                    connection = null;
                }
                try {
                    requestSpec.handleResponse(connection, false);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * The response body, unzipped when the server sent it GZIP-encoded.
     */
    public static InputStream getResponseStream(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getInputStream();
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            return new GZIPInputStream(in);
        }
        return in;
    }
}
