/*
 * An empty click listener, shared through the single DEFAULT instance.
 */
package unnamed;

import android.view.View;

/**
 * Button listeners for the shared dialogs. DEFAULT does nothing beyond closing the dialog.
 */
public class DialogListeners implements View.OnClickListener {
    public static final DialogListeners DEFAULT = new DialogListeners();

    @Override
    public void onClick(View view) {
    }
}
