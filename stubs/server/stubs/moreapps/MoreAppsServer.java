/*
 * Stands in for the remote "more apps" ad service the app talks to: a small HTTP server on
 * 127.0.0.1 that answers GET <prefix>splash_24/<appID> and GET <prefix>exit_24/<appID> with the
 * JSON of a data file (stubs/server/more_apps.json by default) and accepts the app token POST.
 */
package stubs.moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MoreAppsServer {

    public static final String SPLASH = "splash_24";
    public static final String EXIT = "exit_24";
    /** The data file, relative to the project folder. */
    public static final String DATA_FILE = "stubs/server/more_apps.json";

    private final HttpServer server;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> requestCounts = new ConcurrentHashMap<>();
    private volatile String lastPostPath;
    private volatile String lastPostBody;

    private MoreAppsServer(int port, String body) throws IOException {
        bodies.put(SPLASH, body);
        bodies.put(EXIT, body);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on the port (0 for a free one) serving the data file at both endpoints.
     */
    public static MoreAppsServer start(int port) throws IOException {
        return new MoreAppsServer(port, new String(Files.readAllBytes(new File(DATA_FILE).toPath()),
                StandardCharsets.UTF_8));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The base link to give the app: "http://127.0.0.1:<port>/".
     */
    public String getBaseLink() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * Sets the body served at an endpoint (SPLASH or EXIT); null answers 404.
     */
    public void setBody(String endpoint, String body) {
        if (body == null) {
            bodies.remove(endpoint);
        } else {
            bodies.put(endpoint, body);
        }
    }

    /**
     * How many requests (any method) came for this path, e.g. "/splash_24/1498".
     */
    public int getRequestCount(String path) {
        AtomicInteger count = requestCounts.get(path);
        return count == null ? 0 : count.get();
    }

    public String getLastPostPath() {
        return lastPostPath;
    }

    public String getLastPostBody() {
        return lastPostBody;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestCounts.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        int code = 404;
        String body = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            lastPostBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            lastPostPath = path;
            code = 200;
            body = "{\"status\":\"ok\"}";
        } else if ("GET".equals(exchange.getRequestMethod())) {
            String endpoint = null;
            if (path.contains("/" + SPLASH + "/")) {
                endpoint = SPLASH;
            } else if (path.contains("/" + EXIT + "/")) {
                endpoint = EXIT;
            }
            if (endpoint != null && bodies.containsKey(endpoint)) {
                code = 200;
                body = bodies.get(endpoint);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
