/*
 * Runs HTTP requests with HttpURLConnection on a cached pool of daemon threads and returns the
 * results on the main thread. dispatch assigns an id, stores the Call in running and queues it.
 * The Call sends the request and turns the answer into a parsed response, a built failure or raw
 * text. It hands that over on the main thread only if its id is still in running.
 * RequestQueue.cancel removes the id and closes the connection, which is how a pending callback is
 * stopped. upload is a separate, blocking multipart path that returns an Answer to its caller.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.file.SCFileEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The HTTP transport under YBHttpDispatcher: requests run on worker threads, results come back on
 * the main thread.
 */
public class SessionManager {

    public static final SessionManager instance = new SessionManager();

    /**
     * Sent as HUserChannel in every request bean.
     */
    public static String userChannel = "";

    public final Dispatcher dispatcher = new Dispatcher();
    public final RequestQueue requestQueue = new RequestQueue();
    public final SessionTimer timer = new SessionTimer();
    /**
     * Null until the app sets one.
     */
    public ErrorReport errorReport;

    /**
     * Daemon threads do not keep the process alive. The cached pool adds threads for concurrent
     * requests and reuses idle ones.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "session-io");
        thread.setDaemon(true);
        return thread;
    });

    private static final Gson GSON = new Gson();
    /**
     * The first id is 1, so dispatch hands out positive ids.
     */
    private final AtomicInteger lastId = new AtomicInteger();
    /**
     * Ids of calls whose callback is still due. The map is shared by workers, the main thread and
     * cancel, hence the concurrent map.
     */
    private final Map<Integer, Call> running = new ConcurrentHashMap<>();

    public interface Listener {
    }

    public interface ErrorReport {
        void report(Throwable throwable);
    }

    /**
     * Does nothing while no reporter is set.
     */
    public void report(Throwable throwable) {
        if (errorReport != null) {
            errorReport.report(throwable);
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable runs after the current message.
     */
    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Status and text of one HTTP exchange.
     */
    public static class Answer {
        public final int status;
        public final String text;

        public Answer(int status, String text) {
            this.status = status;
            this.text = text;
        }

        public boolean isOk() {
            // For example, 204 is ok; 304 and 404 are not.
            return status >= 200 && status < 300;
        }

        /**
         * The failure for a non-2xx answer: code = HTTP status, message from the body when it has
         * one.
         */
        public YBBusinessResponse failure() {
            // For example, a 500 with body {"message":"busy"} gives code "500" and message busy,
            // while a non-JSON or empty body gives "HTTP 500".
            return YBBusinessResponse.build(String.valueOf(status), messageOf(text, "HTTP " + status));
        }
    }

    /**
     * Any runtime failure of Gson is caught. A null result or an empty message also falls back.
     */
    static String messageOf(String text, String fallback) {
        try {
            YBBusinessResponse response = GSON.fromJson(text, YBBusinessResponse.class);
            if (response != null && !TextUtils.isEmpty(response.message)) {
                return response.message;
            }
        } catch (RuntimeException ignored) {
            // not JSON: keep the fallback
        }
        return fallback;
    }

    static HttpURLConnection open(String url, List<Pair<String, String>> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 15 s to connect and 30 s between reads. Caching is off, so every call reaches the
        // server.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setUseCaches(false);
        if (headers != null) {
            for (Pair<String, String> header : headers) {
                if (header != null && header.first != null && header.second != null) {
                    connection.addRequestProperty(header.first, header.second);
                }
            }
        }
        return connection;
    }

    static Answer read(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        // Bodies of 4xx and 5xx answers come from the error stream, which may be null; the text is
        // then empty.
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        // Decoded as UTF-8, whatever charset the server declares.
        return new Answer(status, new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    public class Dispatcher {

        /**
         * Sends the request off the main thread and returns its id (> 0) for
         * {@link RequestQueue#cancel(int)}. With a responseClass the answer is parsed into it and
         * handed to callback(YBBusinessResponse), otherwise the raw text goes to callback(String).
         * Network errors and non-2xx answers arrive as a built failure (code = HTTP status or "-1").
         */
        public int dispatch(NetworkRequest request, ResponseCallback callback) {
            // The call is put in running before it is queued, so a cancel right after dispatch
            // already stops its callback.
            int id = lastId.incrementAndGet();
            Call call = new Call(id, request, callback);
            running.put(id, call);
            executor.execute(call);
            return id;
        }

        /**
         * Multipart POST of one file (part "file") with the request's params as form fields;
         * blocking, for worker threads.
         */
        public Answer upload(FileUploadRequest request) throws IOException {
            SCFileEntity entity = request.fileEntity;
            File file = new File(entity.getFilePath());
            // The entity's name is used only when it contains a dot; otherwise the file's own name
            // is sent.
            String fileName = TextUtils.isEmpty(entity.getFileName()) || entity.getFileName().indexOf('.') < 0
                    ? file.getName() : entity.getFileName();
            // Guessed from the file name; an unknown type is sent as application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            HttpURLConnection connection = open(request.url, request.headers);
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Chunked mode streams the body instead of buffering the whole file in memory.
                connection.setChunkedStreamingMode(0);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                    // Fields with null values are skipped. Each remaining field is its own part
                    // and comes before the file part.
                    for (Map.Entry<String, String> param : request.params.entrySet()) {
                        if (param.getValue() == null) {
                            continue;
                        }
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                                + param.getKey() + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                            + fileName + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                            + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    // The closing boundary ends with --. The stream closes when the try block
                    // ends, so the whole request is sent before the answer is read.
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                }
                return read(connection);
            } finally {
                // The connection is disconnected on every path, also when writing or reading
                // threw.
                connection.disconnect();
            }
        }
    }

    public class RequestQueue {

        /**
         * The request's callback is not called any more; a connection still open is closed.
         */
        public void cancel(int id) {
            // Removing the id is what stops the callback. Disconnecting only ends a call still
            // blocked on the network, which then fails with an IOException, and that failure is
            // dropped.
            Call call = running.remove(id);
            if (call != null && call.connection != null) {
                call.connection.disconnect();
            }
        }
    }

    /**
     * Marks when the current session screen started.
     */
    public static class SessionTimer {
        public long startTime;

        public void start() {
            // Uses the elapsed-time clock, which wall-clock changes do not affect.
            startTime = SystemClock.elapsedRealtime();
        }
    }

    class Call implements Runnable {
        final int id;
        final NetworkRequest request;
        final ResponseCallback callback;
        /**
         * volatile because cancel reads it on the main thread while the worker sets it.
         */
        volatile HttpURLConnection connection;

        Call(int id, NetworkRequest request, ResponseCallback callback) {
            this.id = id;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            YBBusinessResponse parsed = null;
            String text = null;
            try {
                connection = open(request.url, request.headers);
                boolean get = request.method == NetworkRequest.METHOD_GET;
                connection.setRequestMethod(get ? "GET" : "POST");
                if (!get) {
                    // A Content-Type passed in headers is kept; JSON is set only when none was
                    // given.
                    if (connection.getRequestProperty("Content-Type") == null) {
                        connection.setRequestProperty("Content-Type", "application/json");
                    }
                    connection.setDoOutput(true);
                    // A null body is sent as zero bytes. Fixed-length mode sets Content-Length
                    // from the encoded size, for example 12 bytes for a 12-character ASCII body.
                    byte[] body = (request.body == null ? "" : request.body).getBytes(StandardCharsets.UTF_8);
                    connection.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                Answer answer = read(connection);
                if (!answer.isOk()) {
                    parsed = answer.failure();
                } else if (request.responseClass != null) {
                    parsed = GSON.fromJson(answer.text, request.responseClass);
                    // Gson gives null for an empty 2xx body, such as a 204, which becomes this
                    // failure.
                    if (parsed == null) {
                        parsed = YBBusinessResponse.build("-1", "empty response");
                    }
                } else {
                    text = answer.text;
                }
            } catch (IOException | RuntimeException e) {
                parsed = YBBusinessResponse.build("-1", String.valueOf(e.getMessage()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Copied into finals for the lambda; exactly one of the two is non-null, since read
            // never returns null text.
            final YBBusinessResponse response = parsed;
            final String raw = text;
            runOnMainThread(() -> {
                // A cancelled id is no longer here, so its callback is skipped. On normal
                // completion this removal also frees the entry.
                if (running.remove(id) == null || callback == null) {
                    return;
                }
                if (response != null) {
                    callback.callback(response);
                } else {
                    callback.callback(raw);
                }
            });
        }
    }
}
