/*
 * Exposes native features to the React Native JS layer under the module name RNJsToNativeManager.
 * JS reaches them in three ways: it calls @ReactMethod entries directly; it calls exec with a URI
 * whose c parameter picks a lambda from bridgeExecMap and whose d parameter is that lambda's
 * argument; or it calls postNotification, which picks a handler from notificationHandlers or falls
 * back to a broadcast. Both exec and postNotification defer their work through DelayedTaskHelper
 * with zero delay and look up the current activity only when the task runs. The constructor
 * registers the module with EventBus. Pending JS callbacks for payment, Welink and location are
 * kept in fields, and the matching @Subscribe method settles each one and then clears it.
 */
package huawei.w3.selsavan.itravel.business.train.bridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.valbedor.mobilepayment.activity.MainActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.bumptech.glide.Glide;
import com.huawei.agconnect.applinking.AppLinking;
import com.huawei.agconnect.applinking.ShortAppLinking;
import com.huawei.tourmet.R;
import com.lzy.imagepicker.ui.ImagePreviewActivity;
import com.selsavan.hthotel.api.HTPayInfoRsp;
import com.selsavan.scbaseui.share.ShareUtils;
import com.selsavan.scbusiness.node.BusinessUtil;
import com.selsavan.scnetwork.dispatch.YBBusinessRequest;
import com.selsavan.scnetwork.dispatch.YBHttpDispatcher;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import huawei.w3.smartcom.itravel.bean.loginformobile.LoginForMobileResponseBean;
import huawei.w3.selsavan.itravel.business.common.advertise.WebviewActivity;
import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.smartcom.itravel.business.train.manager.AppOpenManager;
import huawei.w3.selsavan.itravel.business.train.manager.UploadManager;
import huawei.w3.smartcom.itravel.business.train.manager.VoiceManager;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.common.http.EnvConfig;
import huawei.w3.selsavan.itravel.common.raw.bean.RegionInfo;
import huawei.w3.smartcom.itravel.common.utils.KHelper;
import huawei.w3.smartcom.itravel.hwpush.HWPushMessageReceiver;
import huawei.w3.smartcom.itravel.purebusi.common.AgreementRecord;
import huawei.w3.selsavan.itravel.purebusi.common.CommonService;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.FlashAdvert;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;
import huawei.w3.selsavan.itravel.rn.HomeDecorator;
import huawei.w3.smartcom.itravel.rn.NativeMapUtils;
import huawei.w3.smartcom.itravel.rn.PromiseObj;
import huawei.w3.selsavan.itravel.rn.RNService;
import com.norterel.petrobusinesstravel.wxapi.WXPayEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

import unnamed.VersionChecker;
import unnamed.ApkInstaller;
import unnamed.W3LoginRequest;
import unnamed.PermissionEvents;
import unnamed.KeyRequest;
import unnamed.AttachSource;
import unnamed.ActivityChecker;
import unnamed.DelayedTaskHelper;
import unnamed.AppSignatureUtil;
import unnamed.BackHomeEvent;
import unnamed.RegionManager;
import unnamed.StringUtils;
import unnamed.AuthResult;
import unnamed.ToastUtils;
import unnamed.Base64Utils;
import unnamed.ShareWebpage;
import unnamed.DismissRunnable;
import unnamed.W3Helper;
import unnamed.DownloadManager;
import unnamed.LinkKeyRequest;
import unnamed.IoScheduler;
import unnamed.MainThreadScheduler;

/**
 * The module's own state is small: payUrl and the pending callbacks declared below. The two
 * dispatch maps are instance fields, so their lambdas can call this module's private helpers such
 * as back, syncToken, viewPictures and authWelink.
 */
public class RNJsToNativeManager extends ReactContextBaseJavaModule {

    /**
     * Keys are notification names posted from JS through postNotification. A name not listed here
     * is rebroadcast as an Intent with that name as its action. The RN_LOGIN-style keys are static
     * final compile-time constants, so using them here before their declaration is legal.
     */
    public final Map<String, NotificationHandler> notificationHandlers = new HashMap<String, NotificationHandler>() {
        {
            // An empty webUrl is ignored. HomeDecorator.jump is tried first, and only when it
            // returns false is a web page opened, titled by titleEn or titleCn according to the
            // language.
            put("RNHomeBannerADClicked", (activity, action, data) -> {
                // data is parsed as a JSON object, and only webUrl, titleEn and titleCn are read
                // from it.
                Map<String, String> dataMap = StringUtils.fromJson(data, Map.class);
                String webUrl = dataMap.get("webUrl");
                if (TextUtils.isEmpty(webUrl)) {
                    return;
                }
                boolean jump = HomeDecorator.jump(webUrl, activity);
                if (jump) return;
                String title = BusinessUtil.toStr(dataMap.get(ActivityChecker.isEnglish(activity) ? "titleEn" : "titleCn"));
                WebviewActivity.launchWebWithTitle(activity, webUrl, title);
            });

            // sendBroadcast with a receiver permission delivers only to receivers that hold
            // "com.huawei.tourmet.recv_bd". The data extra is added only when non-null.
            put("RNHomeADClicked", (activity, action, data) -> {
                Intent intent = new Intent(action);
                if (data != null) {
                    intent.putExtra(RNJsToNativeManager.DATA, data);
                }
                activity.sendBroadcast(intent, "com.huawei.tourmet.recv_bd");
            });
            // Marks the current activity with RESULT_OK so that a caller that started it for a
            // result sees success. No result Intent is attached, and the activity is not finished
            // here.
            put("forResult", (activity, action, data) -> activity.setResult(Activity.RESULT_OK));
            // The stamp under PIWIK_OPEN_TIME must be a decimal millisecond count, or
            // Long.parseLong throws. The elapsed time is reported in seconds as a float: a stamp
            // 2345 ms in the past gives 2.345f, which formatNumber then formats. This handler
            // leaves the stamp in place.
            put(RN_LOGIN, (activity, action, data) -> {
                String piwikTime = MyApplication.instance.piwikTracker.getString("PIWIK_OPEN_TIME");
                if (TextUtils.isEmpty(piwikTime)) return;
                String elapsedTime = AppSignatureUtil.formatNumber(2, (new Date().getTime() - Long.parseLong(piwikTime)) / 1000f, false);
                Map<String, String> params = new HashMap<>();
                params.put("time", elapsedTime);
                HAUtils.reportClickEvent("Click", "app_start_to_login", params);
            });

            // Same timing as the login handler, but the stamp is cleared after reporting. Later
            // home mounts, and any later login mount, then find it empty and report nothing until
            // a new stamp is stored.
            put(RN_HOME_MOUNT, (activity, action, data) -> {
                String piwikTime = MyApplication.instance.piwikTracker.getString("PIWIK_OPEN_TIME");
                if (TextUtils.isEmpty(piwikTime)) return;
                String elapsedTime = AppSignatureUtil.formatNumber(2, (new Date().getTime() - Long.parseLong(piwikTime)) / 1000f, false);
                Map<String, String> params = new HashMap<>();
                params.put("time", elapsedTime);
                HAUtils.reportClickEvent("Click", "app_start_to_home", params);
                MyApplication.instance.piwikTracker.putString("PIWIK_OPEN_TIME", "");
                // onHomeShown runs only when a stamp was present, because the early return above
                // skips everything when the stamp is empty.
                CommonService.getInstance().onHomeShown();
            });

            // Empty data starts nothing. Otherwise the order info is passed with mode "00".
            put(RNPAY_START_CPPAY, (activity, action, data) -> {
                if (!TextUtils.isEmpty(data)) {
                    // MainActivity here is the class imported from the mobilepayment package, not
                    // one of this app's screens. It receives the raw data string as orderInfo.
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("orderInfo", data);
                    intent.putExtra("mode", "00");
                    activity.startActivity(intent);
                }
            });
            // Opens the React developer options dialog through the application's React helper.
            // Nothing from data is used.
            put(DEV_MENU_NOTIFICATION, (activity, action, data) -> MyApplication.instance.getReactHelper().showDevOptionsDialog());
        }
    };

    /**
     * Keys are the c command names from exec. param is the raw d string, which each entry parses
     * itself, often as JSON. A name with no entry is ignored in execImpl without calling back.
     */
    public final Map<String, BridgeExec> bridgeExecMap = new HashMap<String, BridgeExec>() {
        {
            // The callback is invoked only when one was passed. The device id comes from
            // AppSignatureUtil, and Build.MODEL is sent under deviceType.
            put("getDeviceInfo", (activity, param, callback) -> {
                if (callback != null) {
                    WritableNativeMap writableNativeMap = new WritableNativeMap();
                    writableNativeMap.putString("deviceId", AppSignatureUtil.getDeviceId(activity));
                    writableNativeMap.putString("deviceType", Build.MODEL);
                    callback.invoke(writableNativeMap);
                }
            });

            put("setLanguage", (activity, param, callback) -> setLanguage(activity, param));
            put("openSmartService", (activity, param, callback) -> jumpSmartService(param));
            // Only the exact string "true" sets the business flag.
            put("switchBusi", (activity, param, callback) -> MyApplication.instance.piwikTracker.putValue("data_isbusi", "true".equals(param)));
            // Page jumps are delegated to ViewBridge with the raw d string, so the format of d is
            // defined by ViewBridge.jumpPage.
            put("page", (activity, param, callback) -> ViewBridge.jumpPage(activity, param));
            put("back", (activity, param, callback) -> back(param));
            put("piwik", (activity, param, callback) -> HAUtils.dispatchMessage(param, activity));
            put("resetToken", (activity, param, callback) -> syncToken(param));
            put("startRecord", (activity, param, callback) ->
                    VoiceManager.getInstance().startRecord(param, activity));
            put("stopRecord", (activity, param, callback) -> VoiceManager.getInstance().stopRecord());
            // d is parsed as a JSON object with depCity and arrCity, and both are forwarded to the
            // @ReactMethod getInlandCity below. The JS callback therefore receives two JSON
            // strings, departure first and arrival second.
            put("getInlandCity", (activity, param, callback) -> {
                Map<String, String> paramsMap = StringUtils.fromJson(param, Map.class);
                String depCity = paramsMap.get("depCity");
                String arrCity = paramsMap.get("arrCity");
                getInlandCity(depCity, arrCity, callback);
            });
            // Here d is the search text itself, not JSON. It is used as a substring match against
            // hotel region names.
            put("getHotelCity", (activity, param, callback) -> getHotelCity(param, callback));
            put("pdf", (activity, param, callback) -> RNTools.watchPDF(activity, param));
            put("alert", ViewBridge::alert);
            // The lambda passed last, when RNTools runs it, emits a WatchUploadFile event with an
            // empty map to JS through sendTransMisson.
            put("showUploadDialog", (activity, param, callback) ->
                    RNTools.uploadFile(activity, param, callback,
                            () -> RNJsToNativeManager.this.sendTransMisson("WatchUploadFile", new WritableNativeMap())));

            put("hideUploadDialog", (activity, param, callback) -> UploadManager.getInstance().reset());
            put("watchUploadFile", (activity, param, callback) -> RNTools.watchUploadFile(activity, param));
            // selectDate and alert receive activity, d and callback unchanged, because their
            // method references match the BridgeExec signature.
            put("selectDate", RNTools::selectDate);
            put("logout", (activity, param, callback) -> RNTools.loginOut(activity));
            put("viewPictures", (activity, param, callback) -> viewPictures(param, activity));
            put("voiceInit", (activity, param, callback) ->
                    VoiceManager.getInstance().initVoiceSpeak(activity));
            put("speak", (activity, param, callback) -> VoiceManager.getInstance().speak(param));
            put("stopSpeak", (activity, param, callback) -> VoiceManager.getInstance().stop());
            put("releaseSpeak", (activity, param, callback) -> VoiceManager.getInstance().release());
            // Defaults to the package chosen by environment. A "url" value replaces it unless it
            // equals the literal scheme URL.
            put("canOpenURL", (activity, param, callback) -> {
                Map<String, String> queryMap = StringUtils.fromJson(param, Map.class);
                String url = AppSignatureUtil.isTestEnv() ? "com.huawei.works.uat" : "com.huawei.works";
                if (queryMap != null) {
                    String packageName = queryMap.get("url");
                    if (packageName != null && !"welink://works.huawei.com".equals(packageName)) {
                        url = packageName;
                    }
                }
                // The value from checkPackInfo goes to the callback as it is. This entry calls
                // invoke without a null check, so JS is expected to supply a callback.
                callback.invoke(AppOpenManager.getInstance().checkPackInfo(activity, url));
            });
            put("initWelink", (activity, param, callback) -> initWelink());
            // authWelink only stores the callback and starts authorisation. The answer reaches JS
            // later, through onReceiveWelink.
            put("authWelink", (activity, param, callback) -> authWelink(callback));
            // Failures are logged, not returned to JS.
            put("openURL", (activity, param, callback) -> {
                try {
                    AppOpenManager.getInstance().startAppByUrl(activity, param);
                } catch (Exception e) {
                    ToastUtils.logException(e);
                }
            });
            put("checkVersion", (activity, param, callback) -> VersionChecker.getInstance().check(true));
            put("initHWPushToken",
                    (activity, param, callback) -> HWPushMessageReceiver.fetchToken(activity.getBaseContext()));
            // The raw d string is stored through setPageName without parsing.
            put("setGlobalCity", (activity, param, callback) -> MyApplication.instance.setPageName(param));
        }
    };

    public static final String RNPAY_START_CPPAY = "RNPayStartCPPay";
    public static final String RN_LOGIN = "RNLoginDidMountNotification";
    public static final String RN_HOME_MOUNT = "RNHomeDidMountNotification";

    /**
     * FILE_PRE is stripped from JS paths before they are used as file system paths in share,
     * saveImageToAlbum and shareFilePath. It is prepended to the advert image path that
     * localFilePath returns.
     */
    public static final String FILE_PRE = "file://";
    public static final String DEV_MENU_NOTIFICATION = "RCTShowDevMenuNotification";

    public static final String DURATION_SHORT = "SHORT";
    public static final String DURATION_LONG = "LONG";
    /**
     * ERROR, COOKIE and DATA name the keys of maps resolved to JS. SUID is used both as a request
     * header name and as a userInfo key. ERR_MSG names the field read from W3 server responses.
     */
    public static final String SUID = "suid";
    public static final String ERROR = "error";
    public static final String COOKIE = "cookie";
    public static final String ERR_MSG = "errorMessage";
    public static final String DATA = "data";

    /**
     * Holds the mobilePayURL of the latest alipay call. onReceiveAlipayResult answers only an
     * event whose pi value equals it.
     */
    public String payUrl;
    /**
     * Non-null while a location request is pending. ayncGetLocationCity refuses a second request
     * until a LocationEnd event clears it.
     */
    public Promise locationPromise;
    /**
     * Each callback is used once, because a React Native callback may be invoked only once. The
     * subscribers set these fields to null after invoking them, and a new call overwrites any
     * callback still pending.
     */
    public Callback aliPromise, wxPromise, welinkCallback;

    public RNJsToNativeManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // The @Subscribe methods below receive events only from this point on.
        // onCatalystInstanceDestroy is the matching unregister, so the bus does not keep a
        // destroyed module.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        return "RNJsToNativeManager";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Exposes SHORT and LONG to JS as the Toast duration values.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG, Toast.LENGTH_LONG);
        return constants;
    }

    /**
     * JS调用native操作
     *
     * @param action 带c字段（操作名）和d字段（参数）的uri
     */
    @ReactMethod
    public void exec(String action, Callback callback) {
        // Example: an action whose query has c=speak and d=hello runs the speak entry with param
        // hello. An action with no c value returns at once and never invokes the callback.
        ActivityChecker.log(getName(), action);
        Uri uri = Uri.parse(action);
        String command = ActivityChecker.getQueryParameter(uri, "c");
        String data = ActivityChecker.getQueryParameter(uri, "d");
        if (TextUtils.isEmpty(command)) {
            return;
        }
        // Dispatch is deferred to a DelayedTaskHelper task instead of running inside the bridge
        // call. execImpl reads the current activity only when that task runs.
        DelayedTaskHelper.postDelayed("", () -> execImpl(command, data, callback), 0);
    }

    /**
     * 调原生登陆逻辑
     */
    @ReactMethod
    public void loginHWAccount(final Promise promise) {
        // Uses the same zero-delay deferral as exec. The promise goes to LoginHWHelper, which
        // settles it; the activity passed to auth may be null.
        DelayedTaskHelper.postDelayed("", () ->
                        LoginHWHelper.helper.auth(getCurrentActivity(), promise), 0);
    }

    /**
     * Posts factorType and factorValue with the suid header to ConfirmSFBySuid. It resolves with
     * the cookie when errorCode is "0" and with error otherwise. The promise is always resolved,
     * never rejected, so JS must check for the error key. Without an activity the method returns
     * before sending anything and does not settle the promise.
     */
    @ReactMethod
    public void w3ConfirmSF(final String suid, String factorType, String factorValue, final Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) return;

        final String serverUrl = EnvConfig.getServerUrl(activity) + "mcloud/mag/ConfirmSFBySuid";
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("factorType", factorType);
        requestParams.put("factorValue", factorValue);

        W3Helper.ResultCallback resultCallback = (isSuccess, entity, cookie, responseTime, errMsg) -> {
            final WritableNativeMap writableNativeMap = new WritableNativeMap();
            if (isSuccess) {
                Map resultMap = StringUtils.fromJson(entity, Map.class);
                // errorCode must equal the string "0". Any other value, including a missing
                // errorCode, is handled as a failure, and the server's errorMessage or the
                // system_exception text is sent back.
                if ("0".equals(resultMap.get("errorCode"))) {
                    writableNativeMap.putString(COOKIE, cookie);
                } else {
                    String errorMessage = safeErr((String) resultMap.get(ERR_MSG), activity);
                    writableNativeMap.putString(ERROR, errorMessage);
                }
            } else {
                String errorMessage = safeErr(errMsg, activity);
                writableNativeMap.putString(ERROR, errorMessage);
            }
            if (promise != null) {
                promise.resolve(writableNativeMap);
            }
        };
        // suid is appended to the header list supplied by withHeaders before posting.
        W3Helper.withHeaders(getCurrentActivity(), it -> {
            it.add(new Pair<>(SUID, suid));
            W3Helper.post(serverUrl, it,
                    requestParams, resultCallback);
        });
    }

    /**
     * Follows the same flow as w3ConfirmSF but posts only factorType to GetSFBySuid. A successful
     * call resolves an empty map, because only the failure branches add a key.
     */
    @ReactMethod
    public void w3GetSF(String suid, String factorType, final Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) return;

        String serverUrl = EnvConfig.getServerUrl(activity) + "mcloud/mag/GetSFBySuid";
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("factorType", factorType);

        W3Helper.ResultCallback resultCallback = (isSuccess, entity, cookie, responseTime, errMsg) -> {
            final WritableNativeMap writableNativeMap = new WritableNativeMap();
            if (isSuccess) {
                Map resultMap = StringUtils.fromJson(entity, Map.class);
                if (!"0".equals(resultMap.get("errorCode"))) {
                    String errorMessage = safeErr((String) resultMap.get(ERR_MSG), activity);
                    writableNativeMap.putString(ERROR, errorMessage);
                }
            } else {
                String errorMessage = safeErr(errMsg, activity);
                writableNativeMap.putString(ERROR, errorMessage);
            }
            if (promise != null) {
                promise.resolve(writableNativeMap);
            }
        };
        W3Helper.withHeaders(getCurrentActivity(), it -> {
            it.add(new Pair<>(SUID, suid));
            W3Helper.post(serverUrl, it,
                    requestParams, resultCallback);
        });
    }

    @FunctionalInterface
    public interface WatchUploadCallback {
        void onWatchClick();
    }

    /**
     * The public key is fetched first. A null key resolves with the local network error text
     * instead of logging in.
     */
    @ReactMethod
    public void w3Login(final String username, final String password, final Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) return;
        KHelper.instance.requestKey("WE_LINK_PUBLIC_KEY", publicKey -> {
            if (publicKey != null) {
                doW3Login(activity, username, password, publicKey, promise);
            } else {
                final WritableNativeMap writableNativeMap = new WritableNativeMap();
                writableNativeMap.putString(ERROR, activity.getString(R.string.scnetwork_error_local));
                if (promise != null) {
                    promise.resolve(writableNativeMap);
                }
            }
        });
    }

    /**
     * Resolves {data:{value:boolean}}.
     */
    @ReactMethod
    public void isForeground(Promise promise) {
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        WritableNativeMap data = new WritableNativeMap();
        data.putBoolean("value", MyApplication.instance.isForeground());
        writableNativeMap.putMap(DATA, data);
        promise.resolve(writableNativeMap);
    }

    /**
     * RN通知native，有对应处理的通知直接处理，否则以action发送广播
     *
     * @param action 通知名，也作为广播action
     * @param data   附带数据
     */
    @ReactMethod
    private void postNotification(String action, String data) {
        DelayedTaskHelper.postDelayed("", () -> handleNotification(action, data), 0);
    }

    @ReactMethod
    public void baseRequestInfo(Promise promise) {
        WritableMap res = new WritableNativeMap();
        // A new YBBusinessRequest is built from the application and converted by PromiseObj into a
        // map, which JS receives under data.
        res.putMap(DATA, PromiseObj.convert(new YBBusinessRequest(MyApplication.instance)));
        promise.resolve(res);
    }

    /**
     * Encodes qrCode as a 360x360 QR image using UTF-8 and resolves a PNG data URL under data.url.
     * When the input is null or empty, or encoding throws, bitmap stays null. The stream then
     * stays empty, and the URL carries no image bytes.
     */
    @ReactMethod
    public void getQRCode(String qrCode, Promise promise) {
        Bitmap bitmap = null;
        if (qrCode != null && !"".equals(qrCode) && qrCode.length() >= 1) {
            int qrCodeSize = 360;
            Hashtable hintMap = new Hashtable();
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            int[] pixels = null;
            try {
                QRCodeWriter qrCodeWriter = new QRCodeWriter();
                BitMatrix byteMatrix = qrCodeWriter
                        .encode(qrCode, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, hintMap);
                pixels = new int[qrCodeSize * qrCodeSize];
                // The matrix is read by column x and row y and written row-major. Pixel (x, y)
                // goes to index y*360+x; for example, (5, 2) goes to 725.
                for (int y = 0; y < qrCodeSize; y++) {
                    for (int x = 0; x < qrCodeSize; x++) {
                        if (byteMatrix.get(x, y)) {
                            pixels[y * qrCodeSize + x] = Color.BLACK;
                        } else {
                            pixels[y * qrCodeSize + x] = Color.WHITE;
                        }
                    }
                }
            } catch (WriterException e) {
                ToastUtils.logException(e);
            }
            if (pixels != null) {
                bitmap = Bitmap.createBitmap(qrCodeSize, qrCodeSize, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, qrCodeSize, 0, 0, qrCodeSize, qrCodeSize);
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }
        String base64 = Base64Utils.encode(baos.toByteArray());
        WritableMap res = new WritableNativeMap();
        WritableMap data = new WritableNativeMap();
        data.putString("url", "data:image/png;base64," + base64);
        res.putMap(DATA, data);
        promise.resolve(res);
    }

    @ReactMethod
    public void cacheClear(final Promise promise) {
        // A single dummy item drives one unit of work on the IO scheduler. Glide requires
        // clearDiskCache to run off the main thread. The map returns null because only completion
        // matters, and the promise is resolved on the main thread with an empty map.
        Observable.from(new Integer[]{1}).subscribeOn(IoScheduler.io()).map((Integer ignored) -> {
            Glide.get(getReactApplicationContext()).clearDiskCache();
            String voiceDirPath = String.format(
                    Locale.getDefault(),
                    "%s/audio",
                    getReactApplicationContext().getFilesDir().getPath()
            );
            File voiceDir = new File(voiceDirPath);
            // Only files directly inside files/audio are deleted. The directory itself stays.
            if (voiceDir.exists() && voiceDir.isDirectory()) {
                File[] files = voiceDir.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
            return null;
        }).observeOn(MainThreadScheduler.mainThread()).subscribe((Object answer) -> promise.resolve(new WritableNativeMap()));
    }

    @ReactMethod
    public void getCacheInfo(final Promise promise) {
        // The reported size is the sum of getFileSize for Glide's photo cache directory and for
        // files/audio. files/audio is created first when it is absent, so it can always be
        // measured.
        Observable.from(new File[]{Glide.getPhotoCacheDir(getReactApplicationContext())}).subscribeOn(IoScheduler.io()).map((File webViewCachePath) -> {
            long webCacheSize = AppSignatureUtil.getFileSize(webViewCachePath);
            String voiceDirPath = String.format(Locale.getDefault(),
                    "%s/audio", getReactApplicationContext().getFilesDir().getPath());
            File voiceDir = new File(voiceDirPath);
            if (!voiceDir.exists()) {
                voiceDir.mkdir();
            }
            long voiceCacheSize = AppSignatureUtil.getFileSize(new File(voiceDirPath));
            return voiceCacheSize + webCacheSize;
        }).observeOn(MainThreadScheduler.mainThread()).subscribe((Long cacheSize) -> {
            // The version is read on the main thread after the size has been computed. Without an
            // activity or package info, version is sent as an empty string.
            Activity activity = getCurrentActivity();
            String version = "";
            if (activity != null) {
                PackageInfo pi = ActivityChecker.getPackageInfo(activity, activity.getPackageName());
                if (pi != null) {
                    version = pi.versionName;
                }
            }
            WritableNativeMap result = new WritableNativeMap();
            WritableNativeMap data = new WritableNativeMap();
            // cacheSize is sent to JS as a decimal string, not a number.
            data.putString("cacheSize", String.valueOf(cacheSize));
            data.putString("version", version);
            result.putMap(DATA, data);
            promise.resolve(result);
        });

    }


    /**
     * Taking or picking a picture works only when the current activity is a TrainActivity, which
     * receives the promise and settles it. Any other action string, or any other activity, returns
     * without settling the promise.
     */
    @ReactMethod
    public void openCamera(final String action, final Promise promise) {
        final Activity activity = getCurrentActivity();
        if (!(activity instanceof TrainActivity)) return;
        if ("openCamera".equals(action)) {
            ((TrainActivity) activity).takePicture(promise);
        } else if ("openPhotos".equals(action)) {
            ((TrainActivity) activity).getPicture(promise);
        }
    }

    /**
     * Picture sharing copies picturePath into a new JPEG through shareFilePath. Web sharing builds
     * a thumbnail bounded by 100dp from picturePath, or from the bundled share logo when
     * picturePath is empty. An empty shareTitle falls back to the app name.
     */
    @ReactMethod
    public void share(ReadableMap map) {
        final Activity activity = getCurrentActivity();
        if (activity == null || map == null) return;
        boolean isSharePicture = NativeMapUtils.readBoolean(map, "isSharePicture");
        String shareTitle = NativeMapUtils.readString(map, "shareTitle", "");
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = activity.getString(R.string.app_name_release);
        }
        String shareWords = NativeMapUtils.readString(map, "shareWords", "");
        String shareURL = NativeMapUtils.readString(map, "shareURL", "");
        String picturePath = NativeMapUtils.readString(map, "picturePath", "");
        if (isSharePicture) {
            String path = shareFilePath(picturePath, activity);
            ShareUtils.showImageShareDialog(activity, path);
        } else {
            int w = ActivityChecker.dp2px(100.0);
            int h = ActivityChecker.dp2px(100.0);
            Bitmap thumbnail;
            if (TextUtils.isEmpty(picturePath)) {
                thumbnail = ActivityChecker.decodeResource(activity, R.drawable.selsavan_itravel_normal_sharelogo, w, h);
            } else {
                String path = picturePath.replace(FILE_PRE, "");
                thumbnail = ActivityChecker.decodeBitmap(path, w, h);
            }
            ShareUtils.showWebShareDialog(activity,
                    new ShareWebpage(shareTitle, shareWords, shareURL, thumbnail));
        }
    }

    /**
     * Decodes the file within screen-size bounds, writes it back to the same path as a JPEG at
     * quality 90, and inserts the bitmap into MediaStore. It then broadcasts a media scan for the
     * file. Success resolves an empty map. A missing file or a failed decode resolves with
     * data.error instead.
     */
    @ReactMethod
    public void saveImageToAlbum(String path, final Promise promise) {
        if (getCurrentActivity() == null) return;
        File cacheFile = new File(path.replace(FILE_PRE, ""));
        DisplayMetrics metrics = getCurrentActivity().getResources().getDisplayMetrics();
        Bitmap bmp = ActivityChecker.decodeBitmap(path.replace(FILE_PRE, ""), metrics.widthPixels, metrics.heightPixels);
        WritableMap resultMap;
        if (cacheFile.exists() && bmp != null) {
            String filePath = cacheFile.toString();
            try (FileOutputStream fos = new FileOutputStream(filePath)) {

                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (IOException e) {
                ToastUtils.logException(e);
            }
            // insertImage adds a separate gallery entry built from the bitmap, and filePath is
            // passed as its title.
            MediaStore.Images.Media.insertImage(getReactApplicationContext().getContentResolver(), bmp, filePath, null);
            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(cacheFile));
            getReactApplicationContext().sendBroadcast(intent);
            resultMap = new WritableNativeMap();
        } else {
            resultMap = new WritableNativeMap();
            WritableMap map = new WritableNativeMap();
            map.putString(ERROR, "保存失败");
            resultMap.putMap(DATA, map);
        }
        promise.resolve(resultMap);
    }

    /**
     * Events are emitted to JS through RNTools.emit. The upload dialog's watch action uses this
     * with the name WatchUploadFile.
     */
    public void sendTransMisson(String action, WritableMap map) {
        RNTools.emit(action, map);
    }

    @ReactMethod
    public void getVersionInfo(Promise promise) {
        ViewBridge.getVersionInfo(getCurrentActivity(), promise);
    }

    @ReactMethod
    public void getAgreeProtocolRecordInfo(Promise promise) {
        String info = LoginLogic.getInstance().getPrivacyReadStruct();
        WritableMap map = new WritableNativeMap();
        if (TextUtils.isEmpty(info)) {
            map.putString(ERROR, "error");
        } else {
            AgreementRecord agreementRecord = StringUtils.fromJson(info, AgreementRecord.class);
            map.putMap(DATA, agreementRecord.toMap());
        }
        promise.resolve(map);
    }

    @ReactMethod
    public void saveAgreeProtocolRecordInfo(final ReadableMap info) {
        if (info == null) return;
        // The JS map is converted to a HashMap and stored as Gson JSON. getAgreeProtocolRecordInfo
        // later parses that JSON back as an AgreementRecord.
        LoginLogic.getInstance().savePrivacyReadStruct(new Gson().toJson(info.toHashMap()));
    }

    @ReactMethod
    public void saveAccountInfo(String param) {
        // param must parse to a JSON object. env is stored re-serialised as JSON under rn_env.
        // data_isbusi is set only when isBusiness equals the string "1", unlike switchBusi, which
        // tests for "true".
        Map<String, Object> dataMap = StringUtils.fromJson(param, Map.class);
        MyApplication.instance.piwikTracker.putString("rn_env", new Gson().toJson(dataMap.get("env")));
        MyApplication.instance.piwikTracker.putValue("data_isbusi", "1".equals(dataMap.get("isBusiness")));
        // The generic loginResp value is turned back into JSON and parsed again, so its nested
        // maps become a typed LoginForMobileResponseBean before onLoginSuccess.
        LoginLogic.getInstance().onLoginSuccess(new Gson().fromJson(new Gson().toJson(dataMap.get("loginResp")), LoginForMobileResponseBean.class));
        MyApplication.instance.piwikTracker.putValue("rn_login_resp", dataMap.get("loginResp"));
    }

    @ReactMethod
    public void removeAccountInfo(String param) {
        // param is not read. The call clears the dispatcher's stored preferences.
        YBHttpDispatcher.instance.clearPreferences();
    }

    @ReactMethod
    public void ayncGetLocationCity(ReadableMap authMap, final Promise promise) {
        if (getCurrentActivity() == null) return;
        if (locationPromise != null) {// 已有进行中的定位请求
            promise.resolve(null);
            return;
        }
        // The promise is kept for onReceiveRNLocation only when requestLocation returns true.
        // Otherwise locationPromise stays null, and a later call may start a new request.
        locationPromise = PermissionEvents.getInstance().requestLocation(authMap, promise, getCurrentActivity()) ? promise : null;
    }

    /**
     * 定位结束，清除定位回调
     */
    @Subscribe
    public void onRNLocationEnd(PermissionEvents.LocationEnd locationEnd) {
        // Clearing the field here lets the next ayncGetLocationCity start a new request.
        locationPromise = null;
    }

    @Subscribe
    public void onReceiveRNLocation(PermissionEvents.LocationGranted event) {
        if (locationPromise != null && getCurrentActivity() != null) {
            // The stored promise is passed to resolveLocation, but the field is not cleared here.
            // Only a LocationEnd event clears it.
            PermissionEvents.getInstance().resolveLocation(getCurrentActivity(), locationPromise);
        }
    }

    @ReactMethod
    public void saveUserConfig(String param) {
        MyApplication.instance.piwikTracker.putString("RNUserConfig", param);
    }

    @ReactMethod
    public void localFilePath(String par, final Promise promise) {
        // par is not read. When a flash advert with a non-empty name exists, its title is split on
        // #AND#: "A#AND#B" gives title A and jumpUrl B. A title with no separator, or with more
        // than one, falls back to the advert's webUrl for jumpUrl.
        FlashAdvert flash = CommonService.getInstance().getFlashAdvert();
        String path = flash == null ? "" : flash.name();
        WritableMap resultMap = new WritableNativeMap();
        WritableMap data = new WritableNativeMap();
        if (!TextUtils.isEmpty(path)) {
            String[] paramArray = flash.title.split("#AND#");
            data.putString("title", paramArray[0]);
            String param = paramArray.length == 2 ? paramArray[1] : flash.webUrl;
            data.putString("jumpUrl", param);
            data.putString("imgFilePath", FILE_PRE + AppSignatureUtil.getAdvertFile(MyApplication.instance, path).getAbsolutePath());
            data.putString("endDate", flash.endDate);
        }
        Context context = MyApplication.instance;
        String defPath = "";
        if (context != null) {
            Resources r = context.getResources();
            // Builds an android.resource URI made of package, type and entry name for icon_qidong,
            // so JS can load the default launch image through a URI.
            defPath = "android.resource://" + r.getResourcePackageName(R.drawable.icon_qidong)
                    + '/' + r.getResourceTypeName(R.drawable.icon_qidong)
                    + '/' + r.getResourceEntryName(R.drawable.icon_qidong);
        }
        data.putString("defaultLaunchPath", defPath);
        // Icon size in this order: wide logo 200x60, otherwise tablet 167x95, otherwise 90x144.
        // The wide-logo check wins on tablets too.
        int iconW = 90;
        if (MyApplication.instance.isWideLogo()) {
            iconW = 200;
        } else if (ActivityChecker.isTablet(context)) {
            iconW = 167;
        }
        data.putInt("iconw", iconW);
        int iconH = 144;
        if (MyApplication.instance.isWideLogo()) {
            iconH = 60;
        } else if (ActivityChecker.isTablet(context)) {
            iconH = 95;
        }
        data.putInt("iconh", iconH);
        resultMap.putMap(DATA, data);
        promise.resolve(resultMap);
    }

    /**
     * Stores the callback and payUrl, then runs payWithAlipay on a new thread. The result comes
     * back as an EventBus Map event handled by onReceiveAlipayResult. Without an activity, nothing
     * is stored and the callback is never invoked.
     */
    @ReactMethod
    public void alipay(ReadableMap map, Callback promise) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            aliPromise = promise;
            Map<String, Object> dataMap = map.toHashMap();
            this.payUrl = (String) dataMap.get("mobilePayURL");
            String url = this.payUrl;
            final Runnable payRunnable = () -> AppSignatureUtil.payWithAlipay(activity, url);
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAlipayResult(Map<String, String> aliData) {
        String url = aliData.get("pi");
        // Events are matched by their pi value against payUrl. A result for another payment is
        // ignored and leaves the callback pending. JS receives only resultStatus under data, which
        // is null when the event has no such key.
        if (aliPromise != null && url != null && url.equals(payUrl)) {
            String resultStatus = null;
            if (aliData != null) {
                for (String key : aliData.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = aliData.get(key);
                        continue;
                    }
                    if (TextUtils.equals(key, "result") || TextUtils.equals(key, "memo")) {
                        String r = aliData.get(key);
                    }

                }
            }
            WritableMap resultMap = new WritableNativeMap();
            WritableMap data = new WritableNativeMap();
            data.putString("resultStatus", resultStatus);
            resultMap.putMap(DATA, data);
            aliPromise.invoke(resultMap);
            aliPromise = null;
        }
    }

    @ReactMethod
    public void wxpay(ReadableMap map, Callback promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) return;
        // The JS keys map onto PayReq fields as follows: appid to appId, noncestr to nonceStr,
        // package to packageValue, partnerid to partnerId, prepayid to prepayId, timestamp to
        // timeStamp, and sign to sign. Without an activity or appWxData the method returns early.
        // When the WeChat app is not installed, only a toast is shown. In all of these cases the
        // callback is never invoked.
        ReadableMap wxsdkData = map.getMap("appWxData");
        if (wxsdkData == null) return;
        HTPayInfoRsp htPayInfoRsp = new HTPayInfoRsp();
        htPayInfoRsp.appWxData = new HTPayInfoRsp.WxPayData();
        htPayInfoRsp.appWxData.appId = wxsdkData.getString("appid");
        htPayInfoRsp.appWxData.nonceStr = wxsdkData.getString("noncestr");
        htPayInfoRsp.appWxData.packageValue = wxsdkData.getString("package");
        htPayInfoRsp.appWxData.partnerId = wxsdkData.getString("partnerid");
        htPayInfoRsp.appWxData.prepayId = wxsdkData.getString("prepayid");
        htPayInfoRsp.appWxData.sign = wxsdkData.getString("sign");
        htPayInfoRsp.appWxData.timeStamp = wxsdkData.getString("timestamp");
        IWXAPI api = MyApplication.getWxApi();
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(activity, "无法正常打开微信客户端，请确认您是否安装了微信。");
        } else {
            // The flag lets onReceivePayResult forward only payments started from this module. The
            // result resets it.
            wxPromise = promise;
            MyApplication.instance.piwikTracker.putValue("pay_train", true);
            PayReq payReq = new PayReq();
            payReq.appId = htPayInfoRsp.appWxData.appId;
            payReq.partnerId = htPayInfoRsp.appWxData.partnerId;
            payReq.prepayId = htPayInfoRsp.appWxData.prepayId;
            payReq.packageValue = htPayInfoRsp.appWxData.packageValue;
            payReq.nonceStr = htPayInfoRsp.appWxData.nonceStr;
            payReq.timeStamp = htPayInfoRsp.appWxData.timeStamp;
            payReq.sign = htPayInfoRsp.appWxData.sign;
            api.sendReq(payReq);
        }
    }

    @ReactMethod
    public void openWXMiniProgram(ReadableMap map, Promise promise) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", NativeMapUtils.readString(map, "userName", ""));
        params.put("miniProgramType", NativeMapUtils.readString(map, "miniProgramType", ""));
        params.put("path", NativeMapUtils.readString(map, "path", ""));
        boolean isSuccess = ShareUtils.launchMiniProgram(params);
        // The promise resolves with the string "1" or "0", not a boolean. Keys missing from map
        // are sent as empty strings.
        promise.resolve(isSuccess ? "1" : "0");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePayResult(WXPayEntryActivity.PayResultEvent event) {
        // The flag is checked first, so pay results not started through wxpay return here without
        // touching wxPromise.
        if (!MyApplication.instance.piwikTracker.getBoolean("pay_train", false)) return;
        if (wxPromise == null || event == null) return;
        MyApplication.instance.piwikTracker.putValue("pay_train", false);
        WritableMap body = new WritableNativeMap();
        body.putBoolean("success", event.success);
        wxPromise.invoke(body);
        wxPromise = null;
    }

    @ReactMethod
    public void buildAppLinking(ReadableMap map, Promise promise) {
        if (map == null || promise == null) return;
        String iOSDeepLink = NativeMapUtils.readString(map, "ios_link", "");
        String androidDeepLink = NativeMapUtils.readString(map, "android_deeplink", "");
        String fallbackUrl = NativeMapUtils.readString(map, "fallback_url", "");
        String scheme = ActivityChecker.getMetaData(MyApplication.instance, "openSchemeName", "openitravel");
        String host = ActivityChecker.getMetaData(MyApplication.instance, "openHostName", "app.example");
        iOSDeepLink = iOSDeepLink.replace("hwht", scheme);
        androidDeepLink = androidDeepLink.replace("hwht://app/route", scheme + "://"
                + host);
        String domainUrl;
        String iosBundleId;
        // The prefix domain and iOS bundle id are chosen in this order: domestic edition (test or
        // release), then custom edition, then test environment, then release.
        if (MyApplication.instance.isDomestic()) {
            if (AppSignatureUtil.isTestEnv()) {
                domainUrl = "https://domestic-test.link.example";
                iosBundleId = "com.huawei.tourmettest";
            } else {
                domainUrl = "https://domestic.link.example";
                iosBundleId = "com.huawei.tourmet";
            }
        } else if (MyApplication.instance.isCustomEdition()) {
            domainUrl = "https://partner.link.example";
            iosBundleId = "com.norterel.petrobusinesstravel";
        } else if (AppSignatureUtil.isTestEnv()) {
            domainUrl = "https://release-test.link.example";
            iosBundleId = "com.selsavan.test";
        } else {
            domainUrl = "https://release.link.example";
            iosBundleId = "com.selsavan.TravelTourmanager";
        }
        // The link's main deep link comes from AppSignatureUtil.getDeepLink and does not depend on
        // any value passed from JS.
        Uri deepLink = Uri.parse(AppSignatureUtil.getDeepLink());
        AppLinking.AndroidLinkInfo.Builder androidLinkInfoBuilder = AppLinking.AndroidLinkInfo
                .newBuilder().setAndroidDeepLink(androidDeepLink);
        // The fallback URL is set on both platforms only when it is non-empty.
        if (!TextUtils.isEmpty(fallbackUrl)) {
            androidLinkInfoBuilder.setFallbackUrl(fallbackUrl);
        }
        AppLinking.AndroidLinkInfo androidLinkInfo = androidLinkInfoBuilder.build();
        AppLinking.IOSLinkInfo.Builder iosLinkInfoBuilder = AppLinking.IOSLinkInfo
                .newBuilder().setIOSDeepLink(iOSDeepLink).setBundleId(iosBundleId);
        if (!TextUtils.isEmpty(fallbackUrl)) {
            iosLinkInfoBuilder.setFallbackUrl(fallbackUrl);
        }
        AppLinking.IOSLinkInfo iosLinkInfo = iosLinkInfoBuilder.build();
        AppLinking.Builder appLinkingBuilder = AppLinking.newBuilder().setUriPrefix(domainUrl)
                .setDeepLink(deepLink)
                .setAndroidLinkInfo(androidLinkInfo).setIOSLinkInfo(iosLinkInfo);
        WritableNativeMap resultMap = new WritableNativeMap();
        WritableNativeMap data = new WritableNativeMap();
        // The short link arrives asynchronously. The success and failure listeners fill data and
        // resultMap and settle the promise.
        AuthResult<ShortAppLinking> result = appLinkingBuilder.buildShortAppLinking();
        result.addOnSuccessListener(shortAppLinking ->
                AppSignatureUtil.onAppLinkingSuccess(data, resultMap, promise, shortAppLinking));
        result.addOnFailureListener(e ->
                AppSignatureUtil.onAppLinkingFailure(data, resultMap, promise, e));
    }

    @ReactMethod
    public void cancelHttpRequest(int taskId) {
        RNService.getInstance().cancelRequestFromRn(taskId);
    }

    @ReactMethod
    public void httpPost(String token, int timeout, final String entity, int requestMethod,
                         String path, final Callback errorMappedPromise) {
        if (!TextUtils.isEmpty(token) && token.endsWith("front_login")) {//登录请求需要清除sp缓存
            YBHttpDispatcher.instance.clearPreferences();
        }
        // RNService takes the arguments in a different order than this method does: entity comes
        // before requestMethod and timeout, and the callback comes before path.
        RNService.getInstance().requestFromRn(token, entity, requestMethod, timeout, errorMappedPromise, path);
    }

    @ReactMethod
    public void dial(String phoneNumber) {
        if (getCurrentActivity() == null) return;
        Activity activity = getCurrentActivity();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Dashes are removed before dialling, so 010-1234-5678 opens tel:01012345678. An empty
            // number does nothing.
            ActivityChecker.openUrl(activity, "tel:" + phoneNumber.replaceAll("-", ""), null, false);
        }
    }

    @ReactMethod
    public void onBackPressed() {
        // Finishes the current activity directly, skipping the TrainActivity back handling and the
        // login-root exit that doBack applies.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Subscribe
    public void onDownloadComplete(DownloadManager.DownloadEvent event) {
        final Activity activity = getCurrentActivity();
        if (!(activity instanceof TrainActivity)) return;
        TrainActivity trainActivity = (TrainActivity) activity;
        trainActivity.dismiss();
        if (!TextUtils.isEmpty(event.fileName) && event.fileName.startsWith("ReactNative_")) {
            if (event.success) {//下载成功
                ApkInstaller.install(trainActivity, event.fileName);
            } else {
                UiThreadUtil.runOnUiThread(new DismissRunnable(trainActivity));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWelink(WelinkNotify welinkNotify) {
        // error is always put, even when it is null, while data and cookie are added only when
        // present. The callback is cleared afterwards, so a second notify that arrives without a
        // new authWelink is dropped.
        if (welinkCallback != null) {
            WritableMap params = new WritableNativeMap();
            params.putString(ERROR, welinkNotify.error);
            if (welinkNotify.data != null) {
                params.putString(DATA, welinkNotify.data);
            }
            if (welinkNotify.cookie != null) {
                params.putString(COOKIE, welinkNotify.cookie);
            }
            welinkCallback.invoke(params);
            welinkCallback = null;
        }
    }

    private void setLanguage(Activity activity, String languageStr) {
        ActivityChecker.setLanguage(activity, languageStr);
    }

    /**
     * The custom edition URL-encodes the whole URL and keeps the title bar. Other editions hide
     * the title bar and append "&topH=" in dp, so their URL is expected to carry a query already.
     */
    private void jumpSmartService(String paramsJson) {
        if (getCurrentActivity() == null) return;
        Map<String, String> paramsMap;
        paramsMap = StringUtils.fromJson(paramsJson, Map.class);
        String url = paramsMap.get("url");
        if (!TextUtils.isEmpty(url)) {
            Bundle extras = new Bundle();
            extras.putBoolean("show_pic", false);
            extras.putBoolean("HIDE_TITLE_BAR", !MyApplication.instance.isCustomEdition());
            if (MyApplication.instance.isCustomEdition()) {
                //编码
                try {
                    url = URLEncoder.encode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                int topH = new AttachSource().getTopHeight(getCurrentActivity());
                url += "&topH=" + AppSignatureUtil.px2dip(getCurrentActivity(), topH);
            }
            // In the custom edition the whole URL is encoded. If encoding throws, the raw URL is
            // opened instead.
            WebviewActivity.launchWebWithTitleAndExtras(getCurrentActivity(), url, extras, "差旅客服");
        }
    }

    @ReactMethod
    private void setTraceID(String traceID) {
        // A null or empty trace id is stored as an empty string, so after this call
        // HAUtils.traceId is not null.
        if (TextUtils.isEmpty(traceID)) {
            traceID = "";
        }
        HAUtils.traceId = traceID;
    }

    /**
     * Empty params, or a page other than "home", go back one screen. "home" posts a BackHomeEvent
     * with rn=true.
     */
    private void back(String paramsJson) {
        if (getCurrentActivity() == null) return;
        if (TextUtils.isEmpty(paramsJson)) {
            doBack(getCurrentActivity());
        } else {
            final Map<String, String> paramsMap = StringUtils.fromJson(paramsJson, Map.class);
            String page = paramsMap.get("page");
            if ("home".equals(page)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("rn", true);
                // The bundle carries rn=true. This branch does not finish the activity; navigation
                // is left to the BackHomeEvent subscriber.
                EventBus.getDefault().post(new BackHomeEvent(bundle));
            } else {
                doBack(getCurrentActivity());
            }
        }
    }

    /**
     * TrainActivity may consume the back event itself. A login-module screen at the task root also
     * exits the app after finishing.
     */
    private void doBack(Activity activity) {
        if (activity instanceof TrainActivity) {
            if (((TrainActivity) activity).handleBackEvent()) return;
        }
        Intent intent = activity.getIntent();
        String moduleName = intent.getStringExtra("moduleName");
        if (TrainActivity.Module.loginModule().equals(moduleName)) {
            if (activity.isTaskRoot()) {
                activity.finish();
                // exitApp runs after finish, so the login screen is closed before the app exits.
                AppSignatureUtil.exitApp();
                return;
            }
        }
        activity.finish();
    }

    @ReactMethod
    public void getHotelCity(String data, Callback callback) {
        // Works in two passes. The first collects regions whose name contains data. The second
        // prefers an exact name match and otherwise takes the first containing match. For example,
        // "Shang" with regions Shanghai then Shangrao returns Shanghai. When nothing matches, Gson
        // serialises null and the callback receives the string "null".
        ArrayList<RegionInfo> hotelList = RegionManager.getHotelRegions(getCurrentActivity());
        ArrayList<RegionInfo> searchHotleList = new ArrayList<>();
        // An empty data string is contained in every non-empty name, so it selects the first named
        // region.
        for (int i = 0; i < hotelList.size(); i++) {
            if (!TextUtils.isEmpty(hotelList.get(i).getName()) && hotelList.get(i).getName().contains(data))
                searchHotleList.add(hotelList.get(i));
        }

        RegionInfo regionInfo = null;
        if (searchHotleList.size() > 0) {

            for (int i = 0; i < searchHotleList.size(); i++) {
                if (data.equals(searchHotleList.get(i).getName())) {
                    regionInfo = searchHotleList.get(i);
                    break;
                }

            }
            if (regionInfo == null) regionInfo = searchHotleList.get(0);
        }
        callback.invoke(new Gson().toJson(regionInfo));
    }

    @ReactMethod
    public void getInlandCity(String depName, String arrName, Callback callback) {
        // Works in a single pass that stops once both names are found. If a name repeats before
        // the other one is found, the later match overwrites the earlier one. When depName equals
        // arrName, both results are the same region, found in the same iteration. An unmatched
        // name is sent as Gson's "null".
        ArrayList<RegionInfo> dataList = RegionManager.getInlandRegions(getCurrentActivity());
        RegionInfo depInfo = null;
        RegionInfo arrInfo = null;
        for (int i = 0; i < dataList.size(); i++) {
            if (depName.equals(dataList.get(i).getName())) {
                depInfo = dataList.get(i);
                if (arrInfo != null) {
                    break;
                }
            }
            if (arrName.equals(dataList.get(i).getName())) {
                arrInfo = dataList.get(i);
                if (depInfo != null) {
                    break;
                }
            }
        }
        // The callback receives two separate JSON string arguments, departure first and arrival
        // second.
        callback.invoke(new Gson().toJson(depInfo), new Gson().toJson(arrInfo));
    }

    /**
     * Listed notifications go to their handler. Others are broadcast under the same receiver
     * permission. Nothing happens without an activity.
     */
    private void handleNotification(String notification, String message) {
        Activity activity = getCurrentActivity();
        if (activity == null) return;
        NotificationHandler handler = notificationHandlers.get(notification);
        if (handler != null) {
            handler.handle(activity, notification, message);
        } else {
            Intent intent = new Intent(notification);
            if (message != null) {
                intent.putExtra(DATA, message);
            }
            activity.sendBroadcast(intent, "com.huawei.tourmet.recv_bd");
        }
    }

    /**
     * Dispatcher tokens are updated only when both access_token and refresh_token are non-empty.
     */
    private void syncToken(String paramsJson) {
        final Map<String, String> props = StringUtils.fromJson(paramsJson, Map.class);
        String accessToken = props.get("access_token");
        String refreshToken = props.get("refresh_token");
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) return;
        LoginLogic.getInstance().updateDispatcherParam(accessToken, refreshToken);
    }

    /**
     * Writes a timestamp-named JPEG into external cache. Returns "" for empty input or when saving
     * fails.
     */
    private String shareFilePath(String oriPath, Activity activity) {
        if (TextUtils.isEmpty(oriPath)) return "";
        // Each call creates a new file named by the current millisecond count, so repeated shares
        // leave separate files in the external cache.
        File file = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            ToastUtils.logException(e);
        }
        String path = oriPath.replace(FILE_PRE, "");
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Bitmap bitmap = ActivityChecker.decodeBitmap(path, metrics.widthPixels, metrics.heightPixels);
        return ActivityChecker.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, true) ?
                file.getAbsolutePath() : "";
    }

    /**
     * Name and password are both encrypted with the fetched public key before posting.
     */
    private void doW3Login(Activity activity, String name,
                           String psw, String publicKey, Promise promise) {
        String serverUrl = EnvConfig.getServerUrl(activity)
                + "mcloud/mag/LoginWithSF";
        Map<String, String> requestParams = new HashMap<>();
        String userKey = W3Helper.encrypt(name, publicKey);
        requestParams.put("loginName", userKey);
        String pswKey = W3Helper.encrypt(psw, publicKey);
        requestParams.put("password", pswKey);
        // publicKeyFlag is sent as the fixed value "0" alongside the two encrypted fields.
        requestParams.put("publicKeyFlag", "0");
        W3Helper.ResultCallback resultCallback = (isSuccess, entity, cookie, responeTime, errMsg)
                -> handleW3Login(isSuccess, entity, cookie, responeTime, errMsg, activity, promise);
        // A W3LoginRequest that holds the URL, parameters and callback is handed to withHeaders,
        // whereas w3GetSF and w3ConfirmSF pass a lambda that adds the suid header.
        W3Helper.withHeaders(getCurrentActivity(), new W3LoginRequest(serverUrl, requestParams, resultCallback));
    }

    /**
     * The fourth value of the W3Helper callback is forwarded to JS as the suid. Login counts as
     * successful only when "login" equals "successed". Otherwise errorMessage, or the
     * system_exception text, is returned as error.
     */
    private void handleW3Login(boolean isSuccess,
                               String resultEntity, String cookie, String suid,
                               String errMsg,
                               Activity activity, Promise promise) {
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        if (isSuccess) {
            Map resultMap = StringUtils.fromJson(resultEntity, Map.class);
            // This check requires resultEntity to parse as an object. On success, userInfo carries
            // suid, needSFReg, mailAddr, phoneNumber and auType as strings, and the login name
            // goes under data.
            if ("successed".equals(resultMap.get("login"))) {
                String loginName = (String) resultMap.get("loginName");
                writableNativeMap.putString(DATA, loginName);
                writableNativeMap.putString(COOKIE, cookie);
                WritableMap userMap = new WritableNativeMap();
                userMap.putString(SUID, suid);
                String needSF = (String) resultMap.get("needSFReg");
                userMap.putString("needSFReg", needSF);
                userMap.putString("mailAddr", (String) resultMap.get("mailAddr"));
                userMap.putString("phoneNumber", (String) resultMap.get("phoneNumber"));
                userMap.putString("auType", (String) resultMap.get("auType"));
                writableNativeMap.putMap("userInfo", userMap);
            } else {
                String errorMessage = safeErr((String) resultMap.get(ERR_MSG), activity);
                writableNativeMap.putString(ERROR, errorMessage);
            }

        } else {
            String errorMessage = safeErr(errMsg, activity);
            writableNativeMap.putString(ERROR, errorMessage);
        }
        if (promise != null) {
            promise.resolve(writableNativeMap);
        }
    }

    /**
     * The application context is passed to KeyRequest rather than the activity.
     */
    private void initWelink() {
        if (getCurrentActivity() == null) {
            return;
        }
        Context context = getCurrentActivity().getApplicationContext();
        KeyRequest keyRequest = new KeyRequest(context);
        // The WE_LINK_KEY result is handled by KeyRequest. Nothing is reported back to JS from
        // this path.
        KHelper.instance.requestKey("WE_LINK_KEY", keyRequest);
    }

    /**
     * The callback is stored for onReceiveWelink even when there is no activity. Without a cached
     * key, the key is fetched first. Otherwise authorisation starts directly.
     */
    private void authWelink(Callback promise) {
        welinkCallback = promise;
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // welinkKey is static state in AppSignatureUtil. Once it is set, later calls skip the
            // key request and authorise at once.
            if (TextUtils.isEmpty(AppSignatureUtil.welinkKey)) {//获取key
                LinkKeyRequest linkKeyRequest = new LinkKeyRequest(activity);
                KHelper.instance.requestLinkKey(linkKeyRequest);
            } else {
                AppSignatureUtil.authWelink(activity);
            }
        }
    }

    private void execImpl(String bridgeName, String args, Callback callback) {
        Activity activity = getCurrentActivity();
        // When the deferred task runs without an activity, or bridgeName has no entry, the call is
        // dropped and the callback is never invoked.
        if (activity == null) return;
        BridgeExec bridgeExec = bridgeExecMap.get(bridgeName);
        if (bridgeExec != null) {
            bridgeExec.bridge(activity, args, callback);
        }
    }

    /**
     * index is read as a string and converted. Nothing opens without a pictures list.
     */
    private void viewPictures(String args, Activity activity) {
        final Map<String, Object> viewPicMap = StringUtils.fromJson(args, Map.class);
        if (viewPicMap == null) return;
        // index must arrive as a JSON string such as "2", because the value is cast to String
        // before conversion. pictures must be a list of strings.
        int index = BusinessUtil.toInt((String) (viewPicMap.get("index")));
        ArrayList<String> picsList = (ArrayList) viewPicMap.get("pictures");
        if (picsList != null) {
            ImagePreviewActivity.start(activity, picsList, index);
        }
    }

    /**
     * Falls back to system_exception when the message is empty.
     */
    private String safeErr(String errorMsg, Activity activity) {
        String errDisplay = BusinessUtil.toStr(errorMsg);
        if (TextUtils.isEmpty(errDisplay)) {
            errDisplay = activity.getString(R.string.system_exception);
        }
        return errDisplay;
    }

    @FunctionalInterface
    public interface NotificationHandler {
        /**
         * The signature for notificationHandlers entries. action is the notification name the
         * handler is registered under, and data is the raw string from postNotification, which may
         * be null.
         */
        void handle(Activity activity, String action, String data);
    }

    @FunctionalInterface
    public interface BridgeExec {
        /**
         * The signature for bridgeExecMap entries. param is the d value from the exec URI, and
         * callback is the JS callback passed to exec.
         */
        void bridge(Activity activity, String param, Callback callback);
    }


}
