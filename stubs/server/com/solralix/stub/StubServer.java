// Stand-in for the app's backend servers (every http host the app names), which can't be had.
package com.solralix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

/**
 * A loopback HTTP server that the app reaches as its HTTP proxy (http.proxyHost/http.proxyPort),
 * so the app's URLs stay as written; it dispatches on the path alone, whatever the host. Each
 * area's endpoints are registered by its own class (StartEndpoints, AccountEndpoints, ...)
 * through {@link #on}. Requests are answered one at a time from the {@link Store}.
 */
public final class StubServer {

    private static StubServer running;

    private final HttpServer http;
    private final Store store = new Store();
    private final File seed = new File(System.getProperty("stub.data", "stubs/data"));
    private final Map<String, Endpoint> exact = new LinkedHashMap<String, Endpoint>();
    private final Map<Pattern, Endpoint> patterns = new LinkedHashMap<Pattern, Endpoint>();

    /** Starts the server (once; later calls return it) and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server: " + e, e);
            }
        }
        running.useAsProxy();
        return running;
    }

    private StubServer() throws Exception {
        store.load(seed);
        StartEndpoints.register(this);
        AccountEndpoints.register(this);
        CardEndpoints.register(this);
        DomainEndpoints.register(this);
        PublishEndpoints.register(this);
        BickerEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                answer(exchange);
            }
        });
        http.setExecutor(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.start();
    }

    /**
     * Answers requests for path with endpoint. A '*' in path matches any run of characters but
     * '/', as in on("/m" + "*" + "/house/v/delete.json", ...) for every planet type.
     */
    public void on(String path, Endpoint endpoint) {
        if (path.indexOf('*') < 0) {
            exact.put(path, endpoint);
        } else {
            patterns.put(Pattern.compile(Pattern.quote(path).replace("*", "\\E[^/]*\\Q")), endpoint);
        }
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Seeds the store afresh from the data file. */
    public void reset() {
        store.load(seed);
        useAsProxy();
    }

    private void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    private Endpoint route(String path) {
        Endpoint endpoint = exact.get(path);
        if (endpoint != null) return endpoint;
        for (Map.Entry<Pattern, Endpoint> e : patterns.entrySet()) {
            if (e.getKey().matcher(path).matches()) return e.getValue();
        }
        return null;
    }

    private void answer(HttpExchange exchange) {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            byte[] body = read(exchange.getRequestBody());
            Endpoint endpoint = route(path);
            Object result = null;
            if (endpoint != null) {
                Req req = new Req(path, uri.getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body, store);
                synchronized (store) {
                    result = endpoint.handle(req);
                }
            }
            if (result == null) {
                code = 404;
                out = ("no stand-in answer for " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else if (result instanceof byte[]) {
                out = (byte[]) result;
                type = "application/octet-stream";
            } else {
                out = result.toString().getBytes(StandardCharsets.UTF_8);
                if (!(result instanceof JSONObject)) type = "text/plain; charset=utf-8";
            }
        } catch (Throwable t) {
            t.printStackTrace();
            code = 500;
            out = String.valueOf(t).getBytes(StandardCharsets.UTF_8);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            // the client went away
        } finally {
            exchange.close();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
