/*
 * Builds its whole view tree in the constructor: a white vertical root holding a title row, the
 * message and a button row, with padding taken from 16 dp. The setters return this so calls can be
 * chained. The negative button is inserted at index 0 and positive buttons are appended, so the
 * negative button comes first whatever order the calls are made in.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.tourmet.R;

/**
 * A message dialog built in code: an optional title row, the message and one or two buttons.
 * Buttons are added by setPositiveButton / setNegativeButton; the title row stays hidden until a
 * caller shows it.
 */
public class CommonDialog extends Dialog {
    public final LinearLayout titleLayout;
    public final TextView titleView;
    public final TextView messageView;
    public final LinearLayout buttonLayout;

    public CommonDialog(Activity activity, boolean cancelable) {
        super(activity);
        // requestWindowFeature must come before setContentView, which is why it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        // One flag controls both the back key and touches outside the dialog.
        setCanceledOnTouchOutside(cancelable);
        // Computed with the activity's density: 16 dp at density 3 is 48 px, and the bottom
        // padding uses half of that.
        int pad = AppUtils.dip2px(activity, 16);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        titleLayout = new LinearLayout(activity);
        // GONE hides the row and removes its space until a caller sets it visible.
        titleLayout.setVisibility(View.GONE);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleLayout.addView(titleView);
        root.addView(titleLayout);

        messageView = new TextView(activity);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(16);
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);

        buttonLayout = new LinearLayout(activity);
        // END places the buttons at the trailing edge, which is the right side in left-to-right
        // layouts.
        buttonLayout.setGravity(Gravity.END);
        root.addView(buttonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Adds the confirming button at the end of the button row.
     */
    public CommonDialog setPositiveButton(String text, View.OnClickListener listener) {
        buttonLayout.addView(createButton(text, listener));
        return this;
    }

    /**
     * Adds the dismissing button at the start of the button row.
     */
    public CommonDialog setNegativeButton(String text, View.OnClickListener listener) {
        // Index 0 keeps the negative button ahead of any positive ones.
        buttonLayout.addView(createButton(text, listener), 0);
        return this;
    }

    private Button createButton(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        // Null or empty text falls back to the OK string.
        button.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.helper_ok) : text);
        // The buttons do not close the dialog themselves; the listener has to call dismiss.
        button.setOnClickListener(listener);
        return button;
    }
}
