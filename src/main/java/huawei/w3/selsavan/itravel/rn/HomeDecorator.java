/*
 * Attaches broadcast-driven navigation to a host activity. The constructor registers a
 * HomeReceiver for a fixed set of actions, then replays start data stored in StartDataManager
 * through that same receiver. onReceive itself handles hotel feedback, query jumps, the
 * travel-manager detail and token expiry. It passes every other action to handleOtherReceive,
 * which opens TrainActivity modules, web pages, flight status or deep links. The activity is held
 * through a WeakReference, and each handler returns early once it is gone; the receiver stays
 * registered until unregist is called.
 */
package huawei.w3.selsavan.itravel.rn;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.huawei.tourmet.R;
import com.selsavan.scbusiness.node.SCBaseApi;

import huawei.w3.selsavan.itravel.business.PushJump;
import huawei.w3.selsavan.itravel.business.common.advertise.WebviewActivity;
import huawei.w3.selsavan.itravel.business.train.TrainActivity;
import huawei.w3.selsavan.itravel.business.train.bridge.ViewBridge;
import huawei.w3.selsavan.itravel.business.welcome.bean.WebBean;
import huawei.w3.selsavan.itravel.common.base.MyApplication;
import huawei.w3.selsavan.itravel.purebusi.common.advertise.PropagandaSubject;
import huawei.w3.selsavan.itravel.purebusi.piwik.HAUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.BackHomeEvent;
import unnamed.DelayedTaskHelper;
import unnamed.StringUtils;
import unnamed.ToastUtils;

public class HomeDecorator {

    /**
     * Created in regist; it stays null if the activity was already gone at that point.
     */
    public HomeReceiver mReceiver;
    /**
     * Weak, so the decorator does not keep the activity reachable; read through activity().
     */
    public WeakReference<Activity> context;

    public static final String FOR_RESULT = "forResult";

    // 确认离开页面
    public static final String IHOTEL_CONFIRM_LEAVE = "IHOTEL_CONFIRM_LEAVE";

    // ihotel 跳转
    public static final String EXTRA_ORDERID = "EXTRA_ORDERID";


    //hotel 跳转
    public static final String HOTEL_EXTRA_ID = "HOTEL_EXTRA_ID";

    // 酒店确认离开
    public static final String HOTEL_CONFIRM_LEAVE = "HOTEL_CONFIRM_LEAVE";

    // 酒店订单详情
    public static final String HOTEL_ORDER_INFO = "HOTEL_ORDER_INFO";

    //其他的action
    public static final String RN_HOME_AD_CLICKED = "RNHomeADClicked";
    public static final String RN_HOME_BANNER_AD_CLICKED = "RNHomeBannerADClicked";

    // 按查询类型跳转
    public static final String ACTION_JUMP_QUERY = "ACTION_JUMP_QUERY";

    /**
     * Extra holding the query type that is passed to PushJump for ACTION_JUMP_QUERY.
     */
    public static final String EXTRA_QUERY_TYPE = "EXTION_QUERY_TYPE";

    public static final String ACTION_JUMP_BD = "ACTION_JUMP_BD";

    public static final String EXTRA_BD_TITLE = "EXTRA_BD_TITLE";

    public static final String EXTRA_BD_URL = "EXTRA_BD_URL";

    public static final String EXTRA_ACTION = "EXTRA_ACTION";

    // 跳转差旅管家
    public static final String ACTION_JUMP_CNPC_TM = "ACTION_JUMP_CNPC_TM";

    // 跳转差旅管家 酒店订单
    public static final String ACTION_JUMP_CNPC_HC = "ACTION_JUMP_CNPC_HC";

    // 跳转差旅审批列表
    public static final String ACTION_JUMP_CNPC_TM_LIST = "ACTION_JUMP_CNPC_TM_LIST";

    // 跳转差旅审批详情
    public static final String ACTION_JUMP_CNPC_TM_DETAIL  = "ACTION_JUMP_CNPC_TM_DETAIL";

    // 跳转航班动态
    public static final String ACTION_JUMP_FLIGHT_DYNA = "ACTION_JUMP_FLIGHT_DYNA";

    /**
     * Module name passed to TrainActivity for travel-manager pages.
     */
    public static final String TM = "travelManager";

    /**
     * Extra compared with the host package name before the travel-manager and hotel-order actions
     * are handled.
     */
    public static final String PACKNAME = "packName";

    public static final String EXTRA_CNPC_TRNO = "EXTRA_CNPC_TRNO";

    /**
     * Bundle key for the order id, and also the extra read for ACTION_JUMP_CNPC_HC.
     */
    public static final String ORDER_ID = "orderId";

    public static final String ACTION_DEEP_LINK = "ACTION_DEEP_LINK";

    public static final String EXTRA_DEEP_LINK = "EXTRA_DEEP_LINK";

    /**
     * This action and ACTION_JUMP_FLIGHT_DYNA are not in the receiver's filter. They reach
     * onReceive through handleStartData's direct call rather than by broadcast.
     */
    public static final String ACTION_JUMP_RN = "ACTION_JUMP_RN";

    /**
     * When the data extra is present, it is JSON whose title and jumpUrl replace the separate
     * extras. In that case no action is read, so no click event is sent.
     */
    private void jumpBD(Activity activity,Intent intent){
        String data = intent.getStringExtra("data");
        String title = null;
        String advertUrl = null;
        String action = null;
        if(TextUtils.isEmpty(data)) {
             title = intent.getStringExtra(EXTRA_BD_TITLE);
             advertUrl = intent.getStringExtra(EXTRA_BD_URL);
             action = intent.getStringExtra(EXTRA_ACTION);
        }else {
            Map hashMap = StringUtils.fromJson(data,Map.class);
            title = ((String)hashMap.get("title"));
            advertUrl = ((String)hashMap.get("jumpUrl"));
        }
        if(!TextUtils.isEmpty(advertUrl)) {
            // When the app is not in the foreground, the activity's task is moved to the front
            // before the web page is launched.
            if(!MyApplication.instance.isForeground()){
                ActivityManager am  = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
                if (null != am) {
                    am.moveTaskToFront(activity.getTaskId(), 0);
                }
            }
            WebviewActivity.launchWebWithTitle(activity, advertUrl, title);
        }
        if(!TextUtils.isEmpty(action)) {
            HAUtils.reportClickEvent("Click", action, null);
        }
    }

    private Activity activity() {
        if (context != null) return context.get();
        return null;
    }

    private void handleHomeFocus(String param) {
        Activity activity = activity();
        if (TextUtils.isEmpty(param) || activity == null) return;

        PropagandaSubject subject = StringUtils.fromJson(param, PropagandaSubject.class);
        // A URL that jump can route natively ends here; otherwise the subject opens as a web page
        // with its title and subject id.
        if (jump(subject.getWebURL(), activity)) return;
        Bundle args = new Bundle();
        args.putString("key_web_title", subject.getTitle(activity));
        args.putBoolean("from_top", false);
        args.putString("subject_id", subject.getSubjectID());
        WebviewActivity.launchWebWithExtras(activity, args, subject.getWebURL());
    }

    /**
     * Dispatches, by intent action, the actions that onReceive does not handle itself; an action
     * with no branch here is ignored.
     */
    private void handleOtherReceive(Activity activity, Intent intent) {
        if (RN_HOME_AD_CLICKED.equals(intent.getAction())) {
            handleHomeFocus(intent.getStringExtra("data"));
        } else if(ACTION_JUMP_CNPC_TM_LIST.equals(intent.getAction())) {
            Bundle bundle = new Bundle();
            bundle.putString("selectedTabIndex", "1");
            TrainActivity.actionLaunch(activity, TM, "approvalList", bundle);
        } else if(ACTION_JUMP_CNPC_TM_DETAIL.equals(intent.getAction())) {
            Bundle bundle = new Bundle();
            bundle.putString("travelNo", intent.getStringExtra(EXTRA_CNPC_TRNO));
            bundle.putString("isApprovalMode", "0");
            TrainActivity.actionLaunch(activity, TM, "approvalDetail", bundle);
        } else if (HOTEL_ORDER_INFO.equals(intent.getAction())) {
            Bundle bundle = new Bundle();
            bundle.putString(ORDER_ID, intent.getStringExtra(HOTEL_EXTRA_ID));
            bundle.putBoolean("push", true);
            TrainActivity.actionLaunch(activity, "hotel", "order", bundle);
        } else if (IHOTEL_CONFIRM_LEAVE.equals(intent.getAction())) {
            jumpHotelConfirm(activity, intent.getStringExtra(EXTRA_ORDERID), true);
        } else if (ACTION_JUMP_BD.equals(intent.getAction())) {
            jumpBD(activity,intent);
        } else if (ACTION_JUMP_FLIGHT_DYNA.equals(intent.getAction())) {
            jumpFlightDyna(activity, intent);
        } else if (ACTION_DEEP_LINK.equals(intent.getAction())) {
            ViewBridge.jumpPage(activity, intent.getStringExtra(EXTRA_DEEP_LINK));
        }else if(ACTION_JUMP_RN.equals(intent.getAction())){
            // All intent extras are forwarded as they are to TrainActivity.
            Bundle bundle = intent.getExtras();
            TrainActivity.actionLaunch(activity, bundle);
        }
    }

    /**
     * Replays each stored entry through mReceiver.onReceive as an intent named after the entry,
     * with its bundle as extras. The store is then cleared even when no names were found, so an
     * entry is not replayed on a later call.
     */
    private void handleStartData() {
        Context context = this.context.get();
        if (context == null) return;

        Set<String> dataName = StartDataManager.instance.getDataName(context);
        if (dataName != null) {
            for (String name : dataName) {
                Bundle bundle = StartDataManager.instance.getData(context, name);
                Intent intent = new Intent(name);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                mReceiver.onReceive(context, intent);
            }
        }
        StartDataManager.instance.clearData(context);
    }

    /**
     * Registration happens first, so mReceiver exists before any replay. When isTourmetBuild is
     * true, the first replay waits 500 ms. The handler registered last reruns handleStartData
     * whenever StartDataManager invokes it.
     */
    public HomeDecorator(Activity activity) {
        context = new WeakReference<Activity>(activity);
        regist();
        if (MyApplication.instance.isTourmetBuild()) {
            DelayedTaskHelper.runDelayed("", this::handleStartData, 500L);
        } else {
            handleStartData();
        }

        StartDataManager.instance.registerHandler(this::handleStartData);
    }

    /**
     * Routes a URL natively through WebBean when it has a query string; Html.fromHtml first
     * decodes HTML entities such as &amp;. Example: "x?type=2&id=7&flag" yields {type=2, id=7},
     * since pairs without "=" are dropped, and "a=b=c" keeps only a=b. Returns false for an empty
     * URL, for a URL with no "?", or when any step throws; a thrown exception is also reported.
     */
    public static boolean jump(String url, Activity context) {
        if (TextUtils.isEmpty(url)) return false;
        try {
            String data = Html.fromHtml(url).toString();
            if (data != null && data.contains("?")) {
                String param = data.substring(data.indexOf('?') + 1);
                String[] params = param.split("&");
                HashMap<String, String> map = new HashMap<String, String>();
                for (String p : params) {
                    String[] kv = p.split("=");
                    if (kv.length >= 2) {
                        map.put(kv[0], kv[1]);
                    }
                }
                WebBean webBean = new WebBean(map);
                webBean.preHandleDate(null);
                return webBean.jump(context);
            }
        } catch (Exception e) {
            ToastUtils.reportException(e);
        }
        return false;
    }

    private void jumpFlightDyna(Activity activity, Intent intent) {
        // All incoming extras are passed unchanged to the flight dynamic detail page.
        TrainActivity.actionLaunch(activity, "flight", "FlightDynamicDetail", intent.getExtras());
    }

    /**
     * 跳转到酒店提交反馈页面
     */
    private void jumpHotelConfirm(Activity activity, String orderId, boolean inter) {
        // Without an order id there is no navigation.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Bundle bundle = StringUtils.bundleOf("orderId", orderId);
        // inter travels as the string "1" or "0". IHOTEL_CONFIRM_LEAVE passes true, while the
        // receiver's own hotel cases pass false.
        bundle.putString("inter", inter ? "1" : "0");
        TrainActivity.actionLaunch(activity, "ihotel", "hFeedback", bundle);
    }

    private void regist() {
        Activity activity = activity();
        if (activity == null) return;
        mReceiver = new HomeReceiver();
        IntentFilter intentFilter = new IntentFilter(IHOTEL_CONFIRM_LEAVE);
        intentFilter.addAction(HOTEL_CONFIRM_LEAVE);
        intentFilter.addAction(HOTEL_ORDER_INFO);
        intentFilter.addAction(ACTION_JUMP_BD);
        intentFilter.addAction(ACTION_JUMP_QUERY);
        intentFilter.addAction(RN_HOME_AD_CLICKED);
        intentFilter.addAction(SCBaseApi.ACTION_TOKEN_INVALID);
        intentFilter.addAction(ACTION_JUMP_CNPC_TM);
        intentFilter.addAction(ACTION_JUMP_CNPC_HC);
        intentFilter.addAction(ACTION_JUMP_CNPC_TM_LIST);
        intentFilter.addAction(ACTION_JUMP_CNPC_TM_DETAIL);
        intentFilter.addAction(ACTION_DEEP_LINK);

        // Only senders holding the named permission can deliver to this receiver; the filter is
        // copied into a new IntentFilter.
        activity.registerReceiver(mReceiver, new IntentFilter(intentFilter), "com.huawei.tourmet.recv_bd", null);
    }

    public void unregist() {
        Activity activity = activity();
        if (activity == null) return;
        if (mReceiver != null) {
            // Skipped when the activity is gone or when regist never created a receiver.
            activity.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Works against the current activity and does nothing once that activity has been collected.
     */
    public class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = activity();
            if (activity == null) return;

            // id names the extra that holds the order id for the shared hotel feedback jump at the
            // end; branches that navigate on their own return early.
            String id = "";
            if (HOTEL_CONFIRM_LEAVE.equals(intent.getAction())) {
                id = HOTEL_EXTRA_ID;
            } else if (ACTION_JUMP_QUERY.equals(intent.getAction())) {
                PushJump jump = new PushJump(intent.getStringExtra(EXTRA_QUERY_TYPE));
                PushJump.JumpAction jumpAction = jump.jumpActions.get(jump.key);
                if (jumpAction != null) jumpAction.launch(activity);
                return;
            } else if (ACTION_JUMP_CNPC_TM.equals(intent.getAction()) &&
                    activity.getPackageName().equals(intent.getStringExtra(PACKNAME))) {
                // Acted on only when packName matches this app. On a mismatch the intent falls to
                // handleOtherReceive, which has no branch for this action, so nothing happens.
                TrainActivity.actionLaunch(activity, TM, "approvalDetail", intent.getExtras());
                return;
            } else if (ACTION_JUMP_CNPC_HC.equals(intent.getAction()) &&
                    activity.getPackageName().equals(intent.getStringExtra(PACKNAME))) {
                // Same package check as above; the order id is then read from the orderId extra.
                id = ORDER_ID;
            } else if (SCBaseApi.ACTION_TOKEN_INVALID.equals(intent.getAction())) {
                // On an expired session, shows a toast, posts BackHomeEvent on the default
                // EventBus, then opens the login module with logout set.
                ToastUtils.showToast(activity, activity.getString(R.string.scsession_timeout));
                EventBus.getDefault().post(new BackHomeEvent(null));
                Bundle bundle = new Bundle();
                bundle.putBoolean("logout", true);
                TrainActivity.actionLaunch(activity, TrainActivity.Module.loginModule(), "", bundle);
                return;
            } else {
                handleOtherReceive(activity, intent);
                return;
            }
            // Reached only by HOTEL_CONFIRM_LEAVE and by ACTION_JUMP_CNPC_HC with a matching
            // package.
            jumpHotelConfirm(activity, intent.getStringExtra(id), false);
        }
    }
}
