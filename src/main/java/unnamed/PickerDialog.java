/*
 * Builds a bottom-sheet picker: a translucent full-screen FrameLayout with the inflated layout at
 * its bottom, plus a slide-up animation. In dialog mode the root becomes a Dialog's content.
 * Otherwise, being shown is judged from the showing flag and from whether rootView has a parent.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A picker panel: its layout (options.layoutRes) sits at the bottom of a dimmed full-size root
 * view, which is laid over options.decorView (the activity's content view unless set), or shown
 * in a dialog when options.dialogMode is set.
 */
public class PickerDialog {
    public final TimePickerBuilder options;
    public final ViewGroup rootView;
    public final ViewGroup contentContainer;
    public Dialog dialog;
    public boolean showing;
    public boolean animEnabled = true;
    public final Animation inAnimation;

    public PickerDialog(TimePickerBuilder options) {
        this.options = options;
        Context context = options.context;
        // Writes decorView into the shared options object itself, so it stays set for later users
        // of the same options. A context that is not an activity leaves it null.
        if (options.decorView == null && context instanceof Activity) {
            options.decorView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(0x60000000);
        contentContainer = new FrameLayout(context);
        // Full width and its own height, pinned to the bottom of the dimmed root.
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, true);
        // Y starts one full panel height below its place and ends at its place over 300 ms, so the
        // panel slides in from below.
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        inAnimation.setDuration(300);
        if (options.dialogMode) {
            dialog = new Dialog(context);
            dialog.setContentView(rootView);
        }
    }

    public boolean isShowing() {
        if (options.dialogMode) {
            return dialog != null && dialog.isShowing();
        }
        // Either the flag or a parent counts, so a view that is attached but not flagged, or
        // flagged but not attached, reads as showing.
        return showing || rootView.getParent() != null;
    }

    public void dismiss() {
        // dialog is non-null only in dialog mode; otherwise the root is detached from whatever
        // parent holds it.
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        showing = false;
    }
}
