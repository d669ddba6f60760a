// Part of the replacement server (stands in for the app's backend): the React Native bundle
// endpoints. The version query /bundle/patchInfo and the bundle zips it holds.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the newest base bundle zip and a patch zip made against it, and answers the app's version
 * query with their versions, download addresses and real MD5 hashes. The app's environment table
 * gives {@code bundleDownload} as {@code <server>/rnbundle}.
 */
public class BundleRoutes implements RouteInstaller {
    public static final String PREFIX = "/rnbundle";
    public static final String PATCH_INFO = PREFIX + "/bundle/patchInfo";
    public static final String FILES = PREFIX + "/files/";

    /** One published zip. */
    public static class Bundle {
        public final String version;
        public final byte[] zip;
        public final String md5;
        public final String fileName;

        Bundle(String kind, String version, byte[] zip) {
            this.version = version;
            this.zip = zip;
            this.md5 = md5(zip);
            this.fileName = kind + "-" + version + ".zip";
        }
    }

    private static volatile BundleRoutes installed;

    private Bundle base;
    private Bundle patch;
    private int patchPolicy;

    /** The routes installed last (on the running server). */
    public static BundleRoutes get() {
        return installed;
    }

    @Override
    public void install(ReplacementServer server) {
        installed = this;
        server.route(PATCH_INFO, this::patchInfo);
        server.route(FILES, this::file);
    }

    /** Publishes a new base bundle; the patch made against the old one is withdrawn. */
    public synchronized void publishBase(String version, byte[] zip) {
        base = new Bundle("base", version, zip);
        patch = null;
    }

    /**
     * Publishes a patch against the current base. Policy 1 asks the app to wait for it before
     * starting.
     */
    public synchronized void publishPatch(String version, byte[] zip, int policy) {
        if (base == null) {
            throw new IllegalStateException("no base bundle to patch");
        }
        patch = new Bundle("patch", version, zip);
        patchPolicy = policy;
    }

    private synchronized void patchInfo(HttpExchange exchange) throws IOException {
        Map<String, Object> body = Http.json(exchange);
        if (!"android".equals(Http.string(body, "platform"))) {
            Http.send(exchange, 200, Http.fail("400", "platform missing or not android"));
            return;
        }
        if (base == null) {
            Http.send(exchange, 200, Http.fail("1", "no bundle published"));
            return;
        }
        String root = baseUrl(exchange) + FILES.substring(1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("baseVersion", base.version);
        data.put("baseUrl", root + base.fileName);
        data.put("baseMd5", base.md5);
        // The version the app runs now decides whether it still needs the patch.
        if (patch != null && !patch.version.equals(Http.string(body, "bundleVersion"))) {
            data.put("patchVersion", patch.version);
            data.put("patchUrl", root + patch.fileName);
            data.put("patchMd5", patch.md5);
        }
        data.put("patchPolicy", patch == null ? 0 : patchPolicy);
        Map<String, Object> answer = Http.ok();
        answer.put("data", data);
        Http.send(exchange, 200, answer);
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = Http.path(exchange).substring(FILES.length());
        Bundle found = null;
        synchronized (this) {
            for (Bundle bundle : new Bundle[] {base, patch}) {
                if (bundle != null && bundle.fileName.equals(name)) {
                    found = bundle;
                }
            }
        }
        if (found == null) {
            Http.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Http.send(exchange, 200, "application/zip", found.zip);
    }

    /** The address the client reached this server by, ending in "/". */
    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    /** MD5 of the bytes as lowercase hex, as the app's getFileHash gives it. */
    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
