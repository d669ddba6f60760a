/*
 * Sends app analytics to a HiAnalytics instance, and also sends Umeng MobclickAgent custom events
 * and Bugly log lines. The instance is built once in the static initializer from the application's
 * channel name and collect URL, so MyApplication.instance must exist before the class is first
 * used. Page-enter, page-leave and click reports all start from getCommonParams. That map is built
 * from the login state, the business-trip flag and the shared static traceId, then merged with
 * caller parameters and copied into a LinkedHashMap for the SDK. dispatchMessage decodes a JSON
 * message and routes it to the click, pause and resume reports.
 */
package huawei.w3.selsavan.itravel.purebusi.piwik;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.tourmet.R;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.analytics.MobclickAgent;

import huawei.w3.smartcom.itravel.bean.loginformobile.LoginForMobileResponseBean;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.logic.LoginLogic;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppSignatureUtil;
import unnamed.ToastUtils;

public class HAUtils {

    /**
     * Shared by every report. setTraceId turns null into an empty string, so the isEmpty checks
     * below skip an unset value.
     */
    public static String traceId = "";

    public static final HiAnalyticsInstance analyticsInstance;

    static {
        // SDK logging is switched on only when the iTravel log tag is loggable at DEBUG level.
        if (Log.isLoggable("iTravel", Log.DEBUG)) {
            HiAnalyticTools.enableLog(MyApplication.instance);
        }
        String channelName = MyApplication.instance.getChannelName();
        String baseUrl = AppSignatureUtil.getUrl(MyApplication.instance, "ha", "urlMatch.json");
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                .setChannel(channelName)
                .setCollectURL(baseUrl)
                .setEnableUUID(true)
                .build();
        // Runs once when the class loads; every report method below goes through this one
        // instance, created under the iTravel tag.
        analyticsInstance = new HiAnalyticsInstance.Builder(MyApplication.instance)
                .setOperConf(config)
                .create("iTravel");
    }

    /**
     * Builds a fresh HashMap on each call, so callers may add to it. Example: with data_isbusi
     * true and no login response, tripmode is "0" and enterpriseid is empty; a missing flag counts
     * as false and gives tripmode "1". traceid is added only when traceId is non-empty.
     */
    public static Map<String, String> getCommonParams() {
        String ver = MyApplication.instance.getString(R.string.ht_ver);
        Map<String, String> params = new HashMap<>();

        // 是否商旅
        boolean businessTrip = MyApplication.instance.piwikTracker.getBoolean("data_isbusi", false);
        params.put("tripmode", businessTrip ? "0" : "1");
        params.put("device", "Android");
        params.put("memberid", LoginLogic.getInstance().getMemberId());

        // 公司id
        LoginForMobileResponseBean response = LoginLogic.getInstance().getLoginResponse();
        params.put("enterpriseid", response == null ? "" : response.getCompID());

        params.put("appversion", ver);

        if (!TextUtils.isEmpty(traceId)) {
            params.put("traceid", traceId);
        }

        return params;
    }

    /**
     * 页面退出
     */
    public static void reportPause(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        // With no activity counted, the leave report is dropped.
        if (MyApplication.instance.getActivityCount() == 0) {
            return;
        }
        BuglyLog.i("iTravel_onPause", className);

        try {
            // Each record call is followed by onReport. Exceptions from the SDK go to
            // ToastUtils.reportException and are not rethrown, so a reporting exception does not
            // reach the caller.
            analyticsInstance.onPause(className, toLinkedHashMap(getCommonParams()));
            analyticsInstance.onReport(0);
        } catch (Exception e) {
            ToastUtils.reportException(e);
        }
    }

    /**
     * 友盟自定义事件
     */
    public static void reportEvent(String eventName) {
        if (eventName == null) {
            return;
        }
        final LoginForMobileResponseBean loginInfo = LoginLogic.getInstance().getLoginResponse();
        //自定义事件
        final String versionName = MyApplication.instance.getString(R.string.ht_ver);
        // Without a login response the event is sent with no attributes; otherwise user,
        // enterprise, department and version attributes are attached.
        if (loginInfo == null) {
            MobclickAgent.onEvent(MyApplication.instance, eventName);
        } else {
            MobclickAgent.onEvent(MyApplication.instance, eventName, new HashMap<String, String>() {{
                put("userId", loginInfo.getMemberID());
                put("enterpriseId", loginInfo.getCompID());
                put("deptId", loginInfo.getDeptId());
                put("version", versionName);
            }});
        }
    }

    /**
     * 页面加载
     */
    public static void reportResume(String className, boolean needReportPush, Map<String, String> params) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        // When the caller asks for this check and exactly one activity is counted, the enter
        // report is skipped.
        if (needReportPush && MyApplication.instance.getActivityCount() == 1) {
            return;
        }
        BuglyLog.i("iTravel_onResume", className);

        try {
            LinkedHashMap<String, String> maps = toLinkedHashMap(getCommonParams());
            if (params != null) {
                // Caller parameters are added last, so on a key clash they replace the common
                // value.
                maps.putAll(params);
            }
            analyticsInstance.onResume(className, maps);
            analyticsInstance.onReport(0);
        } catch (Exception e) {
            ToastUtils.reportException(e);
        }
    }

    /**
     * Expects a JSON object with optional keys params, pageId, action, eventId and _actionType.
     * Example: {"action":"Click","eventId":"e1","_actionType":"in","params":"{\"k\":\"v\"}"}
     * decodes params from its string form to {k=v}, sends click event e1, reports entering e1 with
     * {k=v}, and writes an iTravel_Click log.
     */
    public static void dispatchMessage(String message, Activity activity) {
        if (TextUtils.isEmpty(message) || activity == null) {
            return;
        }

        Gson gson = new Gson();
        Map map;
        Map<String, String> param;
        try {
            map = gson.fromJson(message, Map.class);
        } catch (JsonParseException e) {
            ToastUtils.reportException(e);
            return;
        }
        Object paramObj = map.get("params");
        param = null;
        // params may arrive as a nested object or as a JSON string; any other form, including a
        // missing key, leaves param null.
        if (paramObj instanceof Map) {
            param = (Map<String, String>) paramObj;
        } else if (paramObj instanceof String) {
            // A params string that cannot be parsed is reported and the message is dropped, as
            // above.
            try {
                param = gson.fromJson((String) paramObj, Map.class);
            } catch (JsonParseException e) {
                ToastUtils.reportException(e);
                return;
            }
        }

        String pageId = (String) map.get("pageId");

        // Called for every message, but reportClickEvent sends to HiAnalytics only when action is
        // Click.
        HAUtils.reportClickEvent((String) map.get("action"), (String) map.get("eventId"), param);

        if("out".equals(map.get("_actionType"))){
            HAUtils.reportPause((String)map.get("eventId"));
        } else if ("in".equals(map.get("_actionType"))) {
            HAUtils.reportResume((String)map.get("eventId"), false, param);
        }
        // Error-boundary messages that carry parameters also go to Umeng and to the exception
        // reporter, with the error entry as the exception message.
        if ("QErrorBoundary".equals(pageId) && param != null) {
            MobclickAgent.onEvent(activity, "QErrorBoundary", param);
            // 上报错误
            ToastUtils.reportException(new Exception(param.get("error")));
        }
        if ("Page".equals(map.get("action"))) {
            BuglyLog.i("iTravel_Page", (String) map.get("eventId"));
        } else if ("Click".equals(map.get("action"))) {
            BuglyLog.i("iTravel_Click", (String) map.get("eventId"));
        } else {
            return;
        }
    }

    /**
     * Copies entries into the LinkedHashMap type the SDK calls take. A null map gives an empty
     * result, and the order follows the source map's iteration order.
     */
    public static LinkedHashMap<String, String> toLinkedHashMap(Map<String, String> params) {
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                maps.put(key, value);
            }
        }
        return maps;
    }

    public static void reportCreate(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        BuglyLog.i("iTravel_onCreate", className);

        // The Page action does not pass reportClickEvent's Click check, so this call records no
        // HiAnalytics event.
        reportClickEvent("Page", className, null);
    }

    /**
     * Synchronized on the class, so concurrent callers build and send one event at a time. When
     * traceId is set it appears under both traceid (from getCommonParams) and TraceID; caller
     * params then override any common key.
     */
    public synchronized static void reportClickEvent (String action, String eventName, Map<String, String> params) {
        // 添加公共必传参数
        Map<String, String> commonParams = getCommonParams();
        if (!TextUtils.isEmpty(traceId)) {
            commonParams.put("TraceID", traceId);
        }

        if (params != null) {
            commonParams.putAll(params);
        }
        try {
            // Only Click actions are recorded; any other action returns after the parameters are
            // built.
            if ("Click".equals(action)) {
                analyticsInstance.onEvent(0, eventName, toLinkedHashMap(commonParams));
                analyticsInstance.onReport(0);
            }
        } catch (Exception e) {
            ToastUtils.reportException(e);
        }
    }

    /**
     * Delegates unchanged to reportClickEvent.
     */
    public static void onEvent(String action, String eventName, Map<String, String> params) {
        reportClickEvent(action, eventName, params);
    }

    /**
     * Delegates unchanged to reportClickEvent.
     */
    public static void trackEvent(String action, String eventName, Map<String, String> params) {
        reportClickEvent(action, eventName, params);
    }

    /**
     * Pairs keys[i] with values[i]; extra keys or values are left out.
     */
    public static Map<String, String> buildParams(String[] keys, String[] values) {
        Map<String, String> params = new HashMap<>();
        // Example: keys {a,b,c} with values {1,2} gives {a=1,b=2}. A repeated key keeps its later
        // value. Neither array may be null.
        for (int i = 0; i < Math.min(keys.length, values.length); i++) {
            params.put(keys[i], values[i]);
        }
        return params;
    }

    public static void setTraceId (String traceId) {
        HAUtils.traceId = traceId == null ? "" : traceId;
    }
}
