/*
 * Turns launch inputs into navigation data and sets up the privacy consent panel for the welcome
 * screen. handleLaunchIntent picks one shortcut or intent value and runs its intentHandlers entry,
 * which saves an SSO bean or stores a jump action. handleLaunchExtras clears StartDataManager,
 * then stores at most one entry from push-notification extras, plus a deep-link entry from an App
 * Linking success listener. Entries are keyed by action names such as ACTION_JUMP_RN and
 * ACTION_JUMP_QUERY, which push codes and shortcut handlers share. setupPrivacyPanel calls its
 * callback at once when consent is already stored, and otherwise after the agree button is tapped.
 */
package huawei.w3.selsavan.itravel.business.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.agconnect.applinking.AGConnectAppLinking;
import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.hms.ui.SafeBundle;
import com.huawei.hms.ui.SafeIntent;
import com.huawei.tourmet.R;

import huawei.w3.selsavan.itravel.business.common.advertise.WebviewActivity;
import huawei.w3.selsavan.itravel.business.welcome.bean.HTSSOBean;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;
import huawei.w3.selsavan.itravel.rn.StartDataManager;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.PrivacyPolicySpan;
import unnamed.ServiceAgreementSpan;
import unnamed.ActivityChecker;
import unnamed.AppUtils;
import unnamed.PushNotifyHandler;
import unnamed.DomainChecker;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.PrivacyRejectListener;
import unnamed.PrivacyAgreeListener;

public class WelcomeDecorator
{
    /**
     * Handler table keyed by the same names handleLaunchIntent puts into its map; each lambda
     * forwards only the arguments its target method needs. A key with no entry here is skipped by
     * the dispatch loop.
     */
    public final Map<String, IntentHandler> intentHandlers = new HashMap<String, IntentHandler>()
    {
        {
            put("CORP_CODE", (corpCode, intent, activity) -> saveSsoBean(corpCode, intent));
            put("shortcut_name", (shortcutName, intent, activity) -> jumpToQueryPage(shortcutName, activity));
            put("actionType", (actionType, intent, activity) -> jumpToRnPage(intent, actionType, activity));
        }
    };

    /**
     * 处理快捷方式或intent中携带的跳转参数
     * @param intent
     * @param activity
     * @param shortcutCorpCode
     * @param shortcutaName
     * @return 是否已处理
     */
    public boolean handleLaunchIntent(SafeIntent intent, Activity activity, String shortcutCorpCode, String shortcutaName) {
        // Each later put requires an empty map, so at most one key is chosen, in the order
        // CORP_CODE, shortcut_name, actionType. For example, a corp code plus actionType pageView
        // runs only saveSsoBean and never jumpToRnPage.
        Map<String, String> map = new HashMap<>();
        if (!AppUtils.isEmpty(shortcutCorpCode)) {
            map.put("CORP_CODE", shortcutCorpCode);
        }
        if (!TextUtils.isEmpty(shortcutaName) && map.isEmpty()) {
            map.put("shortcut_name", shortcutaName);
        }
        String actionType = intent.getStringExtra("actionType");
        if (!TextUtils.isEmpty(actionType) && map.isEmpty()) {
            map.put("actionType", actionType);
        }
        // Returns true whenever a key was chosen, even if its handler then does nothing, such as
        // jumpToRnPage for an actionType other than pageView.
        if (map.size() > 0) {
            Set<String> keys = map.keySet();
            IntentHandler intentHandler;
            String value;
            for (String key : keys) {
                intentHandler = intentHandlers.get(key);
                value = map.get(key);
                // A missing handler or an empty value skips the key without changing the return
                // value.
                if (intentHandler == null || TextUtils.isEmpty(value)) {
                    continue;
                }
                intentHandler.handle(value, intent, activity);
            }
            return true;
        }
        return false;
    }

    @FunctionalInterface
    public interface IntentHandler {
        /**
         * Receives the chosen map value along with the original intent, which lets a handler read
         * further extras such as secKey or moduleName.
         */
        void handle(String value, SafeIntent intent, Activity activity);
    }

    /**
     * Builds an HTSSOBean from the corp code and the intent's key and timestamp extras, then
     * stores it under key_htssobean in piwikTracker, where GuideActivity.navigateAfterGuide reads
     * it back for the train screen.
     */
    public final void saveSsoBean(String corpCode, SafeIntent intent) {
        HTSSOBean bean = new HTSSOBean();
        bean.setCorpCode(corpCode);
        bean.setSecKey(intent.getStringExtra("secKey"));
        if (TextUtils.isEmpty(bean.getSecKey())) {
            // 兼容Key的大小写
            bean.setSecKey(intent.getStringExtra("SecKey"));
        }
        bean.setTimestamp(intent.getStringExtra("timestamp"));
        // The timestamp uses the same lowercase-first lookup with a capitalized fallback; both
        // fields stay empty if neither extra is present.
        if (TextUtils.isEmpty(bean.getTimestamp())) {
            bean.setTimestamp(intent.getStringExtra("Timestamp"));
        }
        // 存储参数供后续使用
        MyApplication.instance.piwikTracker.putObject("key_htssobean", bean);
    }

    /**
     * 解析intent参数，跳转本地或者rn页面
     * @param activity Activity
     * @param intent Intent
     */
    public void handleLaunchExtras(Activity activity, Intent intent)
    {
        // Cleared before the null check, so even a null intent leaves no start data from an
        // earlier launch.
        StartDataManager.instance.clearData(activity);
        if (intent == null) {
            return;
        }
        SafeBundle bundle = new SafeBundle(intent.getExtras());
        String referrerName = "";
        // Reads Activity's private mReferrer field by reflection to learn which package launched
        // it. Any failure, including a null activity, is logged and leaves referrerName empty,
        // which skips the push branch.
        try {
            Class aClass = Class.forName("android.app.Activity");
            Field mReferrer = aClass.getDeclaredField("mReferrer");
            mReferrer.setAccessible(true);
            referrerName = (String)mReferrer.get(activity);
        } catch (Exception e) {
            ToastUtils.logException(e);
        }
        // Only launches from the push agent package are treated as notifications; eventtype is
        // checked first, and messageType only when eventtype is empty.
        if ("com.huawei.android.pushagent".equals(referrerName)) {
            PushNotifyHandler notifyHandler = new PushNotifyHandler();
            if (activity != null) {
                String eventType = bundle.getString("eventtype");
                String messageType = bundle.getString("messageType");
                if (!TextUtils.isEmpty(eventType)) {
                    // Default RN module for order detail; only code 5-02 replaces it.
                    String moduleName = "flight";
                    String eventCode;
                    Bundle data;
                    switch (eventType) {
                        // Codes 1-01 and 1-02 store the same orderid extra under HOTEL_EXTRA_ID
                        // but with different actions, and store nothing when the id is empty.
                        case "1-01":
                            eventCode = "HOTEL_EXTRA_ID";
                            String orderId = bundle.getString("orderid");
                            if (!AppUtils.isEmpty(orderId)) {
                                data =
                                    StringUtils.bundleOf(eventCode, orderId);
                                StartDataManager.instance.putData(activity, "HOTEL_CONFIRM_LEAVE", data);
                            }
                            break;
                        case "1-02":
                            eventCode = "HOTEL_EXTRA_ID";
                            String orderId2 = bundle.getString("orderid");
                            if (!AppUtils.isEmpty(orderId2)) {
                                data =
                                    StringUtils.bundleOf(eventCode, orderId2);
                                StartDataManager.instance.putData(activity, "HOTEL_ORDER_INFO", data);
                            }
                            break;
                        // Reads the interorderid extra instead and keys it EXTRA_ORDERID, again
                        // storing nothing when it is empty.
                        case "2-01":
                            eventCode = "EXTRA_ORDERID";
                            String order = bundle.getString("interorderid");
                            if (!AppUtils.isEmpty(order)) {
                                data =
                                    StringUtils.bundleOf(eventCode, order);
                                StartDataManager.instance.putData(activity, "IHOTEL_CONFIRM_LEAVE", data);
                            }
                            break;
                        // Opens a URL instead of storing start data. The host of openurl goes to
                        // DomainChecker, whose callback passes isPushKey to
                        // PushNotifyHandler.openUrl. An empty URL skips this, and a malformed one
                        // is only logged.
                        case "3-02":
                            String pushUrl = bundle.getString("openurl");
                            if (TextUtils.isEmpty(pushUrl)) {
                                break;
                            }
                            try {
                                URI uri = new URI(pushUrl);
                                String domainName = uri.getHost();
                                DomainChecker.instance.check(isPushKey -> notifyHandler.openUrl(bundle, pushUrl, activity, isPushKey), domainName);
                            } catch (URISyntaxException e) {
                                ToastUtils.logException(e);
                            }
                            break;
                        // Stores services under the same key and action that jumpToQueryPage uses
                        // for a shortcut name, even when the extra is absent.
                        case "3-03":
                            data = new Bundle();
                            data.putString("EXTION_QUERY_TYPE", bundle.getString("services"));
                            StartDataManager.instance.putData(activity, "ACTION_JUMP_QUERY", data);
                            break;
                        case "4-01":
                            data = new Bundle();
                            data.putString("flightDynamicReq", bundle.getString("flight"));
                            StartDataManager.instance.putData(activity, "ACTION_JUMP_FLIGHT_DYNA", data);
                            break;
                        // Codes 4-02 and 5-02 build identical order-detail data from the orderId
                        // extra, whose casing differs from the hotel orderid key. They differ only
                        // in module name.
                        case "4-02":
                            data = new Bundle();
                            data.putString("moduleName", moduleName);
                            data.putString("initialRouteName", "OrderDetail");
                            data.putString("orderID", bundle.getString("orderId"));
                            StartDataManager.instance.putData(activity, "ACTION_JUMP_RN", data);
                            break;
                        case "5-02":
                            data = new Bundle();
                            moduleName = "iflight";
                            data.putString("moduleName", moduleName);
                            data.putString("initialRouteName", "OrderDetail");
                            data.putString("orderID", bundle.getString("orderId"));
                            StartDataManager.instance.putData(activity, "ACTION_JUMP_RN", data);
                            break;
                        // Unknown event codes store nothing.
                        default:
                            break;
                    }
                } else if (!TextUtils.isEmpty(messageType)) {
                    Bundle data;
                    switch (messageType) {
                        // approve_reject stores nothing without a non-empty travelNo, while
                        // approve_notify stores its action with no data.
                        case "approve_reject":
                            String travelNo = bundle.getString("travelNo");
                            if (!TextUtils.isEmpty(travelNo)) {
                                data = StringUtils.bundleOf("EXTRA_CNPC_TRNO", travelNo);
                                StartDataManager.instance.putData(activity, "ACTION_JUMP_CNPC_TM_DETAIL", data);
                            }
                            break;
                        case "approve_notify":
                            StartDataManager.instance.putData(activity, "ACTION_JUMP_CNPC_TM_LIST", null);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Deep links are checked for every non-null intent, push or not. The success listener may
        // run after this method returns, and it stores into the application context rather than
        // the activity.
        AGConnectAppLinking instance = AGConnectAppLinking.getInstance();
        instance.getAppLinking(activity).addOnSuccessListener(resolvedLinkData -> {
            if (resolvedLinkData == null) {
                return;
            }
            Uri deepLink = resolvedLinkData.getDeepLink();
            if (deepLink == null) {
                return;
            }
            String hostNameDeepLink = deepLink.getHost();
            String hostSchemeDeepLink = deepLink.getScheme();
            String openSchemeName =
                ActivityChecker.getConfigValue(MyApplication.instance, "openSchemeName", "openitravel");
            String openHostName =
                ActivityChecker.getConfigValue(MyApplication.instance, "openHostName", "deeplink.example");

            // Host and scheme must both equal the configured values, falling back to the defaults
            // given, and the c query parameter must be page. The d parameter is then stored
            // verbatim; for example, a matching link with c=page and d=abc stores abc under
            // EXTRA_DEEP_LINK.
            boolean filterHost = (openHostName).equals(hostNameDeepLink) && openSchemeName.equals(hostSchemeDeepLink);
            if (filterHost && "page".equals(deepLink.getQueryParameter("c"))) {
                Bundle deepLinkData = new Bundle();
                deepLinkData.putString("EXTRA_DEEP_LINK", deepLink.getQueryParameter("d"));
                StartDataManager.instance.putData(MyApplication.instance, "ACTION_DEEP_LINK", deepLinkData);
            }
        });
    }

    /**
     * Acts only when actionType is pageView and a non-empty moduleName extra exists. It then
     * stores the intent's whole extras as ACTION_JUMP_RN, the same action that push codes 4-02 and
     * 5-02 use.
     */
    public final void jumpToRnPage(Intent intent, String actionType, Activity activity) {
        if (!"pageView".equals(actionType)) {
            return;
        }
        String moduleName = intent.getStringExtra("moduleName");
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        StartDataManager.instance.registerHandler(null);
        StartDataManager.instance.putData(activity, "ACTION_JUMP_RN", intent.getExtras());
    }

    /**
     * Stores the shortcut name as the query type under ACTION_JUMP_QUERY; an empty name does
     * nothing, though handleLaunchIntent already filters out empty values.
     */
    public final void jumpToQueryPage(String shortcutName, Activity activity) {
        if (!TextUtils.isEmpty(shortcutName)) {
            StartDataManager.instance.registerHandler(null);
            Bundle data = new Bundle();
            data.putString("EXTION_QUERY_TYPE", shortcutName);
            StartDataManager.instance.putData(activity, "ACTION_JUMP_QUERY", data);
        }
    }

    /**
     * Called once consent is known: by setupPrivacyPanel at once when consent was stored earlier,
     * or after the agree button is tapped.
     */
    @FunctionalInterface
    public interface PrivacyAgreedCallback {
        void onAgreed();
    }

    /**
     * Implemented inside setupPrivacyPanel and handed to both the privacy and the agreement link
     * spans.
     */
    @FunctionalInterface
    public interface AgreementOpener {
        /**
         * 打开特定协议
         * @param showUserAgreement 是否打开用户协议
         * @param showPrivacy 是否为打开隐私协议
         * @param title 页面标题
         */
        void open(boolean showUserAgreement, boolean showPrivacy, String title);
    }

    /**
     * Shows the consent panel until the user agrees, fills its text lines with clickable agreement
     * links, wires the agree and reject buttons and sizes the panel to half the screen height.
     * When consent is already stored, it only hides the panel and calls agreedCallback, leaving
     * the text and buttons untouched.
     */
    public void setupPrivacyPanel(Activity activity, PrivacyAgreedCallback agreedCallback) {
        LinearLayout privacyContainer = activity.findViewById(R.id.privacyContainer);
        View logoView = privacyContainer.findViewById(R.id.iconPrivacy);
        logoView.setVisibility(MyApplication.instance.isTourmetBuild() ? View.GONE : View.VISIBLE);

        boolean privacyRead = LoginLogic.getInstance().hasPrivacyReadStruct();
        privacyContainer.setVisibility(privacyRead ? View.GONE : View.VISIBLE);
        if (privacyRead) {
            agreedCallback.onAgreed();
            return;
        }

        String appName = activity.getString(R.string.app_name);
        // An English UI puts a fixed app name into both placeholders of privacy_content.
        if (ActivityChecker.isEnglish(activity)) {
            appName = "iTravel";
        }
        String content = activity.getString(R.string.privacy_content, appName, appName);
        // Lines map one-to-one onto the TextView children already in contentContainer: extra lines
        // are dropped and extra children get empty text. For example, three children and two lines
        // leave the third child blank.
        String[] contentLines = content.split("\n");
        final LinearLayout contentContainer = privacyContainer.findViewById(R.id.contentContainer);
        final int lineCount = contentContainer.getChildCount();
        // The user-agreement flag wins over the privacy flag, and either one appends the type,
        // hideTitle and first parameters to the agreement URL. English adds the l parameter, and
        // the page opens in WebviewActivity with show_pic false and the given title.
        final AgreementOpener agreementOpener = (showUserAgreement, showPrivacy, title) -> {
            String url = AppUtils.getBaseUrl() + "agreement";
            Bundle data = new Bundle();
            data.putBoolean("show_pic", false);
            if (showUserAgreement) {
                url = StringUtils.newBuilder(url) + "?type=user_agreement&hideTitle=1&first=1";
            } else if (showPrivacy) {
                url = StringUtils.newBuilder(url) + "?type=privacy&hideTitle=1&first=1";
            }
            if (ActivityChecker.isEnglish(MyApplication.instance)) {
                WebviewActivity.launchWebWithTitleAndExtras(activity, StringUtils.concat(url, "&l=en"), data, title);
            } else {
                WebviewActivity.launchWebWithTitleAndExtras(activity,url, data, title);
            }
        };
        PrivacyPolicySpan privacySpan;
        ServiceAgreementSpan agreementSpan;
        for (int i = 0; i < lineCount; i++) {
            // Every child is cast to TextView, so this container must hold only TextViews.
            TextView lineView = (TextView) contentContainer.getChildAt(i);
            String line = (i < contentLines.length) ? contentLines[i] : "";
            String linkColor = "#1374bd";

            SpannableString ss;
            if (TextUtils.isEmpty(line)) {
                ss = new SpannableString("");
            } else {
                if (MyApplication.instance.isTourmetBuild()) {
                    linkColor = "#00BE9D";
                }
                String privacyKey = "《隐私政策》";
                String agreementKey = "《服务协议》";

                // Key texts must match the wording of privacy_content in the chosen language;
                // otherwise indexOf finds nothing and the line stays plain.
                if (ActivityChecker.isEnglish(MyApplication.instance)) {
                    //国际版中英文协议名称不同
                    privacyKey = "Privacy Policy";
                    agreementKey = "Service Agreement";
                }
                ss = new SpannableString(line);
                // indexOf marks only the first occurrence of each key. The clickable span and the
                // color span cover the same range, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
                // either edge out of the link.
                int start = line.indexOf(privacyKey);
                if (start >= 0) {
                    privacySpan = new PrivacyPolicySpan(this, agreementOpener, privacyKey);
                    ss.setSpan(privacySpan, start, start + privacyKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor(linkColor)),
                        start,
                        start + privacyKey.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = line.indexOf(agreementKey);
                if (start >= 0) {
                    agreementSpan = new ServiceAgreementSpan(this, agreementOpener, agreementKey);
                    ss.setSpan(agreementSpan, start, start + agreementKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor(linkColor)),
                        start,
                        start + agreementKey.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            lineView.setText(ss);
            // Lets clickable spans in the line respond to taps; a transparent highlight suppresses
            // the tap highlight.
            lineView.setMovementMethod(LinkMovementMethod.getInstance());
            lineView.setHighlightColor(Color.TRANSPARENT);
        }
        // isTourmetBuild builds swap the agree background and the reject text style; the listeners
        // below are the same for every build.
        if (MyApplication.instance.isTourmetBuild()) {
            TextView agree = privacyContainer.findViewById(R.id.privacy_agree);
            agree.setBackgroundResource(R.drawable.privacy_agree_selector_tourmet);

            TextView reject = privacyContainer.findViewById(R.id.privacy_reject);
            reject.setTextAppearance(activity, R.style.welcome_button_reject_tourmet);

        }
        // 不同意
        privacyContainer.findViewById(R.id.privacy_reject).setOnClickListener(v -> {
            // 弹出对话框
            View contentView =
                activity.getLayoutInflater().inflate(R.layout.privacy_bottom_dialog, null, false);
            // Reject does not hide the panel. Each tap builds a new bottom dialog, whose own
            // reject and agree buttons get the listener objects created below.
            Dialog privacyDialog = ActivityChecker.createBottomDialog(activity, contentView);
            // 不同意
            PrivacyRejectListener rejectListener = new PrivacyRejectListener(privacyDialog, activity);
            // 同意
            PrivacyAgreeListener agreeListener = new PrivacyAgreeListener(privacyDialog);
            TextView tipView = contentView.findViewById(R.id.privacy_tip);
            tipView.setText(activity.getString(R.string.privacy_tip, activity.getString(R.string.app_name)));
            contentView.findViewById(R.id.privacy_reject).setOnClickListener(rejectListener);
            contentView.findViewById(R.id.privacy_agree).setOnClickListener(agreeListener);
            privacyDialog.show();
        });
        // 同意
        privacyContainer.findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            // Stores the read marker before hiding the panel, then reports agreement through the
            // same callback the already-read path uses.
            LoginLogic.getInstance().savePrivacyReadStruct(null);
            privacyContainer.setVisibility(View.GONE);
            agreedCallback.onAgreed();
        });

        // 设置高度
        FrameLayout.LayoutParams lp =
            (FrameLayout.LayoutParams) privacyContainer.getLayoutParams();
        // The cast assumes the panel's parent is a FrameLayout. Without params, a full-width
        // wrap-content set is created, and its height is then overridden.
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Half the display height in pixels, rounded down; for a display 2340 pixels high, the
        // panel becomes 1170 pixels tall.
        lp.height = ActivityChecker.getDisplayMetrics(activity).heightPixels / 2;
        privacyContainer.setLayoutParams(lp);
    }
}
