/*
 * Finds the activity this app's manifest marks as launcher, runs it through Robolectric's
 * lifecycle until its screen is visible, and prints the text of every visible view on its window.
 * It then does the same for the latest dialog, if that dialog is still showing. When there is no
 * launcher or its class is not compiled, a line says so and the test returns without failing.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The app's start under Robolectric (README "Start"): launches the manifest's launcher activity
 * and prints what its screen and any dialog show. It asserts nothing and is left out of the
 * normal test run; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Limiting the query to the app's own package keeps launchers of other installed packages
        // out of the result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            System.out.println("[start] the manifest declares no launcher activity yet");
            return;
        }
        // With several launchers, only the first one the package manager returns is started.
        String name = launchers.get(0).activityInfo.name;
        System.out.println("[start] launching " + name);
        Class<?> launcher;
        try {
            launcher = Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] " + name + " is not built yet");
            return;
        }
        // The intent carries the resolved component, so the activity receives the launcher intent.
        // setup() drives create, start, resume and visible before get() hands it back.
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) launcher,
                main.setClassName(context, name)).setup().get();
        // An activity that called finish() during setup is marked, so its printed screen is not
        // taken for one that stays.
        System.out.println("[start] screen " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "screen");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView(), "dialog");
        }
    }

    /**
     * Walks the tree depth first, in child order. An invisible or gone view is skipped along with
     * its whole subtree, and empty texts print nothing.
     */
    private static void print(View view, String where) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + where + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), where);
            }
        }
    }
}
