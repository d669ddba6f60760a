/*
 * Closes the dialog, then the activity, then the whole app, in that order.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * "Reject" in the privacy dialog: without consent the app cannot be used, so it closes.
 */
public class PrivacyRejectListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Activity activity;

    public PrivacyRejectListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finish, so its window does not outlive the activity.
        dialog.dismiss();
        activity.finish();
        AppUtils.exitApp();
    }
}
