/*
 * Hands out Rx's shared I/O scheduler under two names, get and io.
 */
package unnamed;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The scheduler for blocking I/O work.
 */
public class IoScheduler {
    public static Scheduler get() {
        return Schedulers.io();
    }

    public static Scheduler io() {
        return get();
    }
}
