/*
 * Login screen that mirrors the progress of the shared LoginLogic singleton and leaves once login
 * is done. On creation it shows the current step, registers itself as the step listener and routes
 * at once if the step is already final. Later steps arrive through onStepChanged, which does the
 * same two things. Only STEP_RN_CONTINUE leads onward: it opens TrainActivity with a module chosen
 * by build type and closes this screen. The error state offers a retry that restarts the version
 * check.
 */
package huawei.w3.selsavan.itravel.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.welcome.bean.HTSSOBean;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import pl.droidsonroids.gif.GifImageView;

import unnamed.BaseActivity;
import unnamed.StatusBarUtil;
import unnamed.VersionChecker;

public class LoginActivity extends BaseActivity implements LoginLogic.StepListener{

    public GifImageView loadingView;
    public View loadingContainer, errorView;
    public TextView errorText;

    @Override
    public boolean shouldShowTitle(){
        return false;
    }

    @Override
    public String getControllerName(){
        return "LoginViewController";
    }

    @Override
    public void applyWhiteTheme(){
        setTheme(R.style.styleWhite);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selsavan_login);
        rootView.setBackgroundResource(R.color.mjet_white);
        StatusBarUtil.setLightStatusBar(this, true);
        showStepState(LoginLogic.getInstance().step);
        LoginLogic.getInstance().stepListener = this;
        routeAfterStep(LoginLogic.getInstance().step);
    }

    @Override
    public void onDestroy(){
        // Clearing the listener stops the singleton from calling back into this destroyed
        // instance.
        LoginLogic.getInstance().stepListener = null;
        super.onDestroy();
    }

    public static void start(@NonNull Activity activity){
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreateViews(){
        initViews();
    }

    public void initViews(){
        loadingContainer = findViewById(R.id.container_loading);
        ImageView iconLoginView = findViewById(R.id.icon_logo);
        // When the logo has no layout params, wrap-content params are created so the margin and
        // gravity below can still be applied.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconLoginView.getLayoutParams();
        if (params == null)
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        int gravity;
        // Test builds pin the logo 120dp above the bottom edge. Other builds place it at 120dp
        // from the top, minus the status bar height.
        if (MyApplication.instance.isTestBuild()) {
            params.bottomMargin = screenAdapter.dpToPx(120.0);
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        } else {
            params.topMargin = screenAdapter.dpToPx(120.0) - getStatusBarHeight();
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }
        params.gravity = gravity;
        iconLoginView.setLayoutParams(params);
        iconLoginView.setVisibility(View.VISIBLE);

        loadingView = findViewById(R.id.view_loading);
        errorView = findViewById(R.id.view_error);
        errorText = findViewById(R.id.textError);
        // Retry resets LoginLogic's step and then starts the version check again.
        findViewById(R.id.buttonRetry).setOnClickListener(v -> {
            LoginLogic.getInstance().resetStep();
            LoginLogic.getInstance().checkVersion();
        });
    }

    @Override
    public void onStepChanged(LoginLogic.STEP step){
        showStepState(step);
        routeAfterStep(step);
    }

    /**
     * Hides all three views, then shows only those the step needs. STEP_RN_CONTINUE shows the
     * container without the spinner.
     */
    public final void showStepState(LoginLogic.STEP step){
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        switch(step){
            case STEP_RN_ERROR:{
                errorView.setVisibility(View.VISIBLE);
                LoginLogic.getInstance().getErrorMessage();
                errorText.setText("\u7cfb\u7edf\u51fa\u9519\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                break;
            }
            case STEP_RN_CONTINUE:{
                loadingContainer.setVisibility(View.VISIBLE);
                break;
            }
            // Both the version check and the wait show the container with the spinner. Any step
            // not listed leaves all three views hidden.
            case STEP_CHECK_VERSION:
            case STEP_RN_WAIT:{
                loadingContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void dismissLoading(){
        VersionChecker.getInstance().logNothing();
    }

    public final void routeAfterStep(LoginLogic.STEP step){
        // Other steps do nothing here, so the screen stays until onStepChanged delivers this step.
        if(step == LoginLogic.STEP.STEP_RN_CONTINUE) {
            if(MyApplication.instance.isTourmetBuild()) {
                TrainActivity.actionLaunch(this, "tourmetMain", "home", null);
            } else {
                // When isTourmetBuild() is false, the SSO bundle stored in the tracker under
                // key_htssobean is passed, or null when none is stored.
                HTSSOBean ssoBean = MyApplication.instance.piwikTracker.getObject("key_htssobean", HTSSOBean.class);
                TrainActivity.actionLaunch(this, TrainActivity.Module.loginModule(), "", ssoBean == null ? null : ssoBean.bundle());
            }
            // finish() removes the login screen so it is not left beneath TrainActivity.
            finish();
        }
    }
}
