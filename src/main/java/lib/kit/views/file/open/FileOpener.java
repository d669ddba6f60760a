/*
 * Plays remote audio attachments through a local cache. open maps each URL to a fixed file under
 * the cache folder "opened" and plays it at once when that file exists or the URL is already
 * playing. Otherwise a new thread downloads it and posts the outcome to the main thread, where the
 * file is played or the error reported. release stops playback and advances generation, which
 * every pending download checks before acting.
 */
package lib.kit.views.file.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.common.feedback.media.player.AudioPlayer;
import app.common.feedback.media.player.PlayStateCallback;

/**
 * Opens a remote attachment (the feedback thread's audio): downloads it once into the cache, with
 * the session's Authorization header, then plays it keyed by its URL.
 */
public class FileOpener {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Bumped by release(), so downloads still running then are not played.
     */
    private static int generation;

    /**
     * The callback hears onOpened when playback starts and again when it ends, onFailed when the
     * download fails. Opening the clip that is playing stops it.
     */
    public static void open(final String url, final OpenCallback callback, Context context) {
        // A null or empty URL fails at once on the caller's thread, touching nothing.
        if (TextUtils.isEmpty(url)) {
            callback.onFailed("no url");
            return;
        }
        final Context appContext = context.getApplicationContext();
        // The name is the URL's hash in hex plus its extension, so the same URL always maps to the
        // same file and a finished download is reused. A negative hash gives eight hex digits.
        final File file = new File(new File(appContext.getCacheDir(), "opened"),
                Integer.toHexString(url.hashCode()) + extension(url));
        if (file.exists() || AudioPlayer.isPlaying(url)) {
            play(url, file, callback, appContext);
            return;
        }
        // Read on the caller's thread before the download starts, so the request carries the
        // session of that moment.
        final String authorization = YBHttpDispatcher.instance.getAuthorization();
        // Example: open at generation 3, then release makes it 4, and the finished download calls
        // neither onOpened nor onFailed. The comparison runs on the main thread.
        final int started = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String error = download(url, authorization, file);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started != generation) {
                            return;
                        }
                        if (error == null) {
                            play(url, file, callback, appContext);
                        } else {
                            callback.onFailed(error);
                        }
                    }
                });
            }
        }, "FileOpener").start();
    }

    /**
     * Stops playback and drops downloads still running.
     */
    public static void release() {
        generation++;
        AudioPlayer.stop();
    }

    private static void play(String url, final File file, final OpenCallback callback, Context context) {
        AudioPlayer.play(url, file.getPath(), new PlayStateCallback() {
            @Override
            public void onPlayStarted(String audioPath) {
                callback.onOpened(file.getPath());
            }

            @Override
            public void onPlayFinished(String audioPath) {
                callback.onOpened(file.getPath());
            }
        }, context);
    }

    /**
     * Returns null on success, else the error; a partial download is not kept.
     */
    private static String download(String url, String authorization, File file) {
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Bytes go to a ".part" file and reach the final name only by rename. A file at the final
        // name therefore holds a whole download, which the exists check in open relies on.
        File part = new File(dir, file.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Authorization", authorization);
            connection.setRequestProperty("api-type", "service");
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status but 200 fails as text such as "HTTP 404", before anything is written.
                return "HTTP " + status;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file) ? null : "cannot save " + file;
        } catch (IOException e) {
            return e.toString();
        } finally {
            // Runs on every exit. After a successful rename no part file is left; otherwise the
            // partial bytes are removed.
            part.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * ".mp3" for ".../file?path=a.mp3"; empty when the URL ends in no short extension.
     */
    private static String extension(String url) {
        // "a.tar.gz" gives ".gz". A tail longer than five characters, such as ".backup", or one
        // holding "/" or "?", gives the empty string, and the cached file then has no extension.
        int dot = url.lastIndexOf('.');
        String ext = dot < 0 ? "" : url.substring(dot);
        return ext.matches("\\.[A-Za-z0-9]{1,5}") ? ext : "";
    }
}
