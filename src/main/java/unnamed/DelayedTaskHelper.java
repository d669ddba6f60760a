/*
 * Tagged tasks are posted to and cancelled on one lazily built main-looper Handler, created under
 * a lock; post and runDelayed are the same call as postDelayed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs tasks on the main thread after a delay, whatever thread asks. The tag marks the posted
 * task, so cancel can take back the tasks posted under it.
 */
public class DelayedTaskHelper {
    private static Handler handler;

    public static void postDelayed(String tag, Runnable task, long delayMillis) {
        // The due time is on the uptime clock, which stops during deep sleep; a negative delay is
        // treated as 0.
        mainHandler().postAtTime(task, tag, SystemClock.uptimeMillis() + Math.max(0L, delayMillis));
    }

    public static void post(String tag, Runnable task, long delayMillis) {
        postDelayed(tag, task, delayMillis);
    }

    public static void runDelayed(String tag, Runnable task, long delayMillis) {
        postDelayed(tag, task, delayMillis);
    }

    /**
     * Drops the tasks posted under this tag that have not run yet.
     */
    public static void cancel(String tag) {
        // A null tag matches every task on the shared handler, so cancel(null) drops every pending
        // one.
        mainHandler().removeCallbacksAndMessages(tag);
    }

    private static synchronized Handler mainHandler() {
        Looper main = Looper.getMainLooper();
        if (handler == null || handler.getLooper() != main) {
            handler = new Handler(main);
        }
        return handler;
    }
}
