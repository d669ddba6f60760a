package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Replacement server: file uploads and serving them back.
 * <ul>
 * <li>POST /common/upload_file (token-checked, multipart: groupName, sourceType, file) answers
 * {code:"0", accessPath:"group/name.ext"}; served at /picfs/&lt;accessPath&gt;,
 * /common/file/download?filename=&lt;accessPath&gt; and /restapi/common/file/download?filename=.</li>
 * <li>POST /approve/file/upload (token-checked, multipart: opId, file) answers
 * {code:"0", encrytedPath}; served only to that opId at
 * /approve/v1/file/download?encryptedPath=&lt;path&gt;&amp;opId=&lt;opId&gt;.</li>
 * </ul>
 */
public class UploadRoutes implements RouteInstaller {

    @Override
    public void install(ReplacementServer server) {
        server.route("/common/upload_file", exchange -> upload(server, exchange, false));
        server.route("/approve/file/upload", exchange -> upload(server, exchange, true));
        server.route("/picfs", exchange -> serve(exchange, server.files.get(Http.path(exchange).substring("/picfs/".length() - 1)), null));
        server.route("/common/file/download", exchange -> serve(exchange, server.files.get(Http.query(exchange).get("filename")), null));
        server.route("/restapi/common/file/download", exchange -> serve(exchange, server.files.get(Http.query(exchange).get("filename")), null));
        server.route("/approve/v1/file/download", exchange -> {
            Map<String, String> query = Http.query(exchange);
            serve(exchange, server.files.get(query.get("encryptedPath")), query.get("opId"));
        });
    }

    static void upload(ReplacementServer server, HttpExchange exchange, boolean approval) throws IOException {
        if (server.accounts.authorize(exchange) == null) {
            return;
        }
        Http.Multipart form = Http.multipart(exchange);
        Http.Part part = form == null ? null : form.firstFile();
        if (part == null || part.bytes.length == 0) {
            Http.send(exchange, 200, Http.fail("400", "no file"));
            return;
        }
        Map<String, Object> answer = Http.ok();
        if (approval) {
            String opId = form.fields.get("opId");
            if (opId == null || opId.isEmpty()) {
                Http.send(exchange, 200, Http.fail("400", "opId missing"));
                return;
            }
            answer.put("encrytedPath", server.files.put("approve", part.fileName, part.contentType, part.bytes, opId).path);
        } else {
            String group = form.fields.get("groupName");
            group = group == null || group.isEmpty() ? "itravel" : group.replaceAll("[^A-Za-z0-9_-]", "");
            answer.put("accessPath", server.files.put(group, part.fileName, part.contentType, part.bytes, null).path);
        }
        Http.send(exchange, 200, answer);
    }

    static void serve(HttpExchange exchange, FileStore.StoredFile file, String requester) throws IOException {
        if (file == null) {
            Http.send(exchange, 404, Http.fail("404", "no such file"));
        } else if (file.owner != null && !file.owner.equals(requester)) {
            Http.send(exchange, 403, Http.fail("403", "not your file"));
        } else {
            Http.send(exchange, 200, file.contentType, file.bytes);
        }
    }
}
