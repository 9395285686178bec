/*
 * Sends one HTTP GET or POST through HttpRequest and reports the outcome to a ResponseCallback.
 * Both public methods delegate to request, which wraps the arguments in an anonymous RequestSpec
 * and then runs it. HttpRequest later hands the connection to handleResponse. Only an HTTP 200
 * response is read as text and passed to onSuccess. A missing connection, any other status or a
 * thrown exception ends in onFailure.
 */
package com.welsalin.ads.core.internal.adconfig.http;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.internal.utils.StreamUtil;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

public class ConfigFetcher {
    private static final String CHARSET_NAME = StringDecoder.decode("");
    /**
     * onFailure gets the HTTP status, or -1 when none was obtained. An exception thrown from
     * onSuccess is caught in handleResponse and then also leads to onFailure, with 200.
     */
    public interface ResponseCallback {
        void onSuccess(String response);

        void onFailure(int statusCode);
    }

    public static void get(String url, Map<String, String> headers, int timeout, ResponseCallback callback) {
        request(url, HttpRequest.RequestSpec.HttpMethod.GET, headers, null, timeout, callback);
    }

    public static void post(String url, Map<String, String> headers, byte[] body, int timeout, ResponseCallback callback) {
        request(url, HttpRequest.RequestSpec.HttpMethod.POST, headers, body, timeout, callback);
    }

    /**
     * The spec's getters return the caller's own header map and body array references, so
     * HttpRequest reads them when it runs, not when this method is called. The spec must be set
     * before execute.
     */
    private static void request(String url, HttpRequest.RequestSpec.HttpMethod method, Map<String, String> headers, byte[] body, int timeout, ResponseCallback callback) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setSpec(new HttpRequest.RequestSpec() {
            @Override
            public HttpMethod getMethod() {
                return method;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public int getTimeout() {
                return timeout;
            }

            @Override
            public void handleResponse(HttpURLConnection urlConnection, boolean killed) {
                // Stays -1 when the connection is null or when getResponseCode throws before
                // returning a value.
                int errorCode = -1;
                try {
                    if (urlConnection != null) {
                        errorCode = urlConnection.getResponseCode();
                        if (errorCode == HttpURLConnection.HTTP_OK) {
                            // The body is read only for HTTP_OK, through
                            // HttpRequest.getResponseStream, and decoded with the charset named by
                            // the decoded string.
                            String responseContent = StreamUtil.readStream(
                                    HttpRequest.getResponseStream(urlConnection),
                                    Charset.forName(StringDecoder.decode("")));
                            if (callback != null) {
                                callback.onSuccess(responseContent);
                            }
                            return;
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(errorCode);
                }
            }
        });
        httpRequest.execute();
    }

}
