/*
 * Shows a web page whose address arrives as an intent extra, and exposes a JavaScript bridge named
 * nativeCB through which that page can ask for native actions. The launch helpers put the URL, the
 * title and some flags into the intent. initView reads those extras, together with query
 * parameters of the decoded URL, to set up the title bar, the share button and the cache mode, and
 * then loads the page with optional headers. The WebViewClient records currentUrl each time a page
 * starts, and host checks, share URLs and bridge permission checks all read it later. Most bridge
 * calls are gated by WebBridge.checkPermission against the current host, and they answer the page
 * through evaluateJs or WebBridge.callJs, while activity results and permission results resume the
 * file-picking, login and location flows that the bridge starts.
 */
package huawei.w3.selsavan.itravel.business.common.advertise;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.huawei.tourmet.R;
import com.selsavan.scbaseui.share.ShareUtils;
import com.selsavan.scbusiness.node.BusinessUtil;

import huawei.w3.smartcom.itravel.bean.loginformobile.LoginForMobileResponseBean;
import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import unnamed.PermissionEvents;
import unnamed.BaseActivity;
import unnamed.StatusBarUtil;
import unnamed.ActivityChecker;
import unnamed.DelayedTaskHelper;
import unnamed.AppSignatureUtil;
import unnamed.ActivityPresenter;
import unnamed.WebBridge;
import unnamed.StringUtils;
import unnamed.WebChromeHandler;
import unnamed.ToastUtils;
import unnamed.ShareContent;
import unnamed.NavigationUtil;

/**
 * 广告页WebView
 */
public class WebviewActivity extends BaseActivity {
    /**
     * Intent extra holding the page URL. getAdvertisementUrl URL-decodes it on every read, so
     * callers may pass it encoded.
     */
    private static final String KEY_ADVERTISEMENT_URL = "key_advertisement_url";

    /**
     * Boolean extra. When true, onCreate hides the close button and onReceivedError skips its
     * unsupported-scheme overlay.
     */
    private static final String KEY_IS_HIDE_CLOSE = "isHideClose";

    /**
     * Boolean extra that picks both the white layout in getLayoutResId and the white theme in
     * initTheme.
     */
    private static final String KEY_IS_WHITE_NAV = "isWhiteNav";

    /**
     * The intent flag and the query parameter below (with value "1") each make sharing use the
     * last started URL instead of the launch URL. Either one also forces the share button to show.
     */
    private static final String KEY_IS_SHARE_CURRENT_URL = "isShareCurrentUrl";

    private static final String QUERY_IS_SHARE_CURRENT_URL = "htShareCurrentUrl";

    private static final String KEY_WEB_TITLE = "key_web_title";

    private static final String ENCODE_UTF_8 = "utf-8";

    /**
     * Suffix appended to the WebView's default user agent string in initView.
     */
    private static final String WEB_CODE_STR = ";SelsavanTrip;Optype:Android";

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult. They must stay
     * distinct from each other so each result reaches the right branch.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1010;

    private static final int REQUEST_LOGIN_CODE = 1020;

    private static final int REQUEST_PERMISSION_LOCATION = 1000;

    public ProgressBar progressBar;

    /**
     * Last URL reported by onPageStarted, excluding about:blank. It is null until the first page
     * starts, and until then getCurrentHost and getShareUrl fall back to the launch URL.
     */
    public String currentUrl = null;

    public WebView webView;

    /**
     * shareBitmap is decoded again on each share click after the old one is recycled. onDestroy
     * recycles both bitmaps.
     */
    public Bitmap shareBitmap, cachedBitmap;

    public String shareWord;

    /**
     * Pending page file-upload callback stored by openFileChooser. onActivityResult answers it
     * once, with null on cancel, and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;

    public TextView titleView;

    /**
     * Tracks page progress and currentUrl, shows an overlay for unsupported schemes, and routes
     * every navigation through handleSpecialUrl.
     */
    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            // about:blank is skipped so that the blank page loaded by onReceivedError does not
            // hide the overlay again or overwrite currentUrl.
            if (!"about:blank".equals(url)) {
                findViewById(R.id.frameOverlay).setVisibility(View.GONE);
                currentUrl = url;
            }
        }

        @Override
        @RequiresApi(api = 23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only an unsupported-scheme error replaces the page with about:blank and shows the
            // overlay. This happens only when neither the close button nor the title bar is
            // hidden.
            if (error.getErrorCode() == ERROR_UNSUPPORTED_SCHEME && !isCloseHidden(WebviewActivity.this) && !isTitleBarHidden()) {
                view.loadUrl("about:blank");
                findViewById(R.id.frameOverlay).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            afterPageLoad(WebviewActivity.this, view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself. handleSpecialUrl
            // returns true only for URLs it hands to other apps.
            return shouldOverrideUrl(WebviewActivity.this, url);
        }
    };

    /**
     * Starts this activity with a URL and a title. The URL may be URL-encoded because it is
     * decoded when read.
     */
    public static void launchWebWithTitle(Activity activity, String url, String title) {
        Intent intent = new Intent(activity.getBaseContext(), WebviewActivity.class);
        intent.putExtra(KEY_ADVERTISEMENT_URL, url);
        intent.putExtra(KEY_WEB_TITLE, title);
        activity.startActivity(intent);
    }

    /**
     * putExtras runs after the URL is set, so a KEY_ADVERTISEMENT_URL entry inside the bundle
     * replaces the url argument.
     */
    public static void launchWebWithExtras(Activity activity, Bundle bundle, String url) {
        Intent intent = new Intent(activity.getBaseContext(), WebviewActivity.class);
        intent.putExtra(KEY_ADVERTISEMENT_URL, url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The bundle is applied last, so its own URL or title entries override the url and title
     * arguments.
     */
    public static void launchWebWithTitleAndExtras(Activity activity, String url, Bundle bundle, String title) {
        Intent intent = new Intent(activity.getBaseContext(), WebviewActivity.class);
        intent.putExtra(KEY_ADVERTISEMENT_URL, url);
        intent.putExtra(KEY_WEB_TITLE, title);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public int getLayoutResId() {
        return getIntent().getBooleanExtra(KEY_IS_WHITE_NAV, false) ? R.layout.selsavan_itravel_advertisement_webview_white : R.layout.selsavan_itravel_advertisement_webview;
    }

    @Override
    public void initTitle() {
        // The extra becomes the title only when AppSignatureUtil.isEmpty does not flag it.
        // Otherwise titleView keeps its text, and afterPageLoad fills it from the page title while
        // it is still empty.
        if (!AppSignatureUtil.isEmpty(getIntent().getStringExtra(KEY_WEB_TITLE))) {
            titleView.setText(getIntent().getStringExtra(KEY_WEB_TITLE));
        }
    }

    @Override
    public void initTheme() {
        if (getIntent().getBooleanExtra(KEY_IS_WHITE_NAV, false)) {
            setTheme(R.style.styleWhite);
        } else {
            super.initTheme();
        }
    }

    @Override
    public void handleBack() {
        if (webView.canGoBack()) {
            if (!getAdvertisementUrl().contains("file://")) {
                //固定的路由H5不返回
                boolean isHomeUrl = true;
                if (webView != null) {
                    String webUrl = webView.getUrl();
                    if (!TextUtils.isEmpty(webUrl)) {
                        boolean isRootDomain = webUrl.endsWith(".com") || webUrl.endsWith(".cn");
                        if (!webUrl.endsWith("sso.trip-login.example/success.php") && !webUrl.endsWith("m.trip-portal.example/home") && !isRootDomain) {
                            isHomeUrl = false;
                        }
                    }
                }
                if (!isHomeUrl) {
                    webView.goBack();
                    return;
                }
            }

        }
        super.handleBack();
    }

    @Override
    public void initView() {
        // The title bar is hidden when either intent extra or either query parameter asks for it.
        // The content is then laid out under a translucent status bar that uses dark icons.
        if (isTitleBarHidden()) {
            if (findViewById(R.id.webTitleBar) != null) {
                findViewById(R.id.webTitleBar).setVisibility(View.GONE);
            }
            setTranslucentStatusBar();
            StatusBarUtil.setLightMode(this, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

        }

        // The back button goes through onBackPressed, so it follows the same history rules as
        // handleBack.
        findViewById(R.id.image_button_back).setOnClickListener(view -> onBackPressed());

        // Share is shown when show_pic is not false, key_hide_share is not true, and neither the
        // showShare nor the htShare query parameter is "0". isShareCurrentUrl overrides all of
        // these, so showShare=0 together with htShareCurrentUrl=1 still shows the button.
        boolean showShareByIntent = getIntent().getBooleanExtra("show_pic", true) && !getIntent().getBooleanExtra("key_hide_share", false);
        boolean showShareByParam = !"0".equals(getQueryParam("showShare")) && !"0".equals(getQueryParam("htShare"));


        boolean isShowShare = (showShareByIntent && showShareByParam) || isShareCurrentUrl();
        View shareBtn = findViewById(R.id.shareIB);
        if (isShowShare) {
            shareBtn.setOnClickListener(v -> {
                boolean isFromTop = getIntent().getBooleanExtra("from_top", false);
                HashMap<String, String> params = new HashMap<>();
                params.put("subject_id", getIntent().getStringExtra("subject_id"));
                HAUtils.reportClickEvent("Click", isFromTop ? "home_top_share" : "home_theme_share", params);
                String shareTitle = titleView.getText().toString().trim();
                shareTitle = TextUtils.isEmpty(shareTitle) || shareTitle.indexOf("http://") == 0 || shareTitle.indexOf("https://") == 0 ? getString(com.umeng.umzid.R.string.app_name) : shareTitle;
                // Recycling the previous bitmap before decoding a new 100dp logo means repeated
                // clicks hold at most one share bitmap.
                recycleShareBitmap();
                int width = displayUtil.dp2px(100.0);
                int height = displayUtil.dp2px(100.0);
                shareBitmap = ActivityChecker.decodeBitmap(getBaseContext(), R.drawable.selsavan_itravel_normal_sharelogo, width, height);
                String shareText = getString(R.string.share_word);
                ShareContent shareContent = new ShareContent(shareTitle, shareText, getShareUrl(), shareBitmap);
                ShareUtils.showWebShareDialog(WebviewActivity.this, shareContent);
            });
        } else {
            shareBtn.setVisibility(View.GONE);
        }
        webView = findViewById(R.id.advertisementWebView);
        progressBar = findViewById(R.id.progress);
        titleView = findViewById(R.id.webTitleText);
        //禁用web远程调试
        WebView.setWebContentsDebuggingEnabled(false);

        WebSettings webSettings = webView.getSettings();
        // File access, content access, geolocation and file-URL cross access are all turned off.
        // DOM storage, wide viewport and pinch zoom without on-screen controls are turned on.
        webSettings.setAllowFileAccess(false);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + WEB_CODE_STR);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Pages on the same host as the API base URL use the normal cache, and every other host
        // loads with LOAD_NO_CACHE. currentUrl is normally still null here, so the launch URL's
        // host is compared. An API base URL that cannot be parsed counts as no match.
        String currentHost = getCurrentHost();
        boolean isApiHost;
        try {
            URI apiHost = new URI(AppSignatureUtil.getApiBaseUrl());
            isApiHost = apiHost.getHost().equals(currentHost);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            isApiHost = false;
        }
        webSettings.setCacheMode(isApiHost ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowContentAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // Removes these names from the page's JavaScript scope before nativeCB is added.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Every @JavascriptInterface method of JsBridge becomes callable from page script as
        // nativeCB.<method>.
        webView.addJavascriptInterface(new JsBridge(), "nativeCB");
        if (webView != null) {
            webView.setWebChromeClient(new WebChromeHandler(this));
        }

        webView.setWebViewClient(webViewClient);

        // An empty launch URL leaves the WebView blank. Headers come from the optional headers
        // bundle extra, one string value per key, and the header-free loadUrl is used when the
        // bundle gives none.
        if (!TextUtils.isEmpty(getAdvertisementUrl())) {
            Bundle bundle = getIntent().getBundleExtra("headers");
            Map<String, String> headers = new HashMap<>();
            if (bundle != null) {
                Iterator iterator = bundle.keySet().iterator();
                if (iterator.hasNext()) {
                    do {
                        String key = (String) iterator.next();
                        headers.put(key, bundle.getString(key));
                    } while (iterator.hasNext());
                }
            }
            // The launch URL's id query parameter is set as the analytics trace id before the page
            // loads.
            HAUtils.setTraceId(BusinessUtil.toStr(ActivityChecker.getQueryParameter(Uri.parse(getAdvertisementUrl()), "id")));

            if (headers.isEmpty()) {
                webView.loadUrl(getAdvertisementUrl());
            } else {
                webView.loadUrl(getAdvertisementUrl(), headers);
            }
        }
    }

    public final boolean isShareCurrentUrl() {
        // True when either the intent flag is set or the htShareCurrentUrl query parameter is
        // exactly "1".
        return getIntent().getBooleanExtra(KEY_IS_SHARE_CURRENT_URL, false) || "1".equals(getQueryParam(QUERY_IS_SHARE_CURRENT_URL));
    }

    public final String getQueryParam(String key) {
        String url = getAdvertisementUrl();
        if (!TextUtils.isEmpty(url)) {
            try {
                return Uri.parse(url.replace("/#/", "/")).getQueryParameter(key);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public final boolean isTitleBarHidden() {
        // Any one of the two extras or the two query parameters (value "1") hides the bar.
        return getIntent().getBooleanExtra("HIDE_TITLE_BAR", false) || getIntent().getBooleanExtra("isHideNav", false) || "1".equals(getQueryParam("HIDE_TITLE_BAR")) || "1".equals(getQueryParam("htHideNav"));
    }

    /**
     * Same result as getPageUrl. It is the launch URL unless current-URL sharing is on and a page
     * has started.
     */
    public final String getShareUrl() {
        String shareUrl = getAdvertisementUrl();
        if (isShareCurrentUrl()) {
            shareUrl = currentUrl != null ? currentUrl : shareUrl;
        }
        return shareUrl;
    }

    public final void recycleShareBitmap() {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        shareBitmap = null;
    }

    /**
     * Runs on every page finish. The page title is copied only for non-file launch URLs and only
     * while titleView is empty, so a title extra or bridgeSetTitle text is kept. The progress bar
     * is then hidden.
     */
    public static void afterPageLoad(WebviewActivity activity, WebView view, String url) {
        if (!activity.getAdvertisementUrl().contains("file://") && !TextUtils.isEmpty(view.getTitle())
                && TextUtils.isEmpty(activity.titleView.getText())) {
            activity.titleView.setText(view.getTitle());
        }

        activity.progressBar.setVisibility(View.GONE);
        // When the finished URL equals the one read from urlMatch.json and setLan is not yet
        // stored, a locale is written into the page's localStorage and setLan is saved, so this
        // runs once until app data is cleared. The page is then reloaded so it reads the new
        // value.
        boolean isSet = activity.getSharedPreferences("china_air_share", MODE_PRIVATE).getBoolean("setLan", false);
        if (AppSignatureUtil.readMatchUrl(activity, "pg", "urlMatch.json").equals(url) && !isSet) {
            view.evaluateJavascript("window.localStorage.setItem('tnum','zh_CN');", null);
            activity.getSharedPreferences("china_air_share", MODE_PRIVATE).edit().putBoolean("setLan", true).apply();
            view.reload();
        }
    }

    /**
     * Decides which navigations leave the WebView. Under isCnpcBuild the matching URL is cut from
     * its first "alipays" onward, opened externally, and this activity finishes. URLs matching the
     * isAlipay, isWeiXinPay or isUnionPay prefixes, and mailto:, geo: and tel: links, open
     * externally while the page stays. Everything else returns false, so the WebView loads it
     * itself.
     */
    public final boolean handleSpecialUrl(String url) {
        boolean isAlipay = url.startsWith("alipays:") || url.startsWith("alipay");
        boolean isCnpc = MyApplication.instance.isCnpcBuild() && url.startsWith("https://d.alipay.com/i/index.htm?popup=true&iframeSrc");
        boolean isWeiXinPay = url.startsWith("weixin://wap/pay?");
        boolean isUnionPay = url.startsWith("upwrp://");


        if (isCnpc) {
            ActivityChecker.openUri(this, url.substring(url.indexOf("alipays")), null, false);
            finish();
            return true;
        } else if (!isAlipay && !isWeiXinPay && !isUnionPay) {
            boolean isOthers = (url.startsWith("mailto:")) || (url.startsWith("geo:")) || (url.startsWith("tel:"));
            if (isOthers) {
                ActivityChecker.openUri(this, url, null, false);
                return true;
            }

            return false;
        } else {

            ActivityChecker.openUri(this, url, null, false);
            return true;
        }
    }

    public final String getAdvertisementUrl() {
        String url = getIntent().getStringExtra(KEY_ADVERTISEMENT_URL);
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            try {
                url = URLDecoder.decode(url, ENCODE_UTF_8);

                return url;
            } catch (UnsupportedEncodingException e) {
                ToastUtils.reportError(e);
                return url;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareWord = getString(R.string.share_word);
        // The layout depends on the white-nav flag, so getLayoutResId must read the intent before
        // any view lookups.
        setContentView(getLayoutResId());
        findViewById(R.id.buttonClose).setOnClickListener(v -> finish());
        if (getIntent().getBooleanExtra(KEY_IS_HIDE_CLOSE, false)) {
            findViewById(R.id.buttonClose).setVisibility(View.GONE);
        }
        new ActivityPresenter(this);
        // After 3000 ms any progress bar still visible is hidden, so a page that never finishes
        // does not keep it spinning. The task is skipped once the activity is destroyed.
        DelayedTaskHelper.postDelayed("", () -> {
            if (!isActivityDestroyed()) {
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, 3000L);
        // The bridge config is loaded only after LoginLogic reports that the privacy statement has
        // been read.
        if (LoginLogic.getInstance().hasPrivacyReadStruct()) {
            WebBridge.INSTANCE.loadConfig(null);
        }
    }

    @Override
    public void onDestroy() {
        // Both bitmaps are recycled and the WebView is destroyed before super.onDestroy.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = null;
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        shareBitmap = null;
        webView.destroy();
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A single picked file arrives as the data string and takes precedence over ClipData,
        // while multiple picks arrive only in ClipData. For example, three images with no data
        // string give a three-element array. A cancelled result, or an OK result with no intent,
        // sends null.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (RESULT_OK == resultCode) {
                Uri[] results = null;
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData dataClip = data.getClipData();
                    Uri[] dataClipUris = null;
                    if (dataClip != null) {
                        dataClipUris = new Uri[dataClip.getItemCount()];
                        for (int i = 0; i < dataClip.getItemCount(); i++) {
                            dataClipUris[i] = dataClip.getItemAt(i).getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else {
                        results = dataClipUris;
                    }
                }

                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                }
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        } else if (requestCode == REQUEST_LOGIN_CODE) {
            if (LoginLogic.getInstance().hasToken()) {
                WebBridge.INSTANCE.sendLoginToken(webView, getCurrentHost());
            } else {
                reportJsError("loginTokenCallback", "1");
            }
        }
    }

    /**
     * Host of the last started page, or of the launch URL before any page starts. Returns "" when
     * the URL cannot be parsed, and null when it parses but has no host, as with a file: URL.
     */
    public final String getCurrentHost() {
        try {
            String url = currentUrl;
            if (TextUtils.isEmpty(currentUrl)) {
                url = getAdvertisementUrl();
            }
            URI uri = new URI(url);
            return uri.getHost();
        } catch (Exception e) {
            ToastUtils.reportError(e);
            return "";
        }
    }


    /**
     * Methods here run on a WebView background thread, not the main thread, so UI work is posted
     * with runOnUiThread. Most calls pass the current host and their own method name to
     * WebBridge.checkPermission and act only when it reports granted.
     */
    public class JsBridge {
        @JavascriptInterface
        public void searchAction(String params) {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    WebBridge.INSTANCE.search(params, getOriginalUrl(WebviewActivity.this), WebviewActivity.this);
                }
            }, getCurrentHostOf(WebviewActivity.this), "searchAction");
        }

        @JavascriptInterface
        public void bridgeOpenWXMiniProgram(String params) {
            // When StringUtils.fromJson yields null, the call returns without any callback to the
            // page.
            Map<String, String> data = StringUtils.fromJson(params, Map.class);
            if (data == null) {
                return;
            }
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    boolean success = ShareUtils.launchMiniProgram(data);
                    Map<String, String> callBackData = new HashMap<>();
                    // The page receives {"success":"1"} or {"success":"0"} through evaluateJs.
                    callBackData.put("success", success ? "1" : "0");
                    callJsWithObject(WebviewActivity.this, "bridgeOpenWXMiniProgramCallback", callBackData);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeOpenWXMiniProgram");
        }

        @JavascriptInterface
        public void bridgeLoginResp() {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    WebBridge.INSTANCE.sendLoginResp(WebviewActivity.this.webView);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeLoginResp");
        }

        @JavascriptInterface
        public void bridgePopWindow() {
            // Closes the screen without any permission check, as bridgeBackFromWeb does.
            runOnUiThread(WebviewActivity.this::finish);
        }

        @JavascriptInterface
        public void bridgeShareAction(final String params) {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    WebBridge.INSTANCE.share(params, WebviewActivity.this, getPageUrl(WebviewActivity.this), shareWord);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeShareAction");
        }

        @JavascriptInterface
        public void bridgeSetTitle(final String params) {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    runOnUiThread(() -> titleView.setText(BusinessUtil.toStr(params)));
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeSetTitle");
        }

        @JavascriptInterface
        public void bridgeSetClipboard(final String params) {
            // An empty payload is dropped before the permission check.
            if (TextUtils.isEmpty(params)) {
                return;
            }
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    WebBridge.INSTANCE.setClipboard(params, WebviewActivity.this);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeSetClipboard");
        }

        @JavascriptInterface
        public void bridgeGetDeviceId() {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    WebBridge.INSTANCE.sendDeviceId(getBaseContext(), WebviewActivity.this.webView);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeGetDeviceId");
        }

        @JavascriptInterface
        public void bridgeGetSystemInfo() {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    WebBridge.INSTANCE.sendSystemInfo(getBaseContext(), WebviewActivity.this.webView);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeGetSystemInfo");
        }

        @JavascriptInterface
        public void bridgeGetAppInfo() {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    WebBridge.INSTANCE.sendAppInfo(WebviewActivity.this, WebviewActivity.this.getAppInfo(), WebviewActivity.this.webView);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeGetAppInfo");
        }

        @JavascriptInterface
        public void bridgeGetCurrentLocation(final String params) {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    requestLocationFor(WebviewActivity.this);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeGetCurrentLocation");
        }

        @JavascriptInterface
        public void bridgeGetLoginToken() {
            WebBridge.INSTANCE.checkPermission(granted -> {
                // Does nothing when no token exists. bridgeGetLoginTokenOrLogin is the variant
                // that starts a login.
                if (granted && LoginLogic.getInstance().hasToken()) {
                    WebBridge.INSTANCE.sendLoginToken(webView, getCurrentHost());
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeGetLoginToken");
        }

        @JavascriptInterface
        public void bridgePushWindow(final String params) {
            if (TextUtils.isEmpty(params)) {
                return;
            }
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    // The push runs through DelayedTaskHelper with zero delay instead of inside
                    // the permission callback.
                    DelayedTaskHelper.postDelayed("", () -> WebBridge.INSTANCE.pushWindow(params, WebviewActivity.this), 0L);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgePushWindow");
        }

        @JavascriptInterface
        public void bridgeGoBack() {
            // Unlike handleBack, this always steps back when history exists, ignoring the
            // home-page rule, and finishes otherwise.
            runOnUiThread(() -> {
                if (webView == null || !webView.canGoBack()) {
                    finish();
                } else {
                    webView.goBack();
                }
            });

        }

        @JavascriptInterface
        public void bridgeWeCode(final String params) {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    WebBridge.INSTANCE.openWeCode(params, WebviewActivity.this);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeWeCode");
        }

        @JavascriptInterface
        public void bridgeInvoiceAction(final String params) {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    WebBridge.INSTANCE.handleInvoice(params);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeInvoiceAction");
        }

        @JavascriptInterface
        public void bridgeGetLocalCity() {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    WebBridge.INSTANCE.sendLocalCity(WebviewActivity.this.webView);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeGetLocalCity");
        }

        @JavascriptInterface
        public void bridgeGetLoginTokenOrLogin() {
            WebBridge.INSTANCE.checkPermission(granted -> {
                // A denied check sends "-1" to loginTokenCallback, which callJsWithString wraps as
                // {"error":"-1"}. A missing token opens the login module, and the result comes
                // back in onActivityResult under REQUEST_LOGIN_CODE.
                if (!granted) {
                    callJsWithString(WebviewActivity.this, "loginTokenCallback", "-1");
                    return;
                }
                if (LoginLogic.getInstance().hasToken()) {
                    WebBridge.INSTANCE.sendLoginToken(webView, getCurrentHost());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("jsLogin", true);
                    bundle.putString("moduleName", TrainActivity.Module.loginModule());
                    TrainActivity.actionLaunchForResult(WebviewActivity.this, bundle, REQUEST_LOGIN_CODE);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeGetLoginTokenOrLogin");
        }

        @JavascriptInterface
        public void bridgeBackFromWeb() {
            runOnUiThread(WebviewActivity.this::finish);
        }

        @JavascriptInterface
        public void bridgeGetInfoOfCNPC(String params) {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    // The map keys form the JSON the page receives, so they must stay as spelled.
                    // A missing login response sends empty strings for name and mobile.
                    Map<String, Object> data = new HashMap<>();
                    data.put("cardNum", LoginLogic.getInstance().getMemberId());
                    LoginForMobileResponseBean loginForMobileResponseBean = LoginLogic.getInstance().getLoginResponse();
                    String userName = loginForMobileResponseBean == null ? "" : loginForMobileResponseBean.getUserName();
                    data.put("reanlName", userName);
                    loginForMobileResponseBean = LoginLogic.getInstance().getLoginResponse();
                    String mobile = loginForMobileResponseBean == null ? "" : loginForMobileResponseBean.getMobile();
                    data.put("cellphone", mobile);
                    callJsWithObject(WebviewActivity.this, "bridgeGetInfoOfCNPCCallback", data);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeGetInfoOfCNPC");
        }

        @JavascriptInterface
        public void bridgeGetExtraData() {
            WebBridge.INSTANCE.checkPermission(granted -> {
                if (granted) {
                    Map<String, String> extraData = new HashMap<>();
                    // The extraData extra is URL-decoded and sent as authData. A missing extra
                    // sends null, and if decoding fails the raw value is sent.
                    String extra = getIntent().getStringExtra("extraData");
                    try {
                        //URL解码
                        extra = extra == null ? null : URLDecoder.decode(extra, ENCODE_UTF_8);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    extraData.put("authData", extra);

                    callJsWithObject(WebviewActivity.this, "bridgeGetExtraData", extraData);
                }
            }, getCurrentHostOf(WebviewActivity.this), "bridgeGetExtraData");
        }
    }

    /**
     * Launch URL by default. With current-URL sharing on, it is the last started page once one
     * exists.
     */
    public static String getPageUrl(WebviewActivity activity) {
        String advertisementUrl = activity.getAdvertisementUrl();
        if (activity.isShareCurrentUrl()) {
            return activity.currentUrl == null ? advertisementUrl : activity.currentUrl;
        } else {
            return advertisementUrl;
        }
    }


    public static boolean isCloseHidden(WebviewActivity activity) {
        return activity.getIntent().getBooleanExtra(KEY_IS_HIDE_CLOSE, false);
    }


    /**
     * Ignored once the activity is destroyed. Otherwise it stores the callback and opens a system
     * chooser limited to openable image content, and the pick returns under
     * FILE_CHOOSER_RESULT_CODE.
     */
    public static void openFileChooser(WebviewActivity activity, ValueCallback uploadMsg) {
        if (!activity.isActivityDestroyed()) {
            activity.filePathCallback = uploadMsg;
            Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
            chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            chooserIntent.setType("image/*");
            Intent resultIntent = Intent.createChooser(chooserIntent, "选择文件");
            ActivityChecker.startForResult(activity, resultIntent, FILE_CHOOSER_RESULT_CODE);
        }


    }

    /**
     * Sends params as the error field of a JSON object through reportJsError.
     */
    public static void callJsWithString(WebviewActivity activity, String method, String params) {
        activity.reportJsError(method, params);
    }

    public static void callJsWithObject(WebviewActivity activity, String method, Object param) {
        activity.evaluateJs(method, param);
    }

    public static boolean shouldOverrideUrl(WebviewActivity activity, String url) {
        return activity.handleSpecialUrl(url);
    }

    public static String getOriginalUrl(WebviewActivity activity) {
        return activity.getAdvertisementUrl();
    }

    public static String getCurrentHostOf(WebviewActivity activity) {
        return activity.getCurrentHost();
    }

    public static void requestLocationFor(WebviewActivity activity) {
        activity.requestLocationPermission();
    }


    /**
     * ActivityChecker.requestPermission receives fetchLocation as its follow-up action along with
     * the explanation text. The system's answer is also handled in onRequestPermissionsResult
     * under REQUEST_PERMISSION_LOCATION.
     */
    public final void requestLocationPermission() {
        DelayedTaskHelper.postDelayed("", () -> ActivityChecker.requestPermission(this, "android.permission.ACCESS_FINE_LOCATION",
                REQUEST_PERMISSION_LOCATION, getString(R.string.loc_auth_desc), this::fetchLocation), 0L);
    }

    public final void fetchLocation() {
        // A location with no errorMessage sends longitude and latitude to the page's
        // bridgeGetCurrentLocation function. Any error sends {"error":"1"} instead.
        PermissionEvents.getInstance().requestLocation(location -> {
            if (TextUtils.isEmpty(location.errorMessage)) {
                Map<String, Object> param = new HashMap<>();
                param.put("longitude", location.longitude);
                param.put("latitude", location.latitude);
                evaluateJs("bridgeGetCurrentLocation", param);
            } else {
                Map<String, Object> param = new HashMap<>();
                param.put("error", "1");
                evaluateJs("bridgeGetCurrentLocation", param);
            }
        });
    }

    public final void evaluateJs(String method, Object param) {
        runOnUiThread(() -> {
            // Builds a call such as javascript:bridgeGetCurrentLocation('{"error":"1"}'), so the
            // page function receives a JSON string to parse. It runs on the UI thread because
            // evaluateJavascript must be called there.
            String js = String.format(Locale.getDefault(), "javascript:%s('%s')", method, new Gson().toJson(param));
            webView.evaluateJavascript(js, cb -> NavigationUtil.onScriptEvaluated());
        });
    }

    public final void reportJsError(String method, String error) {
        Map<String, String> data = new HashMap<>();
        data.put("error", error);
        // Unlike evaluateJs, this hands an already serialized {"error":...} string to
        // WebBridge.callJs.
        WebBridge.INSTANCE.callJs(method, new Gson().toJson(data), webView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // A denial, or an empty grant array from a cancelled request, reports {"error":"1"} to
            // bridgeGetCurrentLocation.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchLocation();
            } else {
                Map<String, Object> param = new HashMap<>();
                param.put("error", "1");
                evaluateJs("bridgeGetCurrentLocation", param);
            }
        }
    }

    @Override
    public String getPageName() {
        // Fixed name reported to page tracking, which isPageTrackEnabled switches on.
        return "WebViewViewController";
    }

    @Override
    public boolean isPageTrackEnabled() {
        return true;
    }

    @Override
    public void onResume() {

        // pauseTimers and resumeTimers act on every WebView in the process, not only this one, so
        // other WebViews also stop while this activity is paused.
        webView.onResume();
        //恢复WebView的所有timers
        webView.resumeTimers();

        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing the WebView before super.onPause mirrors onResume, where it resumes before
        // super.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }
}
