/*
 * Builds overlays in code and stacks them over the window's content frame. It keeps at most one
 * loading overlay and one empty-or-error overlay, each held in a field, so showing another first
 * detaches the one before it. The remaining helpers are stateless apart from a SharedPreferences
 * flag that records the album consent. Screen sizes and dp conversion use application-wide metrics
 * via AppUtils.displayMetrics rather than any one screen's.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.tourmet.R;

/**
 * A screen's decorator: loading, empty and error overlays over its content, toasts, the soft
 * keyboard, the album-access consent, and screen sizes.
 */
public class AttachSource {
    /**
     * Only acceptAlbumAccess writes this flag, and only ever to true; nothing here resets it.
     */
    private static final String PREFS = "attach_source";
    private static final String KEY_ALBUM_ACCESS = "album_access_accepted";

    /**
     * The empty or error overlay while one is shown.
     */
    public View emptyView;
    /**
     * The loading overlay while it is shown.
     */
    private View loadingView;

    /**
     * Covers the screen's content with a spinner and the message (or a default one).
     */
    public void showLoading(View root, String message) {
        // Removing the old overlay first means repeated calls never stack spinners.
        dismissLoading();
        Context context = root.getContext();
        LinearLayout overlay = overlay(context);
        overlay.addView(new ProgressBar(context));
        overlay.addView(text(context, TextUtils.isEmpty(message) ? context.getString(R.string.helper_loading) : message));
        // A clickable overlay takes the taps, so the content underneath cannot be used while
        // loading.
        overlay.setClickable(true);
        // attach returns null when no ViewGroup is found; dismissLoading then does nothing.
        loadingView = attach(root, overlay);
    }

    public void dismissLoading() {
        // detach ignores null and views that are no longer attached, so calling this twice is
        // harmless.
        detach(loadingView);
        loadingView = null;
    }

    /**
     * Covers the content with the message (or "no data").
     */
    public void showEmpty(View root, String message) {
        Context context = root.getContext();
        LinearLayout overlay = overlay(context);
        overlay.addView(text(context, TextUtils.isEmpty(message) ? context.getString(R.string.helper_empty) : message));
        showEmptyView(root, overlay);
    }

    /**
     * Covers the content with the error message and a retry button that runs retry.
     */
    public void showError(View root, String message, View.OnClickListener retry) {
        Context context = root.getContext();
        LinearLayout overlay = overlay(context);
        overlay.addView(text(context, TextUtils.isEmpty(message) ? context.getString(R.string.helper_error) : message));
        Button button = new Button(context);
        button.setText(R.string.helper_retry);
        // Clicking retry does not remove the overlay itself. A null retry leaves a button that
        // does nothing.
        button.setOnClickListener(retry);
        overlay.addView(button);
        showEmptyView(root, overlay);
    }

    /**
     * Shows a toast and returns how long it stays, in seconds.
     */
    public int showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
        // The 2 is a fixed value and is not read from the toast.
        return 2;
    }

    public void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Whether the user has agreed to album access.
     */
    public boolean isAlbumAccessAccepted(Context context) {
        // Stays false until acceptAlbumAccess runs. apply writes to disk later, but the in-memory
        // value changes at once, so a read right after accepting sees true.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ALBUM_ACCESS, false);
    }

    public void acceptAlbumAccess(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ALBUM_ACCESS, true).apply();
    }

    public int getScreenWidth() {
        // The null context makes AppUtils use the application's metrics, so the value is the same
        // from any screen.
        return AppUtils.displayMetrics(null).widthPixels;
    }

    public int getScreenHeight() {
        return AppUtils.displayMetrics(null).heightPixels;
    }

    /**
     * Pictures are compressed to fit the screen.
     */
    public int getMaxWidth() {
        return getScreenWidth();
    }

    public int getMaxHeight() {
        return getScreenHeight();
    }

    /**
     * Height in px of the status bar above a full-screen page.
     */
    public int getTopHeight(Activity activity) {
        // Looks up the platform dimen by name; the result is 0 when this system has no such
        // resource.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public int dpToPx(double dp) {
        // Uses application or system density through the null context, with dip2px's round-half-up
        // cast.
        return AppUtils.dip2px(null, (float) dp);
    }

    public int dp2px(double dp) {
        return dpToPx(dp);
    }

    private void showEmptyView(View root, View overlay) {
        // One slot serves both empty and error, so showing an error replaces an empty overlay and
        // the reverse.
        detach(emptyView);
        emptyView = attach(root, overlay);
    }

    private static LinearLayout overlay(Context context) {
        LinearLayout overlay = new LinearLayout(context);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        overlay.setBackgroundColor(Color.WHITE);
        return overlay;
    }

    private static TextView text(Context context, String message) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Puts the overlay over the content frame of the window holding root.
     */
    private static View attach(View root, View overlay) {
        // findViewById searches root and its descendants, so the content frame is found when root
        // is the decor view. Otherwise root itself becomes the parent if it is a ViewGroup.
        View content = root.findViewById(android.R.id.content);
        ViewGroup parent = content instanceof ViewGroup ? (ViewGroup) content
                : root instanceof ViewGroup ? (ViewGroup) root : null;
        if (parent == null) {
            return null;
        }
        // Adding the overlay last draws it above the existing content at full size.
        parent.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return overlay;
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
