/*
 * Runs form-encoded POST requests on a shared pool of daemon threads and reports each outcome
 * once, on the main thread, through ResultCallback; it also RSA-encrypts text with a Base64 public
 * key. Callers build the header list with withHeaders and then call post, as W3LoginRequest does
 * by passing its stored URL, params and callback on. post encodes params, sends them with the
 * headers, reads the body of a 2xx answer or the error body otherwise, and collects the cookie
 * pairs and the suid header before switching threads. Nothing but the executor is shared between
 * requests.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.core.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * The W3 (MAG) sign-in requests: form POSTs whose answer (body, cookies, the "suid" header) comes
 * back on the main thread, and the RSA encryption of the credentials with the server's key.
 */
public class W3Helper {
    /**
     * Shared by every post: a cached pool reuses idle threads and adds new ones as needed, and
     * daemon threads never keep the JVM alive for a pending request.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "w3-request");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * ok is true for an HTTP 2xx answer; entity is its body, cookie its Set-Cookie values joined
     * by "; ", suid its "suid" header; err tells why a request failed.
     */
    public interface ResultCallback {
        void onResult(boolean ok, String entity, String cookie, String suid, String err);
    }

    /**
     * Receives the request headers, to which the caller may add its own before posting.
     */
    public interface HeaderCallback {
        void onHeaders(List<Pair<String, String>> headers);
    }

    /**
     * Hands the common headers (device id, language) to the callback.
     */
    public static void withHeaders(Context context, HeaderCallback callback) {
        // Starts empty; with a null context no common headers are added and the callback still
        // runs, synchronously on the caller's thread.
        List<Pair<String, String>> headers = new ArrayList<>();
        if (context != null) {
            headers.add(new Pair<>("x-device-id", AppSignatureUtil.getDeviceId(context)));
            headers.add(new Pair<>("Accept-Language", ActivityChecker.isEnglish(context) ? "en" : "zh"));
        }
        callback.onHeaders(headers);
    }

    /**
     * Returns at once; the request runs on EXECUTOR and callback.onResult is posted to the main
     * looper once, either from the end of the try block or from the catch. params and headers must
     * not be null since both are iterated.
     */
    public static void post(String url, List<Pair<String, String>> headers, Map<String, String> params,
                            ResultCallback callback) {
        // Bound to the main looper rather than the caller's, so post may be called from any
        // thread.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // Form body in params' iteration order, e.g. {user=a b, pwd=null} becomes
                // user=a+b&pwd=, since URLEncoder turns spaces into + and a null value is sent as
                // empty.
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Timeouts in milliseconds: 15 s to connect, 30 s between reads; exceeding either
                // throws and lands in the catch below.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // Set after Content-Type, so a caller header of the same name replaces it, as
                // setRequestProperty overwrites.
                for (Pair<String, String> header : headers) {
                    connection.setRequestProperty(header.first, header.second);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // Only 2xx counts as success: 204 gives 2 and is ok, while 302 gives 3 and 404
                // gives 4, so both report ok false with err "HTTP 302" or "HTTP 404".
                boolean ok = code / 100 == 2;
                // The error stream is read for non-2xx answers so entity still carries the
                // server's error body; when there is none, read gives "".
                String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                StringBuilder cookie = new StringBuilder();
                // The status line appears in getHeaderFields under a null key, which
                // equalsIgnoreCase rejects; header names match Set-Cookie in any case.
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        continue;
                    }
                    for (String value : header.getValue()) {
                        if (cookie.length() > 0) {
                            cookie.append("; ");
                        }
                        // Keeps only the name=value part of each cookie, e.g. "sid=abc; Path=/;
                        // HttpOnly" and "lang=en" join to "sid=abc; lang=en", ready to send back
                        // as a Cookie header.
                        cookie.append(value.split(";")[0]);
                    }
                }
                String suid = connection.getHeaderField("suid");
                String err = ok ? null : "HTTP " + code;
                // Everything the callback receives is computed before this post, so the callback
                // never touches the connection, which the finally block disconnects.
                main.post(() -> callback.onResult(ok, body, cookie.toString(), suid, err));
            } catch (IOException | RuntimeException e) {
                ToastUtils.logError(e);
                main.post(() -> callback.onResult(false, null, null, null, e.getMessage()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; a null stream, as getErrorStream can give,
     * reads as an empty string.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The text encrypted (RSA, PKCS#1 padding) with the Base64 X.509 public key, as Base64; ""
     * when that fails.
     */
    public static String encrypt(String text, String publicKey) {
        // Any failure, such as a malformed or non-Base64 key or text longer than the key allows,
        // is logged and turns into "".
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding limits the input to the key size in bytes minus 11, e.g. 245 UTF-8
            // bytes for a 2048-bit key; longer text makes doFinal throw. A null text is encrypted
            // as the empty string.
            byte[] data = cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 output on one line, so it can go into a form field as it
            // is.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            ToastUtils.logError(e);
            return "";
        }
    }
}
