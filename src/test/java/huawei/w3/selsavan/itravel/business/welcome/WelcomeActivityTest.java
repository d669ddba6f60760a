/*
 * Robolectric tests of the launch screen under a simplified-Chinese configuration. Every launch
 * first shows an integrity refusal dialog. behindGate dismisses that dialog and calls the
 * decorator's setupPrivacyPanel itself, so the remaining tests reach the privacy panel, the launch
 * and push extras queued in StartDataManager, the routing by step and the language button. Shared
 * singletons (LoginLogic, StartDataManager) are reset in setUp. tearDown puts back the default
 * locale and stops the replacement server, because some tests change the language or start the
 * server.
 */
package huawei.w3.selsavan.itravel.business.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.business.login.LoginActivity;
import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.welcome.bean.HTSSOBean;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.RNService;
import huawei.w3.selsavan.itravel.rn.StartDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import server.FeedbackTestSupport;
import server.ReplacementServer;
import unnamed.ActivityChecker;
import unnamed.AppUtils;
import unnamed.CommonDialog;
import unnamed.RnInitCallback;

/**
 * The launch screen: the integrity gate, then (behind it) the privacy panel, the launch extras,
 * the step routing and the language switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "zh-rCN")
public class WelcomeActivityTest {
    private Application app;
    private Locale locale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The default locale is saved so tearDown can restore it after a test switches the
        // language.
        locale = Locale.getDefault();
        LoginLogic.getInstance().resetStep();
        LoginLogic.getInstance().stepListener = null;
        StartDataManager.instance.registerHandler(null);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Stopping in tearDown still runs when the one test that starts the server fails partway.
        ReplacementServer.stop();
    }

    private WelcomeActivity launch(Intent intent) {
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private Intent intent() {
        return new Intent(app, WelcomeActivity.class);
    }

    /** Launches, closes the gate's refusal and sets up the privacy panel as a passed gate does. */
    private WelcomeActivity behindGate(Intent intent) {
        WelcomeActivity activity = launch(intent);
        // The latest dialog is the refusal that every launch shows. Dismissing it, rather than
        // pressing its button, keeps the activity alive; pressing the button would finish it.
        ShadowDialog.getLatestDialog().dismiss();
        // The panel is set up with the activity's own callback, so the panel's agree and reject
        // buttons report back to that activity.
        activity.decorator.setupPrivacyPanel(activity, activity.decoratorCallback);
        return activity;
    }

    /** Launch with the privacy record present and the guide already seen: the extras are handled at once. */
    private WelcomeActivity launchAgreed(Intent intent) {
        // A saved privacy record plus a stored guide version name mark both first-run steps as
        // done, so the launch goes straight to handling the intent's extras.
        LoginLogic.getInstance().savePrivacyReadStruct(null);
        app.getSharedPreferences("guide_share", 0).edit().putString("selsavan_itravel_version_name", "2").apply();
        return behindGate(intent);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchShowsRefusalAndExits() {
        WelcomeActivity activity = launch(intent());

        // The cast depends on the refusal being a CommonDialog; its messageView and buttonLayout
        // fields are read directly.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.messageView.getText().toString().contains("不是官方正版"));
        // The privacy panel stays hidden while the refusal is showing.
        assertEquals(View.GONE, activity.findViewById(R.id.privacyContainer).getVisibility());
        // The first button is the refusal: it finishes the activity and writes no privacy record.
        dialog.buttonLayout.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(LoginLogic.getInstance().hasPrivacyReadStruct());
    }

    @Test
    public void privacyAgreeSavesRecordAndOpensGuide() {
        WelcomeActivity activity = behindGate(intent());
        View panel = activity.findViewById(R.id.privacyContainer);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The guide has not been seen yet, so agreeing saves the record, hides the panel, starts
        // GuideActivity and finishes.
        activity.findViewById(R.id.privacy_agree).performClick();

        assertTrue(LoginLogic.getInstance().hasPrivacyReadStruct());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyRejectAsksAgainThenExits() {
        WelcomeActivity activity = behindGate(intent());
        // A first reject opens a second dialog whose tip names the app. Its agree button only
        // closes that dialog and leaves the launch screen open. Rejecting again inside the second
        // dialog finishes the activity without a record.
        activity.findViewById(R.id.privacy_reject).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.privacy_tip)).getText().toString().contains(app.getString(R.string.app_name)));

        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.privacy_reject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_reject).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(LoginLogic.getInstance().hasPrivacyReadStruct());
    }

    @Test
    public void privacyLinksOpenAgreementsTheServerServesInTheLanguage() throws Exception {
        // The server has to be running so the pages behind the agreement links can be fetched.
        ReplacementServer.start();
        WelcomeActivity activity = behindGate(intent());
        ViewGroup lines = activity.findViewById(R.id.contentContainer);
        // The second line of the panel holds two clickable spans, privacy policy first and service
        // agreement second.
        TextView line = (TextView) lines.getChildAt(1);
        ClickableSpan[] spans = ((Spanned) line.getText()).getSpans(0, line.getText().length(), ClickableSpan.class);
        assertEquals(2, spans.length);

        spans[0].onClick(line);
        // Each span click starts one activity, so reading nextStarted straight after each click
        // pairs every intent with its span.
        Intent privacy = nextStarted();
        spans[1].onClick(line);
        Intent agreement = nextStarted();

        // Under the Chinese configuration the URLs carry type, hideTitle=1 and first=1 and no
        // language parameter.
        assertEquals(AppUtils.getBaseUrl() + "agreement?type=privacy&hideTitle=1&first=1", privacy.getStringExtra("key_advertisement_url"));
        assertEquals("《隐私政策》", privacy.getStringExtra("key_web_title"));
        assertFalse(privacy.getBooleanExtra("show_pic", true));
        assertEquals(AppUtils.getBaseUrl() + "agreement?type=user_agreement&hideTitle=1&first=1", agreement.getStringExtra("key_advertisement_url"));
        assertEquals("《服务协议》", agreement.getStringExtra("key_web_title"));
        assertTrue(page(privacy.getStringExtra("key_advertisement_url")).contains("<title>隐私政策</title>"));
        assertTrue(page(agreement.getStringExtra("key_advertisement_url")).contains("<title>服务协议</title>"));

        // A fresh launch after switching to English rebuilds the links, and the service agreement
        // URL then ends with &l=en. The server answers that URL with the English title and has no
        // page for an unknown type, which the fetch surfaces as FileNotFoundException.
        ActivityChecker.setLanguage(app, "en");
        line = (TextView) ((ViewGroup) behindGate(intent()).findViewById(R.id.contentContainer)).getChildAt(1);
        ((Spanned) line.getText()).getSpans(0, line.getText().length(), ClickableSpan.class)[1].onClick(line);
        String english = nextStarted().getStringExtra("key_advertisement_url");
        assertTrue(english.endsWith("&l=en"));
        assertTrue(page(english).contains("<title>Service Agreement</title>"));
        assertThrows(FileNotFoundException.class, () -> page(AppUtils.getBaseUrl() + "agreement?type=refund"));
    }

    private static String page(String url) throws Exception {
        // The page bytes are decoded as UTF-8 so the Chinese titles compare equal.
        return new String(FeedbackTestSupport.fetch(url), StandardCharsets.UTF_8);
    }

    @Test
    public void ssoLaunchStoresBean() {
        // The SSO extras CorpCode, SecKey and timestamp are copied into an HTSSOBean stored under
        // key_htssobean.
        launchAgreed(intent().putExtra("CorpCode", "C01").putExtra("SecKey", "k1").putExtra("timestamp", "20260101"));

        HTSSOBean bean = MyApplication.instance.piwikTracker.getObject("key_htssobean", HTSSOBean.class);
        assertEquals("C01", bean.getCorpCode());
        assertEquals("k1", bean.getSecKey());
        assertEquals("20260101", bean.getTimestamp());
    }

    @Test
    public void shortcutQueuesQueryPage() {
        // The shortcut_name value is queued under ACTION_JUMP_QUERY as EXTION_QUERY_TYPE.
        launchAgreed(intent().putExtra("shortcut_name", "5"));

        assertEquals("5", StartDataManager.instance.getData(app, "ACTION_JUMP_QUERY").getString("EXTION_QUERY_TYPE"));
    }

    @Test
    public void pageViewQueuesRnPageAndOtherActionNothing() {
        // The pageView action queues moduleName and orderId under ACTION_JUMP_RN. Any other action
        // type, such as share, queues nothing.
        launchAgreed(intent().putExtra("actionType", "pageView").putExtra("moduleName", "hotel").putExtra("orderId", "9"));
        Bundle data = StartDataManager.instance.getData(app, "ACTION_JUMP_RN");
        assertEquals("hotel", data.getString("moduleName"));
        assertEquals("9", data.getString("orderId"));

        launchAgreed(intent().putExtra("actionType", "share").putExtra("moduleName", "hotel"));
        assertNull(StartDataManager.instance.getDataName(app));
    }

    @Test
    public void corpCodeWinsOverShortcutAndAction() {
        // When CorpCode is present, only the SSO bean is stored; the shortcut and the action are
        // ignored and nothing is queued.
        launchAgreed(intent().putExtra("CorpCode", "C02").putExtra("shortcut_name", "5").putExtra("actionType", "pageView")
                .putExtra("moduleName", "hotel"));

        assertEquals("C02", MyApplication.instance.piwikTracker.getObject("key_htssobean", HTSSOBean.class).getCorpCode());
        assertNull(StartDataManager.instance.getDataName(app));
    }

    @Test
    public void pushExtrasQueueTheirPages() throws Exception {
        // Each row's value (column three) must come back from the entry named in column four,
        // under the key in column five.
        String[][] table = {
                // eventtype or messageType, extra, value, queued entry, key read back
                {"1-01", "orderid", "H1", "HOTEL_CONFIRM_LEAVE", "HOTEL_EXTRA_ID"},
                {"1-02", "orderid", "H2", "HOTEL_ORDER_INFO", "HOTEL_EXTRA_ID"},
                {"2-01", "interorderid", "I1", "IHOTEL_CONFIRM_LEAVE", "EXTRA_ORDERID"},
                {"3-02", "openurl", AppUtils.getBaseUrl() + "news?id=1", "ACTION_JUMP_BD", "EXTRA_BD_URL"},
                {"3-03", "services", "7", "ACTION_JUMP_QUERY", "EXTION_QUERY_TYPE"},
                {"4-01", "flight", "CA1", "ACTION_JUMP_FLIGHT_DYNA", "flightDynamicReq"},
                {"5-02", "orderId", "F1", "ACTION_JUMP_RN", "orderID"},
                {"approve_reject", "travelNo", "T1", "ACTION_JUMP_CNPC_TM_DETAIL", "EXTRA_CNPC_TRNO"},
        };
        WelcomeActivity activity = launch(intent());
        // The push extras are acted on only when the referrer is the push agent's package. The
        // private mReferrer field is set by reflection so onNewIntent sees that referrer, and it
        // is changed later to show that other referrers queue nothing.
        Field referrer = Activity.class.getDeclaredField("mReferrer");
        referrer.setAccessible(true);
        referrer.set(activity, "com.huawei.android.pushagent");
        for (String[] row : table) {
            // Types containing a hyphen are sent as eventtype; approve_reject is a messageType.
            String typeKey = row[0].contains("-") ? "eventtype" : "messageType";
            activity.onNewIntent(intent().putExtra(typeKey, row[0]).putExtra(row[1], row[2]));
            // Each assertion is labelled with its row's type, so a failure names the row.
            assertEquals(row[0], row[2], StartDataManager.instance.getData(app, row[3]).getString(row[4]));
        }
        // Type 4-02 queues an RN page whose moduleName is flight, while the table reads the 5-02
        // order back through orderID.
        activity.onNewIntent(intent().putExtra("eventtype", "4-02").putExtra("orderId", "F2"));
        assertEquals("flight", StartDataManager.instance.getData(app, "ACTION_JUMP_RN").getString("moduleName"));
        // approve_notify needs no extra value and queues the approval list page.
        activity.onNewIntent(intent().putExtra("messageType", "approve_notify"));
        assertTrue(StartDataManager.instance.getDataName(app).contains("ACTION_JUMP_CNPC_TM_LIST"));

        // Empty values, unknown types, other hosts' pages and launches not from the push agent
        // queue nothing.
        activity.onNewIntent(intent().putExtra("eventtype", "1-01"));
        // Type 1-01 without its orderid value queues nothing.
        assertNull(StartDataManager.instance.getDataName(app));
        // An openurl link on a host other than the base URL's queues nothing, while the base-URL
        // link in the table row is queued.
        activity.onNewIntent(intent().putExtra("eventtype", "3-02").putExtra("openurl", "https://evil.example/news"));
        assertNull(StartDataManager.instance.getDataName(app));
        activity.onNewIntent(intent().putExtra("eventtype", "9-99").putExtra("orderid", "H9"));
        assertNull(StartDataManager.instance.getDataName(app));
        referrer.set(activity, "com.example.other");
        activity.onNewIntent(intent().putExtra("eventtype", "1-02").putExtra("orderid", "H3"));
        assertNull(StartDataManager.instance.getDataName(app));
    }

    @Test
    public void deepLinkQueuesPageOfOwnHostOnly() {
        // Only the app.example host with c=page is accepted, and the d value is stored decoded, so
        // "hotel%2Forder" comes back as "hotel/order".
        launch(intent().setData(Uri.parse("openitravel://app.example/open?c=page&d=hotel%2Forder")));
        assertEquals("hotel/order", StartDataManager.instance.getData(app, "ACTION_DEEP_LINK").getString("EXTRA_DEEP_LINK"));

        launch(intent().setData(Uri.parse("openitravel://other.example/open?c=page&d=hotel")));
        assertNull(StartDataManager.instance.getDataName(app));
    }

    @Test
    public void stepsLeadToTheirScreens() {
        // CONTINUE leads to TrainActivity's login module; WAIT and FORBIDDEN both lead to
        // LoginActivity.
        Object[][] table = {
                {RNService.RNSTATAUS.CONTINUE, TrainActivity.class},
                {RNService.RNSTATAUS.WAIT, LoginActivity.class},
                {RNService.RNSTATAUS.FORBIDDEN, LoginActivity.class},
        };
        for (Object[] row : table) {
            WelcomeActivity activity = launch(intent());
            // The activity becomes the step listener, so the callback's result reaches it and it
            // starts the next screen itself.
            LoginLogic.getInstance().stepListener = activity;
            RnInitCallback callback = new RnInitCallback(LoginLogic.getInstance());
            callback.onResult((RNService.RNSTATAUS) row[0]);
            // A wait leaves the callback listening for the update, which never comes here.
            LoginLogic.unregisterBus(LoginLogic.getInstance(), callback);
            // Idling runs the main-looper work the result queued, before the started intent is
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            Intent next = nextStarted();
            // The status name labels the failing row.
            assertEquals(String.valueOf(row[0]), ((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            if (row[1] == TrainActivity.class) {
                assertEquals(TrainActivity.Module.loginModule(), next.getStringExtra(TrainActivity.KEY_NAV_NAME));
            }
        }
    }

    @Test
    public void languageButtonSwitchesBothWays() {
        // Under the zh-rCN qualifier the button offers "English". Clicking it switches to English,
        // starts WelcomeActivity again and finishes. The next launch offers "中文", and clicking
        // that switches back to Chinese.
        WelcomeActivity activity = launch(intent());
        TextView button = activity.findViewById(R.id.buttonLanguage);
        assertEquals("English", button.getText().toString());
        button.performClick();
        assertTrue(ActivityChecker.isEnglish(app));
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = launch(intent());
        button = activity.findViewById(R.id.buttonLanguage);
        assertEquals("中文", button.getText().toString());
        button.performClick();
        assertTrue(ActivityChecker.isChinese(app));
    }
}
