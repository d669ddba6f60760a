/*
 * Opens WebviewActivity through each of its static launch methods from a plain host activity,
 * builds the page from the intent the host queued, and checks it through its WebView shadow:
 * loaded URL, extra headers, history and evaluated JavaScript. The bridge tests fetch the nativeCB
 * JavaScript interface and call its methods directly. Results come back as javascript: strings run
 * on the main looper, which lastJs idles before reading. Which bridge methods answer depends on
 * the per-host allow entries in WebRoutes.current and on WebBridge.INSTANCE.scopes. setUp clears
 * scopes, so each page loads the list again, and tests that depend on it wait for scopes to be
 * non-null before calling.
 */
package huawei.w3.selsavan.itravel.business.common.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;
import huawei.w3.smartcom.itravel.business.assist.FlightDynamicResultActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import server.Accounts;
import server.NetTestSupport;
import server.ReplacementServer;
import server.WebRoutes;
import unnamed.AppSignatureUtil;
import unnamed.WebBridge;

/**
 * The web page: its three starts, title, flags, back, share, external apps, file chooser and the
 * nativeCB bridge gated by the server's white list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class WebviewActivityTest {
    private static final String PARTNER = "https://h5.partner.example/page?x=1";
    private ReplacementServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = NetTestSupport.startServer();
        // Routes are installed only when there are none or they belong to another server instance;
        // otherwise the existing WebRoutes keeps serving.
        if (WebRoutes.current == null || WebRoutes.current.server != server) {
            new WebRoutes().install(server);
        }
        // Clearing scopes makes the next page load the white list again, so allow entries added in
        // a test take effect.
        WebBridge.INSTANCE.scopes = null;
        LoginLogic.getInstance().savePrivacyReadStruct(null);
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The page the start left for the system, opened. */
    private WebviewActivity started() {
        // getNextStartedActivity removes the intent from the host's queue, so each launch is
        // consumed once and a second call returns the next launch.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the queued intent carries the launch extras into the page.
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(WebviewActivity page) {
        return shadowOf(page.webView);
    }

    private static String lastJs(WebviewActivity page) throws InterruptedException {
        // Bridge methods post their JavaScript to the main looper; idling runs it so the last
        // evaluated script is current, and it is null if nothing was evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        return web(page).getLastEvaluatedJavascript();
    }

    @Test
    public void opensWithTitleAndQueryFlags() {
        // showShare=0 must hide the share button and id=T1 must end up as HAUtils.traceId.
        String url = "https://h5.partner.example/a?showShare=0&id=T1";
        WebviewActivity.launchWebWithTitle(host, url, "活动");
        WebviewActivity page = started();

        assertEquals("活动", page.titleView.getText().toString());
        assertEquals(url, web(page).getLastLoadedUrl());
        assertTrue(page.webView.getSettings().getUserAgentString().endsWith(";SelsavanTrip;Optype:Android"));
        assertEquals(View.GONE, page.findViewById(R.id.shareIB).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.webTitleBar).getVisibility());
        assertEquals("T1", HAUtils.traceId);
    }

    @Test
    public void pageIsReportedOnEnterAndLeave() {
        WebviewActivity.launchWebWithTitle(host, PARTNER, "活动");
        // Cleared after the launch but before the page is built, so only records made by the page
        // itself are compared.
        HiAnalyticsInstance.RECORDS.clear();
        // setup resumes the page and pause then stops it; the records must be exactly resume then
        // pause, so stop adds none for this page name.
        Robolectric.buildActivity(WebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().pause().stop();
        assertEquals(Arrays.asList("resume", "pause"), FlightDynamicResultActivityTest.pageRecords("WebViewViewController"));
    }

    @Test
    public void hiddenBarsAndTitleFromPage() {
        Bundle extras = new Bundle();
        // isHideClose hides the close button, the headers bundle goes out as extra HTTP headers on
        // the first load, and htHideNav=1 in the URL hides the title bar.
        extras.putBoolean("isHideClose", true);
        Bundle headers = new Bundle();
        headers.putString("X-From", "app");
        extras.putBundle("headers", headers);
        String url = "https://h5.partner.example/b?htHideNav=1";
        WebviewActivity.launchWebWithExtras(host, extras, url);
        WebviewActivity page = started();

        assertEquals(View.GONE, page.findViewById(R.id.webTitleBar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.buttonClose).getVisibility());
        assertEquals("app", web(page).getLastAdditionalHttpHeaders().get("X-From"));
        // The client callbacks are called directly: start shows the progress bar, finish hides it
        // and copies the web view's title into the title bar.
        page.webViewClient.onPageStarted(page.webView, url, null);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        page.webViewClient.onPageFinished(page.webView, url);
        assertEquals(page.webView.getTitle(), page.titleView.getText().toString());
        assertEquals(View.GONE, page.progressBar.getVisibility());
    }

    @Test
    public void backWalksHistoryUntilHome() {
        WebviewActivity.launchWebWithTitleAndExtras(host, PARTNER, new Bundle(), "T");
        WebviewActivity page = started();
        // With two entries, back goes back one step and the page stays open.
        web(page).pushEntryToHistory(PARTNER);
        web(page).pushEntryToHistory("https://h5.partner.example/detail");

        page.onBackPressed();
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // Once the current entry is this URL, back does not go back again (the count stays 1) and
        // the page finishes instead.
        web(page).pushEntryToHistory("https://www.partner.com");
        page.onBackPressed();
        assertEquals(1, web(page).getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareButtonReportsAndOpensDialog() {
        HiAnalyticsInstance.RECORDS.clear();
        WebviewActivity.launchWebWithTitle(host, PARTNER, "分享页");
        WebviewActivity page = started();
        MyApplication.instance.initLibraries();

        page.findViewById(R.id.shareIB).performClick();
        // The share click must have recorded this event as the latest.
        assertEquals("home_theme_share", HiAnalyticsInstance.RECORDS.get(HiAnalyticsInstance.RECORDS.size() - 1).name);
        pick("微信好友");
        // no WeChat on the device
        assertEquals(page.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the share dialog's entry with this label. */
    static void pick(String label) {
        // The dialog's whole view tree is searched for the label text.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View item = find(root, label);
        // A missing label fails here with its name; the entry's click listener sits on the label's
        // parent, which is what gets clicked.
        assertNotNull("no entry " + label, item);
        ((View) item.getParent()).performClick();
    }

    /**
     * Depth-first search in child order: returns the first TextView whose text equals the label
     * exactly, or null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void externalAppUrlsLeaveThePage() {
        WebviewActivity.launchWebWithTitle(host, PARTNER, "T");
        WebviewActivity page = started();
        ShadowActivity shadow = shadowOf(page);

        // tel and weixin URLs return true and start an activity carrying the URL as data; an https
        // URL returns false so the WebView loads it and nothing is started.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page.webView, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadow.getNextStartedActivity().getData());
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page.webView, "weixin://wap/pay?prepay=1"));
        assertEquals("weixin", shadow.getNextStartedActivity().getData().getScheme());
        assertFalse(page.webViewClient.shouldOverrideUrlLoading(page.webView, "https://h5.partner.example/next"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void fileInputOpensImageChooser() {
        WebviewActivity.launchWebWithTitle(host, PARTNER, "T");
        WebviewActivity page = started();
        // A one-element array lets the lambda hand its result out.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;

        web(page).getWebChromeClient().onShowFileChooser(page.webView, callback, null);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1010, request.requestCode);
        Intent inner = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", inner.getType());

        Uri picked = Uri.parse("content://media/external/images/1");
        // Feeding the picked URI back as the result must deliver it to the callback as a
        // one-element array.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, chosen[0][0]);
    }

    @Test
    public void bridgeMethodsFollowTheWhiteList() throws Exception {
        WebRoutes.current.allow("h5.partner.example", "bridgeSetTitle", "bridgeGetAppInfo", "bridgeSetClipboard");
        WebviewActivity.launchWebWithTitle(host, PARTNER, "原标题");
        WebviewActivity page = started();
        WebviewActivity.JsBridge bridge = (WebviewActivity.JsBridge) web(page).getJavascriptInterface("nativeCB");
        // Calls made before the white list arrives would be refused, so the test waits for scopes
        // first.
        NetTestSupport.await(() -> WebBridge.INSTANCE.scopes != null);

        bridge.bridgeSetTitle("新标题");
        // bridgeSetTitle evaluates no script and this refused call evaluates none either, so
        // lastJs stays null.
        bridge.bridgeGetDeviceId(); // not listed for this host
        assertNull(lastJs(page));
        assertEquals("新标题", page.titleView.getText().toString());

        bridge.bridgeGetAppInfo();
        // Answers call a JavaScript function named after the method, with the JSON result as a
        // quoted string argument.
        assertTrue(lastJs(page).startsWith("javascript:bridgeGetAppInfo('{"));
        assertTrue(lastJs(page).contains("\"appVersion\":\"7.0.0\""));

        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty string leaves the clipboard untouched; the write runs on the main looper, hence
        // the idle before each check.
        bridge.bridgeSetClipboard("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clipboard.hasPrimaryClip());
        bridge.bridgeSetClipboard("ABC-123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the app's own pages may call everything
        WebviewActivity.launchWebWithTitle(host, "http://127.0.0.1:8765/webapp/index.html", "T");
        WebviewActivity own = started();
        ((WebviewActivity.JsBridge) web(own).getJavascriptInterface("nativeCB")).bridgeGetDeviceId();
        // A page on the local webapp host gets bridgeGetDeviceId even though no allow entry lists
        // it.
        assertTrue(lastJs(own).startsWith("javascript:bridgeGetDeviceId('{\"deviceId\""));
    }

    @Test
    public void loginTokenWithoutTokenGoesThroughLogin() throws Exception {
        WebRoutes.current.allow("h5.partner.example", "bridgeGetLoginTokenOrLogin");
        WebviewActivity.launchWebWithTitle(host, PARTNER, "T");
        WebviewActivity page = started();
        WebviewActivity.JsBridge bridge = (WebviewActivity.JsBridge) web(page).getJavascriptInterface("nativeCB");

        bridge.bridgeGetLoginTokenOrLogin();
        // The login request is started asynchronously; this waits until an intent started for
        // result with a real request code is queued.
        NetTestSupport.await(() -> shadowOf(page).peekNextStartedActivityForResult().requestCode != -1);
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        // Login goes to TrainActivity with request code 1020, jsLogin set and moduleName login.
        assertEquals(1020, login.requestCode);
        assertEquals(TrainActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(login.intent.getBooleanExtra("jsLogin", false));
        assertEquals("login", login.intent.getStringExtra("moduleName"));

        // Signing in before the result is delivered lets the token query that follows succeed.
        Accounts.Session session = NetTestSupport.signIn(server, "web-user");
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, null);
        // After RESULT_OK the page queries a token and passes it to loginTokenCallback.
        NetTestSupport.await(() -> String.valueOf(web(page).getLastEvaluatedJavascript()).startsWith("javascript:loginTokenCallback"));
        assertTrue(web(page).getLastEvaluatedJavascript().contains("\"accessToken\""));
        // The regex keeps only the appId value; a body such as {"appId":"h5.partner.example",...}
        // yields h5.partner.example, the page's host.
        assertEquals("h5.partner.example", server.lastRequest("/mobile-bff/token/query").body
                .replaceAll(".*\"appId\":\"([^\"]*)\".*", "$1"));
        assertFalse(session.accessToken.isEmpty());
    }

    @Test
    public void refusedHostGetsLoginErrorAndExtraDataIsOptional() throws Exception {
        // A host with no allow entry at all.
        WebviewActivity.launchWebWithTitle(host, "https://evil.example/x", "T");
        WebviewActivity page = started();
        WebviewActivity.JsBridge bridge = (WebviewActivity.JsBridge) web(page).getJavascriptInterface("nativeCB");

        bridge.bridgeGetLoginTokenOrLogin();
        NetTestSupport.await(() -> web(page).getLastEvaluatedJavascript() != null);
        // A refused host still gets a callback, carrying error -1 instead of a token.
        assertEquals("javascript:loginTokenCallback('{\"error\":\"-1\"}')", web(page).getLastEvaluatedJavascript());
        // Refused too: no page is started.
        bridge.bridgePushWindow("https://evil.example/next");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());

        WebRoutes.current.allow("evil.example", "bridgeGetExtraData");
        // Allowing the method and clearing scopes makes the next call load the list again; with no
        // extra data passed, the answer is an empty JSON object.
        WebBridge.INSTANCE.scopes = null;
        bridge.bridgeGetExtraData();
        NetTestSupport.await(() -> web(page).getLastEvaluatedJavascript().startsWith("javascript:bridgeGetExtraData"));
        assertEquals("javascript:bridgeGetExtraData('{}')", web(page).getLastEvaluatedJavascript());
    }

    @Test
    public void otherBridgeGroups() throws Exception {
        WebRoutes.current.allow("h5.partner.example", "bridgeShareAction", "bridgeOpenWXMiniProgram",
                "bridgeGetCurrentLocation", "bridgeGetInfoOfCNPC", "bridgePushWindow");
        WebviewActivity.launchWebWithTitle(host, PARTNER, "T");
        WebviewActivity page = started();
        WebviewActivity.JsBridge bridge = (WebviewActivity.JsBridge) web(page).getJavascriptInterface("nativeCB");
        NetTestSupport.await(() -> WebBridge.INSTANCE.scopes != null);

        // An empty argument starts nothing; the JSON one opens a page with its url and title as
        // extras, and the queue must then be empty.
        bridge.bridgePushWindow("");
        bridge.bridgePushWindow("{\"url\":\"https://h5.partner.example/next\",\"title\":\"下一页\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("https://h5.partner.example/next", next.getStringExtra("key_advertisement_url"));
        assertEquals("下一页", next.getStringExtra("key_web_title"));
        assertNull(shadowOf(page).getNextStartedActivity());

        bridge.bridgeOpenWXMiniProgram("{\"path\":\"pages/a\"}");
        assertEquals("javascript:bridgeOpenWXMiniProgramCallback('{\"success\":\"0\"}')", lastJs(page));

        // The signed-in account supplies the card number and cellphone the callback reports.
        Accounts.Account cnpc = NetTestSupport.signIn(server, "cnpc-user").account;
        bridge.bridgeGetInfoOfCNPC("");
        assertTrue(lastJs(page).startsWith("javascript:bridgeGetInfoOfCNPCCallback('{"));
        assertTrue(lastJs(page).contains("\"cardNum\":\"" + cnpc.memberId + "\""));
        assertTrue(lastJs(page).contains("\"cellphone\":\"" + cnpc.serviceInfo.get("mobile") + "\""));

        // the location permission is refused
        bridge.bridgeGetCurrentLocation("");
        shadowOf(Looper.getMainLooper()).idle();
        // 1000 is the request code the page used; -1 is PackageManager.PERMISSION_DENIED, and the
        // refusal is answered with error 1.
        page.onRequestPermissionsResult(1000, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        assertEquals("javascript:bridgeGetCurrentLocation('{\"error\":\"1\"}')", lastJs(page));

        bridge.bridgeShareAction("{\"title\":\"活动\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The copy-link entry of the share dialog copies the page URL.
        pick("复制链接");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PARTNER, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // bridgePopWindow finishes the page once the looper runs.
        bridge.bridgePopWindow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void matchedPageGetsChineseOnce() {
        // URL read from urlMatch.json; the first onPageFinished writes the language to
        // localStorage and reloads once, and the second must not reload again.
        String url = AppSignatureUtil.readMatchUrl(host, "pg", "urlMatch.json");
        WebviewActivity.launchWebWithTitle(host, url, "T");
        WebviewActivity page = started();
        page.webViewClient.onPageFinished(page.webView, url);
        assertEquals("window.localStorage.setItem('tnum','zh_CN');", web(page).getLastEvaluatedJavascript());
        assertEquals(1, web(page).getReloadInvocations());
        page.webViewClient.onPageFinished(page.webView, url);
        assertEquals(1, web(page).getReloadInvocations());
    }
}
