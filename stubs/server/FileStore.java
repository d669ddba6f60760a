package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Replacement server: uploaded files, kept in memory by path ("group/name.ext").
 */
public class FileStore {

    public static class StoredFile {
        public final String path;
        public final String contentType;
        public final byte[] bytes;
        /**
         * Who may fetch it, when restricted (CNPC approval files: the uploader's opId); else null.
         */
        public final String owner;

        StoredFile(String path, String contentType, byte[] bytes, String owner) {
            this.path = path;
            this.contentType = contentType;
            this.bytes = bytes;
            this.owner = owner;
        }
    }

    private final Map<String, StoredFile> files = new HashMap<>();

    /**
     * Stores the bytes under a new name in the group, keeping the extension of fileName.
     */
    public synchronized StoredFile put(String group, String fileName, String contentType, byte[] bytes, String owner) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String extension = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
        String path = group + "/" + UUID.randomUUID().toString().replace("-", "") + extension;
        StoredFile file = new StoredFile(path, contentType, bytes, owner);
        files.put(path, file);
        return file;
    }

    /**
     * The file at path; "x_small.jpg" (the thumbnail name the app asks for) falls back to x.jpg.
     */
    public synchronized StoredFile get(String path) {
        if (path == null) {
            return null;
        }
        String key = path.startsWith("/") ? path.substring(1) : path;
        StoredFile file = files.get(key);
        if (file == null) {
            int dot = key.lastIndexOf('.');
            String stem = dot < 0 ? key : key.substring(0, dot);
            if (stem.endsWith("_small")) {
                file = files.get(stem.substring(0, stem.length() - 6) + (dot < 0 ? "" : key.substring(dot)));
            }
        }
        return file;
    }
}
