// Stand-in for the HMF/HMS task result (com.huawei.hmf.tasks.Task and its completion source).
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AuthResult<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<FailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception error;

    /** Completes with a value; the success listeners run on the main looper. */
    public void setResult(T value) {
        List<SuccessListener<? super T>> listeners;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("already complete");
            }
            complete = true;
            result = value;
            listeners = new ArrayList<>(successListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (SuccessListener<? super T> listener : listeners) {
            mainHandler.post(() -> listener.onSuccess(value));
        }
    }

    /** Completes with an exception; the failure listeners run on the main looper. */
    public void setException(Exception e) {
        List<FailureListener> listeners;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("already complete");
            }
            complete = true;
            error = e;
            listeners = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (FailureListener listener : listeners) {
            mainHandler.post(() -> listener.onFailure(e));
        }
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccess() {
        return complete && error == null;
    }

    /** The result value (the signed-in account for a sign-in result); null until it succeeds. */
    public synchronized T getAccount() {
        return result;
    }

    /** The exception it failed with; null unless it failed. */
    public synchronized Exception getError() {
        return error;
    }

    /** Runs the listener at once if already successful, else when it succeeds. */
    public AuthResult<T> addOnSuccessListener(SuccessListener<? super T> listener) {
        T value;
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
            if (error != null) {
                return this;
            }
            value = result;
        }
        listener.onSuccess(value);
        return this;
    }

    /** Runs the listener at once if already failed, else when it fails. */
    public AuthResult<T> addOnFailureListener(FailureListener listener) {
        Exception e;
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
            if (error == null) {
                return this;
            }
            e = error;
        }
        listener.onFailure(e);
        return this;
    }
}
