/*
 * Sets up process-wide services when the app process starts. onCreate opens one AppPreferences
 * store, loads build settings from raw client_config and an environment table from
 * env_config.json. It then starts the HTTP dispatcher, the React Native service and the login API
 * context, and registers the activity counter. Most build checks read clientConfig, so they give
 * false or empty results until loadClientConfig has run. The third-party SDKs start only when
 * initLibraries is called. Other code reads instance, currentActivity and the counters as shared
 * state.
 */
package huawei.w3.selsavan.itravel.common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.tourmet.R;
import com.selsavan.scbaseui.SCBaseActivity;
import com.selsavan.scbaseui.share.ShareUtils;
import com.selsavan.scbusiness.node.SCBaseApi;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import huawei.w3.selsavan.itravel.business.welcome.WelcomeActivity;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.RNManager;
import huawei.w3.selsavan.itravel.rn.RNService;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import unnamed.AppHaListener;
import unnamed.AppPreferences;
import unnamed.AppShareListener;
import unnamed.QQShareSdk;
import unnamed.RNInstanceManager;
import unnamed.ToastUtils;

/**
 * Process-wide application object: it joins the stores, the network and the React Native service at
 * start, counts the activities, and starts the SDKs once the privacy consent is given.
 */
public class MyApplication extends Application {
  /**
   * Set in onCreate, so it is null before the application object is created.
   */
  @SuppressLint("StaticFieldLeak") public static MyApplication instance;

  /**
   * Set when an activity resumes. It is cleared only when that same activity is destroyed.
   */
  public Activity currentActivity;

  /**
   * The one key-value store, under the three names the code reads it by.
   */
  public AppPreferences piwikTracker;
  public AppPreferences preferences;
  public AppPreferences storage;

  /** Build flags and versions from raw client_config. */
  public static Properties clientConfig = new Properties();

  /**
   * Null until initLibraries runs.
   */
  public static IWXAPI wxApi;

  /**
   * Created minus destroyed activities.
   */
  public int activityCount;
  /**
   * Started minus stopped activities. isForeground is true while this is above zero.
   */
  public int startedCount;
  public String pageName;

  /**
   * Called when a picture starts and ends loading in loadImage.
   */
  public interface ImageLoadListener {
    void start(ImageView imageView);

    void end(ImageView imageView);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    piwikTracker = new AppPreferences(this);
    preferences = piwikTracker;
    storage = piwikTracker;
    // Must run before the dispatcher init, because isTourmetBuild reads FLAVOR from clientConfig.
    // If it ran later, the dispatcher would always get 1.
    loadClientConfig();
    // The table is null when the asset cannot be read.
    EnvConfig.envTable = loadEnvTable(getAssets());
    // The app start stamp the home page reads for its start-up timing.
    piwikTracker.put("PIWIK_OPEN_TIME", String.valueOf(System.currentTimeMillis()));
    registerActivityLifecycleCallbacks(new ActivityCounter());
    SCBaseApi.sContext = this;
    // Passes 2 for the Tourmet flavor and 1 for any other or missing flavor.
    YBHttpDispatcher.instance.init(this, isTourmetBuild() ? 2 : 1);
    RNService.getInstance().setupContext(this);
    LoginLogic.getInstance().setupApiContext();
    SCBaseActivity.setHAListener(new AppHaListener());
  }

  public void loadClientConfig() {
    // try-with-resources closes the stream. On an IOException the error is only logged, so
    // clientConfig may stay empty and flags read false.
    try (InputStream inputStream = getResources().openRawResource(R.raw.client_config)) {
      clientConfig.load(inputStream);
    } catch (IOException e) {
      ToastUtils.logException(e);
    }
  }

  /**
   * Expects a JSON object whose values are objects of strings. A read error returns null, but
   * malformed JSON raises Gson's unchecked exception, which this catch does not take.
   */
  public static Map<String, Map<String, String>> loadEnvTable(AssetManager assets) {
    try (InputStream inputStream = assets.open("env_config.json")) {
      return new Gson().fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8),
          new TypeToken<Map<String, Map<String, String>>>() { }.getType());
    } catch (IOException e) {
      ToastUtils.logException(e);
      return null;
    }
  }

  /**
   * Starts what may only run after the privacy consent: WeChat and QQ for sharing and pay, the
   * share and analytics listeners, and the map SDK.
   */
  public void initLibraries() {
    // The same map SDK call as initPanoramaEngine. Either method starts it.
    SDKInitializer.initialize(this);
    String wxAppId = clientConfig.getProperty("WX_APP_ID");
    // The app id is the WX_APP_ID value from clientConfig. It is used both to create the API and
    // to register it.
    wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
    wxApi.registerApp(wxAppId);
    ShareUtils.wxApi = wxApi;
    ShareUtils.qqShare = QQShareSdk.createInstance(clientConfig.getProperty("QQ_APP_ID"), this);
    ShareUtils.appName = getString(R.string.app_name);
    ShareUtils.listener = new AppShareListener();
  }

  public void initPanoramaEngine() {
    SDKInitializer.initialize(this);
  }

  public static IWXAPI getWxApi() {
    return wxApi;
  }

  public static boolean flag(String key) {
    // A missing key reads as "false". parseBoolean accepts only "true" in any case, so "1" or
    // "yes" also give false.
    return Boolean.parseBoolean(clientConfig.getProperty(key, "false"));
  }

  public boolean isTourmetBuild() {
    // Calling equals on the literal keeps a missing FLAVOR from throwing; it just gives false.
    return "Tourmet".equals(clientConfig.getProperty("FLAVOR"));
  }

  public boolean isCnpcBuild() {
    return "CNPC".equals(clientConfig.getProperty("FLAVOR"));
  }

  public boolean isPartnerBuild() {
    return "Norterel".equals(clientConfig.getProperty("FLAVOR"));
  }

  public String getBrandName() {
    // Returns null when client_config has no FLAVOR.
    return clientConfig.getProperty("FLAVOR");
  }

  public boolean isTestBuild() {
    return flag("TEST_BUILD");
  }

  public static boolean isUatPackage() {
    return flag("UAT_PACKAGE");
  }

  public boolean isDomestic() {
    return flag("DOMESTIC");
  }

  public boolean isCustomEdition() {
    return flag("CUSTOM_EDITION");
  }

  public boolean isWideLogo() {
    return flag("WIDE_LOGO");
  }

  public static String getPackageVersion() {
    // Gives an empty string, not null, when the key is missing.
    return clientConfig.getProperty("RN_PACKAGE_VERSION", "");
  }

  public static String getRnPackTime() {
    return clientConfig.getProperty("RN_PACK_TIME", "");
  }

  /**
   * The manifest meta-data "channel".
   */
  public String getChannelName() {
    try {
      ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      // Returns null both when the manifest has no meta-data bundle and when the package lookup
      // fails.
      return info.metaData == null ? null : info.metaData.getString("channel");
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  public boolean isForeground() {
    return startedCount > 0;
  }

  public int getActivityCount() {
    return activityCount;
  }

  public void setPageName(String pageName) {
    this.pageName = pageName;
  }

  public RNInstanceManager getRnInstanceManager() {
    return RNManager.instance().getReactInstanceManager();
  }

  public RNInstanceManager getReactHelper() {
    // Returns the same manager as getRnInstanceManager.
    return getRnInstanceManager();
  }

  public void loadImage(Context context, String url, final ImageView imageView, int placeholder,
      final ImageLoadListener listener) {
    if (listener != null) {
      // Called at once, before Glide starts. end is called from both result callbacks, so each
      // start gets one end whether the load fails or succeeds.
      listener.start(imageView);
    }
    Glide.with(context).load(url).placeholder(placeholder).listener(new RequestListener<Drawable>() {
      @Override
      public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
          boolean isFirstResource) {
        if (listener != null) {
          listener.end(imageView);
        }
        // Returning false lets Glide go on to show the error or the image in the view as usual.
        return false;
      }

      @Override
      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
          DataSource dataSource, boolean isFirstResource) {
        if (listener != null) {
          listener.end(imageView);
        }
        return false;
      }
    }).into(imageView);
  }

  /**
   * Dynamic shortcuts to the launch screen, each carrying the PushJump code of a search page:
   * flight, hotel and train (the business pages for a W3 user).
   */
  public void refreshShortcuts(boolean isW3) {
    // Dynamic shortcuts need API 25 (N_MR1). The Tourmet build gets none at all.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || isTourmetBuild()) {
      return;
    }
    ShortcutManager manager = getSystemService(ShortcutManager.class);
    if (manager == null) {
      return;
    }
    // codes[i] pairs with labels[i] by index, so both arrays must keep the order flight, hotel,
    // train. For example, isW3 with i = 1 gives code "6", the hotel label and id "shortcut_6".
    String[] codes = isW3 ? new String[] {"2", "6", "10"} : new String[] {"1", "5", "10"};
    int[] labels = {R.string.shortcut_flight, R.string.shortcut_hotel, R.string.shortcut_train};
    List<ShortcutInfo> shortcuts = new ArrayList<>();
    for (int i = 0; i < codes.length; i++) {
      // ShortcutInfo requires an intent with an action, so ACTION_VIEW is needed even though the
      // welcome screen picks the page from shortcut_name.
      Intent intent = new Intent(this, WelcomeActivity.class).setAction(Intent.ACTION_VIEW)
          .putExtra("shortcut_name", codes[i]);
      shortcuts.add(new ShortcutInfo.Builder(this, "shortcut_" + codes[i])
          .setShortLabel(getString(labels[i]))
          .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher))
          .setIntent(intent).build());
    }
    // This replaces all earlier dynamic shortcuts, so calling it again with the other isW3 value
    // swaps the whole set.
    manager.setDynamicShortcuts(shortcuts);
  }

  /**
   * Counts created and started activities and keeps the one in front.
   */
  public class ActivityCounter implements ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
      startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
      // Tracks the most recently resumed activity as the one in front.
      currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
      // If A starts (1), B starts over it (2) and A stops (1), the app still counts as in the
      // foreground.
      startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      activityCount--;
      // The check keeps the front activity when a background activity is destroyed.
      if (currentActivity == activity) {
        currentActivity = null;
      }
    }
  }
}
