/*
 * Serves the web pages' native bridge: a cached white list of scopes, fetched through
 * WebBridgeHelper, decides per host which methods a page may call, and each bridge method either
 * reads app or device data and answers the page through callJs, or hands work to React Native, the
 * share dialog, the clipboard, a new web screen or WeLink. The single INSTANCE holds the scopes
 * field, which loadConfig replaces only on a successful load and checkPermission reads, loading
 * first while it is still null. All answers to the page are posted to the main thread before
 * evaluateJavascript runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.huawei.tourmet.R;
import com.selsavan.scbaseui.share.ShareUtils;

import huawei.w3.selsavan.itravel.business.common.advertise.WebviewActivity;
import huawei.w3.selsavan.itravel.business.train.bridge.RNTools;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.WhiteListRsp;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.smartcom.itravel.bean.loginformobile.LoginForMobileResponseBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The native side of the web pages' JS object nativeCB: the white list that gates its methods
 * (one scope per web app host, naming the methods that host may call) and the work of each method.
 * Answers go back to the page as javascript:method('json').
 */
public class WebBridge {

    /**
     * The one shared bridge; its scopes field is the cache that every page's permission checks
     * read.
     */
    public static final WebBridge INSTANCE = new WebBridge();

    /**
     * Told whether the white list could be loaded.
     */
    public interface Callback {
        void onLoaded(boolean success);
    }

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /**
     * The scopes last loaded; null until a load succeeded.
     */
    public volatile List<WhiteListRsp.Scope> scopes;

    /**
     * Loads the white list from the backend; the callback (may be null) runs on the main thread.
     */
    public void loadConfig(Callback callback) {
        // A new helper per load, built on the application context, so no activity is held while
        // the request runs.
        new WebBridgeHelper(MyApplication.instance).requestWhiteList(response -> {
            List<WhiteListRsp.Scope> list = response.getWhiteList();
            // A failed load keeps the scopes from the last good load rather than clearing them;
            // only success replaces them.
            if (list != null) {
                scopes = list;
            }
            if (callback != null) {
                callback.onLoaded(list != null);
            }
        });
    }

    /**
     * Answers on the main thread whether the page on host may call method: granted when a scope of
     * that host lists it. A white list not loaded yet is loaded first; without one nothing is granted.
     */
    public void checkPermission(PermissionCallback callback, String host, String method) {
        // With scopes already loaded the answer is still posted to the main thread, so callback
        // never runs inside this call.
        if (scopes != null) {
            runOnMainThread(() -> callback.onResult(isAllowed(host, method)));
        } else {
            // The load's outcome is ignored: isAllowed reads whatever scopes hold afterwards,
            // false everywhere if no load has ever succeeded. Calls made while scopes are still
            // null each start their own load.
            loadConfig(success -> callback.onResult(isAllowed(host, method)));
        }
    }

    public boolean isAllowed(String host, String method) {
        // Local copy so a concurrent loadConfig replacing scopes can't change the list mid-loop.
        List<WhiteListRsp.Scope> list = scopes;
        if (list == null || TextUtils.isEmpty(host) || TextUtils.isEmpty(method)) {
            return false;
        }
        for (WhiteListRsp.Scope scope : list) {
            // Host matches the scope's appId ignoring case, while method must equal a listed name
            // exactly: host H5.Example with method share passes for appId h5.example listing
            // share, but Share does not.
            if (host.equalsIgnoreCase(scope.getAppId()) && scope.getInterfaceNameList().contains(method)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the page's search to the React Native side with the page's URL.
     */
    public void search(String params, String url, Activity activity) {
        // params is passed on as the page's raw text, not parsed.
        Map<String, Object> data = new HashMap<>();
        data.put("params", params);
        data.put("url", url);
        RNTools.emit("searchAction", RNTools.convertMap(data));
    }

    /**
     * Sends the signed-in member's profile (no tokens), or {"error":"1"} when nobody is signed in.
     */
    public void sendLoginResp(WebView webView) {
        LoginForMobileResponseBean bean = LoginLogic.getInstance().getLoginResponse();
        Map<String, String> data = new HashMap<>();
        // No login response means nobody is signed in; the page gets {"error":"1"} through the
        // same callback name.
        if (bean == null) {
            data.put("error", "1");
        } else {
            // A missing serviceInfo sends empty userName and mobile but still the member and
            // company ids.
            LoginForMobileResponseBean.ServiceInfo info = bean.serviceInfo;
            data.put("memberId", bean.getMemberID());
            data.put("compId", bean.getCompID());
            data.put("userName", info == null ? "" : info.userName);
            data.put("mobile", info == null ? "" : info.mobile);
        }
        callJs("bridgeLoginResp", new Gson().toJson(data), webView);
    }

    /**
     * Params {title, desc, url}: each one missing is taken from the page (app name, share word,
     * page URL). Opens the web share dialog with the app logo.
     */
    public void share(String params, Activity activity, String url, String word) {
        // When fromJson gives null, valueOf turns every field into "", so all three come from the
        // page's defaults.
        Map<?, ?> data = StringUtils.fromJson(params, Map.class);
        String title = valueOf(data, "title");
        String desc = valueOf(data, "desc");
        String shareUrl = valueOf(data, "url");
        // A 100 dp square logo, decoded at that pixel size before the dialog opens.
        int size = ActivityChecker.dpToPx(activity, 100);
        Bitmap logo = ActivityChecker.decodeBitmap(activity, R.drawable.selsavan_itravel_normal_sharelogo, size, size);
        ShareUtils.showWebShareDialog(activity, new ShareContent(
                TextUtils.isEmpty(title) ? activity.getString(R.string.app_name) : title,
                TextUtils.isEmpty(desc) ? word : desc,
                TextUtils.isEmpty(shareUrl) ? url : shareUrl, logo));
    }

    public void setClipboard(String text, Activity activity) {
        ActivityChecker.copyToClipboard(activity, text);
    }

    public void sendDeviceId(Context context, WebView webView) {
        Map<String, String> data = new HashMap<>();
        data.put("deviceId", AppSignatureUtil.getDeviceId(context));
        callJs("bridgeGetDeviceId", new Gson().toJson(data), webView);
    }

    public void sendSystemInfo(Context context, WebView webView) {
        Map<String, String> data = new HashMap<>();
        data.put("os", "Android");
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("model", Build.MODEL);
        data.put("brand", Build.BRAND);
        data.put("language", ActivityChecker.getLanguage(context));
        callJs("bridgeGetSystemInfo", new Gson().toJson(data), webView);
    }

    /**
     * appInfo is the app's own package info.
     */
    public void sendAppInfo(Activity activity, PackageInfo appInfo, WebView webView) {
        Map<String, String> data = new HashMap<>();
        data.put("appName", activity.getString(R.string.app_name));
        data.put("packageName", activity.getPackageName());
        data.put("appVersion", appInfo == null ? "" : appInfo.versionName);
        callJs("bridgeGetAppInfo", new Gson().toJson(data), webView);
    }

    /**
     * Params: a URL, or {url, title}. Opens it in a new web page.
     */
    public void pushWindow(String params, Activity activity) {
        // params must not be null, as it is trimmed before any check; text starting with { is read
        // as JSON, anything else as the URL itself.
        boolean json = params.trim().startsWith("{");
        Map<?, ?> data = json ? StringUtils.fromJson(params, Map.class) : null;
        String url = json ? valueOf(data, "url") : params.trim();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // For a plain URL data is null, so the title passed is "".
        WebviewActivity.launchWebWithTitle(activity, url, valueOf(data, "title"));
    }

    /**
     * Params: a WeLink URI, or {url}. Opened in WeLink; false when WeLink could not take it.
     */
    public boolean openWeCode(String params, Activity activity) {
        // Unlike pushWindow, null params are accepted here and end in false.
        boolean json = params != null && params.trim().startsWith("{");
        Map<?, ?> data = json ? StringUtils.fromJson(params, Map.class) : null;
        String uri = json ? valueOf(data, "url") : params;
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.trim()));
        // Restricting the intent to the WeLink package means no other app can handle it; when
        // WeLink is absent, startActivitySafely's result is what the page gets back.
        intent.setPackage("com.huawei.works");
        return ActivityChecker.startActivitySafely(activity, intent, false);
    }

    /**
     * Hands the page's invoice data to the React Native side.
     */
    public void handleInvoice(String params) {
        Map<String, Object> data = new HashMap<>();
        data.put("params", params);
        RNTools.emit("bridgeInvoiceAction", RNTools.convertMap(data));
    }

    /**
     * Sends {cityName, cityCode} of the device's location, or {"error":"1"} without one.
     */
    public void sendLocalCity(WebView webView) {
        // The answer is sent from the location callback, so the page hears back only after
        // requestLocation reports, with or without a city.
        PermissionEvents.getInstance().requestLocation(location -> {
            Map<String, String> data = new HashMap<>();
            // Any non-empty errorMessage counts as no location, whatever city fields come with it.
            if (TextUtils.isEmpty(location.errorMessage)) {
                data.put("cityName", location.cityName);
                data.put("cityCode", location.cityCode);
            } else {
                data.put("error", "1");
            }
            callJs("bridgeGetLocalCity", new Gson().toJson(data), webView);
        });
    }

    /**
     * Fetches a token pair of the signed-in member for the web app on host and sends
     * {accessToken, refreshToken} to loginTokenCallback, or {"error":"1"} when none was issued.
     */
    public void sendLoginToken(WebView webView, String host) {
        // The page's host is sent as the appId the token is issued for.
        new WebBridgeHelper(MyApplication.instance).requestToken(host, response -> {
            Map<String, String> data = new HashMap<>();
            // WebBridgeHelper hands a blank TokenRsp on any failure, so an empty access token
            // covers both failed requests and unsuccessful answers.
            if (TextUtils.isEmpty(response.getAccessToken())) {
                data.put("error", "1");
            } else {
                data.put("accessToken", response.getAccessToken());
                data.put("refreshToken", response.getRefreshToken());
            }
            callJs("loginTokenCallback", new Gson().toJson(data), webView);
        });
    }

    /**
     * Calls the page's function method with the JSON text, on the main thread.
     */
    public void callJs(String method, String json, WebView webView) {
        if (webView == null) {
            return;
        }
        // Builds e.g. javascript:bridgeGetDeviceId('{"deviceId":"d1"}'): the JSON goes inside
        // single quotes as written, so the page function receives it as a string to parse.
        String js = String.format(Locale.getDefault(), "javascript:%s('%s')", method, json);
        // WebView methods must be called on the UI thread, which is why answers from network and
        // location callbacks all come through this post.
        runOnMainThread(() -> webView.evaluateJavascript(js, null));
    }

    private static void runOnMainThread(Runnable task) {
        // A new Handler per call; posting always defers the task, even when already on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static String valueOf(Map<?, ?> data, String key) {
        // A null map, a missing key and a JSON null all give ""; other values become text through
        // String.valueOf.
        Object value = data == null ? null : data.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
