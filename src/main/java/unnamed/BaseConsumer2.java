/*
 * Passes results to a subclass only until a final event, then drops every later callback: a result
 * with the last bit in its status, a failure or a completion sets closed, and progress never does.
 * The four on* entry points are synchronized on the instance, check closed, then call the matching
 * abstract do* hook. Any Exception a hook throws is logged, not rethrown. Static helpers test bits
 * in the status int.
 */
package unnamed;

import android.util.Log;

public abstract class BaseConsumer2<T> implements Consumer<T> {

    /**
     * Set before the hook runs, so a hook that calls back into this consumer after a final event
     * is ignored.
     */
    public boolean closed = false;

    /**
     * Logs under the subclass's simple name, and only when the configured delegate reports the
     * error level as loggable.
     */
    public void logUnhandledException(Exception e) {
        Class<?> clazz = getClass();

        if (((DefaultLogDelegate) LogConfig.delegate).isLoggable(Log.ERROR)) {
            ((DefaultLogDelegate) LogConfig.delegate).error(clazz.getSimpleName(), "unhandled exception", e);
        }
    }

    public static boolean isNotLast(int status)
    {
        return !isLast(status);
    }

    public static boolean hasAnyFlag(int status, int flag)
    {
        return (status & flag) != 0;
    }

    // the lowest status bit marks the last result
    public static boolean isLast(int status)
    {
        return (status & 1) == 1;
    }

    public static boolean hasAllFlags(int status, int flag)
    {
        // Example: hasAllFlags(3, 6) is false because 3 & 6 is 2, while hasAnyFlag(3, 6) is true.
        return (status & flag) == flag;
    }

    public abstract void doNewResult(T newResult, int status);

    public abstract void doFailure(Throwable t);

    public abstract void doCompleted();

    @Override
    public synchronized void onNewResult(T newResult, int status) {
        if (closed) {
            return;
        }
        // A result that is not last keeps the consumer open, so more results, progress, a failure
        // or a completion can still follow.
        closed = isLast(status);
        try {
            doNewResult(newResult, status);
        } catch (Exception e) {
            logUnhandledException(e);
        }
    }

    @Override
    public synchronized void onFailure(Throwable t) {
        if (closed) {
            return;
        }
        closed = true;
        try {
            doFailure(t);
        } catch (Exception e) {
            logUnhandledException(e);
        }
    }

    @Override
    public synchronized void onCompleted() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            doCompleted();
        } catch (Exception e) {
            logUnhandledException(e);
        }
    }

    @Override
    public synchronized void onProgressUpdate(float progress) {
        if (closed) {
            return;
        }
        try {
            doProgressUpdate(progress);
        } catch (Exception e) {
            logUnhandledException(e);
        }
    }

    public abstract void doProgressUpdate(float progress);
}
