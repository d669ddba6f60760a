/*
 * Runs the launch screen. verifyAppIntegrity either shows a blocking alert or opens the privacy
 * panel, whose callback onDecoratorDone initialises libraries, processes the launch extras and
 * starts a version check, then either opens the guide screen or registers this activity as the
 * login step listener. From then on, login steps drive navigation: version-check steps (and wait
 * steps when the application's build flag is set) show the loading animation, and any other step
 * opens the next screen, deferred to onResume while the app is in the background. A non-root
 * launch without CorpCode is closed at once.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ui.SafeIntent;
import com.huawei.secure.android.common.detect.SD;
import com.huawei.tourmet.R;
import com.tencent.bugly.crashreport.BuglyLog;

import huawei.w3.selsavan.itravel.business.login.LoginActivity;
import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.welcome.GuideActivity;
import huawei.w3.selsavan.itravel.business.welcome.WelcomeActivity;
import huawei.w3.selsavan.itravel.business.welcome.WelcomeDecorator;
import huawei.w3.selsavan.itravel.business.welcome.bean.HTSSOBean;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import pl.droidsonroids.gif.GifImageView;

public class LaunchViewController extends BaseActivity implements LoginLogic.StepListener{

    @Override
    public String getPageName() {
        return "LaunchViewController";
    }

    @Override
    public int getBackgroundColorRes() {
        return R.color.selsavan_itravel_background;
    }

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    public WelcomeDecorator decorator = new WelcomeDecorator();
    public TextView languageButton;
    public GifImageView loadingView;
    /**
     * Holds a step that arrived while the app was in the background; onResume launches it and
     * clears it.
     */
    public LoginLogic.STEP pendingStep = null;

    /**
     * Passed to setupPrivacyPanel in verifyAppIntegrity; invoking it runs onDecoratorDone.
     */
    public final WelcomeDecorator.PrivacyAgreedCallback decoratorCallback = this::onDecoratorDone;

    public final void onDecoratorDone() {
        VersionChecker.getInstance().logNothing();
        // Stores null under key_htssobean before the intent extras are processed; launchNextStep
        // later reads that same key to build the login module bundle.
        MyApplication.instance.piwikTracker.putValue("key_htssobean", null);
        MyApplication.instance.initLibraries();
        handleIntentExtras();

        LoginLogic.getInstance().checkVersion();
        // The step listener is registered only when no guide is shown; on the guide path, this
        // screen finishes instead.
        if (VersionChecker.getInstance().needShowGuide()) {
            startActivity(new Intent(getBaseContext(), GuideActivity.class));
            finish();
        } else {
            LoginLogic.getInstance().stepListener = this;
        }
    }

    public void handleIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        String corpCode = getIntent().getStringExtra("CorpCode");
        String shortcutName = getIntent().getStringExtra("shortcut_name");

        decorator.handleLaunchIntent(new SafeIntent(getIntent()), this, corpCode, shortcutName);
    }

    public boolean shouldRedirectLaunch() {
        String corpCode = null;
        if (getIntent() != null) {
            corpCode = getIntent().getStringExtra("CorpCode");
        }
        // Returns true only when this activity is not the root of its task and CorpCode is null or
        // empty; a non-empty CorpCode keeps the screen even on a non-root task.
        if (!isTaskRoot() && TextUtils.isEmpty(corpCode)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launch extras go to the decorator before the redirect check, so they are processed even
        // when this screen finishes immediately.
        decorator.handleLaunchExtras(this, getIntent());
        if (shouldRedirectLaunch()) {
            BuglyLog.i("iTravel_Page", "Finish Launch");
            finish();
            // Returning here skips setContentView, so loadingView stays null for this instance.
            return;
        }

        LoginLogic.getInstance().resetStep();
        setContentView(R.layout.selsavan_itravel_welcome);
        StatusBarUtil.setStatusBarTransparent(this, true);
        loadingView = findViewById(R.id.view_loading);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, as in handleIntentExtras and
        // shouldRedirectLaunch, see the newest intent.
        setIntent(intent);
        decorator.handleLaunchExtras(this, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        VersionChecker.getInstance().removeOldPackage();
        // A step that onStepChanged deferred while the app was in the background is launched once
        // the screen resumes; launchNextStep then finishes this activity.
        if (pendingStep != null) {
            launchNextStep(pendingStep);
            pendingStep = null;
        }
    }

    @Override
    public void onPageStart() {
        // Page start, pause and stop tracking in the superclass run only while
        // hasPrivacyReadStruct returns true.
        if (LoginLogic.getInstance().hasPrivacyReadStruct()) {
            super.onPageStart();
        }
    }

    @Override
    public void onPagePause() {
        if (LoginLogic.getInstance().hasPrivacyReadStruct()) {
            super.onPagePause();
        }
    }

    @Override
    public void onPageStop() {
        if (LoginLogic.getInstance().hasPrivacyReadStruct()) {
            super.onPageStop();
        }
    }

    @Override
    public void onRetry() {
        NavigationUtil.restartApp();
    }

    @Override
    public void onRetryClick(View view) {
        NavigationUtil.restartApp();
    }

    @Override
    public void setupViews() {
        ImageView logo = findViewById(R.id.iconLogo);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logo.getLayoutParams();
        // Falls back to wrap-content params when the logo has none; the cast requires any existing
        // params to be FrameLayout params.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.topMargin = DimensionUtil.dp2px(120);
        if (ActivityChecker.hasNotch(this)) {
            layoutParams.topMargin = DimensionUtil.dp2px(240);
        }

        logo.setLayoutParams(layoutParams);
        logo.setVisibility(View.VISIBLE);

        languageButton = findViewById(R.id.buttonLanguage);
        // Stores the other language, restarts through WelcomeActivity and finishes this screen.
        languageButton.setOnClickListener(view -> {
            MyApplication application = MyApplication.instance;
            boolean isChinese = ActivityChecker.isChinese(application);
            String language = isChinese ? "en" : "zh";
            ActivityChecker.setLanguage(application, language);
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        });
        if (ActivityChecker.isChinese(MyApplication.instance)) {
            languageButton.setText(R.string.language_zh);
        } else {
            languageButton.setText(R.string.language_en);
        }
    }

    public final void launchNextStep(LoginLogic.STEP step) {
        // When the application's build flag is set, the TrainActivity main page opens whatever the
        // step.
        if (MyApplication.instance.isTourmetBuild()) {
            TrainActivity.actionLaunch(this, "tourmetMain", "home",  null);
            finish();
            return;
        }

        // STEP_RN_CONTINUE opens the login module, passing the bundle of the value stored under
        // key_htssobean if one exists; every other step opens LoginActivity, and either way this
        // screen finishes.
        if (step == LoginLogic.STEP.STEP_RN_CONTINUE) {
            HTSSOBean bean = MyApplication.instance.piwikTracker.getValue("key_htssobean", HTSSOBean.class);
            TrainActivity.actionLaunch(this, TrainActivity.Module.loginModule(), "", bean == null ? null : bean.bundle());
        } else {
            LoginActivity.start(this);
        }
        finish();
    }

    @Override
    public void verifyAppIntegrity() {
        Context context = getBaseContext();
        String appSha = AppUtils.getAppSignature(context);
        String signKey = "sha.json";
        String currentVersion = "v1";
        String sha = AppUtils.readSha(context, currentVersion, signKey);
        String nextVersion = "v3";
        String nextVersionSha = AppUtils.readSha(context, nextVersion, signKey);

        // An empty alert means both checks passed; any non-empty text blocks the launch.
        String alert = "";
        // 判断是否root
        boolean isRoot = false;
        // On API 27 and above, the first ActivityChecker check runs, and SD.irtj runs only if that
        // check found nothing. An exception from the first check is logged and leaves isRoot
        // false, while a Throwable from SD.irtj falls back to isRooted. Below 27, only isRooted
        // runs.
        if (android.os.Build.VERSION.SDK_INT >= 27) {
            // EMUI特定的Root判断方案
            try {
                isRoot = ActivityChecker.isEmuiRoot();
                if (isRoot) {
                    ActivityChecker.log("RootDetect", "Emui 10, root exists");
                }
            } catch (Exception e) {
                ActivityChecker.log("RootDetect", "isRoot exception : " + e.getMessage());
            }
            if (!isRoot) {
                try {
                    boolean isRootInstalled = SD.irtj();
                    if (isRootInstalled) {
                        isRoot = true;
                        ActivityChecker.log("RootDetect", "root exists");
                    }
                } catch (Throwable e) {
                    ActivityChecker.log("RootDetect", "SD.irtj isRoot exception : " + e.getMessage());
                    // Fall back to the generic root check
                    isRoot = ActivityChecker.isRooted();
                }
            }
        } else {
            isRoot = ActivityChecker.isRooted();
        }
        // The root alert takes precedence over the signature alert. The signature passes if it
        // matches either the v1 or the v3 entry read from sha.json; a missing signature fails.
        if (isRoot) {
            alert = "检测到您的手机已获取ROOT权限，为了安全起见，请删除ROOT权限后再使用。";
        } else if (appSha == null || !(appSha.equals(sha) || appSha.equals(nextVersionSha))) {
            alert = "检测到你的APP不是官方正版，请到 华为应用市场或官网下载官方正版APP。";
        }
        if (!TextUtils.isEmpty(alert)) {
            // The dialog callback finishes this screen and exits the app; the early return keeps
            // the privacy panel from being set up.
            ActivityChecker.showDialog(this, false, alert, v -> {
                finish();
                AppUtils.exitApp();
            });
            return;
        }
        decorator.setupPrivacyPanel(this, decoratorCallback);
    }

    @Override
    public void onStepChanged(LoginLogic.STEP step) {
        // Version-check steps, and STEP_RN_WAIT when the build flag is set, only show the loading
        // view; every other step hides it and navigates.
        if ((step == LoginLogic.STEP.STEP_CHECK_VERSION) ||
            (MyApplication.instance.isTourmetBuild() &&
             step == LoginLogic.STEP.STEP_RN_WAIT)) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Hide loading view if it's visible
        loadingView.setVisibility(View.GONE);
        // Navigation happens at once only in the foreground; otherwise the step is kept, and a
        // later step overwrites it.
        if (MyApplication.instance.isForeground()) {
            launchNextStep(step);
        } else {
            // Execute the pendingStep when the APP comes to foreground.
            pendingStep = step;
        }
    }

    @Override
    public void finish() {
        // launchNextStep, the guide path, the language switch and the alert dialog all end through
        // finish, so each of them unregisters this screen as the step listener here.
        super.finish();

        LoginLogic.getInstance().stepListener = null;
    }
}
