/*
 * Stand-in for the m3839 API hosts (the SDK host and the HYKB host) used in tests and in the example.
 *
 * One server (the JDK's com.sun.net.httpserver) on 127.0.0.1 and a free port answers for both hosts.
 * start() points the system properties that GlobalManager.ApiConfig reads at it:
 *   m3839.host.sdk3839 and m3839.host.hykb = "http://127.0.0.1:<port>/"  (hosts end with '/').
 * Routing: the request path without its leading '/' (HttpLoader sends "host/" + path with one '/'),
 * e.g. "kuaibao/android/devsdk.php". A route returns the body of a 200 answer; no route gives 404,
 * an exception in a route gives 500. Request.params holds the query fields and, for a
 * application/x-www-form-urlencoded body, the form fields; Request.headers has lower-case names.
 * Each part keeps its routes and in-memory state in its own file here and adds one register line
 * in start().
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiStubServer {
    public static final String PROP_SDK3839_HOST = "m3839.host.sdk3839";
    public static final String PROP_HYKB_HOST = "m3839.host.hykb";

    public interface Route {
        String handle(Request r) throws Exception;
    }

    public static final class Request {
        public final String method, path, body;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Request(String method, String path, String body, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.params = params;
            this.headers = headers;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private ApiStubServer(HttpServer server) {
        this.server = server;
    }

    public static ApiStubServer start() {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ApiStubServer s = new ApiStubServer(http);
        http.createContext("/", s::serve);
        CommonRoutes.register(s);
        AntiRoutes.register(s);
        ReviewRoutes.register(s);
        PaidRoutes.register(s);
        http.start();
        String host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        System.setProperty(PROP_SDK3839_HOST, host);
        System.setProperty(PROP_HYKB_HOST, host);
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String answer;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String body = read(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                answer = "no route " + path;
            } else {
                answer = route.handle(new Request(ex.getRequestMethod(), path, body, params, headers));
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
