/*
 * Wraps a main-looper Handler as an Rx scheduler; every task is posted, so it runs later even when
 * scheduled from the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * A scheduler that runs its work on the main (UI) thread.
 */
public class MainThreadScheduler {
    private static final Scheduler SCHEDULER =
            Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    public static Scheduler get() {
        return SCHEDULER;
    }

    public static Scheduler mainThread() {
        return get();
    }
}
