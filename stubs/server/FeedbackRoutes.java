package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replacement server: the feedback service (stands in for the backend behind the env key
 * "feedback", {@value #BASE}). Threads are kept per account by subject id.
 * <ul>
 * <li>POST getfeedbacknotify, getfeedbacklist, getfeedbackdetail {subjectid}, submitfeedback
 * {textcontent, [subjectid], [voiceurl, voicetime], [pic1url..pic4url], ...}: token-checked JSON.
 * A submit without subjectid opens a new thread, with one appends to that thread.</li>
 * <li>POST uploadfeedbackfile (token-checked, multipart, any file part) answers the raw
 * {"url": ".../file?path=feedback/name.ext"}; GET file?path= serves it (x_small.ext too).</li>
 * <li>POST replyfeedback {subjectid, textcontent}: the service's answer (the service console's
 * part); it marks the thread as having a new reply until the user opens it.</li>
 * </ul>
 */
public class FeedbackRoutes implements RouteInstaller {

    public static final String BASE = "/restapi/oms/userfeedback/v1";

    /**
     * The installer of the running server (each server start installs a fresh one).
     */
    public static volatile FeedbackRoutes current;

    /**
     * One thread (subject): its owner, its messages (oldest first) and whether a reply is unread.
     */
    public static class Subject {
        public final String subjectId;
        public final String memberId;
        public final List<Map<String, String>> entries = new ArrayList<>();
        public String submitTime;
        public String updateTime;
        public boolean hasNewReply;

        Subject(String subjectId, String memberId) {
            this.subjectId = subjectId;
            this.memberId = memberId;
        }
    }

    private final Map<String, Subject> threads = new LinkedHashMap<>();
    private int lastSubjectId = 1000;
    private int lastSubmitId = 0;
    ReplacementServer server;

    @Override
    public void install(ReplacementServer server) {
        this.server = server;
        current = this;
        server.route(BASE + "/getfeedbacknotify", this::notifyAnswer);
        server.route(BASE + "/getfeedbacklist", this::list);
        server.route(BASE + "/getfeedbackdetail", this::detail);
        server.route(BASE + "/submitfeedback", this::submit);
        server.route(BASE + "/uploadfeedbackfile", this::upload);
        server.route(BASE + "/file", exchange ->
                UploadRoutes.serve(exchange, server.files.get(Http.query(exchange).get("path")), null));
        server.route(BASE + "/replyfeedback", this::reply);
    }

    private static String time() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(ReplacementServer.now()));
    }

    private synchronized List<Subject> threadsOf(String memberId) {
        List<Subject> result = new ArrayList<>();
        for (Subject thread : threads.values()) {
            if (thread.memberId.equals(memberId)) {
                result.add(thread);
            }
        }
        // latest change first
        result.sort((a, b) -> b.updateTime.compareTo(a.updateTime));
        return result;
    }

    private void notifyAnswer(HttpExchange exchange) throws IOException {
        Accounts.Account account = server.accounts.authorize(exchange);
        if (account == null) {
            return;
        }
        List<Subject> mine = threadsOf(account.memberId);
        boolean newReply = false;
        for (Subject thread : mine) {
            newReply |= thread.hasNewReply;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hasnewreply", newReply ? "Y" : "N");
        data.put("totalsubjectnum", String.valueOf(mine.size()));
        answer(exchange, "data", data);
    }

    private void list(HttpExchange exchange) throws IOException {
        Accounts.Account account = server.accounts.authorize(exchange);
        if (account == null) {
            return;
        }
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (this) {
            for (Subject thread : threadsOf(account.memberId)) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("subjectid", thread.subjectId);
                item.put("submittime", thread.submitTime);
                item.put("updatetime", thread.updateTime);
                item.put("contenttextfirst", thread.entries.get(0).get("textcontent"));
                item.put("hasnewreply", thread.hasNewReply ? "Y" : "N");
                list.add(item);
            }
        }
        answer(exchange, "list", list);
    }

    private void detail(HttpExchange exchange) throws IOException {
        Accounts.Account account = server.accounts.authorize(exchange);
        if (account == null) {
            return;
        }
        String subjectId = Http.string(Http.json(exchange), "subjectid");
        List<Map<String, String>> entries;
        synchronized (this) {
            Subject thread = threads.get(subjectId);
            if (thread == null || !thread.memberId.equals(account.memberId)) {
                Http.send(exchange, 200, Http.fail("404", "反馈不存在"));
                return;
            }
            // the user has now seen the replies
            thread.hasNewReply = false;
            entries = new ArrayList<>(thread.entries);
        }
        answer(exchange, "submitcontentlist", entries);
    }

    private void submit(HttpExchange exchange) throws IOException {
        Accounts.Account account = server.accounts.authorize(exchange);
        if (account == null) {
            return;
        }
        Map<String, Object> body = Http.json(exchange);
        String text = Http.string(body, "textcontent");
        String voice = Http.string(body, "voiceurl");
        if (text.trim().isEmpty() && voice.isEmpty() && Http.string(body, "pic1url").isEmpty()) {
            Http.send(exchange, 200, Http.fail("400", "反馈内容为空"));
            return;
        }
        String subjectId = Http.string(body, "subjectid");
        Subject thread;
        synchronized (this) {
            String now = time();
            if (subjectId.isEmpty()) {
                thread = new Subject(String.valueOf(++lastSubjectId), account.memberId);
                thread.submitTime = now;
                threads.put(thread.subjectId, thread);
            } else {
                thread = threads.get(subjectId);
                if (thread == null || !thread.memberId.equals(account.memberId)) {
                    Http.send(exchange, 200, Http.fail("404", "反馈不存在"));
                    return;
                }
            }
            Map<String, String> entry = entry(thread, "C", now, text);
            if (!voice.isEmpty()) {
                entry.put("voiceurl", voice);
                entry.put("voicetime", Http.string(body, "voicetime"));
            }
            for (int i = 1; i <= 4; i++) {
                String picture = Http.string(body, "pic" + i + "url");
                if (!picture.isEmpty()) {
                    entry.put("pic" + i + "url", picture);
                }
            }
        }
        answer(exchange, "subjectid", thread.subjectId);
    }

    /**
     * A success answer carrying one field.
     */
    private static void answer(HttpExchange exchange, String key, Object value) throws IOException {
        Map<String, Object> answer = Http.ok();
        answer.put(key, value);
        Http.send(exchange, 200, answer);
    }

    private Map<String, String> entry(Subject thread, String sender, String now, String text) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("subjectid", thread.subjectId);
        entry.put("submitid", String.valueOf(++lastSubmitId));
        entry.put("sender", sender);
        entry.put("submittime", now);
        entry.put("textcontent", text);
        thread.entries.add(entry);
        thread.updateTime = now;
        return entry;
    }

    private void upload(HttpExchange exchange) throws IOException {
        if (server.accounts.authorize(exchange) == null) {
            return;
        }
        Http.Multipart form = Http.multipart(exchange);
        Http.Part part = form == null ? null : form.firstFile();
        if (part == null || part.bytes.length == 0) {
            Http.send(exchange, 200, Http.fail("400", "no file"));
            return;
        }
        String path = server.files.put("feedback", part.fileName, part.contentType, part.bytes, null).path;
        String host = exchange.getRequestHeaders().getFirst("Host");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("url", "http://" + (host != null ? host : "127.0.0.1:" + server.port) + BASE + "/file?path=" + path);
        Http.send(exchange, 200, answer);
    }

    private void reply(HttpExchange exchange) throws IOException {
        Map<String, Object> body = Http.json(exchange);
        if (!reply(Http.string(body, "subjectid"), Http.string(body, "textcontent"))) {
            Http.send(exchange, 200, Http.fail("404", "反馈不存在"));
            return;
        }
        Http.send(exchange, 200, Http.ok());
    }

    /**
     * The service answers a thread; false when there is no such thread.
     */
    public synchronized boolean reply(String subjectId, String text) {
        Subject thread = threads.get(subjectId);
        if (thread == null) {
            return false;
        }
        entry(thread, "S", time(), text);
        thread.hasNewReply = true;
        return true;
    }

    public synchronized Subject thread(String subjectId) {
        return threads.get(subjectId);
    }
}
