/*
 * Restarts the app through its launcher intent and offers static hooks that login setup and
 * screens call. The hooks have empty bodies and keep no state, so they may be called in any order.
 * restartApp needs MyApplication.instance to be set.
 */
package unnamed;

import android.content.Intent;

import huawei.w3.selsavan.itravel.common.base.MyApplication;

/**
 * App-wide navigation: restarting the app, plus hooks the screens call on UI events.
 */
public class NavigationUtil {
    /**
     * Called when the login logic is created. Nothing else needs setting up at that point.
     */
    public static void init() {
    }

    /**
     * Starts the app again from its launcher screen in a fresh task.
     */
    public static void restartApp() {
        MyApplication app = MyApplication.instance;
        // This is null when the package declares no launcher activity, and then nothing is
        // restarted.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity. CLEAR_TASK drops every screen of the old task, so Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }

    /**
     * Hook for map camera changes; nothing listens.
     */
    public static void onMapStatusChanged() {
    }

    /**
     * Hook for the end of a script run in a web page; nothing listens.
     */
    public static void onScriptEvaluated() {
    }

    /**
     * Hook for text edits in input fields; nothing listens.
     */
    public static void onTextEvent() {
    }

    /**
     * Hook for each chunk of synthesised speech; nothing listens.
     */
    public static void notifyDataArrived() {
    }
}
