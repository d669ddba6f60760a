package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement server: stands in for the app's backend (which can't be had) on 127.0.0.1 only.
 * The port is the system property {@code server.port} (default 8765), the port the app's shipped
 * settings (assets/env_config.json) point at.
 *
 * <p>Each area adds its endpoints in its own {@link RouteInstaller} class, listed once in
 * {@link #installers()}. Paths are matched after collapsing repeated slashes (the app sends
 * {@code host//crm/...}); the longest matching prefix wins. The JDK server refuses request paths
 * that begin with "//", so the port is held by a small front that collapses the slashes of each
 * request line and passes the connection on to the JDK server on a private loopback port.
 *
 * <p>Start it with {@link #main} (stops with the JVM), or in-process with {@link #start()} /
 * {@link #stop()} (tests: start before, stop after, so each run begins with fresh state).
 */
public class ReplacementServer {

    public static final int DEFAULT_PORT = 8765;

    /**
     * Every area's endpoints. Add an installer class here.
     */
    static List<RouteInstaller> installers() {
        return Arrays.asList(
                new AccountRoutes(),
                new UploadRoutes(),
                new KeyRoutes(),
                new LaunchRoutes(),
                new BundleRoutes(),
                new BridgeRoutes(),
                new WebRoutes(),
                new FeedbackRoutes(),
                new FlightRoutes());
    }

    private static ReplacementServer running;
    private static long clockOffset;

    public final int port;
    public final Accounts accounts = new Accounts();
    public final FileStore files = new FileStore();
    public final KeyRoutes.Keys keys = new KeyRoutes.Keys();

    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService executor;
    private final Map<String, HttpHandler> routes = new LinkedHashMap<>();
    private final List<Recorded> journal = new ArrayList<>();

    /**
     * One request as it reached the server (header names in lower case).
     */
    public static class Recorded {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Recorded(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name.toLowerCase());
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    private ReplacementServer(int port) throws IOException {
        this.port = port;
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "replacement-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        for (RouteInstaller installer : installers()) {
            installer.install(this);
        }
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer server = start();
        System.out.println("Replacement server on http://127.0.0.1:" + server.port + "/ (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    /**
     * Starts the server on the configured port, or returns the one already running.
     */
    public static synchronized ReplacementServer start() throws IOException {
        return start(Integer.getInteger("server.port", DEFAULT_PORT));
    }

    public static synchronized ReplacementServer start(int port) throws IOException {
        if (running == null) {
            ReplacementServer server = new ReplacementServer(port);
            server.http.start();
            server.executor.execute(server::acceptFront);
            running = server;
        }
        return running;
    }

    /**
     * Stops the running server; its accounts, files and keys are gone. The clock is reset.
     */
    public static synchronized void stop() {
        if (running != null) {
            try {
                running.front.close();
            } catch (IOException ignored) {
                // already closed
            }
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
        clockOffset = 0;
    }

    public static synchronized ReplacementServer get() {
        return running;
    }

    /**
     * The server's clock (token expiry). {@link #advanceClock} moves it forward.
     */
    public static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public static void advanceClock(long millis) {
        clockOffset += millis;
    }

    /**
     * Answers every path that equals pathPrefix or lies below it.
     */
    public synchronized void route(String pathPrefix, HttpHandler handler) {
        routes.put(Http.normalize(pathPrefix), handler);
    }

    /**
     * Requests that reached the given path (normalised), oldest first.
     */
    public List<Recorded> requests(String path) {
        String normalized = Http.normalize(path);
        List<Recorded> result = new ArrayList<>();
        synchronized (journal) {
            for (Recorded recorded : journal) {
                if (recorded.path.equals(normalized)) {
                    result.add(recorded);
                }
            }
        }
        return result;
    }

    public Recorded lastRequest(String path) {
        List<Recorded> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private void acceptFront() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> relay(client));
            } catch (IOException | RuntimeException e) {
                // closed by stop(), or the executor is gone
            }
        }
    }

    /**
     * Passes one connection on to the JDK server with "//" collapsed in its request line. Every
     * answer closes its connection, so only one request line comes per connection.
     */
    private void relay(Socket client) {
        try (Socket c = client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n') {
                line.write(b);
            }
            String requestLine = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).trim();
            String[] parts = requestLine.split(" ");
            if (parts.length == 3) {
                int query = parts[1].indexOf('?');
                String target = query < 0 ? parts[1] : parts[1].substring(0, query);
                requestLine = parts[0] + " " + Http.normalize(target) + (query < 0 ? "" : parts[1].substring(query)) + " " + parts[2];
            }
            OutputStream toInner = inner.getOutputStream();
            toInner.write((requestLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            toInner.flush();
            executor.execute(() -> pump(in, toInner));
            pump(inner.getInputStream(), c.getOutputStream());
        } catch (IOException | RuntimeException e) {
            // the client or the server went away
        }
    }

    private static void pump(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        }
    }

    private synchronized HttpHandler find(String path) {
        HttpHandler best = null;
        int bestLength = -1;
        for (Map.Entry<String, HttpHandler> entry : routes.entrySet()) {
            String prefix = entry.getKey();
            boolean match = path.equals(prefix) || path.startsWith(prefix.endsWith("/") ? prefix : prefix + "/");
            if (match && prefix.length() > bestLength) {
                best = entry.getValue();
                bestLength = prefix.length();
            }
        }
        return best;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = Http.normalize(exchange.getRequestURI().getRawPath());
            // Every answer closes its connection, so a client never reuses one across a restart.
            exchange.getResponseHeaders().set("Connection", "close");
            byte[] body = Http.body(exchange);
            Map<String, List<String>> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), Collections.unmodifiableList(new ArrayList<>(header.getValue())));
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String text = type != null && type.startsWith("multipart/") ? "<multipart " + body.length + " bytes>" : Http.text(exchange);
            synchronized (journal) {
                journal.add(new Recorded(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), headers, text));
                if (journal.size() > 1000) {
                    journal.remove(0);
                }
            }
            HttpHandler handler = find(path);
            if (handler == null) {
                Http.send(exchange, 404, Http.fail("404", "no such path: " + path));
            } else {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            try {
                Http.send(exchange, 500, Http.fail("500", String.valueOf(e)));
            } catch (IOException | RuntimeException ignored) {
                // the answer was already under way
            }
        } finally {
            Http.forget(exchange);
            exchange.close();
        }
    }
}
