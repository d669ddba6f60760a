/*
 * Hosts one React Native module screen. Each subclass picks the module through rnNavName and sets
 * it up through the abstract theme, root-view-style and extra-parameter hooks. onCreate gives up
 * when the shared RN runtime is still initialising or its common part is absent. Otherwise it
 * gathers device, build, location, language and environment values into an initial-props Bundle.
 * In debug mode the app starts at once on the application's shared instance manager. In release
 * mode it waits for RNManager to load the base, then loads the module script and starts. The
 * lifecycle overrides pass pause, resume, destroy and back presses to that manager and post each
 * state as an RnEvent on the default EventBus.
 */
package huawei.w3.selsavan.itravel.common.base;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.huawei.tourmet.R;
import com.selsavan.scnetwork.dispatch.YBBusinessRequest;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.common.raw.bean.RegionInfo;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.RNManager;
import huawei.w3.selsavan.itravel.rn.RNService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import unnamed.PermissionEvents;
import unnamed.StatusBarUtil;
import unnamed.BackBtnHandler;
import unnamed.RNInstanceManager;
import unnamed.ActivityChecker;
import unnamed.DelayedTaskHelper;
import unnamed.AppUtils;
import unnamed.BackHomeEvent;
import unnamed.RegionFinder;
import unnamed.StringUtils;
import unnamed.ToastUtils;

public abstract class RNBaseActivity extends IBaseActivity implements BackBtnHandler {

    public static final String CHANNEL_TRAIN = "TRAIN";
    public static final String CHANNEL_AIR = "AIR";
    public static final String CHANNEL_HOTEL = "HOTEL";

    /**
     * Stays null until the debug path or the release load callback assigns the application's
     * shared manager, so every lifecycle use checks for null first.
     */
    public RNInstanceManager mReactInstanceManager = null;
    public ReactRootView mReactRootView;
    public GifImageView rnLoading;
    public ImageView htLoading;
    public abstract void setRNTheme();

    public abstract void setRootViewStyle(ReactRootView rootView);

    public abstract String rnNavName();

    public abstract String rnRouteName();

    public abstract void addParam(Bundle bundle);

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ActivityChecker.wrapLocale(newBase));
    }

    @Override
    public int layoutResourceId() {
        // The subclass theme is applied as a side effect of asking for the layout id, so it runs
        // whenever the base class requests the layout.
        setRNTheme();
        return R.layout.layout_train;
    }

    @Override
    public void initView() {
        super.initView();
        mReactRootView = findViewById(R.id.mReactRootView);
        rnLoading = findViewById(R.id.rnLoading);
        htLoading = findViewById(R.id.htLoading);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both early exits finish before any view or manager is set up, which leaves
        // mReactInstanceManager null for the later onDestroy.
        if (RNManager.instance().isIniting()) {
            finish();
            return;
        }
        if (!RNManager.instance().commonExist()) {
            finish();
            return;
        }
        transStatusBar();
        StatusBarUtil.setStatusBarMode(this, true);
        // setSystemUiVisibility replaces the whole flag set, so the layout flags from
        // transStatusBar are repeated here along with the light status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Bundle props = new Bundle();
        //传递地理位置所在地信息
        putLocation(props);
        props.putBoolean("isCNPC", MyApplication.instance.isCnpcBuild());
        props.putBoolean("isNORTEREL", MyApplication.instance.isTestBuild());
        props.putBoolean("isCNPCUAT", MyApplication.isUatPackage());
        props.putBoolean("isTourMet", MyApplication.instance.isTourmetBuild());
        // True only in a dev environment that is not a UAT package.
        props.putBoolean("isTest", AppUtils.isDevEnv() && !MyApplication.isUatPackage());
        props.putBoolean("isDebug", RNService.getInstance().debugMode());
        props.putString("safeAreaInset", new Gson().toJson(new SafeArea()));
        props.putInt("statusBarHeight", getStatusBarHeight());
        props.putBoolean("isHWDevice", "HUAWEI".equals(AppUtils.getDeviceBrand()));
        // screen height at least twice its width
        Context appContext = MyApplication.instance;
        // Uses integer division, so a 2340 by 1080 screen gives 2 and counts as thin, while 2000
        // by 1080 gives 1 and does not.
        props.putBoolean("isThinScreen", appContext != null
                && appContext.getResources().getDisplayMetrics().heightPixels
                / appContext.getResources().getDisplayMetrics().widthPixels >= 2);
        props.putString("baseRequestInfo", new Gson().toJson(new YBBusinessRequest(getBaseContext())));
        props.putString("language", ActivityChecker.getLanguage(getBaseContext()));
        putEnv(props);
        // The subclass adds its parameters last, so it can overwrite any key set above.
        addParam(props);
        setRootViewStyle(mReactRootView);
        hideActionBar();
        if (RNService.getInstance().debugMode()) {
            mReactInstanceManager = MyApplication.instance.getRnInstanceManager();
            mReactRootView.startReactApplication(mReactInstanceManager, rnNavName(), props);
        } else {
            loadRelease(props);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key opens the developer options dialog of the shared manager and consumes
            // the event, even in release mode.
            MyApplication.instance.getRnInstanceManager().showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void loadRelease(final Bundle props) {
        // The loading animation shows only on a cold load, when the base is not yet initialised
        // and this screen is the current launch module.
        if (!RNManager.instance().isInited() && isLaunchModule()) {
            rnLoading.setVisibility(View.VISIBLE);
            // The second animation is shown only when the package name matches one of the two
            // listed names.
            htLoading.setVisibility("huawei.w3.selsavan.itraveldemo".equals(getPackageName()) || "huawei.w3.selsavan.itravel".equals(getPackageName()) ? View.VISIBLE : View.GONE);
        }
        RNManager.instance().loadRNBase(new RNManager.RNCallback() {
            @Override
            public void onLoadEnd(boolean complete) {
                if (complete) {
                    // The manager is set before anything else. The module script loads before the
                    // app starts. bindRNOnResume then repeats the resume, because onResume may
                    // already have run while the manager was null. A screen already destroyed
                    // starts nothing.
                    DelayedTaskHelper.post("", new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) {
                                return;
                            }
                            mReactInstanceManager = MyApplication.instance.getRnInstanceManager();
                            loadBundle();
                            mReactRootView.startReactApplication(mReactInstanceManager, rnNavName(), props);
                            bindRNOnResume();
                        }
                    }, 0);
                } else {
                    // A failed base load closes the screen, since there is no runtime to start.
                    finish();
                }
            }
        });
    }

    //传递地理位置所在地信息
    private void putLocation(Bundle bundle) {
        // locationCity is added only when a location event exists, its city code resolves to a
        // region and that region has a non-empty name; otherwise the key is absent.
        PermissionEvents.LocationEvent location = PermissionEvents.getInstance().location;
        if (location != null) {
            RegionInfo region = RegionFinder.findRegion(this, location.cityCode);
            if (region != null) {
                String name = region.getName();
                if (!TextUtils.isEmpty(name)) {
                    bundle.putString("locationCity", name);
                }
            }
        }
    }

    private void putEnv(Bundle bundle) {
        /*读取网站小助手选中环境 优先本地测试，没有选中则取默认*/
        String plugEnv = MyApplication.instance.piwikTracker.getString("rn_env");
        boolean dataIsBusi = MyApplication.instance.piwikTracker.getBoolean("data_isbusi", false);
        // A Tourmet build always sends "0"; other builds pass on the stored data_isbusi flag as
        // "1" or "0".
        boolean isBusiness = MyApplication.instance.isTourmetBuild() ? false : dataIsBusi;
        bundle.putString("isBusiness", isBusiness ? "1" : "0");
        // An environment string chosen through the helper takes priority and is passed through
        // unchanged, without building the default map.
        if (!TextUtils.isEmpty(plugEnv)) {
            bundle.putString("env", plugEnv);
            boolean hasToken = LoginLogic.getInstance().hasToken();
            Object loginResp = MyApplication.instance.piwikTracker.get("rn_login_resp", Object.class);
            // The stored login response and user config are forwarded only when this screen is not
            // the login module and a token exists.
            if (loginResp != null && !login() && hasToken) {
                bundle.putString("loginResp", new Gson().toJson(loginResp));
            }
            String rnUserConfig = MyApplication.instance.piwikTracker.getString("RNUserConfig");
            if (rnUserConfig != null && !login() && hasToken) {
                bundle.putString("userConfig", rnUserConfig);
            }
        } else {
            Context baseContext = getBaseContext();
            boolean isW3 = LoginLogic.getInstance().isW3User();
            // Dev builds use the locally selected index, and release builds use the index for the
            // user type and build flavour.
            int envIndex = AppUtils.isDevEnv() ? EnvConfig.currentEnvIndex(baseContext) : EnvConfig.envIndexFor(isW3);
            Map<String, String> config = EnvConfig.envTable.get(String.valueOf(envIndex));
            Map<String, Object> envConfig = new HashMap<String, Object>();
            envConfig.put("name", "Default From Native");
            // Path suffixes are removed so the script gets base hosts; for example a node URL
            // ending in /restapi/ihotel/v1 loses that suffix.
            envConfig.put("api", config.get("node").replace("/restapi/ihotel/v1", ""));
            envConfig.put("fs", config.get("picFs").replace("com/", "com"));
            envConfig.put("feedback", config.get("feedback").replace("/restapi/oms/userfeedback/v1", ""));
            envConfig.put("pic", config.get("picture"));
            envConfig.put("h5", config.get("webappUrl"));
            envConfig.put("pc", config.get("pc"));
            envConfig.put("approve", config.get("approveSun").replace("/restapi/trapprove", ""));
            envConfig.put("commonImg", config.get("commonImg"));
            bundle.putString("env", new Gson().toJson(envConfig));
        }
    }

    /**
     * Serialised into safeAreaInset with all four insets at zero.
     */
    public class SafeArea {
        public int top = 0;
        public int left = 0;
        public int right = 0;
        public int bottom = 0;
    }

    /**
     * A no-op while the manager is null, which is why the release load callback calls it again
     * once the manager is assigned.
     */
    private void bindRNOnResume() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            // A pause failure is only logged, so the dialog dismissal and PAUSE event below still
            // run.
            try {
                mReactInstanceManager.onHostPause(this);
            } catch (Exception e) {
                ToastUtils.logException(e);
            }
        }
        LoginLogic.getInstance().dismissNoticeDialog();
        EventBus.getDefault().post(new RnEvent("PAUSE"));
    }

    @Override
    public void onResume() {
        super.onResume();
        bindRNOnResume();
        EventBus.getDefault().post(new RnEvent("RESUME"));
    }

    @Override
    public void onDestroy() {
        // The root view is detached from the manager and unmounted before onHostDestroy. Null
        // checks cover screens that finished in onCreate before any manager was assigned.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(mReactRootView);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        EventBus.getDefault().post(new RnEvent("DESTROY"));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Once the manager exists, back presses go to the script first; it falls back to
        // invokeDefaultOnBackPressed when it does not handle them.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the superclass directly to skip this class's override, which would otherwise send
        // the press back to the script.
        super.onBackPressed();
    }

    @SuppressLint("PrivateApi")
    private int getStatusBarHeight() {
        // 22 is returned as is when the internal dimension class cannot be found or the lookup
        // throws; otherwise the pixel height is converted to dp.
        int statusBarHeight = 22;
        Class<?> clazz = ToastUtils.findClass("com.android.internal.R$dimen");
        if (clazz == null) {
            return statusBarHeight;
        }
        try {
            Object dimen = clazz.newInstance();
            String heightStr = clazz.getField("status_bar_height").get(dimen).toString();
            int resourceId = Integer.parseInt(heightStr);
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            statusBarHeight = AppUtils.convertPxToDp(this, statusBarHeight);
        } catch (Exception e) {
            ToastUtils.logException(e);
        }
        return statusBarHeight;
    }

    /**
     * * 隐藏ActionBar
     */
    private void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Posted with type PAUSE, RESUME or DESTROY; the package-private constructor means only code
     * in this package creates one.
     */
    public static class RnEvent {
        public String type;

        RnEvent(String type) {
            this.type = type;
        }
    }

    @Override
    public void transStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置全面屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Drawing the system bar backgrounds lets the transparent colour take effect, so content
        // shows behind the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public boolean login() {
        return TrainActivity.Module.loginModule().equals(rnNavName());
    }

    /**
     * Shared by every instance in the process; a script path listed here is not loaded into the
     * shared context again.
     */
    public static final List<String> loadedModules = new ArrayList<>();

    private void loadBundle() {
        String path = RNService.getInstance().modulePath(rnNavName());
        try {
            if (loadedModules.contains(path)) {
                return;
            }
            // Runs only after the base load completed and the manager was assigned. Any failure,
            // such as a missing context, is logged and the path stays unlisted, so a later screen
            // retries.
            CatalystInstance catalystInstance = mReactInstanceManager.getCurrentReactContext().getCatalystInstance();
            catalystInstance.loadScriptFromFile(path, path, false);
            loadedModules.add(path);
        } catch (Exception e) {
            String log = StringUtils.builder("Load Bundle Error: ").append(e.getMessage()).toString();
            ActivityChecker.logError(getClass().getSimpleName(), log);
        }
    }

    private boolean isLaunchModule() {
        String current;
        // The launch module is the home module in home state and the login module otherwise.
        if (ActivityChecker.isHomeState(this)) {
            current = TrainActivity.Module.homeModule();
        } else {
            current = TrainActivity.Module.loginModule();
        }
        return current.equals(rnNavName());
    }

    /**
     * Posts a back-home event whose payload carries the search entry type.
     */
    public static void jumpTourmetMain(String searchEntryType) {
        BackHomeEvent event = new BackHomeEvent(null);
        WritableNativeMap writableMap = new WritableNativeMap();
        writableMap.putString("searchEntryType", searchEntryType);
        event.payload = writableMap;
        EventBus.getDefault().post(event);
    }
}
