/*
 * onCreate builds the density helper and runs initTheme before super.onCreate. setContentView(int)
 * is where the frame and title view are built and every init hook runs, so a screen that never
 * calls it gets none of them. Lifecycle callbacks forward to page hooks that report only when one
 * of three switches is on. One lazily built loading Dialog is shared by showLoading, hideLoading
 * and onDestroy. The destroyed flag stops new shows once teardown starts.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;

/**
 * The one base of the app's own screens (the launch, login wait, web page, flight and calendar
 * screens). setContentView wraps the layout in rootView and then runs the hooks in the order the
 * screens expect; the page hooks run from onResume, onPause and onStop.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Converts dp to pixels with the screen's density.
     */
    public static class DisplayHelper {
        public final float density;

        public DisplayHelper(Context context) {
            // The density is read once here, so later density changes are not seen.
            this.density = context.getResources().getDisplayMetrics().density;
        }

        public int dpToPx(double dp) {
            // Rounds half up for positive values: 10.5 dp at density 3 gives 31.5 + 0.5, which is
            // 32.
            return (int) (dp * density + 0.5d);
        }

        public int dp2px(double dp) {
            return dpToPx(dp);
        }
    }

    public View rootView;
    public TextView titleView;
    public DisplayHelper screenAdapter;
    public DisplayHelper displayUtil;
    public Dialog loadingDialog;
    public boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenAdapter = new DisplayHelper(this);
        // Both fields point to the same helper, so either name gives the same result.
        displayUtil = screenAdapter;
        // initTheme runs before super.onCreate so that a theme set there is in place when the
        // window is created.
        initTheme();
        super.onCreate(savedInstanceState);
        // getSupportActionBar is null under themes with no action bar, hence the check.
        if (isTitleBarHidden() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Wraps the layout in rootView, then runs onCreateViews, setupViews, initView, initTitle,
     * initData and verifyAppIntegrity.
     */
    @Override
    public void setContentView(int layoutResID) {
        FrameLayout frame = new FrameLayout(this);
        // 0 means no background resource is set.
        if (getBackgroundColorRes() != 0) {
            frame.setBackgroundResource(getBackgroundColorRes());
        }
        // With attachToRoot true the layout's views become children of the frame, so rootView is
        // the frame and not the layout's own root.
        LayoutInflater.from(this).inflate(layoutResID, frame, true);
        rootView = frame;
        super.setContentView(frame);
        ActionBar actionBar = getSupportActionBar();
        // titleView stays null when there is no bar, the bar is hidden, or shouldShowTitle is
        // false; setTitle then only updates the activity's own title.
        if (actionBar != null && shouldShowTitle() && !isTitleBarHidden()) {
            titleView = new TextView(actionBar.getThemedContext());
            titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
            actionBar.setCustomView(titleView, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // Shows whatever title was set before setContentView, such as the manifest label.
            titleView.setText(getTitle());
        }
        // Views are built before the title and data hooks, and verifyAppIntegrity runs last, after
        // the screen is complete.
        onCreateViews();
        setupViews();
        initView();
        initTitle();
        initData();
        verifyAppIntegrity();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleText(String title) {
        // Going through setTitle keeps the custom title view in step.
        setTitle(title);
    }

    public Context getActivityContext() {
        return this;
    }

    // Hooks the screens override; empty here.
    public void initTheme() {
    }

    public void onCreateViews() {
    }

    public void setupViews() {
    }

    public void initView() {
    }

    public void initTitle() {
    }

    public void initData() {
    }

    public void verifyAppIntegrity() {
    }

    public void applyWhiteTheme() {
    }

    public int getBackgroundColorRes() {
        return 0;
    }

    public boolean isTitleBarHidden() {
        return false;
    }

    public boolean shouldShowTitle() {
        return true;
    }

    // Page tracking: the screens name their page and switch tracking under several names.
    public String getPageName() {
        return getTrackPageName();
    }

    public String getTrackPageName() {
        return getControllerName();
    }

    public String getControllerName() {
        return getClass().getSimpleName();
    }

    public boolean isPageTrackEnabled() {
        // Any one of the three switches turns tracking on. All three are false here, so a screen
        // tracks nothing until it overrides one.
        return isTrackPage() || isPageTracked() || shouldTrackPage();
    }

    public boolean isTrackPage() {
        return false;
    }

    public boolean isPageTracked() {
        return false;
    }

    public boolean shouldTrackPage() {
        return false;
    }

    // A screen whose switch is on enters its page on resume and leaves it on pause; stop sends
    // what is still pending.
    public void onPageStart() {
        if (isPageTrackEnabled()) {
            // The reported name comes from getPageName, then getTrackPageName, then
            // getControllerName, which is the simple class name unless a screen overrides one of
            // them.
            HAUtils.reportResume(getPageName(), false, null);
        }
    }

    public void onPagePause() {
        if (isPageTrackEnabled()) {
            HAUtils.reportPause(getPageName());
        }
    }

    public void onPageStop() {
        if (isPageTrackEnabled()) {
            HAUtils.analyticsInstance.onReport(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPagePause();
    }

    @Override
    public void onStop() {
        super.onStop();
        onPageStop();
    }

    @Override
    public void onDestroy() {
        // Setting destroyed first makes showLoading refuse from now on. The open dialog is
        // dismissed before super.onDestroy so its window does not outlive the activity.
        destroyed = true;
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through handleBack, so a screen can override handleBack and still call it on
        // super for the default behaviour.
        handleBack();
    }

    public void handleBack() {
        super.onBackPressed();
    }

    public void onRetry() {
    }

    /**
     * The public (View) signature lets a layout bind this through android:onClick.
     */
    public void onRetryClick(View view) {
        onRetry();
    }

    /**
     * Shows a plain non-cancelable spinner over the screen.
     */
    public void showLoading() {
        // isFinishing covers the time between finish() and onDestroy.
        if (isPageDestroyed()) {
            return;
        }
        // The dialog is built once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dismissLoading() {
        // Only a showing dialog is dismissed, so hideLoading is safe to call at any time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isPageDestroyed() {
        return destroyed || isFinishing();
    }

    public boolean isActivityDestroyed() {
        return isPageDestroyed();
    }

    public void setTranslucentStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * The app's own package info, or null when the package manager doesn't know it.
     */
    public PackageInfo getAppInfo() {
        try {
            // Flags 0 loads no extra parts such as signatures.
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getStatusBarHeight() {
        // Reads the system resources, unlike AttachSource.getTopHeight, which uses the activity's
        // own.
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }
}
