package huawei.w3.selsavan.itravel.common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.valbedor.mobilepayment.utils.Utils;
import com.google.gson.Gson;
import com.huawei.hms.push.plugin.oppo.OPushSettings;
import com.huawei.hms.push.plugin.xiaomi.MiPushSettings;
import com.huawei.tourmet.R;
import com.selsavan.scbaseui.SCBaseActivity;
import com.selsavan.scbaseui.share.ShareUtils;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.welcome.WelcomeActivity;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.RNManager;
import huawei.w3.selsavan.itravel.rn.RNService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.ActivityChecker;
import unnamed.ActivityProtect;
import unnamed.AppConfigLoader;
import unnamed.AppHaListener;
import unnamed.AppLifecycleCallbacks;
import unnamed.AppPreferences;
import unnamed.AppProtectCallback;
import unnamed.AppShareListener;
import unnamed.AppUtils;
import unnamed.FeedbackHelper;
import unnamed.ImagePickerHelper;
import unnamed.ProtectExceptionHandler;
import unnamed.ProtectLog;
import unnamed.ProtectStrategyLegacy;
import unnamed.ProtectStrategyV24;
import unnamed.ProtectStrategyV26;
import unnamed.ProtectStrategyV28;
import unnamed.ReflectionUnsealer;
import unnamed.SessionManager;
import unnamed.ToastUtils;
import unnamed.fb;
import unnamed.fw;
import unnamed.hw;
import unnamed.ib;
import unnamed.kf;
import unnamed.m7;
import unnamed.nw;
import unnamed.r7;
import unnamed.ri0;
import unnamed.vf;

/**
 * Process-wide application object; it also receives SessionManager listener callbacks.
 */
public class MyApplication extends Application
    implements fw, SessionManager.Listener {
  /**
   * The lint check warns about static references to contexts that may outlive their owner; the
   * Application lives as long as the process. The field stays null until something assigns it.
   */
  @SuppressLint("StaticFieldLeak") public static MyApplication instance;

  /**
   * Strong reference: the activity it points to stays reachable until this field is overwritten or
   * cleared. It starts null, so readers must handle that case.
   */
  public Activity currentActivity;

  public eu0Holder placeholderUnused;
}
