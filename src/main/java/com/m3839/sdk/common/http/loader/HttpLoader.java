/*
 * Sends GET, JSON POST or form POST requests to paths under one base host. Each public method
 * builds the URL and body. execute then runs the connection on a shared cached thread pool, and
 * deliver posts the outcome to the main looper. So listener methods run on the main thread, with
 * no set order between concurrent requests. The outcome is either the UTF-8 body of a 200 response
 * or an error code with text. A checked exception thrown by onResponseSuccess is rethrown there,
 * wrapped in a RuntimeException.
 */
package com.m3839.sdk.common.http.loader;

import android.os.Handler;
import android.os.Looper;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对一个接口地址发请求：在后台线程用 HttpURLConnection 发送，在主线程回调。
 * HTTP 200 回调 onResponseSuccess(响应体)，其他状态码回调 onResponseError(状态码, 状态说明)，
 * 连接或读写失败回调 onResponseError(CODE_IO_ERROR, 异常信息)。
 */
public class HttpLoader {
    /**
     * -1 cannot be an HTTP status, so listeners can tell a connection or I/O failure from a server
     * reply.
     */
    public static final int CODE_IO_ERROR = -1;
    /**
     * Applied separately to connecting and to reading the response, not to the request as a whole.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final String TAG = "HttpLoader";
    /**
     * The cached pool creates threads as needed and reuses idle ones, so concurrent requests do
     * not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * The base URL that join puts in front of every path.
     */
    private final String host;

    public HttpLoader(String host) {
        this.host = host;
    }

    /**
     * 参数拼在地址后面，值为 null 的参数不发送。
     */
    public void requestGet(String path, Map<String, ?> params, OnHttpRequestListener listener) {
        // For example, {a=1, b=null} gives the query "a=1" and the URL host/path?a=1. An empty or
        // null map adds no '?'.
        String query = encode(params);
        String url = join(path) + (query.isEmpty() ? "" : "?" + query);
        execute("GET", url, null, null, null, listener);
    }

    /**
     * 以 JSON 为请求体。
     */
    public void requestPost(String path, JSONObject body, OnHttpRequestListener listener) {
        // body must be non-null because toString is called on it. execute encodes the JSON text as
        // UTF-8.
        execute("POST", join(path), "application/json; charset=utf-8",
                body.toString(), null, listener);
    }

    /**
     * 以表单字段为请求体，值为 null 的参数不发送；headers 作为请求头。
     */
    public void requestPost(String path, Map<String, ?> params, Map<String, ?> headers,
                            OnHttpRequestListener listener) {
        // Null or empty params still send a POST with an empty body: encode returns "", not null,
        // and execute skips writing only when the body is null.
        execute("POST", join(path), "application/x-www-form-urlencoded; charset=utf-8",
                encode(params), headers, listener);
    }

    private String join(String path) {
        boolean hostSlash = host.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (hostSlash && pathSlash) {
            return host + path.substring(1);
        }
        return hostSlash || pathSlash ? host + path : host + "/" + path;
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with '&' in the map's iteration order.
     * Values go through String.valueOf, so 3 becomes "3" and a space becomes '+'.
     */
    private static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                try {
                    // The separator is added only once an earlier entry has been kept, so skipped
                    // null values leave no stray '&'.
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException ignore) {
                    // UTF-8 总是可用
                }
            }
        }
        return sb.toString();
    }

    private void execute(final String method, final String url, final String contentType, final String body,
                         final Map<String, ?> headers, final OnHttpRequestListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String text;
                try {
                    // Opening the connection is inside the try too, so any failure, even a
                    // malformed URL, becomes CODE_IO_ERROR instead of escaping the worker thread.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setRequestMethod(method);
                        conn.setConnectTimeout(TIMEOUT_MS);
                        conn.setReadTimeout(TIMEOUT_MS);
                        // Header entries with null values are skipped, the same way encode skips
                        // null params.
                        if (headers != null) {
                            for (Map.Entry<String, ?> e : headers.entrySet()) {
                                if (e.getValue() != null) {
                                    conn.setRequestProperty(e.getKey(), String.valueOf(e.getValue()));
                                }
                            }
                        }
                        if (body != null) {
                            conn.setDoOutput(true);
                            // Content-Type is set after the custom headers, so it replaces any
                            // Content-Type passed in headers.
                            conn.setRequestProperty("Content-Type", contentType);
                            OutputStream out = conn.getOutputStream();
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                            out.close();
                        }
                        // getResponseCode sends the request if it has not been sent yet and waits
                        // for the status line.
                        code = conn.getResponseCode();
                        // Only a 200 body is read. Any other status, such as 201 or 404, reports
                        // the status message as the error text, and that message may be null.
                        text = code == HttpURLConnection.HTTP_OK ? read(conn.getInputStream())
                                : conn.getResponseMessage();
                    } finally {
                        // This runs on success and on failure, including when reading the body
                        // throws.
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    code = CODE_IO_ERROR;
                    // String.valueOf turns a null exception message into the text "null".
                    text = String.valueOf(e.getMessage());
                }
                // Logs the method, the full URL with its query string, and the code. It prints
                // only when LogUtils debug is on.
                LogUtils.i(TAG, method + " " + url + " -> " + code);
                deliver(listener, code, text);
            }
        });
    }

    private static void deliver(final OnHttpRequestListener listener, final int code, final String text) {
        // Posting to the main looper keeps listener calls off the worker thread. A new Handler is
        // made for each delivery.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every code other than 200, including CODE_IO_ERROR, goes to onResponseError.
                if (code != HttpURLConnection.HTTP_OK) {
                    listener.onResponseError(code, text);
                    return;
                }
                try {
                    listener.onResponseSuccess(text);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, then decodes the whole buffer as UTF-8
     * whatever charset the response declares. Decoding once at the end keeps multi-byte characters
     * that span chunk boundaries intact.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
