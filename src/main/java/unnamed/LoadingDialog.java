/*
 * The layout is built in code rather than inflated: a row with a spinner and then the message,
 * padded 16 dp on every side.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while work runs.
 */
public class LoadingDialog extends Dialog {
    public final TextView messageView;

    public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                         CharSequence message) {
        super(context);
        // Has to come before setContentView; Android refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cancels it only when cancelable is true, touches outside never do, and
        // cancelListener may be null.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(cancelListener);
        int pad = AppUtils.dip2px(context, 16);
        // LinearLayout defaults to horizontal, so the message sits beside the spinner, padded on
        // its left only.
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(pad, 0, 0, 0);
        messageView.setText(message);
        root.addView(messageView);
        setContentView(root);
    }
}
