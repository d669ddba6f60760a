/*
 * Static helpers for user messages and error handling. showToast keeps one shared Toast, replaces
 * it on each call and touches it only on the main thread. The error helpers build on each other:
 * logError writes to the log, report also sends to the crash reporter, and showError also shows a
 * toast. The rest look up classes by name so pages can be found.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.tourmet.R;
import com.tencent.bugly.crashreport.CrashReport;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

/**
 * Toasts, and the logging and reporting of caught errors.
 */
public class ToastUtils {
    private static final String TAG = "ToastUtils";
    /**
     * The toast on screen, so a pausing screen can take it away.
     */
    private static Toast current;

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context is used when there is one, so the toast does not hold on to an
        // activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> {
            // Cancelling the previous toast first makes rapid calls replace each other instead of
            // queueing.
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
            current.show();
        };
        // current is only touched on the main thread; calls from other threads are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    /**
     * Takes the current toast off the screen.
     */
    public static void hideToast(WindowManager windowManager) {
        // The windowManager argument is not used; only the shared toast is cancelled and
        // forgotten.
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    public static void cancelToast(WindowManager windowManager) {
        hideToast(windowManager);
    }

    /**
     * Writes a caught error to the log.
     */
    public static void logError(Throwable error) {
        // A null error is logged with the text "null".
        Log.e(TAG, String.valueOf(error), error);
    }

    public static void logException(Throwable error) {
        logError(error);
    }

    public static void printException(Throwable error) {
        logError(error);
    }

    /**
     * Logs a caught error and hands it to the crash reporter.
     */
    public static void report(Throwable error) {
        logError(error);
        // After logging, the same error goes to the crash reporter as a caught exception.
        CrashReport.postCatchedException(error);
    }

    public static void reportException(Throwable error) {
        report(error);
    }

    public static void reportError(Throwable error) {
        report(error);
    }

    public static void handleException(Throwable error) {
        report(error);
    }

    /**
     * Logs a caught error and tells the user with a toast of its message.
     */
    public static void showError(Throwable error) {
        logError(error);
        // When there is no application instance yet, the error is only logged.
        MyApplication app = MyApplication.instance;
        if (app != null) {
            String message = error == null ? null : error.getMessage();
            // A null error or an empty message falls back to the helper_error string.
            showToast(app, TextUtils.isEmpty(message) ? app.getString(R.string.helper_error) : message);
        }
    }

    public static void showException(Throwable error) {
        showError(error);
    }

    /**
     * The class of this name, or null when it is absent.
     */
    public static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * The activity for a page name: a class name, or the simple name of an activity in the app's
     * manifest. Null when there is none.
     */
    public static Class<?> getActivityClass(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Class<?> type = findClass(name);
        // A loadable class that is not an Activity falls through to the manifest search.
        if (type != null && Activity.class.isAssignableFrom(type)) {
            return type;
        }
        MyApplication app = MyApplication.instance;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    // The simple name is the part after the last dot, so "a.b.MainActivity"
                    // matches "MainActivity", and a name without dots is used whole. The first
                    // match in manifest order wins.
                    String simpleName = activity.name.substring(activity.name.lastIndexOf('.') + 1);
                    if (simpleName.equals(name)) {
                        return findClass(activity.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            logError(e);
        }
        return null;
    }
}
