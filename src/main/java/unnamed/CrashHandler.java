/*
 * Passes an uncaught exception to any registered crash listener; only when the main looper's
 * thread crashed does it also record, report and finish through CrashReporter.
 */
package unnamed;

import android.os.Looper;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        CrashListener listener = CrashReporter.listener;
        if (listener != null) {
            listener.onCrash(t, e);
        }
        if (t == Looper.getMainLooper().getThread()) {
            CrashReporter.record(e);
            CrashReporter.report(e);
            CrashReporter.finish();
        }
    }
}
