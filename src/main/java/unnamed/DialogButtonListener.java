/*
 * Pairs a click action with the dialog it has to close.
 */
package unnamed;

import android.view.View;

/**
 * A dialog button action: runs the given click, then closes the dialog.
 */
public class DialogButtonListener implements View.OnClickListener {
    public final View.OnClickListener click;
    public final CommonDialog dialog;

    public DialogButtonListener(View.OnClickListener click, CommonDialog dialog) {
        this.click = click;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A null click only closes the dialog; a click that throws leaves it open, since dismiss
        // comes after it.
        if (click != null) {
            click.onClick(view);
        }
        dialog.dismiss();
    }
}
