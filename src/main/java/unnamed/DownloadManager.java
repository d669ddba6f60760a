/*
 * A URL is fetched into a temporary .part file on a shared daemon pool and then swapped in for the
 * target file. While bytes arrive, a DownloadProgress is posted each time the whole percent
 * changes. At the end exactly one DownloadResult is always posted, whether the request threw, got
 * a non-2xx status or succeeded.
 */
package unnamed;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files off the main thread into the downloads directory (see
 * AppSignatureUtil.getDownloadFile) and posts progress and the result on the event bus. Each
 * event is one object whose class extends the other names subscribers use, so every subscriber
 * gets it: a DownloadProgress is also a ProgressEvent, a DownloadResult also a ResultEvent and a
 * DownloadEvent.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Cached pool: each download gets its own thread, idle threads are reused, and every thread is
     * a daemon.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "download");
        thread.setDaemon(true);
        return thread;
    });

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public static class ProgressEvent {
        /**
         * The name the file is saved under.
         */
        public String name;
        /**
         * Percent done, 0 to 100.
         */
        public int progress;
    }

    public static class DownloadProgress extends ProgressEvent {
        /**
         * The URL downloaded.
         */
        public String url;

        public DownloadProgress(String name, String url, int progress) {
            this.name = name;
            this.url = url;
            this.progress = progress;
        }
    }

    public static class DownloadEvent {
        /**
         * The name the file is saved under.
         */
        public String fileName;
        public boolean success;
    }

    public static class ResultEvent extends DownloadEvent {
        public String name;
    }

    public static class DownloadResult extends ResultEvent {
        public String url;

        public DownloadResult(String name, String url, boolean success) {
            this.fileName = name;
            this.name = name;
            this.url = url;
            this.success = success;
        }
    }

    /**
     * Saves url under name (which may hold a sub-directory, e.g. "rn/1.0.zip"), replacing an
     * older file of that name.
     */
    public void download(String name, String url) {
        EXECUTOR.execute(() -> fetch(name, url));
    }

    private void fetch(String name, String url) {
        File target = AppSignatureUtil.getDownloadFile(MyApplication.instance, name);
        // Writing to the .part file first keeps the old target untouched until the whole body has
        // arrived.
        File part = new File(target.getPath() + ".part");
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status outside 200..299 skips the copy and leaves success false, without an
            // exception.
            if (connection.getResponseCode() / 100 == 2) {
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int reported = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Example: with total 1 000 000 bytes, 8192 bytes done gives 8192·100/1
                        // 000 000 = 0, so at most 101 progress events are posted. Without a
                        // length, total is -1 and every chunk reports 0, so only a single 0 is
                        // posted.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != reported) {
                            reported = percent;
                            EventBus.getDefault().post(new DownloadProgress(name, url, percent));
                        }
                    }
                    // Makes sure subscribers see 100 even when the length was unknown.
                    if (reported != 100) {
                        EventBus.getDefault().post(new DownloadProgress(name, url, 100));
                    }
                }
                // The old file is deleted only after a full body is written; if deleting or
                // renaming fails, success stays false and the finally removes the .part file.
                success = (!target.exists() || target.delete()) && part.renameTo(target);
            }
        } catch (IOException | RuntimeException e) {
            // Catching RuntimeException as well (a URL that is not HTTP fails the cast above)
            // means the result below is still posted.
            ToastUtils.logError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (!success) {
                part.delete();
            }
        }
        // Posted from the download thread after cleanup, once per download call.
        EventBus.getDefault().post(new DownloadResult(name, url, success));
    }
}
