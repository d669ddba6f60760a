package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Replacement server (stands in for the app's backend): the launch and upgrade endpoints. It holds
 * the release offered to each app type (version, oldest version still allowed, description, APK
 * bytes), the screen ads with their pictures and the notices, and answers from them:
 * POST /mobile-bff/app/version/report compares the client's version with the release's and
 * answers the update type (NOT_UPGRADE, PROMPT_UPGRADE, FORCED_UPGRADE), size, URL and SHA-256 of
 * the APK; GET /download/itravel-(version).apk serves it; POST /oms/propaganda/screen_ad/list
 * filters and pages the ads; GET /oms/propaganda/picture/(id).png serves a picture;
 * POST /crm/notice/geteffectnotice answers the newest notice in force for the user group;
 * GET /ihotel/v1/agreement serves the privacy policy and the service agreement the privacy panel
 * links to.
 */
public class LaunchRoutes implements RouteInstaller {
    public static final String VERSION_REPORT = "/mobile-bff/app/version/report";
    public static final String DOWNLOAD = "/download/";
    public static final String SCREEN_AD_LIST = "/oms/propaganda/screen_ad/list";
    public static final String AD_PICTURE = "/oms/propaganda/picture/";
    public static final String NOTICE = "/crm/notice/geteffectnotice";
    public static final String AGREEMENT = "/ihotel/v1/agreement";

    /** The agreement pages by type: Chinese title and text, then English title and text. */
    private static final Map<String, String[]> AGREEMENTS = new LinkedHashMap<>();

    static {
        AGREEMENTS.put("privacy", new String[] {"隐私政策", "我们仅为提供差旅服务收集、使用和保存您的个人信息，未经您同意不会提供给第三方。",
                "Privacy Policy", "We collect, use and keep your personal information only to provide travel services,"
                + " and give it to no third party without your consent."});
        AGREEMENTS.put("user_agreement", new String[] {"服务协议", "您通过本应用预订差旅服务，即表示同意本协议及各服务提供方的规则。",
                "Service Agreement", "By booking travel services through this app you accept this agreement and the rules"
                + " of each service provider."});
    }

    /** A release offered to one app type. */
    public static class Release {
        public final String version;
        public final String minVersion;
        public final String description;
        public final byte[] apk;

        public Release(String version, String minVersion, String description, byte[] apk) {
            this.version = version;
            this.minVersion = minVersion;
            this.description = description;
            this.apk = apk;
        }

        public String fileName() {
            return "itravel-" + version + ".apk";
        }
    }

    /** A screen ad; endDate is yyyy-MM-dd, after which it is reported as EXPIRED. */
    public static class ScreenAd {
        public int propagandaId;
        public String title;
        public String endDate;
        public String webUrl;
        public String status;
        public byte[] picture;
    }

    /** A notice for one user group ("W3", "HT", "CNPC"; null for all), in force from start to end (0: open). */
    public static class Notice {
        public long id;
        public String title;
        public String content;
        public String env;
        public long start;
        public long end;
    }

    private static final Map<ReplacementServer, LaunchRoutes> INSTALLED = new WeakHashMap<>();

    private final Map<String, Release> releases = new LinkedHashMap<>();
    private final Map<Integer, ScreenAd> ads = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();

    /**
     * The launch data of a running server; installs the routes there when its list lacks them.
     */
    public static synchronized LaunchRoutes of(ReplacementServer server) {
        LaunchRoutes routes = INSTALLED.get(server);
        if (routes == null) {
            routes = new LaunchRoutes();
            routes.install(server);
        }
        return routes;
    }

    @Override
    public void install(ReplacementServer server) {
        synchronized (LaunchRoutes.class) {
            INSTALLED.put(server, this);
        }
        server.route(VERSION_REPORT, this::versionReport);
        server.route(DOWNLOAD, this::download);
        server.route(SCREEN_AD_LIST, this::screenAdList);
        server.route(AD_PICTURE, this::adPicture);
        server.route(NOTICE, this::notice);
        server.route(AGREEMENT, LaunchRoutes::agreement);
    }

    /** Offers a release to an app type (HWHT, Tourmet, CNPC, Norterel). */
    public synchronized void publishRelease(String appType, Release release) {
        releases.put(appType, release);
    }

    public synchronized void addScreenAd(ScreenAd ad) {
        ads.put(ad.propagandaId, ad);
    }

    public synchronized void addNotice(Notice notice) {
        notices.add(notice);
    }

    private synchronized void versionReport(HttpExchange exchange) throws IOException {
        Map<String, Object> body = Http.json(exchange);
        String clientVersion = Http.string(body, "clientVersion");
        if (!clientVersion.matches("[0-9]+(\\.[0-9]+)*")) {
            Http.send(exchange, 200, Http.fail("400", "clientVersion is no version: " + clientVersion));
            return;
        }
        Release release = releases.get(Http.string(body, "appType"));
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> answer = Http.ok();
        answer.put("data", data);
        if (release == null || compareVersion(clientVersion, release.version) >= 0) {
            data.put("updateType", "NOT_UPGRADE");
            data.put("mostNewVersion", release == null ? clientVersion : release.version);
            Http.send(exchange, 200, answer);
            return;
        }
        boolean forced = release.minVersion != null && compareVersion(clientVersion, release.minVersion) < 0;
        data.put("updateType", forced ? "FORCED_UPGRADE" : "PROMPT_UPGRADE");
        data.put("mostNewVersion", release.version);
        data.put("updateDescription", release.description);
        data.put("packSize", sizeText(release.apk.length));
        data.put("updateUrl", baseUrl(exchange) + DOWNLOAD.substring(1) + release.fileName());
        data.put("appSecret", sha256(release.apk));
        Http.send(exchange, 200, answer);
    }

    private synchronized void download(HttpExchange exchange) throws IOException {
        String name = Http.path(exchange).substring(DOWNLOAD.length());
        for (Release release : releases.values()) {
            if (release.fileName().equals(name)) {
                Http.send(exchange, 200, "application/vnd.android.package-archive", release.apk);
                return;
            }
        }
        Http.send(exchange, 404, Http.fail("404", "no such package: " + name));
    }

    private synchronized void screenAdList(HttpExchange exchange) throws IOException {
        Map<String, Object> body = Http.json(exchange);
        String status = Http.string(body, "status");
        String title = Http.string(body, "title");
        int pageIndex = Math.max(1, number(Http.string(body, "pageIndex"), 1));
        int pageSize = Math.max(1, number(Http.string(body, "pageSize"), 10));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        List<Map<String, Object>> matching = new ArrayList<>();
        for (ScreenAd ad : ads.values()) {
            String current = ad.endDate != null && ad.endDate.compareTo(today) < 0 ? "EXPIRED" : ad.status;
            if ((!status.isEmpty() && !status.equals(current))
                    || (!title.isEmpty() && (ad.title == null || !ad.title.contains(title)))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("propagandaId", ad.propagandaId);
            item.put("title", ad.title);
            item.put("endDate", ad.endDate);
            item.put("webUrl", ad.webUrl);
            item.put("status", current);
            item.put("picUrl", baseUrl(exchange) + AD_PICTURE.substring(1) + ad.propagandaId + ".png");
            matching.add(item);
        }
        int from = Math.min(matching.size(), (pageIndex - 1) * pageSize);
        int to = Math.min(matching.size(), from + pageSize);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("screenAdList", new ArrayList<>(matching.subList(from, to)));
        data.put("total", matching.size());
        Map<String, Object> answer = Http.ok();
        answer.put("data", data);
        Http.send(exchange, 200, answer);
    }

    private synchronized void adPicture(HttpExchange exchange) throws IOException {
        String name = Http.path(exchange).substring(AD_PICTURE.length());
        ScreenAd ad = name.matches("[0-9]{1,9}\\.png") ? ads.get(Integer.parseInt(name.substring(0, name.length() - 4))) : null;
        if (ad == null || ad.picture == null) {
            Http.send(exchange, 404, Http.fail("404", "no such picture: " + name));
            return;
        }
        Http.send(exchange, 200, "image/png", ad.picture);
    }

    private synchronized void notice(HttpExchange exchange) throws IOException {
        String env = Http.string(Http.json(exchange), "env");
        long now = System.currentTimeMillis();
        Notice found = null;
        for (Notice notice : notices) {
            boolean inForce = notice.start <= now && (notice.end == 0 || now < notice.end);
            boolean forGroup = notice.env == null || notice.env.equals(env);
            if (inForce && forGroup && (found == null || notice.id > found.id)) {
                found = notice;
            }
        }
        Map<String, Object> answer = Http.ok();
        if (found != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", found.id);
            data.put("title", found.title);
            data.put("content", found.content);
            answer.put("data", data);
        }
        Http.send(exchange, 200, answer);
    }

    /**
     * GET agreement?type=privacy|user_agreement[&l=en][&hideTitle=1]: a plain HTML page of that
     * agreement, in English with l=en, else in Chinese; hideTitle=1 leaves the heading out. An
     * unknown type is 404.
     */
    private static void agreement(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.query(exchange);
        String[] page = AGREEMENTS.get(query.get("type"));
        if (page == null) {
            Http.send(exchange, 404, Http.fail("404", "no such agreement: " + query.get("type")));
            return;
        }
        int at = "en".equals(query.get("l")) ? 2 : 0;
        String html = "<!DOCTYPE html><html lang=\"" + (at == 0 ? "zh" : "en") + "\"><head><meta charset=\"utf-8\"><title>"
                + page[at] + "</title></head><body>" + ("1".equals(query.get("hideTitle")) ? "" : "<h1>" + page[at] + "</h1>")
                + "<p>" + page[at + 1] + "</p></body></html>";
        Http.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Dotted version numbers compared part by part as numbers: "10" is after "9".
     */
    public static int compareVersion(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? Long.parseLong(left[i]) : 0L;
            long r = i < right.length ? Long.parseLong(right[i]) : 0L;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    /** SHA-256 of the bytes as lower-case hex. */
    public static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sizeText(long bytes) {
        if (bytes >= 1024L * 1024L) {
            return String.format(Locale.US, "%.1fM", bytes / (1024d * 1024d));
        }
        return String.format(Locale.US, "%.1fK", bytes / 1024d);
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The address the client reached this server by, ending in "/". */
    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1:" + ReplacementServer.get().port : host) + "/";
    }
}
