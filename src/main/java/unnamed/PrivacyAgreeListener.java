/*
 * Only dismisses the dialog; it records no consent and starts nothing itself.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * The second button of the privacy dialog: closes the dialog and leaves the privacy panel to
 * answer.
 */
public class PrivacyAgreeListener implements View.OnClickListener {
    public final Dialog dialog;

    public PrivacyAgreeListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
