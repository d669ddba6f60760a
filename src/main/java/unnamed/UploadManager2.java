/*
 * Shared upload machinery plus a small event bus. UploadTask runs on SessionManager's executor,
 * sends each file through createFileUploadRequest and the dispatcher, checks each answer with
 * handleFileUploadResult, and stops at the first failure; the outcome is then posted to the main
 * thread. Observers are stored per event id under a lock. notifyAction delivers to a copy of the
 * list, so registering or removing observers during delivery does not affect the current delivery.
 */
package unnamed;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.file.SCFileEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.kit.observer.ModuleEvent;
import lib.kit.observer.ModuleObserver;

/**
 * Base of the business modules that upload files (the upload APIs, the feedback module): a
 * subclass says how to build each file's upload request and how to read its answer; UploadTask
 * uploads a list of files one after another and reports the whole list once. Observers registered
 * under an event id hear {@link #notifyAction}.
 */
public abstract class UploadManager2 {

    /**
     * Base URL of the module's server.
     */
    public String SC_BASE_URL = "";

    /**
     * Keyed by event id; every read and write synchronizes on this map.
     */
    private final Map<String, List<ModuleObserver>> observers = new LinkedHashMap<>();

    public abstract FileUploadRequest createFileUploadRequest(@NonNull SCFileEntity entity);

    /**
     * Reads one upload answer; true when the file was stored (its remote URL then set).
     */
    public abstract boolean handleFileUploadResult(@NonNull SCFileEntity entity, String result);

    /**
     * Called on the main thread once every file of a task was uploaded.
     */
    public abstract void handleAllFileUploadSuccess(List<SCFileEntity> files, ResponseCallback callback, Map<String, String> extras);

    public abstract void clear();

    /**
     * Registering the same observer twice under one id keeps one entry.
     */
    public void registObserver(String id, ModuleObserver observer) {
        synchronized (observers) {
            List<ModuleObserver> list = observers.get(id);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(id, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void unRegistObserver(ModuleObserver observer) {
        synchronized (observers) {
            for (List<ModuleObserver> list : observers.values()) {
                // The observer is removed from every id it was registered under; emptied lists
                // stay in the map.
                list.remove(observer);
            }
        }
    }

    /**
     * Tells the observers of id, on the main thread.
     */
    public void notifyAction(final String id, final Object data, final String message) {
        final List<ModuleObserver> targets;
        synchronized (observers) {
            List<ModuleObserver> list = observers.get(id);
            // An unknown id gives an empty copy, so nothing is delivered; copying under the lock
            // lets delivery run without holding it.
            targets = list == null ? new ArrayList<ModuleObserver>() : new ArrayList<>(list);
        }
        Runnable notify = () -> {
            for (ModuleObserver observer : targets) {
                // Each observer receives its own ModuleEvent instance carrying the same id, data
                // and message.
                observer.onEvent(new ModuleEvent(id, data, message));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            SessionManager.runOnMainThread(notify);
        }
    }

    /**
     * Null gives ""; a whole number read from JSON (3.0) gives "3".
     */
    public String toStr(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // Only finite whole values are shortened: 2.5 stays "2.5", and NaN fails the equality
            // check so it stays "NaN".
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    /**
     * Accepts numbers and numeric text ("3", "3.0"); anything else gives 0.
     */
    public int toInt(Object value) {
        if (value instanceof Number) {
            // Numbers are truncated by intValue, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        String text = toStr(value).trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Text goes through double, so "3.7" gives 3; values beyond int range are clamped by
            // the cast.
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Uploads the files one after another off the main thread. The first failure (network, HTTP
     * status, or an answer handleFileUploadResult refuses) goes to callback(YBBusinessResponse) on
     * the main thread; when all succeed handleAllFileUploadSuccess runs on the main thread.
     */
    public class UploadTask implements Runnable {
        public final List<SCFileEntity> files;
        public final ResponseCallback callback;
        public final Map<String, String> extras;

        public UploadTask(List<SCFileEntity> files, ResponseCallback callback, Map<String, String> extras) {
            this.files = files;
            this.callback = callback;
            this.extras = extras;
        }

        public void start() {
            // Runs on the shared executor, so start() returns at once.
            SessionManager.instance.executor.execute(this);
        }

        @Override
        public void run() {
            // Stays null while every file succeeds. The first failure is kept and ends the loop,
            // leaving later files unsent and earlier ones already uploaded.
            YBBusinessResponse failure = null;
            for (SCFileEntity file : files) {
                try {
                    SessionManager.Answer answer = SessionManager.instance.dispatcher.upload(createFileUploadRequest(file));
                    if (!answer.isOk()) {
                        failure = answer.failure();
                    } else if (!handleFileUploadResult(file, answer.text)) {
                        // The server answered but the subclass refused the answer: code -1 with a
                        // message that SessionManager.messageOf takes from the answer text or from
                        // the given fallback text.
                        failure = YBBusinessResponse.build("-1", SessionManager.messageOf(answer.text, "文件上传失败"));
                    }
                } catch (IOException | RuntimeException e) {
                    // An exception with no message gives the text "null".
                    failure = YBBusinessResponse.build("-1", String.valueOf(e.getMessage()));
                }
                if (failure != null) {
                    break;
                }
            }
            // Copied to a final local because the lambda below can only capture effectively final
            // values.
            final YBBusinessResponse result = failure;
            SessionManager.runOnMainThread(() -> {
                // An empty file list reaches here with no failure and is reported as a success; a
                // failure with a null callback is dropped.
                if (result == null) {
                    handleAllFileUploadSuccess(files, callback, extras);
                } else if (callback != null) {
                    callback.callback(result);
                }
            });
        }
    }
}
