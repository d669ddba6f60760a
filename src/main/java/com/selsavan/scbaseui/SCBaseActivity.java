/*
 * Base activity that gives every screen the same setup. onCreate picks one of two themes, inflates
 * the subclass's layout and installs a custom action-bar title with a back button, then runs
 * initView and initData in that order. Lifecycle hooks report screen start and end through a
 * static analytics listener, cancel toasts on pause and clear per-screen state on destroy.
 * getResources pins the font scale to 1, so text ignores the system font-size setting.
 */
package com.selsavan.scbaseui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.AttachSource;
import unnamed.ActivityChecker;
import unnamed.HAReporter;
import unnamed.ToastUtils;

public abstract class SCBaseActivity extends AppCompatActivity {
    public boolean mRecycled = false;
    public AttachSource mDecorator;
    /**
     * Static, so one listener serves all activities; onResume and onStop cast it to HAReporter, so
     * any listener set here must be one.
     */
    public static HAInterface haInterface;

    public static void setHAListener(HAInterface listener) {
        haInterface = listener;
    }
    public abstract int layoutResourceId();

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ActivityChecker.wrapContext(newBase));
    }

    public void initView() {
        // mRecycled stays false from initView until clear runs in onDestroy.
        mRecycled = false;
        mDecorator = new AttachSource();
    }

    public abstract String screenName();



    public void clear() {
        mDecorator = null;
        mRecycled = true;
    }
    public void initData() {
        ActivityChecker.log("LogUtils","nothing");
    };

    /**
     * Assigned only in enableHomeAction when an action bar exists; calling setTitle before that,
     * or without an action bar, throws NullPointerException.
     */
    public TextView mTextTitle;

    @Override
    public void setTitle(CharSequence title) {
        mTextTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTextTitle.setText(titleId);
    }

    private void setTitleLayout() {
        ActivityChecker.log("LogUtils","nothing");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window and action bar are created
        // with it.
        setTheme(ActivityChecker.isTourMet(this)? R.style.styleTourMet : R.style.styleSelsaVan);
        super.onCreate(savedInstanceState);
        setContentView(layoutResourceId());
        enableHomeAction();
        initView();
        initData();
    }

    public void enableHomeAction() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.scfb_layout_title);
            actionBar.setDisplayShowCustomEnabled(true);
            // Passing only DISPLAY_SHOW_CUSTOM clears the home, title and other display flags,
            // leaving just the custom title view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mTextTitle = actionBar.getCustomView().findViewById(R.id.mTextTitle);
            actionBar.getCustomView().findViewById(R.id.mButtonBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            setTitleLayout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (null != getSupportActionBar()) {
            if (menu.size() > 0) {
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                int toolbarHeight = getSupportActionBar().getHeight();
                // The left margin is the item count times the bar height: two menu items with a
                // 168 px bar give a 336 px margin before the centered title.
                layoutParams.leftMargin = menu.size() * toolbarHeight;
                mTextTitle.setGravity(Gravity.CENTER);
                mTextTitle.setLayoutParams(layoutParams);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is true only when the concrete class's simple name is exactly TrainActivity.
        if(null != haInterface)
            ((HAReporter) haInterface).reportScreenStart(screenName(), getClass().getSimpleName().equals("TrainActivity"));
    }

    @Override
    public void onPause() {
        super.onPause();
        ToastUtils.cancelToast((WindowManager) getSystemService(WINDOW_SERVICE));
    }

    @Override
    public void onStop() {
        super.onStop();
        if(null != haInterface)
            ((HAReporter) haInterface).reportScreenEnd(screenName());
    }

    @Override
    public Resources getResources() {
        android.content.res.Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The configuration object is changed in place. For example, a system scale of 1.3 is
        // reset to 1, a new context supplies the resources, and scaledDensity is set equal to
        // density so that sp and dp match.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources = createConfigurationContext(configuration).getResources();
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
        }
        return resources;
    }

    public interface HAInterface {

    }
}
